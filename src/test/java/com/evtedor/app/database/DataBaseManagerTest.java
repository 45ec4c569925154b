/*
 * Checks that, after DataBaseManager.init, the default, file-detail and template Realm stores open
 * at schema versions 15, 1 and 4. It also checks that a default store left at version 13 is
 * migrated without losing its rows. The test writes the old store itself through a
 * RealmConfiguration that reuses the manager's directory and file name. It then reads the store
 * back through runOnDefaultRealm, whose result is awaited with blockingGet and unwrapped with
 * getValue.
 */
package com.evtedor.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtedor.app.database.filemeta.FileMetaModule;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.database.filemeta.model.User;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {
    @Test
    public void opensTheThreeStoresAndMigratesAnOlderDefaultStore() {
        Application app = RuntimeEnvironment.getApplication();
        // init comes before getDefaultConfiguration, so the configuration read here is the one the
        // manager uses.
        DataBaseManager.init(app);
        // The default store as an older app version left it: schema 13, with the signed-in user.
        RealmConfiguration current = Realm.getDefaultConfiguration();
        // Deleting the file first makes the version-13 store start empty, rather than reopening a
        // file an earlier run left at a higher version, which Realm refuses to open with a lower
        // schema version.
        Realm.deleteRealm(current);
        // Same directory and name as the manager's store, but schema 13 and only FileMetaModule's
        // classes, so the manager later finds an older file and has to migrate it.
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().directory(current.getRealmDirectory())
                .name(current.getRealmFileName()).schemaVersion(13).modules(new FileMetaModule()).build());
        old.executeTransaction(realm -> {
            realm.createObject(User.class, 7L).setToken("token-7");
            realm.createObject(DocumentRecord.class, "doc-1").setName("Notes");
        });
        // Realm refuses to open one path with a different configuration while an instance is still
        // open, so this instance is closed before the manager opens the file.
        old.close();

        DocumentRecord migrated = DataBaseManager.runOnDefaultRealm(realm -> {
            // 13 to 15 is two migration steps, and the user row keyed 7 keeps its token through
            // both.
            assertEquals(15, realm.getVersion());
            assertEquals("token-7", realm.where(User.class).findFirst().getToken());
            return realm.where(DocumentRecord.class).equalTo("id", "doc-1").findFirst();
        }).blockingGet().getValue();
        // The 14 -> 15 step stamps every document with the time it ran.
        assertTrue(migrated.getShowTime() > 0);
        // The other two stores are opened through their own run methods, and each is expected at
        // its own schema version.
        assertEquals(1L, (long) DataBaseManager.runOnFileDetailRealm(Realm::getVersion).blockingGet().getValue());
        assertEquals(4L, (long) DataBaseManager.runOnTemplateRealm(Realm::getVersion).blockingGet().getValue());
    }
}
