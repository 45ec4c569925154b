/*
 * Records one operation on a template item as a Realm object keyed by recordId. Each record holds
 * the operation type, an optional detail, the target itemId and an operation time. Public read and
 * write methods offer each call to MossProxy first and otherwise use single-letter accessors,
 * which Realm's generated proxy overrides for managed objects; readOperationType alone reads
 * directly. Letters pair getters and setters of different fields, so accessors must be matched by
 * field.
 */
package com.evtedor.app.database.template.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_template_model_TemplateRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * 模板历史操作记录
 */
public class TemplateRecord extends RealmObject implements com_evtedor_app_database_template_model_TemplateRecordRealmProxyInterface {

    // 历史操作 Id
    @PrimaryKey
    @Required
    String recordId;

    // 操作类型
    @Required
    String operationType;

    // 操作详情
    String operationDetail;

    // item id，标识条操作记录对应的哪个 item
    @Required
    String itemId;

    // 操作时间
    long operationTime;

    /**
     * Proxy instances get their Realm object context here before any accessor call; an unmanaged
     * record skips this.
     */
    public TemplateRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * 以下方法经由 Realm 访问器读写字段，使托管对象走代理实现；存在热修复补丁时交由 MossProxy 分派
     */
    public final String readRecordId() {
        // iS and aD take the same argument array, parameter types and return type, so both calls
        // must change together with the method signature.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 610, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 610, new Class[0], String.class);
        }
        return d();
    }

    /**
     * recordId is the primary key, so once a record is managed, Realm rejects a new value here.
     */
    public final void writeRecordId(String recordId) {
        if (MossProxy.iS(new Object[]{recordId}, this, mossHandle, false, 611, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{recordId}, this, mossHandle, false, 611, new Class[]{String.class}, void.class);
            return;
        }
        e(recordId);
    }

    public final String readItemId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 612, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 612, new Class[0], String.class);
        }
        return e();
    }

    public final void writeItemId(String itemId) {
        if (MossProxy.iS(new Object[]{itemId}, this, mossHandle, false, 613, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{itemId}, this, mossHandle, false, 613, new Class[]{String.class}, void.class);
            return;
        }
        f(itemId);
    }

    public final void writeOperationType(String operationType) {
        if (MossProxy.iS(new Object[]{operationType}, this, mossHandle, false, 615, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{operationType}, this, mossHandle, false, 615, new Class[]{String.class}, void.class);
            return;
        }
        g(operationType);
    }

    public final String readOperationDetail() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 616, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 616, new Class[0], String.class);
        }
        return g();
    }

    public final void writeOperationDetail(String operationDetail) {
        if (MossProxy.iS(new Object[]{operationDetail}, this, mossHandle, false, 617, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{operationDetail}, this, mossHandle, false, 617, new Class[]{String.class}, void.class);
            return;
        }
        h(operationDetail);
    }

    public final void writeOperationTime(long operationTime) {
        // The long is boxed to fit the Object array, while long.class keeps the primitive in the
        // declared parameter types.
        if (MossProxy.iS(new Object[]{new Long(operationTime)}, this, mossHandle, false, 619, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(operationTime)}, this, mossHandle, false, 619, new Class[]{long.class}, void.class);
            return;
        }
        b(operationTime);
    }

    public final String readOperationType() {
        return f();
    }

    /**
     * Getters and setters are offset by a letter: d() and e(String) address recordId, e() and
     * f(String) itemId, f() and g(String) operationType, and g() and h(String) operationDetail,
     * while h() pairs with b(long) for operationTime.
     */
    @Override
    public String d() {
        return recordId;
    }

    public void e(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public String e() {
        return itemId;
    }

    @Override
    public void f(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String f() {
        return operationType;
    }

    @Override
    public void g(String operationType) {
        this.operationType = operationType;
    }

    @Override
    public String g() {
        return operationDetail;
    }

    @Override
    public void h(String operationDetail) {
        this.operationDetail = operationDetail;
    }

    @Override
    public long h() {
        return operationTime;
    }

    /**
     * A new unmanaged record reads operationTime as 0 until this setter runs.
     */
    @Override
    public void b(long operationTime) {
        this.operationTime = operationTime;
    }

    public static IMoss mossHandle;
}
