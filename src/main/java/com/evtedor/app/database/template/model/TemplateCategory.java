/*
 * Holds one template category as a Realm object keyed by categoryId. Its public read and write
 * methods first offer each call to MossProxy. Otherwise they delegate to single-letter accessors,
 * which Realm's generated proxy overrides for managed objects. Several public methods use a field
 * under another name, so a reader returns only what the writer of that same field stored.
 */
package com.evtedor.app.database.template.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_template_model_TemplateCategoryRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * 模板分类
 */
public class TemplateCategory extends RealmObject implements com_evtedor_app_database_template_model_TemplateCategoryRealmProxyInterface {

    // 分类 Id
    @PrimaryKey
    @Required
    String categoryId;
    // 分类名称
    @Required
    String name;
    // 分类描述
    String description;
    // 分类封面图
    @Required
    String coverImage;
    // 排序
    String sortKey;

    public TemplateCategory() {
        // On a managed object the runtime class is Realm's proxy subclass, which needs its object
        // context injected before any accessor runs; an unmanaged instance skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * 以下方法经由 Realm 访问器读写字段，使托管对象走代理实现；存在热修复补丁时交由 MossProxy 分派
     */
    public final String readCategoryId() {
        // iS and aD receive the same argument array, parameter types and return type, so any
        // signature change must update both calls alike.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 561, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 561, new Class[0], String.class);
        }
        return c();
    }

    public final void writeCategoryId(String categoryId) {
        if (MossProxy.iS(new Object[]{categoryId}, this, mossHandle, false, 562, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{categoryId}, this, mossHandle, false, 562, new Class[]{String.class}, void.class);
            return;
        }
        e(categoryId);
    }

    public final String readName() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 563, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 563, new Class[0], String.class);
        }
        return d();
    }

    public final void writeName(String name) {
        if (MossProxy.iS(new Object[]{name}, this, mossHandle, false, 564, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{name}, this, mossHandle, false, 564, new Class[]{String.class}, void.class);
            return;
        }
        f(name);
    }

    public final void writeCoverImage(String coverImage) {
        if (MossProxy.iS(new Object[]{coverImage}, this, mossHandle, false, 566, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{coverImage}, this, mossHandle, false, 566, new Class[]{String.class}, void.class);
            return;
        }
        h(coverImage);
    }

    /**
     * The sort key stored here is also what readUserPhoto returns.
     */
    public final void writeSortKey(String sortKey) {
        if (MossProxy.iS(new Object[]{sortKey}, this, mossHandle, false, 570, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{sortKey}, this, mossHandle, false, 570, new Class[]{String.class}, void.class);
            return;
        }
        i(sortKey);
    }


    /** The view definition is kept in description; the user's name and photo in coverImage and sortKey. */
    public final String readViewDefinition() {
        return e();
    }

    public final void writeViewDefinition(String viewDefinition) {
        g(viewDefinition);
    }

    public final String readUserName() {
        return f();
    }

    public final String readUserPhoto() {
        return g();
    }

    /**
     * For managed objects the proxy overrides these accessors to use the database; on an unmanaged
     * object they read and write the plain fields.
     */
    @Override
    public String c() {
        return categoryId;
    }

    /**
     * Letters do not pair fields: e(String) sets categoryId while e() returns description, and
     * f(String) sets name while f() returns coverImage, so match accessors by field, not by
     * letter.
     */
    public void e(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void f(String name) {
        this.name = name;
    }

    @Override
    public String e() {
        return description;
    }

    @Override
    public void g(String description) {
        this.description = description;
    }

    @Override
    public String f() {
        return coverImage;
    }

    @Override
    public void h(String coverImage) {
        this.coverImage = coverImage;
    }

    @Override
    public String g() {
        return sortKey;
    }

    @Override
    public void i(String sortKey) {
        this.sortKey = sortKey;
    }

    public static IMoss mossHandle;
}
