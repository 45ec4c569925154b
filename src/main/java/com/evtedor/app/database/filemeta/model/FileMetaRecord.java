/*
 * Models synced file metadata for Realm: a RealmObject keyed by fileId, holding a folder, sync
 * time, path, hash, local path and synced flag. Public getters run the same MossProxy.iS and aD
 * guard, passing this, the static mossPatch and a per-method number, and otherwise read through
 * short-named interface methods. Writes go only through the unguarded interface methods, which are
 * overloaded by type.
 */
package com.evtedor.app.database.filemeta.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

public class FileMetaRecord extends RealmObject implements com_evtedor_app_database_filemeta_model_FileMetaRecordRealmProxyInterface {

  // Patch dispatcher consulted by the guarded getters below.
  public static IMoss mossPatch;

  /**
   * Primary key, which Realm requires to be non-null.
   */
  @PrimaryKey
  @Required
  private String fileId;
  private String folderId;
  private long syncTime;
  private String path;
  private String hash;
  private String localPath;
  /**
   * Boxed, so it can hold null, though the constructor starts it at false.
   */
  private Boolean synced;

  public FileMetaRecord() {
    super();
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    // false is a primitive boolean, which cannot widen to long or convert to String. Boxing
    // therefore resolves this call to a(Boolean), and synced starts as Boolean.FALSE.
    a(false);
  }

  public final String getFileId() {
    // Returns aD's result when iS says to divert; otherwise it reads the field through h().
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 407, new Class[0], String.class)) {
      return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 407, new Class[0], String.class);
    }
    return h();
  }

  public final String getFolderId() {
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 409, new Class[0], String.class)) {
      return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 409, new Class[0], String.class);
    }
    return i();
  }

  public final long getSyncTime() {
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 411, new Class[0], long.class)) {
      return (Long) MossProxy.aD(new Object[0], this, mossPatch, false, 411, new Class[0], long.class);
    }
    return j();
  }

  public final String getPath() {
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 413, new Class[0], String.class)) {
      return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 413, new Class[0], String.class);
    }
    return k();
  }

  public final String getHash() {
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 415, new Class[0], String.class)) {
      return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 415, new Class[0], String.class);
    }
    return l();
  }

  public final String getLocalPath() {
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 417, new Class[0], String.class)) {
      return (String) MossProxy.aD(new Object[0], this, mossPatch, false, 417, new Class[0], String.class);
    }
    return m();
  }

  public final Boolean getSynced() {
    if (MossProxy.iS(new Object[0], this, mossPatch, false, 419, new Class[0], Boolean.class)) {
      return (Boolean) MossProxy.aD(new Object[0], this, mossPatch, false, 419, new Class[0], Boolean.class);
    }
    return n();
  }

  @Override
  public String h() {
    return fileId;
  }

  @Override
  public String i() {
    return folderId;
  }

  @Override
  public long j() {
    return syncTime;
  }

  @Override
  public String k() {
    return path;
  }

  @Override
  public String l() {
    return hash;
  }

  @Override
  public String m() {
    return localPath;
  }

  @Override
  public Boolean n() {
    return synced;
  }

  /**
   * a is overloaded three ways: a(long) sets syncTime, a(Boolean) sets synced and a(String) sets
   * folderId, so the argument's static type picks the field.
   */
  @Override
  public void a(long syncTime) {
    this.syncTime = syncTime;
  }

  @Override
  public void b(String path) {
    this.path = path;
  }

  @Override
  public void c(String hash) {
    this.hash = hash;
  }

  @Override
  public void d(String localPath) {
    this.localPath = localPath;
  }

  @Override
  public void a(Boolean synced) {
    this.synced = synced;
  }

  @Override
  public void a(String folderId) {
    this.folderId = folderId;
  }
}
