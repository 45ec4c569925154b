/*
 * Saves three drafts of one document through a backup manager and checks listing, reading by time,
 * existence and deletion. The account service is a dynamic proxy that answers only getUserDataDir,
 * pointing the manager at a per-user folder under the app's files directory. The second and third
 * drafts are one minute apart, so the third rewrites the second instead of adding a backup.
 */
package com.evtedor.common_app_lib.serviceimpl.document.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentLocalBackupManagerTest {
    private static final long DAY = 86400000L;

    /**
     * Every draft shares the document id and name, so all saves target the same document's backups
     * and only the time and definition vary.
     */
    private static DocumentLocalBackupDraft draft(long time, String definition) {
        DocumentLocalBackupDraft draft = new DocumentLocalBackupDraft();
        draft.setDocumentId("doc-1");
        draft.setDocumentName("Plans");
        draft.setLastUpdateTime(time);
        draft.setDefinition(definition);
        return draft;
    }

    @Test
    public void savesListsReadsAndDeletesBackupsOfADocument() {
        Application app = RuntimeEnvironment.getApplication();
        File userDir = new File(app.getFilesDir(), "user-1");
        // The folder is created before the manager uses it, so the backup database has a place to
        // live.
        userDir.mkdirs();
        // The signed-in account's data directory is where the backup database lives.
        AccountService account = (AccountService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AccountService.class},
                (proxy, method, args) -> "getUserDataDir".equals(method.getName()) ? userDir.getPath() : null);
        // The proxy returns null for every method other than getUserDataDir, and the manager's
        // other three dependencies are passed as null.
        DocumentLocalBackupManager manager = new DocumentLocalBackupManager(account, null, null, app);
        long now = System.currentTimeMillis();

        assertTrue(manager.saveBackup(draft(now - DAY, "yesterday")).blockingGet());
        // 60_000 ms is one minute before now, well inside the 15-minute window that the next save
        // falls into.
        assertTrue(manager.saveBackup(draft(now - 60_000L, "today")).blockingGet());
        // A change within 15 minutes of today's backup rewrites it instead of adding one.
        assertTrue(manager.saveBackup(draft(now, "today, edited")).blockingGet());

        List<DocumentLocalBackup> backups = manager.getSummaries("doc-1").blockingGet();
        assertEquals(2, backups.size());
        // Summaries come back oldest first, and the rewritten backup keeps its first creation time
        // (now - 60000), not the edit's time.
        assertEquals(now - DAY, backups.get(0).getBackupCreateTime());
        assertEquals(now - 60_000L, backups.get(1).getBackupCreateTime());
        assertEquals("today, edited",
                manager.getByDocumentIdAndTime("doc-1", now - 60_000L).blockingGet().getDefinition());
        assertTrue(manager.hasBackup("doc-1").blockingGet());

        // Deleting the document removes all of its backups, leaving the summary list empty.
        assertTrue(manager.deleteDocument("doc-1").blockingGet());
        assertTrue(manager.getSummaries("doc-1").blockingGet().isEmpty());
    }
}
