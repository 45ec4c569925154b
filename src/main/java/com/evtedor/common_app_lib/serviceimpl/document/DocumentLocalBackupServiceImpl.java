/*
 * Collects document-name drafts in memory and writes them to a local backup database in batches.
 * renameBackup fetches the document's metadata, builds a draft stamped with the current time, and
 * posts it through MainThread2, where it is stored in pendingBackups under its document id. The
 * first draft put into an empty map schedules saveTask one minute later. A false connectivity
 * value or a restoreBackup call flushes earlier: saveIfPending cancels the timed task and saves at
 * once. The query and delete methods pass straight to the backup manager and deliver on the UI
 * scheduler, and initialize must run first because it creates the map, the task and the manager.
 */
package com.evtedor.common_app_lib.serviceimpl.document;

import android.app.Application;

import com.bytedance.ee.bear.rx.RxSchedulers;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.DocumentBackupServiceBase;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.model.DocumentBase;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.common_app_lib.serviceimpl.document.db.DocumentLocalBackupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

public final class DocumentLocalBackupServiceImpl extends DocumentBackupServiceBase {
    private static final String TAG = "DocumentLocalBackupServiceImpl";
    /**
     * 1,000 × 60 = 60,000 ms: one minute from the first queued draft to the timed save.
     */
    private static final long SAVE_INTERVAL = 1_000 * 60;

    // Patch dispatcher: each method first asks it whether a patch replaces the method.
    public static IMoss moss;

    /**
     * Keyed by document id, so a second draft for the same document before a flush replaces the
     * first. It is read and changed only inside runnables posted through MainThread2.
     */
    private Map<String, DocumentLocalBackupDraft> pendingBackups;
    private DocumentLocalBackupManager backupDb;

    private RNBridgeService rnBridgeService;
    private DocMetaService docMetaService;
    private DocBackupNotifier docBackupBridge;

    /**
     * One instance is kept so that removeCallbacks in saveIfPending cancels the same runnable that
     * cacheBackup posted with postDelayed.
     */
    private Runnable saveTask;

    @Override
    public final void initialize(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, moss, false, 7088, new Class[]{Application.class}, void.class)) {
            MossProxy.aD(new Object[]{application}, this, moss, false, 7088, new Class[]{Application.class}, void.class);
            return;
        }
        pendingBackups = new HashMap<>();
        saveTask = () -> saveAllBackups();
        // The manager gets the account, report and cloud-config services plus the application; all
        // are listed in getDependencies.
        backupDb = new DocumentLocalBackupManager(getService(AccountService.class),
                getService(ReportService.class),
                getService(AppCloudConfigService.class),
                application);
        // The subscription is not kept, so it lasts for the life of the connectivity stream; only
        // false values lead to a flush.
        getService(ConnectivityService.class).observeConnectivity()
                .subscribe(this::onFlagChanged);

        rnBridgeService = getService(RNBridgeService.class);
        docMetaService = getService(DocMetaService.class);
        docBackupBridge = new DocBackupNotifier(this);
        // The notifier gets this service and answers bridge calls registered under the name
        // "docBackup".
        rnBridgeService.addHandler("docBackup", docBackupBridge);
    }

    private void onFlagChanged(Boolean flag) {
        if (MossProxy.iS(new Object[]{flag}, this, moss, false, 7108, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{flag}, this, moss, false, 7108, new Class[]{Boolean.class}, void.class);
            return;
        }
        // Only a false value triggers an early flush; true does nothing.
        if (!flag) {
            scheduleSave();
        }
    }

    @Override
    public final void renameBackup(String docId, String newDocName) {
        if (MossProxy.iS(new Object[]{docId, newDocName}, this, moss, false, 7089, new Class[]{String.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{docId, newDocName}, this, moss, false, 7089, new Class[]{String.class, String.class}, void.class);
            return;
        }
        // Metadata arrives asynchronously; on error the failure is only logged and no draft is
        // queued for this rename.
        docMetaService.getDocMetaDetail(docId)
                .subscribe(docData -> recordBackup(docId, newDocName, docData),
                        DocumentLocalBackupServiceImpl::logDocNameError);
    }

    private void recordBackup(String docId, String newDocName, DocumentBase docData) throws Exception {
        if (MossProxy.iS(new Object[]{docId, newDocName, docData}, this, moss, false, 7106,
                new Class[]{String.class, String.class, DocumentBase.class}, void.class)) {
            MossProxy.aD(new Object[]{docId, newDocName, docData}, this, moss, false, 7106,
                    new Class[]{String.class, String.class, DocumentBase.class}, void.class);
            return;
        }
        // The draft holds the new name as its definition and the name from metadata as its
        // document name; its time is when the metadata arrived, not when the rename was requested.
        DocumentLocalBackupDraft backup = new DocumentLocalBackupDraft();
        backup.setLastUpdateTime(System.currentTimeMillis());
        backup.setDocumentId(docId);
        backup.setDefinition(newDocName);
        backup.setDocumentName(docData.getName());
        // The map change is handed to MainThread2 so the map is only touched by posted runnables,
        // never on the thread that delivered the metadata.
        MainThread2.post(() -> cacheBackup(docId, backup));
    }

    private void cacheBackup(String docId, DocumentLocalBackupDraft backup) {
        if (MossProxy.iS(new Object[]{docId, backup}, this, moss, false, 7107,
                new Class[]{String.class, DocumentLocalBackupDraft.class}, void.class)) {
            MossProxy.aD(new Object[]{docId, backup}, this, moss, false, 7107,
                    new Class[]{String.class, DocumentLocalBackupDraft.class}, void.class);
            return;
        }
        // The check comes before the put, so only the draft that makes the map non-empty starts
        // the timer. Example: drafts for A at t=0 s and B at t=20 s are both written by one run at
        // t=60 s.
        if (pendingBackups.isEmpty()) {
            MainThread2.postDelayed(saveTask, SAVE_INTERVAL);
        }
        pendingBackups.put(docId, backup);
    }

    private static void logDocNameError(Throwable err) throws Exception {
        if (MossProxy.iS(new Object[]{err}, null, moss, true, 7105, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{err}, null, moss, true, 7105, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.logInfo(TAG, "get doc name err", err);
    }

    @Override
    public final void restoreBackup(String docId) {
        if (MossProxy.iS(new Object[]{docId}, this, moss, false, 7090, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{docId}, this, moss, false, 7090, new Class[]{String.class}, void.class);
            return;
        }
        // This only flushes drafts still pending; it reads nothing back.
        scheduleSave();
    }

    @Override
    public final Single<List<DocumentLocalBackup>> listBackups(String docId) {
        if (MossProxy.iS(new Object[]{docId}, this, moss, false, 7091, new Class[]{String.class}, Single.class)) {
            return (Single) MossProxy.aD(new Object[]{docId}, this, moss, false, 7091, new Class[]{String.class},
                    Single.class);
        }
        // The manager does the lookup; results are delivered on the UI scheduler.
        return backupDb.getSummaries(docId)
                .observeOn(RxSchedulers.getUiScheduler());
    }

    @Override
    public final Single<DocumentLocalBackupDraft> createBackup(String docId, long time) {
        if (MossProxy.iS(new Object[]{docId, new Long(time)}, this, moss, false, 7092, new Class[]{String.class, long.class},
                Single.class)) {
            return (Single) MossProxy.aD(new Object[]{docId, new Long(time)}, this, moss, false, 7092,
                    new Class[]{String.class, long.class}, Single.class);
        }
        // Looks up the stored backup matching both the document id and the time.
        return backupDb.getByDocumentIdAndTime(docId, time)
                .observeOn(RxSchedulers.getUiScheduler());
    }

    @Override
    public final Single<Boolean> hasBackup(String docId) {
        if (MossProxy.iS(new Object[]{docId}, this, moss, false, 7093, new Class[]{String.class}, Single.class)) {
            return (Single) MossProxy.aD(new Object[]{docId}, this, moss, false, 7093, new Class[]{String.class},
                    Single.class);
        }
        return backupDb.hasBackup(docId)
                .observeOn(RxSchedulers.getUiScheduler());
    }

    @Override
    public final Single<Boolean> deleteBackups(ArrayList<String> docIds) {
        if (MossProxy.iS(new Object[]{docIds}, this, moss, false, 7094, new Class[]{ArrayList.class}, Single.class)) {
            return (Single) MossProxy.aD(new Object[]{docIds}, this, moss, false, 7094, new Class[]{ArrayList.class},
                    Single.class);
        }
        // The whole id list goes to the manager in one call.
        return backupDb.deleteByDocumentIds(docIds)
                .observeOn(RxSchedulers.getUiScheduler());
    }

    @Override
    public final void clearAllBackups() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7095, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7095, new Class[0], void.class);
            return;
        }
        // The outcome of cleanup is only logged, with a debug line on success and an info line on
        // error.
        backupDb.cleanup()
                .subscribe(DocumentLocalBackupServiceImpl::onResizeResult,
                        DocumentLocalBackupServiceImpl::onResizeError);
    }

    private static void onResizeResult(Boolean result) throws Exception {
        if (MossProxy.iS(new Object[]{result}, null, moss, true, 7104, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{result}, null, moss, true, 7104, new Class[]{Boolean.class}, void.class);
            return;
        }
        AppLogger.logDebug(TAG, "resizeDocumentBackup result=" + result);
    }

    private static void onResizeError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, null, moss, true, 7103, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, null, moss, true, 7103, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.logInfo(TAG, "resizeDocumentBackup err", throwable);
    }

    @Override
    public final Class<?>[] getDependencies() {
        // These are the services initialize fetches with getService.
        return new Class[]{AccountService.class, ConnectivityService.class,
                DocMetaService.class, RNBridgeService.class,
                AppCloudConfigService.class};
    }

    private void scheduleSave() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7097, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7097, new Class[0], void.class);
            return;
        }
        // Posting makes the map check run among the other MainThread2 runnables, even when the
        // call comes from the connectivity stream.
        MainThread2.post(this::saveIfPending);
    }

    private void saveIfPending() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7102, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7102, new Class[0], void.class);
            return;
        }
        // An empty map means nothing was queued since the last flush.
        if (pendingBackups.isEmpty()) {
            return;
        }
        // The timed run is cancelled first. Left in place, it would fire later against drafts
        // queued after this flush and write them before their full minute.
        MainThread2.removeCallbacks(saveTask);
        saveAllBackups();
    }

    private void saveAllBackups() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7098, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7098, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(TAG, "saveBackups");
        // Each save is asynchronous; the loop only starts them and does not wait.
        for (final DocumentLocalBackupDraft backup : pendingBackups.values()) {
            // A patch here can replace the save of a single draft; that draft is still dropped by
            // the clear below.
            if (MossProxy.iS(new Object[]{backup}, this, moss, false, 7099, new Class[]{DocumentLocalBackupDraft.class},
                    void.class)) {
                MossProxy.aD(new Object[]{backup}, this, moss, false, 7099, new Class[]{DocumentLocalBackupDraft.class},
                        void.class);
                continue;
            }
            backupDb.saveBackup(backup).subscribe(
                    result -> onBackupSaved(backup, result),
                    DocumentLocalBackupServiceImpl::onBackupSaveError
            );
        }
        // The map is cleared as soon as the saves start, whatever they return; a failed save is
        // only logged and never retried. The next cacheBackup finds the map empty and starts a new
        // timer.
        pendingBackups.clear();
    }

    private static void onBackupSaved(
            DocumentLocalBackupDraft backup,
            Boolean result
    ) throws Exception {
        if (MossProxy.iS(new Object[]{backup, result}, null, moss, true, 7101,
                new Class[]{DocumentLocalBackupDraft.class, Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{backup, result}, null, moss, true, 7101,
                    new Class[]{DocumentLocalBackupDraft.class, Boolean.class}, void.class);
            return;
        }
        // Logs the document id with the draft's create time once the manager reports a result.
        AppLogger.logWarning(TAG, backup.getDocumentId()
                + " save success "
                + backup.getBackupCreateTime());
    }

    private static void onBackupSaveError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error}, null, moss, true, 7100, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{error}, null, moss, true, 7100, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.logInfo(TAG, error);
    }

}
