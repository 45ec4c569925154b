/*
 * Models one document row for Realm storage: a RealmObject with a string primary key, its folder
 * and name, user and timing values, sharing strings, several boxed flag values and an optional
 * type. Each public getter and setter first asks MossProxy.iS, passing its arguments, this, the
 * shared static mossPatch and a per-method number, whether to divert. If iS says yes, the method
 * returns MossProxy.aD's result instead. Otherwise it delegates to a short-named interface method
 * that reads or writes the field. The constructor seeds defaults through those same methods, and
 * toString reads every value back through them.
 */
package com.evtedor.app.database.filemeta.model;

import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * The short-named methods implement the generated Realm proxy interface: u through N read, and
 * single letters a to l write. Several writer names are overloaded by parameter type, so the
 * static type of the argument decides which field a call touches.
 */
public class DocumentRecord extends RealmObject implements com_evtedor_app_database_filemeta_model_DocumentRecordRealmProxyInterface {

    // Patch dispatcher consulted by the guarded accessors below.
    public static IMoss mossPatch;

    /**
     * Realm primary key of the record, required to be non-null; setId and setDocumentId write it.
     */
    @PrimaryKey
    @Required
    private String documentId;

    /**
     * Like name below, this is marked required, so Realm keeps it non-null; the constructor gives
     * neither field a default.
     */
    @Required
    private String folderId;
    @Required
    private String name;
    private long userId;
    private long createTime;
    private long updateTime;
    /**
     * Held as a long rather than a boolean; the constructor leaves it at Java's default of 0, as
     * it does userId, createTime, updateTime and starIndex.
     */
    private long deleted;
    /**
     * The boxed Long fields from here to encrypted may hold null, but the constructor starts
     * deleteTime, switched, stared and encrypted at 0 rather than null.
     */
    private Long deleteTime;
    private String shareId;
    private String shareRememberId;
    private String sharePassword;
    private Long switched;
    private Long stared;
    private Long encrypted;
    /**
     * Both change flags start as Boolean.FALSE from the constructor. metaChanged can later be set
     * to null through setMetaChanged, but dataChanged only to true or false through
     * setDataChanged.
     */
    private Boolean metaChanged;
    private Boolean dataChanged;
    private long starIndex;
    private boolean lockKeyboardSwitch;
    private long showTime;
    /**
     * Never seeded, so a fresh record reports null from getType until setType is called.
     */
    @Nullable
    private Integer type;

    public DocumentRecord() {
        super();
        // On a Realm-generated proxy subclass the object context is injected first, so the default
        // writes below run on an object whose context is already in place.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Explicit Long.valueOf boxing selects the Long overloads, so e, f, g and h set
        // deleteTime, switched, stared and encrypted. By contrast, g(0L) or h(0L) would hit
        // g(long) and h(long) and write userId and createTime instead.
        e(Long.valueOf(0L));
        f(Long.valueOf(0L));
        g(Long.valueOf(0L));
        h(Long.valueOf(0L));
        b(Boolean.FALSE);
        c(Boolean.FALSE);
        // A long literal selects l(long), so this sets showTime to 0; l with a String would write
        // sharePassword.
        l(0L);
    }

    @Nullable
    public final Integer getType() {
        // Every public accessor uses this guard. iS receives the boxed arguments, this, mossPatch,
        // a number that differs for each method, the parameter types and the return type. When iS
        // returns true, the same values go to aD, and its result is cast and returned in place of
        // the field access.
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 421, new Class[0], Integer.class)) {
            return (Integer) MossProxy.aD(new Object[0], this, mossPatch, false, 421, new Class[0], Integer.class);
        }
        // Returns the boxed Integer as stored, so a null type passes through unchanged.
        return N();
    }

    public final void setType(int type) {
        if (MossProxy.iS(new Object[]{type}, this, mossPatch, false, 422, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{type}, this, mossPatch, false, 422, new Class[]{int.class}, void.class);
            return;
        }
        // The int is boxed before the write, so this setter can never store null in type.
        a(Integer.valueOf(type));
    }

    public final String getId() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 423, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 423, new Class[0], String.class);
        }
        return u();
    }

    public final void setId(String id) {
        if (MossProxy.iS(new Object[]{id}, this, mossPatch, false, 424, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{id}, this, mossPatch, false, 424, new Class[]{String.class}, void.class);
            return;
        }
        // Writes the primary key through the public setDocumentId, not through a short-named
        // interface method.
        setDocumentId(id);
    }

    public final String getFolderId() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 425, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 425, new Class[0], String.class);
        }
        return v();
    }

    public final void setFolderId(String folderId) {
        if (MossProxy.iS(new Object[]{folderId}, this, mossPatch, false, 426, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{folderId}, this, mossPatch, false, 426, new Class[]{String.class}, void.class);
            return;
        }
        // The String argument selects h(String), which writes folderId; h(long) and h(Long) write
        // createTime and encrypted.
        h(folderId);
    }

    public final String getName() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 427, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 427, new Class[0], String.class);
        }
        return w();
    }

    public final void setName(String name) {
        if (MossProxy.iS(new Object[]{name}, this, mossPatch, false, 428, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{name}, this, mossPatch, false, 428, new Class[]{String.class}, void.class);
            return;
        }
        i(name);
    }

    public final long getUserId() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 429, new Class[0], long.class)) {
            // The diverted value is cast to Long and unboxed to the primitive return type.
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 429, new Class[0], long.class);
        }
        return x();
    }

    public final void setUserId(long userId) {
        if (MossProxy.iS(new Object[]{new Long(userId)}, this, mossPatch, false, 430, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(userId)}, this, mossPatch, false, 430, new Class[]{long.class}, void.class);
            return;
        }
        // A primitive long selects g(long), which writes userId; a Long would select g(Long) and
        // write stared instead.
        g(userId);
    }

    public final long getCreateTime() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 431, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 431, new Class[0], long.class);
        }
        return y();
    }

    public final void setCreateTime(long createTime) {
        if (MossProxy.iS(new Object[]{new Long(createTime)}, this, mossPatch, false, 432, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(createTime)}, this, mossPatch, false, 432, new Class[]{long.class}, void.class);
            return;
        }
        // A primitive long selects h(long), which writes createTime.
        h(createTime);
    }

    public final long getUpdateTime() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 433, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 433, new Class[0], long.class);
        }
        return z();
    }

    public final void setUpdateTime(long updateTime) {
        if (MossProxy.iS(new Object[]{new Long(updateTime)}, this, mossPatch, false, 434, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(updateTime)}, this, mossPatch, false, 434, new Class[]{long.class}, void.class);
            return;
        }
        // i(long) writes updateTime, while i(String) writes name.
        i(updateTime);
    }

    public final long getDeleted() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 435, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 435, new Class[0], long.class);
        }
        return A();
    }

    public final void setDeleted(long deleted) {
        if (MossProxy.iS(new Object[]{new Long(deleted)}, this, mossPatch, false, 436, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(deleted)}, this, mossPatch, false, 436, new Class[]{long.class}, void.class);
            return;
        }
        // j(long) writes deleted, while j(String) writes shareId.
        j(deleted);
    }

    public final Long getDeleteTime() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 437, new Class[0], Long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 437, new Class[0], Long.class);
        }
        return B();
    }

    public final void setDeleteTime(Long deleteTime) {
        if (MossProxy.iS(new Object[]{deleteTime}, this, mossPatch, false, 438, new Class[]{Long.class}, void.class)) {
            MossProxy.aD(new Object[]{deleteTime}, this, mossPatch, false, 438, new Class[]{Long.class}, void.class);
            return;
        }
        // Accepts null, so deleteTime can be cleared from its constructor default of 0.
        e(deleteTime);
    }

    public final String getShareId() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 439, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 439, new Class[0], String.class);
        }
        return C();
    }

    public final void setShareId(String shareId) {
        if (MossProxy.iS(new Object[]{shareId}, this, mossPatch, false, 440, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{shareId}, this, mossPatch, false, 440, new Class[]{String.class}, void.class);
            return;
        }
        // The String argument selects j(String), which writes shareId rather than deleted.
        j(shareId);
    }

    public final String getShareRememberId() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 441, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 441, new Class[0], String.class);
        }
        return D();
    }

    public final void setShareRememberId(String shareRememberId) {
        if (MossProxy.iS(new Object[]{shareRememberId}, this, mossPatch, false, 442, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{shareRememberId}, this, mossPatch, false, 442, new Class[]{String.class}, void.class);
            return;
        }
        // k(String) writes shareRememberId, while k(long) writes starIndex.
        k(shareRememberId);
    }

    public final String getSharePassword() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 443, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 443, new Class[0], String.class);
        }
        return E();
    }

    public final void setSharePassword(String sharePassword) {
        if (MossProxy.iS(new Object[]{sharePassword}, this, mossPatch, false, 444, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{sharePassword}, this, mossPatch, false, 444, new Class[]{String.class}, void.class);
            return;
        }
        // l(String) writes sharePassword, while l(long) writes showTime.
        l(sharePassword);
    }

    public final Long getSwitched() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 445, new Class[0], Long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 445, new Class[0], Long.class);
        }
        return F();
    }

    public final void setSwitched(Long switched) {
        if (MossProxy.iS(new Object[]{switched}, this, mossPatch, false, 446, new Class[]{Long.class}, void.class)) {
            MossProxy.aD(new Object[]{switched}, this, mossPatch, false, 446, new Class[]{Long.class}, void.class);
            return;
        }
        // f(Long) writes switched and takes null as passed.
        f(switched);
    }

    public final Long getStared() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 447, new Class[0], Long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 447, new Class[0], Long.class);
        }
        return G();
    }

    public final void setStared(Long stared) {
        if (MossProxy.iS(new Object[]{stared}, this, mossPatch, false, 448, new Class[]{Long.class}, void.class)) {
            MossProxy.aD(new Object[]{stared}, this, mossPatch, false, 448, new Class[]{Long.class}, void.class);
            return;
        }
        // Because the parameter is a Long, this reaches g(Long) and writes stared, not userId.
        g(stared);
    }

    public final Long getEncrypted() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 449, new Class[0], Long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 449, new Class[0], Long.class);
        }
        return H();
    }

    public final void setEncrypted(Long encrypted) {
        if (MossProxy.iS(new Object[]{encrypted}, this, mossPatch, false, 450, new Class[]{Long.class}, void.class)) {
            MossProxy.aD(new Object[]{encrypted}, this, mossPatch, false, 450, new Class[]{Long.class}, void.class);
            return;
        }
        // Likewise, the Long parameter reaches h(Long) and writes encrypted rather than
        // createTime.
        h(encrypted);
    }

    public final Boolean getMetaChanged() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 451, new Class[0], Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, mossPatch, false, 451, new Class[0], Boolean.class);
        }
        return I();
    }

    public final void setMetaChanged(Boolean metaChanged) {
        if (MossProxy.iS(new Object[]{metaChanged}, this, mossPatch, false, 452, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{metaChanged}, this, mossPatch, false, 452, new Class[]{Boolean.class}, void.class);
            return;
        }
        // b stores the Boolean as passed, null included.
        b(metaChanged);
    }

    public final Boolean getDataChanged() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 453, new Class[0], Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, mossPatch, false, 453, new Class[0], Boolean.class);
        }
        return J();
    }

    public final void setDataChanged(boolean dataChanged) {
        // The flag is handed to MossProxy as a Byte of 1 or 0, while the declared parameter type
        // is boolean.class.
        if (MossProxy.iS(new Object[]{dataChanged ? (byte) 1 : (byte) 0}, this, mossPatch, false, 454, new Class[]{boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{dataChanged ? (byte) 1 : (byte) 0}, this, mossPatch, false, 454, new Class[]{boolean.class},
                    void.class);
            return;
        }
        // Boxing with Boolean.valueOf selects c(Boolean), which writes dataChanged; c(boolean)
        // would write lockKeyboardSwitch.
        c(Boolean.valueOf(dataChanged));
    }

    public final long getStarIndex() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 455, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 455, new Class[0], long.class);
        }
        return K();
    }

    public final void setStarIndex(long starIndex) {
        if (MossProxy.iS(new Object[]{new Long(starIndex)}, this, mossPatch, false, 456, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(starIndex)}, this, mossPatch, false, 456, new Class[]{long.class}, void.class);
            return;
        }
        // k(long) writes starIndex, not shareRememberId.
        k(starIndex);
    }

    public final boolean isLockKeyboardSwitch() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 457, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, mossPatch, false, 457, new Class[0], boolean.class);
        }
        return L();
    }

    public final void setLockKeyboardSwitch(boolean lockKeyboardSwitch) {
        // Uses the same Byte 1 or 0 encoding as setDataChanged.
        if (MossProxy.iS(new Object[]{lockKeyboardSwitch ? (byte) 1 : (byte) 0}, this, mossPatch, false, 458, new Class[]{boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{lockKeyboardSwitch ? (byte) 1 : (byte) 0}, this, mossPatch, false, 458, new Class[]{boolean.class},
                    void.class);
            return;
        }
        // The primitive boolean selects c(boolean), which writes lockKeyboardSwitch instead of
        // dataChanged.
        c(lockKeyboardSwitch);
    }

    public final long getShowTime() {
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 459, new Class[0], long.class)) {
            return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 459, new Class[0], long.class);
        }
        return M();
    }

    public final void setShowTime(long showTime) {
        if (MossProxy.iS(new Object[]{new Long(showTime)}, this, mossPatch, false, 460, new Class[]{long.class}, void.class)) {
            MossProxy.aD(new Object[]{new Long(showTime)}, this, mossPatch, false, 460, new Class[]{long.class}, void.class);
            return;
        }
        // l(long) writes showTime, not sharePassword.
        l(showTime);
    }

    /**
     * Read side of the proxy interface: each method here returns its field directly with no
     * MossProxy guard, so calling these skips the diversion the public getters apply.
     */
    @Override
    public String u() {
        return documentId;
    }

    @Override
    public String v() {
        return folderId;
    }

    @Override
    public String w() {
        return name;
    }

    @Override
    public long x() {
        return userId;
    }

    @Override
    public long y() {
        return createTime;
    }

    @Override
    public long z() {
        return updateTime;
    }

    @Override
    public long A() {
        return deleted;
    }

    @Override
    public Long B() {
        return deleteTime;
    }

    @Override
    public String C() {
        return shareId;
    }

    @Override
    public String D() {
        return shareRememberId;
    }

    @Override
    public String E() {
        return sharePassword;
    }

    @Override
    public Long F() {
        return switched;
    }

    @Override
    public Long G() {
        return stared;
    }

    @Override
    public Long H() {
        return encrypted;
    }

    @Override
    public Boolean I() {
        return metaChanged;
    }

    @Override
    public Boolean J() {
        return dataChanged;
    }

    @Override
    public long K() {
        return starIndex;
    }

    @Override
    public boolean L() {
        return lockKeyboardSwitch;
    }

    @Override
    public long M() {
        return showTime;
    }

    /**
     * Writer for type. It takes a boxed Integer, so unlike setType it can store null.
     */
    @Override
    public void a(Integer type) {
        this.type = type;
    }

    @Override
    public Integer N() {
        return type;
    }

    /**
     * Public and not an interface override, unlike the other writers; setId is its guarded
     * wrapper.
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Write side of the proxy interface, unguarded like the reads. Overloads sharing a letter
     * differ only in parameter type; for example, h(String), h(long) and h(Long) write folderId,
     * createTime and encrypted.
     */
    @Override
    public void h(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public void i(String name) {
        this.name = name;
    }

    @Override
    public void g(long userId) {
        this.userId = userId;
    }

    @Override
    public void h(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void i(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void j(long deleted) {
        this.deleted = deleted;
    }

    @Override
    public void e(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    @Override
    public void j(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public void k(String shareRememberId) {
        this.shareRememberId = shareRememberId;
    }

    @Override
    public void l(String sharePassword) {
        this.sharePassword = sharePassword;
    }

    @Override
    public void f(Long switched) {
        this.switched = switched;
    }

    @Override
    public void g(Long stared) {
        this.stared = stared;
    }

    @Override
    public void h(Long encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public void b(Boolean metaChanged) {
        this.metaChanged = metaChanged;
    }

    @Override
    public void c(Boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public void k(long starIndex) {
        this.starIndex = starIndex;
    }

    @Override
    public void c(boolean lockKeyboardSwitch) {
        this.lockKeyboardSwitch = lockKeyboardSwitch;
    }

    @Override
    public void l(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        // Diverts through MossProxy like the accessors before any text is built.
        if (MossProxy.iS(new Object[0], this, mossPatch, false, 461, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 461, new Class[0], String.class);
        }
        // Builds the text from the unguarded interface reads, so diverted getters do not change
        // it. The label says id for documentId, string values are single-quoted and print as null
        // when unset, and type is listed before showTime.
        return "Document{"
            + "id='" + u() + '\''
            + ", folderId='" + v() + '\''
            + ", name='" + w() + '\''
            + ", userId=" + x()
            + ", createTime=" + y()
            + ", updateTime=" + z()
            + ", deleted=" + A()
            + ", deleteTime=" + B()
            + ", shareId='" + C() + '\''
            + ", shareRememberId='" + D() + '\''
            + ", sharePassword='" + E() + '\''
            + ", switched=" + F()
            + ", stared=" + G()
            + ", encrypted=" + H()
            + ", metaChanged=" + I()
            + ", dataChanged=" + J()
            + ", starIndex=" + K()
            + ", lockKeyboardSwitch=" + L()
            + ", type=" + N()
            + ", showTime=" + M()
            + '}';
    }

}
