/*
 * Keeps per-account local backups of documents in a Room database, with large definitions stored
 * as side files named by document id and backup time. Every public method builds an RxJava Single
 * from the DAO and subscribes it on a scheduler that posts each task to one HandlerThread, so the
 * queued work runs in order on that thread. A login status of 1 queues closeDatabase on that
 * thread, and the next getDao call then opens the database under whatever data directory the
 * account service reports. saveBackup reads a document's summaries, decides whether to reuse a
 * recent record or start a new one while pruning older ones, and then writes it. cleanup compares
 * the database file size with a cloud-configured threshold and deletes old backups beyond a kept
 * count.
 */
package com.evtedor.common_app_lib.serviceimpl.document.db;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.room.Room;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.contract.backup2.DocumentLocalBackupDraft;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;
import com.evtedor.common_app_lib.serviceimpl.document.BackUpConfigDesc;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// 本地备份文件接口实现
public final class DocumentLocalBackupManager {

    private final Context context;
    private final AccountService accountService;
    private final ReportService reportService;
    private final AppCloudConfigService appCloudConfigService;
    private final Scheduler scheduler;
    /**
     * Opened lazily by getDao and reset to null by closeDatabase, so a closed database is reopened
     * at the current account's path on next use.
     */
    private DocumentLocalBackupDatabase database;

    /**
     * Cloud backup settings, fetched once by loadConfig and then cached for the life of this
     * instance.
     */
    private BackUpConfigDesc.BackUpConfigBean config = null;
    /**
     * Set by needClear after its first size check, so while open_clear is on the size check and
     * trigger report happen at most once per instance.
     */
    private Boolean clearChecked = false;

    /**
     * @param accountService 确定库名
     */
    public DocumentLocalBackupManager(AccountService accountService, ReportService reportService, AppCloudConfigService appCloudConfigService, Context appContext) {
        this.accountService = accountService;
        this.reportService = reportService;
        this.appCloudConfigService = appCloudConfigService;
        this.context = appContext;
        accountService.addLoginStatusObserver(this::onLoginStatusChanged);
        HandlerThread handlerThread = new HandlerThread("DocumentLocalBackupDatabaseManage");
        handlerThread.start();
        // All database tasks are posted to this single looper, which serialises them.
        Handler dbHandler = new Handler(handlerThread.getLooper());
        //每个Manager only一个
        scheduler = Schedulers.from(runnable -> postToThread(handlerThread, dbHandler, runnable));
    }

    private void onLoginStatusChanged(final AccountService.Account account, final int status) {
        if (status == 1) {
            // Closing goes through the same scheduler, so queries already queued finish before the
            // database is closed.
            scheduler.scheduleDirect(this::closeDatabase);
        }
    }

    private static void postToThread(HandlerThread handlerThread, Handler dbHandler, Runnable runnable) {
        // A task scheduled from inside another database task is still posted rather than run
        // inline, so it runs after the current task returns; the warning only logs that nesting.
        if (Looper.myLooper() == handlerThread.getLooper()) {
            AppLogger.logWarning("DocumentLocalBackupDatabaseManage", "database op continue");
        }
        dbHandler.post(runnable);
    }


    /**
     * Builds the database on first use from the account path. Any exception is reported and null
     * is returned instead of a DAO.
     */
    private DocumentLocalBackupDao getDao() {
        try {
            if (database == null) {
                String dbPath = getDbPath();
                AppLogger.logWarning("DocumentLocalBackupDatabaseManage", "db path " + dbPath);
                database = Room.databaseBuilder(context, DocumentLocalBackupDatabase.class, dbPath).build();
                // A path starting with "null" means the account had no data directory; it is
                // reported after the database has already been built.
                if (dbPath!= null && dbPath.startsWith("null")) {
                    //上报dbPath为null
                    AppLogger.reportException2("document backup err path", new RuntimeException(dbPath));
                }

            }
            return database.documentDao();
        } catch (Exception e) {
            AppLogger.reportException2("document backup getDatabaseDao", e);
        }
        return null;
    }

    @NotNull
    private String getDbPath() {
        // The database file sits in the account data directory next to the backup side files,
        // which is also the file that getDbSize measures.
        return getDbDir() + File.separator + "documentBackup.db";
    }

    /**
     * The account's data directory, so each account gets its own database. No account makes the path
     * start with "null", which getDao reports.
     */
    private String getDbDir() {
        return accountService.getUserDataDir();
    }

    private void closeDatabase() {
        if (this.database != null) {
            AppLogger.logWarning("DocumentLocalBackupDatabaseManage", "db closeDataBase ");
            this.database.close();
            this.database = null;
        }
    }

    //////////////////////////// 数据接口//////////////////////////////
    public final Single<List<DocumentLocalBackup>> getSummaries(String documentId) {
        // getDao runs on the caller's thread while the Single is built; only the query itself runs
        // on the scheduler.
        return getDao().getSummariesByDocumentId(documentId).subscribeOn(scheduler);
    }

    public final Single<Boolean> hasBackup(String documentId) {
        return getDao().getSummariesByDocumentId(documentId)
            .map(backups -> !backups.isEmpty())
            .subscribeOn(scheduler);
    }

    public final Single<Boolean> deleteDocument(String documentId) {
        // True when at least one row was deleted, false when the document had no backups.
        return getDao().deleteByDocumentId(documentId)
            .map(integer -> integer > 0)
            .subscribeOn(scheduler);
    }

    //批量删除
    public final Single<Boolean> deleteByDocumentIds(ArrayList<String> documentIds) {
        return getDao().deleteByDocumentIds(documentIds)
            .map(integer -> integer > 0)
            .subscribeOn(scheduler);
    }

    public final Single<DocumentLocalBackupDraft> getByDocumentIdAndTime(String documentId, long backupCreateTime) {
        return getDao().getByDocumentIdAndTime(documentId, backupCreateTime)
            .map(DocumentLocalBackupManager::fillFileContent)
            .subscribeOn(scheduler);
    }

    /**
     * Definitions that writeBackup moved to a side file are stored as a "file:" URI; this reads
     * the text back into the draft, and other definitions are returned unchanged.
     */
    private static DocumentLocalBackupDraft fillFileContent(DocumentLocalBackupDraft draft) throws Exception {
        String definition = draft.getDefinition();
        if (!TextUtils.isEmpty(definition) && definition.startsWith("file:")) {
            draft.setDefinition(FileUtil.readText(new File(new URI(definition))));
        }
        return draft;
    }

    /**
     * 保存备份
     */
    public final Single<Boolean> saveBackup(DocumentLocalBackupDraft draft) {
        // Summaries are read first so resolveBackup can choose between reuse and pruning, and
        // writeBackup then stores the chosen record.
        return getDao().getSummariesByDocumentId(draft.getDocumentId())
            .map(documentBackups -> resolveBackup(draft, documentBackups))
            .map(this::writeBackup)
            .subscribeOn(scheduler);
    }

    /**
     * Backups are grouped by the day of their last update, while "today" is taken from the current
     * clock.
     */
    private DocumentLocalBackupDraft resolveBackup(DocumentLocalBackupDraft draft, List documentBackups) throws Exception {
        DocumentLocalBackupDraft newBackup;
        Calendar calendar = Calendar.getInstance();
        int today = dayKey(calendar);
        List<Integer> days = new ArrayList<>();
        List<List<DocumentLocalBackup>> dayBackups = new ArrayList<>();
        groupByDay(calendar, documentBackups, days, dayBackups);

        int todayIndex = days.indexOf(today);
        if (todayIndex >= 0) {// 今天存在备份文件
            List<DocumentLocalBackup> todays = dayBackups.get(todayIndex);
            newBackup = null;
            for (DocumentLocalBackup todayBackupUnit : todays) {
                // 如果距离上次小于15分钟，用之前的时间；否则不能覆盖旧的备份：1.修改时间限制；2.删除策略限制
                long delta = draft.getLastUpdateTime() - todayBackupUnit.getBackupCreateTime();
                // Reuse applies when the draft was updated after an existing backup was created,
                // by less than 15 minutes: created at 10:00 and updated at 10:10 gives 600000 ms,
                // under 900000, so that record keeps its create time and takes the new content.
                if (delta > 0 && delta < 15 * 60 * 1000) { //<15分钟更新备份
                    newBackup = new DocumentLocalBackupDraft(todayBackupUnit);
                    break;
                }
            }

            if (newBackup == null) { // 今日无可复用备份 新备份日期为当前
                // 今日备份对象超过3个
                if(todays.size() >= 4){
                    deleteFile(todays.get(0));
                }
                // A new backup's create time equals its last update time, which also fixes its
                // side-file name.
                draft.setBackupCreateTime(draft.getLastUpdateTime());
                newBackup = draft;
            }
            newBackup.setDefinition(draft.getDefinition());
            newBackup.setDocumentName(draft.getDocumentName());
            newBackup.setLastUpdateTime(draft.getLastUpdateTime());

        } else {// 今日无备份文件：遍历删除每一天从前往后保留的 累积超过5天时删除最后一天
            // On the first save of a day, each earlier day is cut down to the last backup in its
            // list.
            List<DocumentLocalBackup> clearList = new ArrayList<>();
            //删除每一天的（前n-1）个
            for (List<DocumentLocalBackup> dayBackup : dayBackups) {
                if(dayBackup.size() > 1){
                    for (DocumentLocalBackup del: dayBackup.subList(0, dayBackup.size()-1)) {
                        clearList.add(del);
                    }
                }
            }

            //累积超5天删最后一天
            if (dayBackups.size() > 5) {
                DocumentLocalBackup cut = dayBackups.get(0).get(0);
                clearList.add(cut);
            }
            deleteFiles(clearList);

            draft.setBackupCreateTime(draft.getLastUpdateTime());
            newBackup = draft;
        }
        return newBackup;
    }

    /**
     * Definitions of 1024*1024 characters or more go to the side file and the row keeps only its
     * URI. Shorter ones remove any same-named file, which a reused record may have left from an
     * earlier large save. Errors reach the Single as failures; otherwise the result is true.
     */
    private Boolean writeBackup(DocumentLocalBackupDraft unit) throws Exception {
            String definition = unit.getDefinition();
            // 大于1M的独立输出
            File file = backupFile(unit);
            if (!TextUtils.isEmpty(definition) && definition.length() >= 1024 * 1024) {
                FileUtil.writeText(unit.getDefinition(), file);
                unit.setDefinition(file.toURI().toString());
                getDao().insert(unit);
            } else {
                if (file.exists()) {
                    //如果当前新主记录小于1M 如果有同名文件 删除
                    file.delete();
                }
                getDao().insert(unit);
            }
        return true;
    }

    /**
     * Fills days and dayBackups in parallel, so days[i] is the key for dayBackups[i], and both
     * keep the order in which the input list first reaches each day.
     */
    private void groupByDay(final Calendar calendar, final List<DocumentLocalBackup> documentBackups, final List<Integer> days, final List<List<DocumentLocalBackup>> dayBackups) {
        for (DocumentLocalBackup backup : documentBackups) {
            calendar.setTimeInMillis(backup.getLastUpdateTime());
            int day = dayKey(calendar);
            int index = days.indexOf(day);
            if (index >= 0) {
                List<DocumentLocalBackup> dayList = dayBackups.get(index);
                dayList.add(backup);
            } else {
                days.add(day);
                List<DocumentLocalBackup> dayList = new ArrayList<>();
                dayList.add(backup);
                dayBackups.add(dayList);
            }
        }

    }

    private int dayKey(Calendar calendar) {
        // Calendar months start at 0, so month index 2 and day 15 give year*10000 + 215; month and
        // day each fit in two digits, so every date gets a distinct key.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Side files are removed first, and then all rows go in a single deleteByIds call.
     */
    private void deleteFiles(List<DocumentLocalBackup> delFiles) {
        List<Integer> ids = new ArrayList<>();
        for (DocumentLocalBackup unit : delFiles) {
            ids.add(unit.getRecordId());
            File delFile = backupFile(unit);
            if (delFile.exists()) {
                delFile.delete();
            }
        }
        getDao().deleteByIds(ids);
    }

    private void deleteFile(DocumentLocalBackup unit) {
        File delFile = backupFile(unit);
        if (delFile.exists()) {
            delFile.delete();
        }
        getDao().deleteById(unit.getRecordId());
    }

    private File backupFile(DocumentLocalBackup unit) {
        String fileName = unit.getDocumentId() + "-"
            + unit.getBackupCreateTime();
        return new File(getDbDir(), fileName);
    }

    /**
     * Same naming as the summary overload, so a draft and its saved row point to the same side
     * file.
     */
    private File backupFile(DocumentLocalBackupDraft unit) {
        String fileName = unit.getDocumentId() + "-"
            + unit.getBackupCreateTime();
        return new File(getDbDir(), fileName);
    }

    private void loadConfig() {
        if (config == null) {
            config = appCloudConfigService.getConfig(new BackUpConfigDesc());
        }
    }

    private Boolean needClear() throws Exception {
        loadConfig();
        // The threshold is compared only when the config enables clearing, and the trigger is
        // reported every time the comparison runs.
        if (config.open_clear && !clearChecked) {
            long size = this.getDbSize();
            long threshold = getClearThreshold();
            reportClearTrigger(size, threshold);
            clearChecked = true;
            return size > threshold;
        } else {
            return false;
        }
    }

    /**
     * Takes every summary and returns those to delete, never leaving fewer than remain_count rows
     * when more than that exist.
     */
    private List selectDeletable(List intact) throws Exception {
        List selected = new ArrayList<DocumentLocalBackup>();
        int count = intact.size();
        int remain = getClearRemain();
        if (count <= remain) {
            reportClearEnd(count, 0, "less_remainder", count);
            return selected;
        }

        // 基准时间
        long now = System.currentTimeMillis();
        // past_day is turned into milliseconds; the 24L makes the product long, and backups last
        // updated before this cutoff count as past.
        long threshold = now - getClearTime() * 24L * 3600L * 1000L;
        // 是否有清除列表
        List pastRest = new ArrayList<DocumentLocalBackup>();
        for (DocumentLocalBackup item: (List<DocumentLocalBackup>)intact) {
            if (item.getLastUpdateTime() < threshold) {
                pastRest.add(item);
            }
        }
        if (pastRest.size() == 0) {
            reportClearEnd(count, 0, "no_past", count);
            return selected;
        }

        // 是否超过剩余数
        if (count - pastRest.size() < remain) {
            // 排序
            Collections.sort(pastRest, (Comparator<DocumentLocalBackup>) (o1, o2) -> Long.compare(o1.getLastUpdateTime(), o2.getLastUpdateTime()));
            // 倒序保留
            selected.addAll(pastRest.subList( 0, count - remain));
            reportClearEnd(count, selected.size(), "only_save_remainder", count - selected.size());
        } else {
            // 删除所有
            selected.addAll(pastRest);
            reportClearEnd(count, selected.size(), "delete_all_past", count - selected.size());
        }

        return selected;
    }

    /**
     * Always returns true, even when nothing was selected.
     */
    private Boolean deleteSelected(List selected) throws Exception {
        if (!selected.isEmpty()) {
            deleteFiles(selected);
        }
        return true;
    }

    public final Single<Boolean> cleanup() {
        // Returns false without reading the DAO when no clearing is needed; otherwise it runs
        // select and delete in sequence.
        return Single.fromCallable(this::needClear)
            .flatMap(needClear -> {
                if (needClear) {
                    return getDao().getAllSummaries()
                        .map((Function<List, List>) this::selectDeletable)
                        .map((Function<List, Boolean>) this::deleteSelected);
                } else {
                    return Single.just(false);
                }
            })
            .subscribeOn(scheduler);
    }

    /**
     * A missing file counts as size 0, which never exceeds the threshold.
     */
    private long getDbSize() {
        String path = getDbPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                return file.length();
            } else {
                return 0;
            }
        }
        return 0;
    }

    private long getClearThreshold() {
        loadConfig();
        //db_disk_size>threshold，触发清理动作
        return config.threshold * 1024 * 1024;
    }

    private long getClearTime() {
        loadConfig();
        return config.past_day;
    }

    private int getClearRemain() {
        loadConfig();
        return config.remain_count;
    }

    private void reportClearTrigger(long db_disk_size, long threshold) {
        Map<String, Object> params = new HashMap<>();
        params.put("db_disk_size", db_disk_size);
        params.put("threshold", threshold);
        reportService.reportEvent("client_dev_clear_backup_trigger", params);
    }

    /**
     * Callers pass the number of remaining records as finalDbSize, and it is sent under
     * db_disk_size_after_delete. db_disk_size is measured when the report is made, before selected
     * rows are deleted.
     */
    private void reportClearEnd(int fileCount, int deletedFileCount, String deleteType, int finalDbSize) {
        HashMap params = new HashMap<>();
        params.put("file_count", fileCount);
        params.put("delete_file_count", deletedFileCount);
        params.put("delete_type", deleteType);
        params.put("db_disk_size_after_delete", finalDbSize);
        params.put("db_disk_size", getDbSize());
        reportService.reportEvent("client_dev_clear_backup_end", params);
    }

}
