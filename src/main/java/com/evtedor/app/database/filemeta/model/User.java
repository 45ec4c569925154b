/*
 * Defines the user record stored as a Realm object: a primary key userId, a required name and
 * token, profile and account fields, sync bookkeeping and two extra strings. Every public getter
 * and setter, and toString, first asks MossProxy.iS whether the static mossProxyHandle hook takes
 * the call. When it does, the result of MossProxy.aD is returned (or the setter just returns) and
 * the field is not touched. Otherwise the call falls through to the short-named interface methods
 * at the bottom, which are the only code that reads or writes the fields directly. The constructor
 * injects Realm's object context when the instance is a RealmObjectProxy.
 */
package com.evtedor.app.database.filemeta.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

/**
 * @description 数据库用户表结构
 */
@SuppressWarnings({
        "WeakerAccess",
        "NullableProblems"
})
public class User extends RealmObject implements com_evtedor_app_database_filemeta_model_UserRealmProxyInterface {

    // Hotfix hook: when set, MossProxy may take over the calls below
    public static IMoss mossProxyHandle;

    // Primary key of the Realm table, so two stored users cannot share a value; as a long it reads
    // 0 until setUserId runs.
    @PrimaryKey
    private long userId;
    // Marks the name column as non-nullable in the Realm schema.
    @Required
    private String name;//昵称
    private String photo;//头像
    private long level;//会员等级
    private String vipEndDate;//会员到期时间
    private String phone;//电话
    private String email;//邮箱
    private String qqId;//qq id
    private String wxId;//微信id
    private String qqName;//qq 昵称
    private String wxName;//微信昵称
    // Read through isPassSecure rather than a get-prefixed method; it is false until set.
    private boolean passSecure;
    // Like name, the token column is marked non-nullable in the Realm schema.
    @Required
    private String token;//用户标识凭证
    private long masterVersion;//用户主数据版本
    private long lastSync;//用户上次同步时间
    private String encryptPassword;//加密密码

    // Kept as a long rather than a boolean, so callers compare values instead of testing true or
    // false.
    private long anonymUserFlag;//匿名用户标记
    // extraS and extraT have no public getter or setter. They are reached only through J()/K() and
    // w(String)/x(String), and toString leaves them out.
    private String extraS;
    private String extraT;
    private long createTime;

    // Every accessor follows the same shape. iS is given the argument array, this instance, the
    // hook, a per-method integer and the parameter and return types. If it answers true, aD's
    // result is returned; otherwise the interface method reads the field, here L() for createTime.
    public final long getCreateTime() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 519, new Class[0], Long.TYPE)) {
            // aD returns Object, so the result is cast to Long and unboxed with longValue().
            return ((Long) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 519, new Class[0], Long.TYPE)).longValue();
        }
        return L();
    }

    // The long is boxed into a Long for the hook. The same argument array contents go to iS and
    // then to aD, and the return after aD leaves createTime unchanged when the hook handles the
    // call.
    public final void setCreateTime(long createTime) {
        if (MossProxy.iS(new Object[]{new Long(createTime)}, this, mossProxyHandle, false, 520, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(createTime)}, this, mossProxyHandle, false, 520, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Overload resolution picks l(long) because createTime is a long; l(String) writes name
        // instead, so the argument type decides which field changes.
        l(createTime);
    }

    // Falls back to the no-argument s(), which returns userId; the one-argument s(String) is a
    // different method that writes qqName.
    public final long getUserId() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 521, new Class[0], Long.TYPE)) {
            return ((Long) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 521, new Class[0], Long.TYPE)).longValue();
        }
        return s();
    }

    // Falls back to g(long), the writer for the primary key field.
    public final void setUserId(long userId) {
        if (MossProxy.iS(new Object[]{new Long(userId)}, this, mossProxyHandle, false, 522, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(userId)}, this, mossProxyHandle, false, 522, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        g(userId);
    }

    // Falls back to t(), which returns name; t(String) writes wxName instead.
    public final String getName() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 523, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 523, new Class[0], String.class);
        }
        return t();
    }

    // l(String) is chosen here because name is a String; the long overload writes createTime.
    public final void setName(String name) {
        if (MossProxy.iS(new Object[]{name}, this, mossProxyHandle, false, 524, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{name}, this, mossProxyHandle, false, 524, new Class[]{String.class}, Void.TYPE);
            return;
        }
        l(name);
    }

    // Falls back to u(), which returns photo, whereas u(String) writes token.
    public final String getPhoto() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 525, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 525, new Class[0], String.class);
        }
        return u();
    }

    public final void setPhoto(String photo) {
        if (MossProxy.iS(new Object[]{photo}, this, mossProxyHandle, false, 526, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{photo}, this, mossProxyHandle, false, 526, new Class[]{String.class}, Void.TYPE);
            return;
        }
        m(photo);
    }

    // Falls back to v(), which returns level; v(String) writes encryptPassword.
    public final long getLevel() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 527, new Class[0], Long.TYPE)) {
            return ((Long) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 527, new Class[0], Long.TYPE)).longValue();
        }
        return v();
    }

    public final void setLevel(long level) {
        if (MossProxy.iS(new Object[]{new Long(level)}, this, mossProxyHandle, false, 528, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(level)}, this, mossProxyHandle, false, 528, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        h(level);
    }

    // The end date is kept and returned as a String, so no date parsing happens on this path.
    public final String getVipEndDate() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 529, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 529, new Class[0], String.class);
        }
        return w();
    }

    public final void setVipEndDate(String vipEndDate) {
        if (MossProxy.iS(new Object[]{vipEndDate}, this, mossProxyHandle, false, 530, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{vipEndDate}, this, mossProxyHandle, false, 530, new Class[]{String.class}, Void.TYPE);
            return;
        }
        n(vipEndDate);
    }

    // Falls back to x(), which returns phone; x(String) writes extraT, not phone.
    public final String getPhone() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 531, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 531, new Class[0], String.class);
        }
        return x();
    }

    // Writes through o(String), the only writer of phone.
    public final void setPhone(String phone) {
        if (MossProxy.iS(new Object[]{phone}, this, mossProxyHandle, false, 532, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{phone}, this, mossProxyHandle, false, 532, new Class[]{String.class}, Void.TYPE);
            return;
        }
        o(phone);
    }

    // Falls back to z(), which reads qqId.
    public final String getQqId() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 533, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 533, new Class[0], String.class);
        }
        return z();
    }

    public final void setQqId(String qqId) {
        if (MossProxy.iS(new Object[]{qqId}, this, mossProxyHandle, false, 534, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{qqId}, this, mossProxyHandle, false, 534, new Class[]{String.class}, Void.TYPE);
            return;
        }
        q(qqId);
    }

    // Falls back to A(), which returns wxId.
    public final String getWxId() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 535, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 535, new Class[0], String.class);
        }
        return A();
    }

    public final void setWxId(String wxId) {
        if (MossProxy.iS(new Object[]{wxId}, this, mossProxyHandle, false, 536, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{wxId}, this, mossProxyHandle, false, 536, new Class[]{String.class}, Void.TYPE);
            return;
        }
        r(wxId);
    }

    // Falls back to B(), which returns qqName.
    public final String getQqName() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 537, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 537, new Class[0], String.class);
        }
        return B();
    }

    // s(String) writes qqName; the no-argument s() is the userId reader.
    public final void setQqName(String qqName) {
        if (MossProxy.iS(new Object[]{qqName}, this, mossProxyHandle, false, 538, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{qqName}, this, mossProxyHandle, false, 538, new Class[]{String.class}, Void.TYPE);
            return;
        }
        s(qqName);
    }

    // Falls back to C(), which returns wxName.
    public final String getWxName() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 539, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 539, new Class[0], String.class);
        }
        return C();
    }

    // t(String) writes wxName, while t() reads name.
    public final void setWxName(String wxName) {
        if (MossProxy.iS(new Object[]{wxName}, this, mossProxyHandle, false, 540, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{wxName}, this, mossProxyHandle, false, 540, new Class[]{String.class}, Void.TYPE);
            return;
        }
        t(wxName);
    }

    // The hook's result is cast to Boolean and unboxed; otherwise D() reads the field.
    public final boolean isPassSecure() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 541, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 541, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return D();
    }

    public final void setPassSecure(boolean passSecure) {
        // The flag is handed to the hook as a Byte of 1 for true or 0 for false, while the
        // declared parameter type stays Boolean.TYPE.
        if (MossProxy.iS(new Object[]{new Byte(passSecure ? (byte) 1 : (byte) 0)}, this, mossProxyHandle, false, 542, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Byte(passSecure ? (byte) 1 : (byte) 0)}, this, mossProxyHandle, false, 542, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        b(passSecure);
    }

    // Falls back to E(), which returns token.
    public final String getToken() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 543, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 543, new Class[0], String.class);
        }
        return E();
    }

    // u(String) writes token, while the no-argument u() reads photo.
    public final void setToken(String token) {
        if (MossProxy.iS(new Object[]{token}, this, mossProxyHandle, false, 544, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{token}, this, mossProxyHandle, false, 544, new Class[]{String.class}, Void.TYPE);
            return;
        }
        u(token);
    }

    // Falls back to F(), which returns masterVersion.
    public final long getMasterVersion() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 545, new Class[0], Long.TYPE)) {
            return ((Long) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 545, new Class[0], Long.TYPE)).longValue();
        }
        return F();
    }

    public final void setMasterVersion(long masterVersion) {
        if (MossProxy.iS(new Object[]{new Long(masterVersion)}, this, mossProxyHandle, false, 546, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(masterVersion)}, this, mossProxyHandle, false, 546, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        i(masterVersion);
    }

    // Falls back to G(), which returns lastSync.
    public final long getLastSync() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 547, new Class[0], Long.TYPE)) {
            return ((Long) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 547, new Class[0], Long.TYPE)).longValue();
        }
        return G();
    }

    public final void setLastSync(long lastSync) {
        if (MossProxy.iS(new Object[]{new Long(lastSync)}, this, mossProxyHandle, false, 548, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(lastSync)}, this, mossProxyHandle, false, 548, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        j(lastSync);
    }

    // Returns the stored string exactly as held, through H(); no decryption or checking happens
    // here.
    public final String getEncryptPassword() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 549, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 549, new Class[0], String.class);
        }
        return H();
    }

    // v(String) writes encryptPassword, while the no-argument v() reads level.
    public final void setEncryptPassword(String encryptPassword) {
        if (MossProxy.iS(new Object[]{encryptPassword}, this, mossProxyHandle, false, 550, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{encryptPassword}, this, mossProxyHandle, false, 550, new Class[]{String.class}, Void.TYPE);
            return;
        }
        v(encryptPassword);
    }

    // Falls back to y(), which returns email.
    public final String getEmail() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 551, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 551, new Class[0], String.class);
        }
        return y();
    }

    public final void setEmail(String email) {
        if (MossProxy.iS(new Object[]{email}, this, mossProxyHandle, false, 552, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email}, this, mossProxyHandle, false, 552, new Class[]{String.class}, Void.TYPE);
            return;
        }
        p(email);
    }

    // Falls back to I(), which returns anonymUserFlag.
    public final long getAnonymUserFlag() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 553, new Class[0], Long.TYPE)) {
            return ((Long) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 553, new Class[0], Long.TYPE)).longValue();
        }
        return I();
    }

    public final void setAnonymUserFlag(long anonymUserFlag) {
        if (MossProxy.iS(new Object[]{new Long(anonymUserFlag)}, this, mossProxyHandle, false, 554, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(anonymUserFlag)}, this, mossProxyHandle, false, 554, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        k(anonymUserFlag);
    }

    // A plain new User() is not a RealmObjectProxy, so it skips the injection and keeps its values
    // only in its own fields. Subclasses that implement RealmObjectProxy get
    // realm$injectObjectContext called as they are constructed.
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Builds the dump from the interface readers in field order. StringBuilder prints a null
    // String as null. For example, userId 7 and name a with no photo begin the output with:
    // User{id=7, name='a', photo='null', level=0.
    @Override
    public String toString() {
        if (MossProxy.iS(new Object[0], this, mossProxyHandle, false, 559, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossProxyHandle, false, 559, new Class[0], String.class);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("User{");
        // The primary key is labelled id here, not userId.
        sb.append("id=");
        sb.append(s());
        sb.append(", name='");
        sb.append(t());
        sb.append('\'');
        sb.append(", photo='");
        sb.append(u());
        sb.append('\'');
        sb.append(", level=");
        sb.append(v());
        sb.append(", vipEndDate='");
        sb.append(w());
        sb.append('\'');
        sb.append(", phone='");
        sb.append(x());
        sb.append('\'');
        sb.append(", email='");
        sb.append(y());
        sb.append('\'');
        sb.append(", qqId='");
        sb.append(z());
        sb.append('\'');
        sb.append(", wxId='");
        sb.append(A());
        sb.append('\'');
        sb.append(", qqName='");
        sb.append(B());
        sb.append('\'');
        sb.append(", wxName='");
        sb.append(C());
        sb.append('\'');
        sb.append(", passSecure=");
        sb.append(D());
        // token and encryptPassword are printed as stored, so the whole string ends up in any log
        // that includes it.
        sb.append(", token='");
        sb.append(E());
        sb.append('\'');
        sb.append(", masterVersion=");
        sb.append(F());
        sb.append(", lastSync=");
        sb.append(G());
        sb.append(", encryptPassword='");
        sb.append(H());
        sb.append('\'');
        sb.append(", anonymUserFlag=");
        sb.append(I());
        sb.append(", createTime=");
        sb.append(L());
        // extraS and extraT are not included, so two users differing only in those fields print
        // the same.
        sb.append('}');
        return sb.toString();
    }

    // These raw readers and writers are the only code that touches the fields. The public methods
    // above reach the data only through them, so a subclass that overrides them changes what every
    // getter, setter and toString sees.
    @Override
    public String A() {
        return this.wxId;
    }

    @Override
    public String B() {
        return this.qqName;
    }

    @Override
    public String C() {
        return this.wxName;
    }

    @Override
    public boolean D() {
        return this.passSecure;
    }

    @Override
    public String E() {
        return this.token;
    }

    @Override
    public long F() {
        return this.masterVersion;
    }

    @Override
    public long G() {
        return this.lastSync;
    }

    @Override
    public String H() {
        return this.encryptPassword;
    }

    @Override
    public long I() {
        return this.anonymUserFlag;
    }

    // J() and K() are the only readers of extraS and extraT.
    @Override
    public String J() {
        return this.extraS;
    }

    @Override
    public String K() {
        return this.extraT;
    }

    @Override
    public long L() {
        return this.createTime;
    }

    // b(boolean) writes passSecure; setPassSecure is its only caller in this class.
    @Override
    public void b(boolean passSecure) {
        this.passSecure = passSecure;
    }

    // g(long) writes the primary key field; setUserId is its only caller here.
    public void g(long userId) {
        this.userId = userId;
    }

    @Override
    public void h(long level) {
        this.level = level;
    }

    @Override
    public void i(long masterVersion) {
        this.masterVersion = masterVersion;
    }

    @Override
    public void j(long lastSync) {
        this.lastSync = lastSync;
    }

    @Override
    public void k(long anonymUserFlag) {
        this.anonymUserFlag = anonymUserFlag;
    }

    // l(long) and l(String) share a name, so the argument type alone decides whether createTime or
    // name is written.
    @Override
    public void l(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void l(String name) {
        this.name = name;
    }

    @Override
    public void m(String photo) {
        this.photo = photo;
    }

    @Override
    public void n(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    @Override
    public void o(String phone) {
        this.phone = phone;
    }

    @Override
    public void p(String email) {
        this.email = email;
    }

    @Override
    public void q(String qqId) {
        this.qqId = qqId;
    }

    @Override
    public void r(String wxId) {
        this.wxId = wxId;
    }

    // s() reads userId while s(String) writes qqName; the two overloads share nothing but the
    // name.
    @Override
    public long s() {
        return this.userId;
    }

    @Override
    public void s(String qqName) {
        this.qqName = qqName;
    }

    @Override
    public String t() {
        return this.name;
    }

    @Override
    public void t(String wxName) {
        this.wxName = wxName;
    }

    @Override
    public String u() {
        return this.photo;
    }

    @Override
    public void u(String token) {
        this.token = token;
    }

    @Override
    public long v() {
        return this.level;
    }

    @Override
    public void v(String encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    @Override
    public String w() {
        return this.vipEndDate;
    }

    // w(String) writes extraS even though the no-argument w() reads vipEndDate.
    @Override
    public void w(String extraS) {
        this.extraS = extraS;
    }

    @Override
    public String x() {
        return this.phone;
    }

    // x(String) writes extraT even though the no-argument x() reads phone.
    @Override
    public void x(String extraT) {
        this.extraT = extraT;
    }

    @Override
    public String y() {
        return this.email;
    }

    // z() is the only reader of qqId, called by getQqId and toString.
    @Override
    public String z() {
        return this.qqId;
    }
}
