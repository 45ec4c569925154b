/*
 * Checks that a database size check removes file-detail records belonging to the trashed document
 * and to the oldest stale document. The test first fills the default realm with four document
 * records: one trashed, two shown days ago and one shown now. It then gives the file-detail realm
 * one record per document, whose user id holds the document id. Finally it runs the check with a
 * config that always triggers cleaning and polls the detail realm until no more than two records
 * remain.
 */
package com.evtedor.common_app_lib.serviceimpl.document.database;

import static org.junit.Assert.assertEquals;

import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.database.DataBaseConfigDesc;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filedetail.model.FileDetailRecord;
import com.evtedor.app.database.filemeta.model.DocumentRecord;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseSizeControlManagerTest {
    private static final long DAY = 86400000L;

    /** Cloud config: clean at any size, keep two documents' details, stale after one day. */
    private static final AppCloudConfigService CONFIG = new AppCloudConfigService() {
        @Override
        public <T> T getConfigByKey(String key, T defaultValue) {
            return defaultValue;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getConfig(ConfigDesc<T> configDesc) {
            // The cast assumes that every config description asked for has a DataBaseConfigDesc
            // bean as its default, and a different type fails here with a ClassCastException. The
            // default bean itself is changed and returned, so each call hands back the same tuned
            // values.
            DataBaseConfigDesc.DataBaseConfigBean bean = (DataBaseConfigDesc.DataBaseConfigBean) configDesc.getDefaultValue();
            bean.threshold = 0;
            bean.past_day = 1;
            bean.remain_count = 2;
            return (T) bean;
        }

        @Override
        public JSONObject getCloudConfigJson() {
            return null;
        }
    };

    @Test
    public void dropsDetailsOfTrashedThenOldestStaleDocuments() throws Exception {
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> {
                // Clearing the table first removes records left by earlier runs, so the check sees
                // exactly these four documents.
                r.delete(DocumentRecord.class);
                r.createObject(DocumentRecord.class, "trash").setDeleted(4);
                // With a one-day stale line, both "old" (10 days) and "older" (20 days) are stale
                // and "fresh" is not, so the oldest one is "older".
                r.createObject(DocumentRecord.class, "old").setShowTime(now - 10 * DAY);
                r.createObject(DocumentRecord.class, "older").setShowTime(now - 20 * DAY);
                r.createObject(DocumentRecord.class, "fresh").setShowTime(now);
            });
            return null;
        }).blockingGet();
        DataBaseManager.runOnFileDetailRealm(realm -> {
            realm.executeTransaction(r -> {
                r.delete(FileDetailRecord.class);
                for (String doc : new String[]{"trash", "old", "older", "fresh"}) {
                    // Each detail's user id is set to its document id, so fileIds reports which
                    // documents still have details.
                    r.createObject(FileDetailRecord.class, "detail-" + doc).setUserId(doc);
                }
            });
            return null;
        }).blockingGet();

        // The test does not assume the cleanup has finished when this call returns, which is why
        // it polls below.
        new DataBaseSizeControlManager(null, CONFIG).checkDatabaseSize();

        Set<String> left = null;
        // Up to 100 reads 50 ms apart give the cleanup about 5 seconds, and the loop stops early
        // once two or fewer ids are left.
        for (int i = 0; i < 100 && (left == null || left.size() > 2); i++) {
            Thread.sleep(50);
            left = DataBaseManager.runOnFileDetailRealm(DataBaseSizeControlManagerTest::fileIds).blockingGet().getValue();
        }
        assertEquals(new TreeSet<>(Arrays.asList("fresh", "old")), left);
    }

    /**
     * A TreeSet keeps the ids sorted and free of duplicates, so it compares equal to the expected
     * set whatever order the realm returns.
     */
    private static Set<String> fileIds(Realm realm) {
        Set<String> ids = new TreeSet<>();
        for (FileDetailRecord record : realm.where(FileDetailRecord.class).findAll()) {
            ids.add(record.getUserId());
        }
        return ids;
    }
}
