/*
 * Implements OfflineDatabase for a single table, resourceModel, and lazily creates its OfflineDao.
 * Method b builds an open callback whose overrides create, drop and check the table, then combines
 * it with fields of the incoming config and hands the result to config.a.a. The schema appears
 * twice, as the CREATE TABLE statement in the callback's b and as the expected column map in its
 * e, which throws when the table found differs, so any schema change must update both. Most
 * methods first defer to MossProxy.aD when MossProxy.iS returns true.
 */
package com.evtedor.app.editor.db.offline;

import androidx.room.f;
import androidx.room.k;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class OfflineDatabase_Impl extends OfflineDatabase {

    public static IMoss changeQuickRedirect;
    /**
     * volatile so that a ResourceDaoImpl published inside the synchronized block of offlineDao is
     * seen fully constructed by threads that read it without locking.
     */
    private volatile OfflineDao resourceDao;

    @Override
    public final androidx.i.a.c_2 b(androidx.room.a_2 config) {
        if (MossProxy.iS(new Object[]{config}, this, changeQuickRedirect, false, 476, new Class[]{androidx.room.a_2.class}, androidx.i.a.c_2.class)) {
            return (androidx.i.a.c_2)MossProxy.aD(new Object[]{config}, this, changeQuickRedirect, false, 476, new Class[]{androidx.room.a_2.class}, androidx.i.a.c_2.class);
        }

        // The first string argument is the same literal that the callback's b writes as
        // identity_hash into room_master_table.
        k _openCallback = new k(config, new k.a_2() {

            // Separate from the outer class's field of the same name; the callback methods pass
            // this one, not the outer one, to MossProxy.
            public static IMoss changeQuickRedirect;

            @Override
            public final void d(androidx.i.a.b_2 _db) {
                if (MossProxy.iS(new Object[]{_db}, this, changeQuickRedirect, false, 483, new Class[]{androidx.i.a.b_2.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{_db}, this, changeQuickRedirect, false, 483, new Class[]{androidx.i.a.b_2.class}, Void.TYPE);
                } else {
                    // Registered callbacks are looked up but not invoked here.
                    if (OfflineDatabase_Impl.this.e != null) {
                        for (int i = 0, size = OfflineDatabase_Impl.this.e.size(); i < size; i++) {
                            OfflineDatabase_Impl.this.e.get(i);
                        }
                    }
                }
            }

            @Override
            public final void f(androidx.i.a.b_2 _db) {
                if (MossProxy.iS(new Object[]{_db}, this, changeQuickRedirect, false, 485, new Class[]{androidx.i.a.b_2.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{_db}, this, changeQuickRedirect, false, 485, new Class[]{androidx.i.a.b_2.class}, Void.TYPE);
                } else {
                    androidx.room.a.b_2.a(_db);
                }
            }

            @Override
            public final void c(androidx.i.a.b_2 _db) {
                if (MossProxy.iS(new Object[]{_db}, this, changeQuickRedirect, false, 484, new Class[]{androidx.i.a.b_2.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{_db}, this, changeQuickRedirect, false, 484, new Class[]{androidx.i.a.b_2.class}, Void.TYPE);
                } else {
                    OfflineDatabase_Impl.this.a = _db;
                    OfflineDatabase_Impl.this.a(_db);
                    // Registered callbacks are looked up but not invoked here.
                    if (OfflineDatabase_Impl.this.e != null) {
                        for (int i = 0, size = OfflineDatabase_Impl.this.e.size(); i < size; i++) {
                            OfflineDatabase_Impl.this.e.get(i);
                        }
                    }
                }
            }

            @Override
            public final void e(androidx.i.a.b_2 _db) {
                if (MossProxy.iS(new Object[]{_db}, this, changeQuickRedirect, false, 486, new Class[]{androidx.i.a.b_2.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{_db}, this, changeQuickRedirect, false, 486, new Class[]{androidx.i.a.b_2.class}, Void.TYPE);
                } else {
                    // Expected description of resourceModel: nine columns with the same names and
                    // SQL types as the CREATE TABLE in b; resId is the only column given 1 as last
                    // argument, all others 0.
                    HashMap<String, androidx.room.a.c_2.a_2> _columnsResourceModel = new HashMap<String, androidx.room.a.c_2.a_2>(9);
                    _columnsResourceModel.put("resId", new androidx.room.a.c_2.a_2("resId", "INTEGER", true, 1));
                    _columnsResourceModel.put("fileId", new androidx.room.a.c_2.a_2("fileId", "TEXT", true, 0));
                    _columnsResourceModel.put("docId", new androidx.room.a.c_2.a_2("docId", "TEXT", true, 0));
                    _columnsResourceModel.put("netUrl", new androidx.room.a.c_2.a_2("netUrl", "TEXT", true, 0));
                    _columnsResourceModel.put("localPath", new androidx.room.a.c_2.a_2("localPath", "TEXT", true, 0));
                    _columnsResourceModel.put("resType", new androidx.room.a.c_2.a_2("resType", "TEXT", true, 0));
                    _columnsResourceModel.put("resName", new androidx.room.a.c_2.a_2("resName", "TEXT", true, 0));
                    _columnsResourceModel.put("resSize", new androidx.room.a.c_2.a_2("resSize", "INTEGER", true, 0));
                    _columnsResourceModel.put("createTime", new androidx.room.a.c_2.a_2("createTime", "INTEGER", true, 0));
                    // The expected description lists no foreign keys and no indices for the table.
                    HashSet<androidx.room.a.c_2.b_2> _foreignKeysResourceModel = new HashSet<androidx.room.a.c_2.b_2>(0);
                    HashSet<androidx.room.a.c_2.d_2> _indicesResourceModel = new HashSet<androidx.room.a.c_2.d_2>(0);
                    androidx.room.a.c_2 _infoResourceModel = new androidx.room.a.c_2("resourceModel", _columnsResourceModel, _foreignKeysResourceModel, _indicesResourceModel);
                    // The current table is read from _db under the same name; any difference from
                    // the expected description throws IllegalStateException carrying both
                    // descriptions.
                    androidx.room.a.c_2 _existingResourceModel = androidx.room.a.c_2.a(_db, "resourceModel");
                    if (!_infoResourceModel.equals(_existingResourceModel)) {
                        throw new IllegalStateException("Migration didn't properly handle resourceModel(com.evtedor.app.editor.db.offline.ResourceModel).\n Expected:\n" + _infoResourceModel + "\n" + " Found:\n" + _existingResourceModel);
                    }
                }
            }

            @Override
            public final void b(androidx.i.a.b_2 _db) {
                if (MossProxy.iS(new Object[]{_db}, this, changeQuickRedirect, false, 481, new Class[]{androidx.i.a.b_2.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{_db}, this, changeQuickRedirect, false, 481, new Class[]{androidx.i.a.b_2.class}, Void.TYPE);
                } else {
                    // Creates resourceModel with resId as auto-increment primary key and every
                    // other column NOT NULL, matching what e expects.
                    _db.c("CREATE TABLE IF NOT EXISTS `resourceModel` (`resId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileId` TEXT NOT NULL, `docId` TEXT NOT NULL, `netUrl` TEXT NOT NULL, `localPath` TEXT NOT NULL, `resType` TEXT NOT NULL, `resName` TEXT NOT NULL, `resSize` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
                    _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    // Row id 42 is replaced rather than added again, so running this twice still
                    // leaves a single identity row.
                    _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a85dc120887dfaf7dc4fe159fa34689')");
                }
            }

            @Override
            public final void a(androidx.i.a.b_2 _db) {
                if (MossProxy.iS(new Object[]{_db}, this, changeQuickRedirect, false, 482, new Class[]{androidx.i.a.b_2.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{_db}, this, changeQuickRedirect, false, 482, new Class[]{androidx.i.a.b_2.class}, Void.TYPE);
                } else {
                    // IF EXISTS keeps the drop from failing when the table was never created.
                    _db.c("DROP TABLE IF EXISTS `resourceModel`");
                }
            }
        }, "6a85dc120887dfaf7dc4fe159fa34689", "4e23c9a5473a0c4c235107ac2f3f84e9");
        final androidx.i.a.c_2.b_2.a_2 _sqLiteConfigBuilder = androidx.i.a.c_2.b_2.a(config.b);
        _sqLiteConfigBuilder.b = config.c;
        _sqLiteConfigBuilder.c = _openCallback;

        // Whatever config.a.a builds from the assembled configuration is returned directly; this
        // method keeps no reference to it.
        return config.a.a(_sqLiteConfigBuilder.a());
    }

    @Override
    public final f a() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 477, new Class[0], f.class)) {
            return (f)MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 477, new Class[0], f.class);
        }

        // Empty maps: no shadow tables or views are registered, and resourceModel is the only
        // table name given to f.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new f(this, _shadowTablesMap, _viewTables, "resourceModel");
    }

    @Override
    @NotNull
    public final OfflineDao offlineDao() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 479, new Class[0], OfflineDao.class)) {
            return (OfflineDao)MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 479, new Class[0], OfflineDao.class);
        }

        // Double-checked locking: the unsynchronized read serves every call after the first, and
        // the second check inside the lock stops two threads that both saw null from creating two
        // ResourceDaoImpl instances.
        if (resourceDao != null) {
            return resourceDao;
        } else {
            synchronized(this) {
                if(resourceDao == null) {
                    resourceDao = new ResourceDaoImpl(this);
                }
                // Returning inside the lock gives a thread that lost the race the instance the
                // winning thread created.
                return resourceDao;
            }
        }
    }

    // Dispatches super calls on behalf of the patch framework.
    private Object proxySuperd37d(String methodName, Object[] args) {
        // Branches on String.hashCode of the name; an unmatched hash returns null, and so do the
        // branches calling void super methods, so a null result alone does not show whether a call
        // happened.
        switch (methodName.hashCode()) {
            case -1793255378:
                super.g();
                return null;
            case -1456090626:
                super.d();
                return null;
            case -538196784:
                // This branch returns the inherited field c rather than calling a method.
                return c;
            case -200412908:
                super.f();
                return null;
            case 1012204761:
                super.h();
                return null;
            default:
                return null;
        }
    }
}
