/*
 * Reacts to each Boolean from the connectivity service's stream, treating it as isVisible. A
 * logged-in true can cancel database cleanup. When the previous value was true and the new one is
 * not a logged-in true, it runs housekeeping. Housekeeping reports database disk info, checks
 * database size and clears backups. At most once per configured interval, it also measures several
 * cache and data paths on the compute scheduler. Any path larger than its megabyte limit is
 * reported through AppLogger as an exception.
 */
package com.evtedor.common_app_lib.serviceimpl.document;

import android.app.Application;

import com.evtedor.app.util.FileUtil;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup.RootServiceBase;
import com.evtedor.app.database.DataBaseConfigDesc;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.document.database.DataBaseSizeControlManager;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.CallbackCompletableObserver;

import java.io.File;

public final class DiskSizeControlServiceImpl extends RootServiceBase {

    public static IMoss quickRedirect;
    private Application application;
    private DocumentBackupService fileCache;
    private DataBaseSizeControlManager cacheCleaner;
    private AppCloudConfigService configService;
    private AccountService accountService;

    /**
     * Holds the previous value seen by onVisibilityChanged. It starts false, so a first value
     * never triggers housekeeping.
     */
    private boolean visible = false;
    /**
     * Stores the last scan time under key_file_size_check_time, which is used to throttle the size
     * scan.
     */
    private AppSettingsManager prefs = new AppSettingsManager();

    @Override
    public Class<?>[] getDependencies() {
        // These services must be ready before init, which fetches each one through getService
        // either there or in onVisibilityChanged.
        return new Class[]{AppCloudConfigService.class,
                DocumentBackupService.class,
                ConnectivityService.class,
                ReportService.class, AccountService.class};
    }

    @Override
    public void init(Application application) {
        if (MossProxy.iS(new Object[]{application},this,quickRedirect,false,7075,new Class[] {Application.class},Void.TYPE)) {
            MossProxy.aD(new Object[]{application},this,quickRedirect,false,7075,new Class[] {Application.class},Void.TYPE);
            return;
        }

        // All services are looked up before subscribing, because the subscriber uses
        // accountService, cacheCleaner and fileCache once values arrive.
        this.application = application;
        this.fileCache = getService(DocumentBackupService.class);
        this.configService =getService(AppCloudConfigService.class);
        this.cacheCleaner = new DataBaseSizeControlManager(getService(ReportService.class),configService);
        this.accountService = getService(AccountService.class);
        if (MossProxy.iS(new Object[0],this,quickRedirect,false,7076,new Class[0],Void.TYPE)) {
            MossProxy.aD(new Object[0],this,quickRedirect,false,7076,new Class[0],Void.TYPE);
            return;
        }

        getService(ConnectivityService.class)
                .observeConnectivity()
                .subscribe(this::onVisibilityChanged);


    }

    private void onVisibilityChanged(Boolean isVisible) {
        if (MossProxy.iS(new Object[]{isVisible},this,quickRedirect,false,7085,new Class[]{Boolean.class},Void.TYPE)) {
            MossProxy.aD(new Object[]{isVisible},this,quickRedirect,false,7085,new Class[]{Boolean.class},Void.TYPE);
            return;
        }

        AppLogger.logWarning("DataBaseSizeControlServiceImpl","app visibility..."+isVisible);
        // A true value with a logged-in account cancels cacheCleaner only when the
        // DataBaseConfigDesc config has open_clear set. This branch never starts housekeeping.
        if (isVisible && accountService.isLogin()) {
            if (MossProxy.iS(new Object[0],this,quickRedirect,false,7078,new Class[0],Void.TYPE)) {
                MossProxy.aD(new Object[0],this,quickRedirect,false,7078,new Class[0],Void.TYPE);
            } else if (getService(AppCloudConfigService.class).getConfig(new DataBaseConfigDesc()).open_clear) {
                cacheCleaner.cancel();
            }
        }
        else if (visible) {
            if (MossProxy.iS(new Object[0],this,quickRedirect,false,7077,new Class[0],Void.TYPE)) {
                MossProxy.aD(new Object[0],this,quickRedirect,false,7077,new Class[0],Void.TYPE);
            } else {
                // Reached when the previous value was true and the new one is false or the account
                // is logged out, for example true then false. The database report and size check
                // run before all backups are cleared.
                cacheCleaner.reportDbDiskInfo();
                cacheCleaner.checkDatabaseSize();
                fileCache.clearAllBackups();
            }
            if (MossProxy.iS(new Object[0],this,quickRedirect,false,7079,new Class[0],Void.TYPE)) {
                MossProxy.aD(new Object[0],this,quickRedirect,false,7079,new Class[0],Void.TYPE);
            } else {
                FileSizeThresholdConfigDesc.FileSizeThresholdBean configBean = configService.getConfig(new FileSizeThresholdConfigDesc());
                // When open_monitor is false, the whole scan is skipped and the stored time is
                // left unchanged.
                if (configBean.open_monitor) {
                    long lastTime = prefs.getValue("key_file_size_check_time", 0L);
                    long curTime = System.currentTimeMillis();
                    // check_interval is in hours. The default 48 gives 48 * 3600 * 1000 =
                    // 172,800,000 ms. An empty store reads 0, so the first check runs.
                    if (curTime - lastTime < configBean.check_interval * 3600 * 1000) {
                    } else {
                        // The time is saved before the scan starts, so a scan that throws still
                        // waits a full interval before the next try.
                        prefs.putValue("key_file_size_check_time", curTime);
                        // The scan runs on the compute scheduler, off the delivering thread.
                        // Completion logs a debug line, and a thrown error is logged at info
                        // level.
                        Completable completable = Completable.fromAction(()-> checkDiskSizes(configBean))
                                .subscribeOn(SchedulerProvider.getComputeScheduler());
                        Action onComplete = ()-> handleDiskOverThreshold();
                        Consumer<Throwable> onError = error-> logCheckError(error);
                        // Both callbacks are checked for null, then wrapped in a
                        // CallbackCompletableObserver that calls one of them when the scan ends.
                        ObjectHelper.requireNonNull(onError, "onError is null");
                        ObjectHelper.requireNonNull(onComplete, "onComplete is null");
                        completable.subscribe(new CallbackCompletableObserver(onError, onComplete));
                    }
                }
            }
        }
        // The value is stored after the branches so the next call compares against it. It is saved
        // whether or not any work ran.
        visible = isVisible;
    }
    /*检测各个磁盘小节*/
    private void checkDiskSizes(FileSizeThresholdConfigDesc.FileSizeThresholdBean configBean) throws Exception {
        if (MossProxy.iS(new Object[]{configBean},this,quickRedirect,false,7084,new Class[] {FileSizeThresholdConfigDesc.FileSizeThresholdBean.class},Void.TYPE)) {
            MossProxy.aD(new Object[]{configBean},this,quickRedirect,false,7084,new Class[] {FileSizeThresholdConfigDesc.FileSizeThresholdBean.class},Void.TYPE);
            return;
        }

        File cacheDir = application.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            checkFileSize(new File(cacheDir.getPath() + "/image_manager_disk_cache"), configBean.glide_cache);
            checkFileSize(new File(cacheDir.getPath() + "/luban_disk_cache"), configBean.luban_cache);
        }
        File filesDir = application.getFilesDir();
        if (filesDir != null && filesDir.exists()) {
            // userData is keyed by account id, so with no current account that path is skipped
            // while the log and template.realm paths are still checked.
            AccountService.Account currentAccount = accountService.getCurrentAccount();
            if (currentAccount!=null) checkFileSize(new File(filesDir.getPath() + "/userData/"+ currentAccount.id), configBean.user_data);
            checkFileSize(new File(filesDir.getPath() + "/log"), configBean.slardar_log);
            checkFileSize(new File(filesDir.getPath() + "/template.realm"), configBean.file_detail);
        }
        // The export image directory is checked even when both app directories are missing.
        checkFileSize(ExportUtils.getImageDir(application), configBean.export_images);
    }

    private static void logCheckError(Throwable error) throws Exception {
        if (MossProxy.iS(new Object[]{error},null,quickRedirect,true,7082,new Class[] {Throwable.class},Void.TYPE)) {
            MossProxy.aD(new Object[]{error},null,quickRedirect,true,7082,new Class[] {Throwable.class},Void.TYPE);
            return;
        }

        AppLogger.logInfo("DataBaseSizeControlServiceImpl",error);
    }

    private static void handleDiskOverThreshold() throws Exception {
        if (MossProxy.iS(new Object[0],null,quickRedirect,true,7083,new Class[0],Void.TYPE)) {
            MossProxy.aD(new Object[0],null,quickRedirect,true,7083,new Class[0],Void.TYPE);
            return;
        }

        AppLogger.logDebug("DataBaseSizeControlServiceImpl", "handleErrorDiskOverThreshold suc");
    }

    /**
     * size is a limit in megabytes. A file's length, or a directory's total from
     * FileUtil.getDirectorySize, is compared with size * 1024 * 1024 bytes. Missing paths are
     * skipped, and anything that is neither a file nor a directory counts as 0.
     */
    private void checkFileSize(File dir, long size) {
        if (MossProxy.iS(new Object[]{dir,new Long(size)},this,quickRedirect,false,7080,new Class[] {File.class,Long.TYPE},Void.TYPE)) {
            MossProxy.aD(new Object[]{dir,new Long(size)},this,quickRedirect,false,7080,new Class[] {File.class,Long.TYPE},Void.TYPE);
            return;
        }

        if (dir != null && dir.exists()) {
            long fileSize = 0;
            if (dir.isFile()) {
                fileSize = dir.length();
            } else if (dir.isDirectory()) {
                fileSize = FileUtil.getDirectorySize(dir, true);
            }
            AppLogger.logDebug("DataBaseSizeControlServiceImpl", dir + ":" +fileSize);
            // With glide_cache at 250, the limit is 262,144,000 bytes. A 300 MB directory
            // (314,572,800 bytes) is reported, while one of exactly the limit is not.
            if (fileSize > size * 1024 * 1024) {
                AppLogger.reportException2(dir + ":" +fileSize, new Exception("file is big"));
            }
        }
    }
}
