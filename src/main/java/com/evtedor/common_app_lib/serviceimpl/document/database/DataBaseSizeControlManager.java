/*
 * Trims stored file detail records once the database total reported by DataBaseManager reaches a
 * cloud-configured size. checkDatabaseSize compares that total with the threshold and, on the
 * first crossing, starts one RxJava chain. The chain first purges file details of documents marked
 * deleted in the default Realm, then picks stale document ids by view time, or else by edit time.
 * Last, it removes those ids' details in the file detail Realm while keeping a configured minimum
 * of distinct files. The config is cached on first use; the triggered and canceled flags and
 * queryType are shared between the chain's steps, and outcomes go to the optional ReportService.
 */
package com.evtedor.common_app_lib.serviceimpl.document.database;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.database.DataBaseConfigDesc;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filedetail.model.FileDetailRecord;
import com.evtedor.app.database.filemeta.model.DocumentRecord;
import com.evtedor.app.util.AppLogger;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DataBaseSizeControlManager {
    /**
     * Handle of the latest chain started by checkDatabaseSize; cancel disposes it.
     */
    private Disposable subscription;
    /**
     * Set when a check crosses the threshold; while it is true, later checks emit false, and only
     * cancel clears it.
     */
    private boolean triggered = false;
    /**
     * Starts true and becomes false only when a check triggers; deleteFileDetails skips its delete
     * while it is true, but the deleted-document purge never reads it.
     */
    private boolean canceled = true;
    /**
     * Set once disk info has been sent, so reportDbDiskInfo reports at most once per instance.
     */
    private boolean reported = false;
    /**
     * Written by queryRecentFileIds ("view", "edit" or empty) and read later in the same chain by
     * trimFileDetails as the reported delete level.
     */
    private String queryType = "";
    private ReportService tracker;
    private AppCloudConfigService cloudConfigService;
    /**
     * Cached cloud config, null until loadConfig first runs.
     */
    private DataBaseConfigDesc.DataBaseConfigBean config;

    public DataBaseSizeControlManager(ReportService tracker, AppCloudConfigService cloudConfigService) {
        this.tracker = tracker;
        this.cloudConfigService = cloudConfigService;
    }

    /**
     * Fetches the config only on first use; each getter calls this first, so none needs an
     * explicit load beforehand.
     */
    private void loadConfig() {
        if (this.config == null) {
            this.config = this.cloudConfigService.getConfig(new DataBaseConfigDesc());
        }
    }

    /**
     * Treats threshold as megabytes: 100 gives 100 * 1024 * 1024 = 104857600 bytes.
     */
    private long getThresholdSize() {
        loadConfig();
        return this.config.threshold * 1024 * 1024;
    }

    /**
     * Days to milliseconds: past_day 7 gives 7 * 86400000 = 604800000 ms.
     */
    private long getPastTime() {
        return getPastDay() * 86400000L;
    }

    private int getPastDay() {
        loadConfig();
        return this.config.past_day;
    }

    private int getRemainCount() {
        loadConfig();
        return this.config.remain_count;
    }

    /**
     * Disposes a still-live chain and clears triggered, so the next check can trigger again;
     * canceled makes any later deleteFileDetails call return without deleting.
     */
    public final void cancel() {
        this.triggered = false;
        this.canceled = true;
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    /**
     * The chain always starts; when no clear is needed, each step short-circuits to false or an
     * empty list, so the subscriber logs success=false.
     */
    public final void checkDatabaseSize() {
        Single<Boolean> thresholdObservable;
        loadConfig();
        AppLogger.logDebug("DataBaseSizeControlManage", "checkConditional:" + this.config);
        if (this.config.open_clear) {
            long totalBytes = DataBaseManager.getTotalBytes();

            long thresholdSize = this.getThresholdSize();

            // A total equal to the threshold counts as crossed.
            if (totalBytes < thresholdSize || this.triggered) {
                thresholdObservable = Single.just(false);
            } else {
                // Marked before the chain runs, so checks arriving while it works do not start a
                // second clear.
                this.triggered = true;
                this.canceled = false;
                this.reportClearTrigger();
                AppLogger.logWarning("DataBaseSizeControlManage", " checkConditional is true");
                thresholdObservable = Single.just(true);
            }
        } else {
            thresholdObservable = Single.just(false);
        }
        // Steps run in order: purge deleted documents' details, pick stale ids, trim; an error in
        // any step goes to logControlError.
        this.subscription = thresholdObservable.flatMap(thresholdPassed -> this.clearDeletedFileDetails(thresholdPassed))
                .flatMap(readyToClean -> this.queryFileIdsToDelete(readyToClean))
                .flatMap(fileIdsToDelete -> this.deleteFileDetailOverLimit(fileIdsToDelete))
                .subscribe(result -> logControlSuccess(result), throwable -> logControlError(throwable));
    }

    /**
     * Yields true whenever b is true, even if no deleted documents exist, because ignoreResult
     * maps every outcome to true; this lets the stale-id query run next.
     */
    private SingleSource<Boolean> clearDeletedFileDetails(Boolean b) throws Exception {
        if (!b) {
            return Single.just(false);
        }
        AppLogger.logWarning("DataBaseSizeControlManage", "deleteHasDeleteForeverFileDetail");
        return DataBaseManager.runOnDefaultRealm(realm -> queryDeletedFileIds(realm))
                .map(result -> result.getValue())
                .flatMap(deletedFileIds -> deleteDeletedFileDetails(deletedFileIds))
                .map(ignoreResult -> ignoreResult(ignoreResult));
    }

    /**
     * An empty list makes the trim step return false without touching the database.
     */
    private SingleSource<List<String>> queryFileIdsToDelete(Boolean unused) throws Exception {
        if (!unused) {
            return Single.just(new ArrayList<>());
        }
        return DataBaseManager.runOnDefaultRealm(realm -> this.queryRecentFileIds(realm))
                .map(result -> result.getValue());
    }

    private SingleSource<Boolean> deleteFileDetailOverLimit(List<String> fileIdsToDelete) throws Exception {
        if (fileIdsToDelete.isEmpty()) {
            return Single.just(false);
        }
        AppLogger.logWarning("DataBaseSizeControlManage", "deleteFileDetailOut");
        return DataBaseManager.runOnFileDetailRealm(realm -> this.trimFileDetails(fileIdsToDelete, realm))
                .map(result -> result.getValue());
    }

    private static void logControlSuccess(Boolean result) throws Exception {
        AppLogger.logDebug("DataBaseSizeControlManage", "fileDetailDataBaseSizeControl success=" + result);
    }

    private static void logControlError(Throwable exception) throws Exception {
        AppLogger.logInfo("DataBaseSizeControlManage", "fileDetailDataBaseSizeControl error", exception);
    }

    /**
     * Counts distinct file ids across all file details, then removes details of stale files while
     * keeping at least remainCount distinct files where the stale list allows; each outcome is
     * reported with its delete type.
     */
    private Boolean trimFileDetails(List<String> staleFileIds, Realm realm) {
        long startTime = System.currentTimeMillis();
        int totalCount = realm.where(FileDetailRecord.class)
                .distinct("fileId")
                .findAll()
                .size();
        int remainCount = getRemainCount();
        if (totalCount <= remainCount) {
            reportClearEvent(0, queryType, getPastDay(), totalCount, "less_remainder", remainCount);
            return false;
        }
        // Only stale ids that actually have file details; ids without any are not counted.
        RealmResults<FileDetailRecord> expiredFileDetails = realm.where(FileDetailRecord.class)
                .in("fileId", (String[]) staleFileIds.toArray(new String[0]))
                .distinct("fileId")
                .findAll();
        if (expiredFileDetails.size() == 0) {
            reportClearEvent(0, queryType, getPastDay(), totalCount, "no_past", remainCount);
            return false;
        }
        List<String> toDeleteIds;
        // Despite the name, this is the number of files with details that are not stale and so
        // stay anyway.
        int allowedDeleteCount = totalCount - expiredFileDetails.size();
        if (allowedDeleteCount < remainCount) {
            // Example: totalCount 10, remainCount 8 and 5 stale files leave 5 non-stale, so 3
            // stale files must stay.
            int keepRemainder = remainCount - allowedDeleteCount;
            Set<String> availableIds = new HashSet<>();
            for (FileDetailRecord realmRecord : expiredFileDetails) {
                availableIds.add(realmRecord.getUserId());
            }
            // Stale ids are ordered newest first: keep as many as needed to reach the remain count, delete the rest
            int i = 0;
            for (; i < staleFileIds.size(); i++) {
                if (availableIds.contains(staleFileIds.get(i))) {
                    keepRemainder--;
                }
                if (keepRemainder == 0) {
                    break;
                }
            }
            // i is the index where keepRemainder hit zero, so deletion starts just after it.
            toDeleteIds = staleFileIds.subList(i + 1, staleFileIds.size());
            // totalCount - remainCount equals the stale files minus those kept: 10 - 8 = 5 - 3 =
            // 2.
            reportClearEvent(totalCount - remainCount, queryType, getPastDay(), totalCount, "only_save_remainder", remainCount);
        } else {
            reportClearEvent(expiredFileDetails.size(), queryType, getPastDay(), totalCount, "delete_all_past", remainCount);
            // Non-stale files alone already reach remainCount, so every stale id is deleted.
            toDeleteIds = staleFileIds;
        }
        // The method returns true even when canceled made this transaction delete nothing.
        realm.executeTransaction(r -> deleteFileDetails(toDeleteIds, r));
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1500) {
            AppLogger.logError("DataBaseSizeControlManage", "deleteFileDetailOut  cost long time " + costTime + " > 1.5s");
        }
        return true;
    }

    /**
     * Must run inside a transaction because deleteAllFromRealm writes; the canceled check lets
     * cancel stop a trim that was already queued.
     */
    private void deleteFileDetails(List<String> toDeleteIds, Realm innerRealm) {
        if (canceled) {
            AppLogger.logDebug("DataBaseSizeControlManage", "delete file detail has cancel");
            return;
        }
        RealmResults<FileDetailRecord> stalePreviews = innerRealm.where(FileDetailRecord.class)
                .and()
                .in("fileId", (String[]) toDeleteIds.toArray(new String[0]))
                .findAll();
        stalePreviews.deleteAllFromRealm();
    }

    /**
     * Collects ids of documents whose deleted field equals 4 in the default Realm; the list is
     * empty when none match.
     */
    private static List<String> queryDeletedFileIds(Realm realm) {
        RealmResults<DocumentRecord> deletedFiles = realm.where(DocumentRecord.class)
                .equalTo("deleted", Integer.valueOf(4))
                .findAll();
        List<String> fileIds = new ArrayList<>();
        if (deletedFiles.isEmpty()) {
            return fileIds;
        }
        for (DocumentRecord document : deletedFiles) {
            fileIds.add(document.getId());
        }
        return fileIds;
    }

    /**
     * Returns false for an empty list without opening the file detail Realm.
     */
    private static SingleSource<Boolean> deleteDeletedFileDetails(List<String> fileIds) throws Exception {
        if (fileIds.isEmpty()) {
            return Single.just(false);
        }
        return DataBaseManager.runOnFileDetailRealm(realm -> deleteDeletedFileDetailsInTransaction(fileIds, realm))
                .map(result -> result.getValue());
    }

    private static Boolean deleteDeletedFileDetailsInTransaction(List<String> fileIds, Realm realm) {
        long startTime = System.currentTimeMillis();
        // The deletion itself happens while logDeletedFileDetailResult builds its log message.
        realm.executeTransaction(r -> logDeletedFileDetailResult(fileIds, r));
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1500) {
            AppLogger.logError("DataBaseSizeControlManage", "deleteHasDeleteForeverFileDetail cost long time " + costTime + " > 1.5s");
        }
        return true;
    }

    /**
     * deleteAllFromRealm is part of the string being logged, so this both deletes the given ids'
     * file details and logs the boolean result; dropping the log call would drop the delete.
     */
    private static void logDeletedFileDetailResult(List<String> fileIds, Realm r) {
        AppLogger.logDebug("DataBaseSizeControlManage", "deleteHasDeleteForeverFileDetail result" + "="
                + r.where(FileDetailRecord.class)
                .and()
                .in("fileId", (String[]) fileIds.toArray(new String[0]))
                .findAll()
                .deleteAllFromRealm());
    }

    private static Boolean ignoreResult(Boolean result) throws Exception {
        return true;
    }

    /**
     * Prefers documents stale by showTime ("view") and falls back to updateTime ("edit") only when
     * none match; with neither, it returns an empty list and leaves queryType empty. The
     * newest-first order is kept for the trim loop.
     */
    private List<String> queryRecentFileIds(Realm realm) {
        AppLogger.logDebug("DataBaseSizeControlManage", "fileDetailDataBaseSizeControl 3 " + Thread.currentThread());

        RealmResults<DocumentRecord> staleFileIds = this.queryStaleMeta(realm, "showTime");
        queryType = "";
        if (!staleFileIds.isEmpty()) {
            List<String> ret = new ArrayList<>();
            for (DocumentRecord value : staleFileIds) {
                ret.add(value.getId());
            }
            queryType = "view";

            return ret;
        }
        RealmResults<DocumentRecord> updateFileIds = queryStaleMeta(realm, "updateTime");
        if (!updateFileIds.isEmpty()) {
            List<String> ret = new ArrayList<>();
            for (DocumentRecord value : updateFileIds) {
                ret.add(value.getId());
            }
            queryType = "edit";
            return ret;
        }
        return new ArrayList<>();
    }

    // Unchanged documents not deleted forever whose time field is older than the configured days, newest first
    private RealmResults<DocumentRecord> queryStaleMeta(Realm realm, String sortField) {
        // With past_day 7, documents match when the field is less than now minus 604800000 ms.
        return realm
                .where(DocumentRecord.class)
                .equalTo("metaChanged", Boolean.FALSE)
                .and()
                .equalTo("dataChanged", Boolean.FALSE)
                .and()
                .notEqualTo("deleted", Long.valueOf(4L))
                .and()
                .lessThan(sortField, System.currentTimeMillis() - this.getPastTime())
                .findAll()
                .sort(sortField, Sort.DESCENDING);
    }

    /**
     * Sizes are read when the event is sent, not when the trim started; nothing is sent without a
     * tracker.
     */
    private void reportClearEvent(int count, String deleteLevel, long pastDay, int currentFileCount, String deleteType, int remainCount) {
        if (this.tracker != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("delete_file_count", count);
            params.put("delete_level", deleteLevel);
            params.put("past_day", pastDay);
            params.put("current_file_count", currentFileCount);
            params.put("total_size", DataBaseManager.getTotalBytes());
            params.put("used_size", DataBaseManager.getUsedBytes());
            params.put("delete_type", deleteType);
            params.put("remaind_count", remainCount);

            this.tracker.reportEvent("client_dev_clear_doc_end", params);
        }
    }

    private void reportClearTrigger() {
        if (this.tracker != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("db_disk_size", DataBaseManager.getTotalBytes());

            this.tracker.reportEvent("client_dev_clear_doc_trigger", params);
        }
    }

    /**
     * If no tracker is set, reported stays false, so a later call can still send.
     */
    public final void reportDbDiskInfo() {
        if (this.reported) {
            return;
        }
        if (this.tracker != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("db_disk_size", DataBaseManager.getTotalBytes());
            params.put("used_size", DataBaseManager.getUsedBytes());

            this.tracker.reportEvent("client_dev_detail_db_disk_info", params);
            this.reported = true;
        }
    }
}
