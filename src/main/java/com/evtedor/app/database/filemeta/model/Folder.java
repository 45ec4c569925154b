/*
 * Defines the Realm-stored record for a folder. Each public getter and setter first calls
 * MossProxy.iS with its arguments, the shared static mossHandle and a number of its own; when that
 * returns true, the call is answered by MossProxy.aD with the same arguments, and otherwise the
 * field is read or written through the one-letter proxy-interface accessors at the bottom. Those
 * accessors are the only code that touches the fields directly, and the constructor and toString
 * go through them too. The constructor injects the Realm object context before it writes any
 * default.
 */
package com.evtedor.app.database.filemeta.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.docmeta.MetaFieldDefine;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_FolderRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

public class Folder extends RealmObject implements com_evtedor_app_database_filemeta_model_FolderRealmProxyInterface {
    /**
     * One value shared by every Folder and passed into every MossProxy.iS and MossProxy.aD call in
     * this class; it is public, static and not final, so outside code can reassign it and all
     * instances see the new value.
     */
    public static IMoss mossHandle;
    /**
     * Primary key of the record and required to be non-null; toString prints it under the label
     * id, and its only writer is storeRecordId rather than a one-letter setter.
     */
    @PrimaryKey
    @Required
    private String recordId;                  //文件夹 id
    @Required
    private String folderId;                  //文件夹 folderId
    @java.lang.SuppressWarnings("unused")
    @Required
    private String name;                      //文件名
    private long userId;                      //所属用户id
    private long createTime;                  // 创建时间
    private long updateTime;                  //更新时间
    /**
     * Unlike deleteTime, stared and encrypted, this flag is a primitive long, so it reads 0 until
     * set and can never be null.
     */
    private long deleted;                     //删除文件标记位
    /**
     * deleteTime, stared and encrypted are boxed Longs, so each may hold null; the constructor
     * sets all three to 0, so null appears only if a setter later passes one.
     */
    private Long deleteTime;                  // 删除时间
    private Long stared;                      //标记符，当前位置是否被star过
    private Long encrypted;                   //标记符，当前文件是否加密
    /**
     * Boxed Boolean that the constructor seeds to false, so a new folder reads false rather than
     * null.
     */
    private Boolean metaChanged;              //标记符，本地是否有DocMeta修改
    private long starIndex;                   //文件star中的顺序
    private long bgImgId;                     //目录背景信息
    /**
     * Has no field note and no constructor default; like the other primitive fields it starts at
     * 0.
     */
    private long groupId;
    private String bgImgUrl;            //目录背景信息
    /**
     * The constructor seeds this with FolderType.Companion.getUnknownValue(), so a folder whose
     * type is never set reports that value rather than Java's int default.
     */
    @java.lang.SuppressWarnings("unused")
    @MetaFieldDefine.FolderType
    private int folderType;                   //目录类型
    @java.lang.SuppressWarnings("unused")
    private String relation;                  //文件关系
    /**
     * For an instance that is not a RealmObjectProxy the instanceof test fails, injection is
     * skipped and only the defaults below run.
     */
    public Folder(){
        // Realm proxies set up their object context before any field is written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults go through the interface setters instead of the fields, so a subclass
        // overriding d, e, f or b receives them; d, e and f set deleteTime, stared and encrypted
        // to 0L.
        d(0L);
        e(0L);
        f(0L);
        // A boolean argument cannot match b(int), so this call resolves to b(Boolean) and sets
        // metaChanged to false.
        b(false);
        // This call takes the int overload and writes folderType.
        b(MetaFieldDefine.FolderType.Companion.getUnknownValue());
    }

    /**
     * When MossProxy.iS returns true for number 462, the value comes from MossProxy.aD with
     * identical arguments and the field is not read; otherwise r() returns recordId. Every
     * accessor below follows this shape with its own number.
     */
    public final String getRecordId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 462, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 462, new Class[0], String.class);
        } else {
            return this.r();
        }
    }

    /**
     * The new value is packed into the Object[] so MossProxy.aD receives it when iS returns true;
     * otherwise storeRecordId writes the key. The setters below follow the same shape.
     */
    public final void setRecordId(String recordId) {
        if (MossProxy.iS(new Object[]{recordId}, this, mossHandle, false, 463, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{recordId}, this, mossHandle, false, 463, new Class[]{String.class}, Void.TYPE);
        } else {
            this.storeRecordId(recordId);
        }
    }

    public final String getFolderId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 464, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 464, new Class[0], String.class);
        } else {
            return this.s();
        }
    }

    public final void setFolderId(String folderId) {
        if (MossProxy.iS(new Object[]{folderId}, this, mossHandle, false, 465, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{folderId}, this, mossHandle, false, 465, new Class[]{String.class}, Void.TYPE);
        } else {
            this.g(folderId);
        }
    }

    public final String getName() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 466, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 466, new Class[0], String.class);
        } else {
            return this.t();
        }
    }

    public final void setName(String name) {
        if (MossProxy.iS(new Object[]{name}, this, mossHandle, false, 467, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{name}, this, mossHandle, false, 467, new Class[]{String.class}, Void.TYPE);
        } else {
            this.h(name);
        }
    }

    /**
     * The diverted result is cast to Long and unboxed to long, so it must be a non-null Long;
     * getCreateTime, getUpdateTime, getDeleted, getStarIndex, getBgImgId and getGroupId do the
     * same, and getFolderType does likewise with Integer.
     */
    public final long getUserId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 468, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 468, new Class[0], Long.TYPE);
        } else {
            return this.u();
        }
    }

    /**
     * userId is autoboxed into the Object[], while the Class[] entry Long.TYPE records the
     * declared primitive type rather than Long.class.
     */
    public final void setUserId(long userId) {
        if (MossProxy.iS(new Object[]{userId}, this, mossHandle, false, 469, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{userId}, this, mossHandle, false, 469, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // Setter letters are overloaded by parameter type: h(long) writes userId while
            // h(String) writes name. Likewise i pairs createTime with bgImgUrl, j pairs updateTime
            // with relation, and b pairs folderType with metaChanged, so the argument type decides
            // which field changes.
            this.h(userId);
        }
    }

    public final long getCreateTime() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 470, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 470, new Class[0], Long.TYPE);
        } else {
            return this.v();
        }
    }

    public final void setCreateTime(long createTime) {
        if (MossProxy.iS(new Object[]{createTime}, this, mossHandle, false, 471, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{createTime}, this, mossHandle, false, 471, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            this.i(createTime);
        }
    }

    public final long getUpdateTime() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 472, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 472, new Class[0], Long.TYPE);
        } else {
            return this.w();
        }
    }

    public final void setUpdateTime(long updateTime) {
        if (MossProxy.iS(new Object[]{updateTime}, this, mossHandle, false, 473, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{updateTime}, this, mossHandle, false, 473, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            this.j(updateTime);
        }
    }

    public final long getDeleted() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 474, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 474, new Class[0], Long.TYPE);
        } else {
            return this.x();
        }
    }

    public final void setDeleted(long deleted) {
        if (MossProxy.iS(new Object[]{deleted}, this, mossHandle, false, 475, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{deleted}, this, mossHandle, false, 475, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            this.k(deleted);
        }
    }

    /**
     * Declares Long.class rather than Long.TYPE and returns a boxed value, so unlike getDeleted it
     * can yield null.
     */
    public final Long getDeleteTime() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 476, new Class[0], Long.class)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 476, new Class[0], Long.class);
        } else {
            return this.y();
        }
    }

    /**
     * On the local path null is accepted and stored, replacing the 0 the constructor put here.
     */
    public final void setDeleteTime(Long deleteTime) {
        if (MossProxy.iS(new Object[]{deleteTime}, this, mossHandle, false, 477, new Class[]{Long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{deleteTime}, this, mossHandle, false, 477, new Class[]{Long.class}, Void.TYPE);
        } else {
            this.d(deleteTime);
        }
    }

    public final Long getStared() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 478, new Class[0], Long.class)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 478, new Class[0], Long.class);
        } else {
            return this.z();
        }
    }

    public final void setStared(Long stared) {
        if (MossProxy.iS(new Object[]{stared}, this, mossHandle, false, 479, new Class[]{Long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{stared}, this, mossHandle, false, 479, new Class[]{Long.class}, Void.TYPE);
        } else {
            this.e(stared);
        }
    }

    public final Long getEncrypted() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 480, new Class[0], Long.class)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 480, new Class[0], Long.class);
        } else {
            return this.A();
        }
    }

    public final void setEncrypted(Long encrypted) {
        if (MossProxy.iS(new Object[]{encrypted}, this, mossHandle, false, 481, new Class[]{Long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{encrypted}, this, mossHandle, false, 481, new Class[]{Long.class}, Void.TYPE);
        } else {
            this.f(encrypted);
        }
    }

    /**
     * The result is a Boolean that is null if setMetaChanged was given null, and unboxing that
     * null throws NullPointerException.
     */
    public final Boolean getMetaChanged() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 482, new Class[0], Boolean.class)) {
            return (Boolean)MossProxy.aD(new Object[0], this, mossHandle, false, 482, new Class[0], Boolean.class);
        } else {
            return this.B();
        }
    }

    public final void setMetaChanged(Boolean metaChanged) {
        if (MossProxy.iS(new Object[]{metaChanged}, this, mossHandle, false, 483, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{metaChanged}, this, mossHandle, false, 483, new Class[]{Boolean.class}, Void.TYPE);
        } else {
            this.b(metaChanged);
        }
    }

    public final long getStarIndex() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 484, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 484, new Class[0], Long.TYPE);
        } else {
            return this.C();
        }
    }

    public final void setStarIndex(long starIndex) {
        if (MossProxy.iS(new Object[]{starIndex}, this, mossHandle, false, 485, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{starIndex}, this, mossHandle, false, 485, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            this.l(starIndex);
        }
    }

    public final long getBgImgId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 486, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 486, new Class[0], Long.TYPE);
        } else {
            return this.D();
        }
    }

    public final void setBgImgId(long bgImgId) {
        if (MossProxy.iS(new Object[]{bgImgId}, this, mossHandle, false, 487, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bgImgId}, this, mossHandle, false, 487, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            this.m(bgImgId);
        }
    }

    public final long getGroupId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 488, new Class[0], Long.TYPE)) {
            return (Long)MossProxy.aD(new Object[0], this, mossHandle, false, 488, new Class[0], Long.TYPE);
        } else {
            return this.E();
        }
    }

    public final void setGroupId(long groupId) {
        if (MossProxy.iS(new Object[]{groupId}, this, mossHandle, false, 489, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{groupId}, this, mossHandle, false, 489, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            this.n(groupId);
        }
    }

    public final String getBgImgUrl() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 490, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 490, new Class[0], String.class);
        } else {
            return this.F();
        }
    }

    public final void setBgImgUrl(String bgImgUrl) {
        if (MossProxy.iS(new Object[]{bgImgUrl}, this, mossHandle, false, 491, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bgImgUrl}, this, mossHandle, false, 491, new Class[]{String.class}, Void.TYPE);
        } else {
            this.i(bgImgUrl);
        }
    }

    public final int getFolderType() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 492, new Class[0], Integer.TYPE)) {
            return (Integer)MossProxy.aD(new Object[0], this, mossHandle, false, 492, new Class[0], Integer.TYPE);
        } else {
            return this.G();
        }
    }

    /**
     * Stores any int on the local path; nothing in this method checks it against the FolderType
     * annotation on the field.
     */
    public final void setFolderType(int folderType) {
        if (MossProxy.iS(new Object[]{folderType}, this, mossHandle, false, 493, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{folderType}, this, mossHandle, false, 493, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            this.b(folderType);
        }
    }

    public final String getRelation() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 494, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 494, new Class[0], String.class);
        } else {
            return this.H();
        }
    }

    public final void setRelation(String relation) {
        if (MossProxy.iS(new Object[]{relation}, this, mossHandle, false, 495, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{relation}, this, mossHandle, false, 495, new Class[]{String.class}, Void.TYPE);
        } else {
            this.j(relation);
        }
    }

    /**
     * Built from the interface getters, not the fields. For a fresh Folder with nothing else set
     * it yields id='null', name='null', userId=0, deleteTime=0, stared=0, encrypted=0,
     * metaChanged=false and folderType equal to the unknown value, since string concatenation
     * prints a null reference as null.
     */
    public String toString() {
        return MossProxy.iS(new Object[0], this, mossHandle, false, 496, new Class[0], String.class) ? (String)MossProxy.aD(new Object[0], this, mossHandle, false, 496, new Class[0], String.class) : "Folder{id=\'" + this.r() + "\', folderId=\'" + this.s() + "\', name=\'" + this.t() + "\', userId=" + this.u() + ", createTime=" + this.v() + ", updateTime=" + this.w() + ", deleted=" + this.x() + ", deleteTime=" + this.y() + ", stared=" + this.z() + ", encrypted=" + this.A() + ", metaChanged=" + this.B() + ", starIndex=" + this.C() + ", bgImgId=" + this.D() + ", groupId=" + this.E() + ", bgImgUrl=\'" + this.F() + "\'" + ", folderType=" + this.G() + ", relation=\'" + this.H() + "\'" + '}';
    }

    /**
     * Getter letters follow field declaration order: r through z return recordId to stared, and A
     * through H return encrypted to relation, so this one reads encrypted.
     */
    @Override
    public Long A() {
        return this.encrypted;
    }

    @Override
    public Boolean B() {
        return this.metaChanged;
    }

    @Override
    public long C() {
        return this.starIndex;
    }

    @Override
    public long D() {
        return this.bgImgId;
    }

    @Override
    public long E() {
        return this.groupId;
    }

    @Override
    public String F() {
        return this.bgImgUrl;
    }

    @Override
    public int G() {
        return this.folderType;
    }

    @Override
    public String H() {
        return this.relation;
    }

    /**
     * Setter letters b and d to n cover every field except recordId, whose writer is
     * storeRecordId; b, h, i and j are each overloaded for two fields.
     */
    @Override
    public void b(int folderType) {
        this.folderType = folderType;
    }

    @Override
    public void b(Boolean metaChanged) {
        this.metaChanged = metaChanged;
    }

    @Override
    public void d(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    @Override
    public void e(Long stared) {
        this.stared = stared;
    }

    @Override
    public void f(Long encrypted) {
        this.encrypted = encrypted;
    }

    public void storeRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public void g(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public void h(long userId) {
        this.userId = userId;
    }

    @Override
    public void h(String name) {
        this.name = name;
    }

    @Override
    public void i(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void i(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    @Override
    public void j(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void j(String relation) {
        this.relation = relation;
    }

    @Override
    public void k(long deleted) {
        this.deleted = deleted;
    }

    @Override
    public void l(long starIndex) {
        this.starIndex = starIndex;
    }

    @Override
    public void m(long bgImgId) {
        this.bgImgId = bgImgId;
    }

    @Override
    public void n(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String r() {
        return this.recordId;
    }

    @Override
    public String s() {
        return this.folderId;
    }

    @Override
    public String t() {
        return this.name;
    }

    @Override
    public long u() {
        return this.userId;
    }

    @Override
    public long v() {
        return this.createTime;
    }

    @Override
    public long w() {
        return this.updateTime;
    }

    @Override
    public long x() {
        return this.deleted;
    }

    @Override
    public Long y() {
        return this.deleteTime;
    }

    @Override
    public Long z() {
        return this.stared;
    }
}
