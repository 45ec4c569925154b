/*
 * Stores one template as a Realm object keyed by itemId, with image paths, user fields,
 * timestamps, counters and a nullable favorite flag. Most public read and write methods first
 * offer the call to MossProxy. Otherwise they reach the fields through single-letter accessors,
 * which Realm's generated proxy overrides for managed objects. A second group of writers skips
 * MossProxy and stores several values in fields named for something else, so each value must be
 * read back through the reader of the field it lands in. Setters share letters across overloads,
 * so an argument's type decides which field a call writes.
 */
package com.evtedor.app.database.template.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_template_model_TemplateItemRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * 模板信息表
 */
public class TemplateItem extends RealmObject implements com_evtedor_app_database_template_model_TemplateItemRealmProxyInterface {

    //模板ID
    @PrimaryKey
    @Required
    String itemId;
    String imgFullPath;
    String imgPath;
    String defaultImage;
    String darkImage;
    /**
     * Boxed so a template may have no favorite value; readFavorite can then return null.
     */
    Boolean favorite;
    // 标签
    String tag;
    // 模版名称
    String name;
    // 用户名称
    String userName;
    // 用户头像
    String userPhoto;

    // 创建时间
    long createdAt;
    // 更新时间
    long updatedAt;
    // 同步时间
    long syncedAt;
    // 删除时间
    long deletedAt;
    // 使用人数
    long usageCount;
    // 排序
    long sortOrder;

    // 版本号
    long version;
    /**
     * publish and userId are the two long columns TemplateMigration adds alongside the five String
     * fields.
     */
    long publish;
    long userId;

    /**
     * A managed instance is Realm's proxy subclass and gets its object context injected here; an
     * unmanaged one keeps its plain fields.
     */
    public TemplateItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * 以下方法经由 Realm 访问器读写字段，使托管对象走代理实现；存在热修复补丁时交由 MossProxy 分派
     */
    public final String readItemId() {
        // iS and aD take the same argument array, parameter types and return type, so a signature
        // change must update both calls together.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 571, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 571, new Class[0], String.class);
        }
        // s() is itemId's getter, but its setter is c(String), so the pair does not share a
        // letter.
        return s();
    }

    public final void writeItemId(String itemId) {
        if (MossProxy.iS(new Object[]{itemId}, this, mossHandle, false, 572, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{itemId}, this, mossHandle, false, 572, new Class[]{String.class}, void.class);
            return;
        }
        c(itemId);
    }

    public final String readImgPath() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 573, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 573, new Class[0], String.class);
        }
        return u();
    }

    public final long readCreatedAt() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 577, new Class[0], long.class)) {
            // aD returns an Object, so a patched implementation must hand back a non-null Long;
            // the cast is unboxed into the long result.
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 577, new Class[0], long.class);
        }
        return w();
    }

    public final void writeCreatedAt(long createdAt) {
        // The long is boxed into a Long to fit the Object array, while long.class keeps the
        // primitive in the declared parameter types.
        if (MossProxy.iS(new Object[]{new Long(createdAt)}, this, mossHandle, false, 578, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(createdAt)}, this, mossHandle, false, 578, new Class[]{long.class}, void.class);
            return;
        }
        g(createdAt);
    }

    public final long readUpdatedAt() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 579, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 579, new Class[0], long.class);
        }
        // updatedAt keeps whatever writeUpdatedAt stored; writeUpdateTime does not touch it.
        return x();
    }

    public final void writeUpdatedAt(long updatedAt) {
        if (MossProxy.iS(new Object[]{new Long(updatedAt)}, this, mossHandle, false, 580, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(updatedAt)}, this, mossHandle, false, 580, new Class[]{long.class}, void.class);
            return;
        }
        h(updatedAt);
    }

    public final long readSyncedAt() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 581, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 581, new Class[0], long.class);
        }
        return y();
    }

    public final void writeSyncedAt(long syncedAt) {
        if (MossProxy.iS(new Object[]{new Long(syncedAt)}, this, mossHandle, false, 582, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(syncedAt)}, this, mossHandle, false, 582, new Class[]{long.class}, void.class);
            return;
        }
        // writeSyncedAt is the one shown path to i(long); the same letter with a String argument,
        // from writeTag, sets userName instead.
        i(syncedAt);
    }

    public final long readDeletedAt() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 583, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 583, new Class[0], long.class);
        }
        return z();
    }

    public final void writeDeletedAt(long deletedAt) {
        if (MossProxy.iS(new Object[]{new Long(deletedAt)}, this, mossHandle, false, 584, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(deletedAt)}, this, mossHandle, false, 584, new Class[]{long.class}, void.class);
            return;
        }
        // j(long) sets deletedAt, while writeUserPhoto uses the String overload j(String) for
        // userPhoto.
        j(deletedAt);
    }

    public final long readUsageCount() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 585, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 585, new Class[0], long.class);
        }
        // usageCount is written by writeUpdateTime, through k(long).
        return A();
    }

    public final long readSortOrder() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 587, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 587, new Class[0], long.class);
        }
        return B();
    }

    public final void writeSortOrder(long sortOrder) {
        if (MossProxy.iS(new Object[]{new Long(sortOrder)}, this, mossHandle, false, 588, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(sortOrder)}, this, mossHandle, false, 588, new Class[]{long.class}, void.class);
            return;
        }
        l(sortOrder);
    }

    public final long readVersion() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 589, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 589, new Class[0], long.class);
        }
        return C();
    }

    public final void writeVersion(long version) {
        if (MossProxy.iS(new Object[]{new Long(version)}, this, mossHandle, false, 590, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(version)}, this, mossHandle, false, 590, new Class[]{long.class}, void.class);
            return;
        }
        m(version);
    }

    public final Boolean readFavorite() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 591, new Class[0], Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, mossHandle, false, 591, new Class[0], Boolean.class);
        }
        return D();
    }

    public final void writeFavorite(Boolean favorite) {
        if (MossProxy.iS(new Object[]{favorite}, this, mossHandle, false, 592, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{favorite}, this, mossHandle, false, 592, new Class[]{Boolean.class}, void.class);
            return;
        }
        b(favorite);
    }

    public final String readImgFullPath() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 593, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 593, new Class[0], String.class);
        }
        return t();
    }

    public final void writeImgFullPath(String imgFullPath) {
        if (MossProxy.iS(new Object[]{imgFullPath}, this, mossHandle, false, 594, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{imgFullPath}, this, mossHandle, false, 594, new Class[]{String.class}, void.class);
            return;
        }
        d(imgFullPath);
    }

    public final String readDarkImage() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 596, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 596, new Class[0], String.class);
        }
        return E();
    }

    public final String readTag() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 598, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 598, new Class[0], String.class);
        }
        return F();
    }

    public final String readUserName() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 600, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 600, new Class[0], String.class);
        }
        return G();
    }

    public final long readPublish() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 602, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 602, new Class[0], long.class);
        }
        // publish is written only by writePublish, which does not consult MossProxy, although this
        // reader does.
        return H();
    }

    public final long readUserId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 604, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossHandle, false, 604, new Class[0], long.class);
        }
        return I();
    }

    public final String readUserPhoto() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 606, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 606, new Class[0], String.class);
        }
        return J();
    }

    public final String readName() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 608, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 608, new Class[0], String.class);
        }
        return K();
    }

    /*
     * Writers for the fields TemplateServiceImpl stores, each paired with the reader it reads back
     * through: remark in imgPath (readImgPath), defaultImage in darkImage (readDarkImage), darkImage
     * in tag (readTag), tag in userName (readUserName), the user's name in name (readName), the
     * update time in usageCount (readUsageCount).
     */
    public final void writeRemark(String remark) {
        // None of these writers consults MossProxy. e(String) is the imgPath setter, so a remark
        // overwrites any stored image path, and readImgPath then returns the remark.
        e(remark);
    }

    public final void writeDefaultImage(String defaultImage) {
        // A String argument selects g(String), which sets darkImage; g(long) would set createdAt
        // instead.
        g(defaultImage);
    }

    public final void writeDarkImage(String darkImage) {
        // h(String) stores the value in tag; the long overload h(long) sets updatedAt.
        h(darkImage);
    }

    public final void writeTag(String tag) {
        // i(String) stores the value in userName, while i(long) sets syncedAt.
        i(tag);
    }

    public final void writeUserName(String userName) {
        // k(String) replaces name, while writeUpdateTime's k(long) sets usageCount; only the
        // argument type separates them.
        k(userName);
    }

    public final void writeUserPhoto(String userPhoto) {
        // j(String) is userPhoto's own setter, so readUserPhoto returns this value as written;
        // j(long) would set deletedAt.
        j(userPhoto);
    }

    public final void writeUpdateTime(long updateTime) {
        // The time replaces the usage count: after writeUpdateTime(1000), readUsageCount returns
        // 1000 and readUpdatedAt still returns its earlier value.
        k(updateTime);
    }

    /**
     * publish and userId go to their own fields through n and o and are read back by readPublish
     * and readUserId.
     */
    public final void writePublish(long publish) {
        n(publish);
    }

    public final void writeUserId(long userId) {
        o(userId);
    }

    /**
     * On managed objects Realm's proxy overrides these accessors to use the database; the bodies
     * below serve unmanaged instances.
     */
    @Override
    public String s() {
        return itemId;
    }

    /**
     * itemId is the primary key, and Realm refuses to change it on an object that is already
     * managed.
     */
    public void c(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String v() {
        return defaultImage;
    }

    @Override
    public String u() {
        return imgPath;
    }

    @Override
    public void e(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public void f(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    @Override
    public void g(String darkImage) {
        this.darkImage = darkImage;
    }

    @Override
    public String F() {
        return tag;
    }

    @Override
    public void h(String tag) {
        this.tag = tag;
    }

    @Override
    public String K() {
        return name;
    }

    @Override
    public void k(String name) {
        this.name = name;
    }

    @Override
    public String G() {
        return userName;
    }

    @Override
    public void i(String userName) {
        this.userName = userName;
    }

    @Override
    public String J() {
        return userPhoto;
    }

    @Override
    public void j(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * A new unmanaged TemplateItem reads every long field, such as createdAt, as 0 until it is
     * written.
     */
    @Override
    public long w() {
        return createdAt;
    }

    @Override
    public void g(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public long x() {
        return updatedAt;
    }

    @Override
    public void h(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public long y() {
        return syncedAt;
    }

    @Override
    public void i(long syncedAt) {
        this.syncedAt = syncedAt;
    }

    @Override
    public long z() {
        return deletedAt;
    }

    @Override
    public void j(long deletedAt) {
        this.deletedAt = deletedAt;
    }

    @Override
    public long A() {
        return usageCount;
    }

    @Override
    public void k(long usageCount) {
        this.usageCount = usageCount;
    }

    @Override
    public long B() {
        return sortOrder;
    }

    @Override
    public void l(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public long C() {
        return version;
    }

    @Override
    public void m(long version) {
        this.version = version;
    }

    @Override
    public Boolean D() {
        return favorite;
    }

    @Override
    public void b(Boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String t() {
        return imgFullPath;
    }

    @Override
    public void d(String imgFullPath) {
        this.imgFullPath = imgFullPath;
    }

    /**
     * E() is the darkImage getter that readDarkImage uses, while darkImage's setter is g(String).
     */
    @Override
    public String E() {
        return darkImage;
    }

    @Override
    public long H() {
        return publish;
    }

    @Override
    public void n(long publish) {
        this.publish = publish;
    }

    @Override
    public long I() {
        return userId;
    }

    @Override
    public void o(long userId) {
        this.userId = userId;
    }

    public static IMoss mossHandle;
}
