/*
 * Checks a remote endpoint for a newer app version and a promotion message, decides when the
 * update, promotion and progress dialogs may appear, and downloads, verifies and opens
 * installation of the APK. initialize must run first, because it sets up the services, the HTTP
 * client that the version check and OkDownload share, the throttling limits from cloud config, and
 * the download listener. observePermissionChanged and observePermissionGranted fetch and store
 * updateResponse and promotionResponse, which the dialog methods read later. The dismiss and shown
 * callbacks record times and counts in cacheStore, and these throttle automatic dialogs. The
 * shared flags updating and taskRunning block dialogs while an install is being prepared and
 * choose between the update dialog and the progress dialog.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.ee.network.client.NetworkClientFactory;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.PermissionServiceModule;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.update.CheckUpdateBean;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.ApkUtils;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.NavigationUtils;
import com.evtedor.app.util.StorageUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.progressdialog.ProgressDialogController;
import com.evtedor.common_app_lib.ResourceIds;
import com.evtedor.common_app_lib.serviceimpl.update.api.CheckPromotionApi;
import com.evtedor.common_app_lib.serviceimpl.update.download.AbstractUpdateDownloadTask;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckPromotionParams;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckPromotionResponse;
import com.evtedor.common_app_lib.serviceimpl.update.entity.CheckUpdateResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the state of one update flow for the app's lifetime. Most fields are null until initialize
 * runs, so callers must invoke initialize before any check, dialog or download method.
 */
public class AppUpdateServiceImpl extends PermissionServiceModule implements AppUpdateActions {
    /**
     * Read by the MossProxy guards of this class's own methods. The anonymous download listener
     * and HTTP callback each declare their own moss field, which their guards read instead.
     */
    public static IMoss moss;

    private static final String TAG = "AppUpdateServiceImpl";
    private static final String CHECK_UPDATE_HOST = "https://updates.example";
    private static final String CHECK_UPDATE_PATH = "/check_version/v6/";
    /**
     * Base URL for the version check; requestVersionCheck parses it and appends its query
     * parameters.
     */
    private static final String CHECK_UPDATE_URL = CHECK_UPDATE_HOST + CHECK_UPDATE_PATH;

    //配置信息 SP Key
    private static final String LAST_UPDATE_DIALOG_SHOW_TIME = "last_show_update_dialog_time";
    /**
     * Both keys hold System.currentTimeMillis() values, written when a dialog is dismissed and
     * read back as the start of the throttling interval. A missing key reads as 0L, so a dialog
     * that has never been dismissed counts as long overdue.
     */
    private static final String LAST_PROMOTION_DIALOG_SHOW_TIME = "last_show_promotion_dialog_time";

    private Context appContext;
    private InfoProvideService infoProvider;
    private ReportService deviceService;
    private ProgressDialogController progressDialog;
    private AppUpdateView dialogHelper;
    private CheckPromotionResponse promotionResponse;
    private CheckUpdateResponse updateResponse;
    private CheckPromotionApi updateDelegate;
    /**
     * Starts true so that the first isPermissionGranted call after launch returns true. It is set
     * to true again only when connectivity reports a disconnect.
     */
    private boolean checkPending = true;
    /**
     * True from startUpdateInstall until the local APK check finishes or fails. While it is set,
     * canShowDialog returns false, which blocks every dialog.
     */
    private boolean updating;
    private AppSettingsManager cacheStore;
    /**
     * Every task enqueued by enqueueDownload is appended here so that cancelUpdate can cancel them
     * all. Entries are never removed.
     */
    private List<DownloadTask> downloadTasks;
    private AbstractUpdateDownloadTask downloadListener;
    /**
     * Set by the listener's started callback and cleared in taskEnd. requestPermissionWithOptions
     * uses it to choose the progress dialog over the update dialog.
     */
    private boolean taskRunning;
    /**
     * Throttle settings read once from cloud config in initialize. The two interval fields are in
     * whole hours, and updateMaxShowCount caps how many times the update dialog is counted as
     * shown.
     */
    private int updateIntervalHours;
    private int updateMaxShowCount;
    private int promotionIntervalHours;
    /**
     * Includes the current version code. For example, version 120 gives
     * "app_update_dialog_show_count_120", so the show counter restarts from 0 after each app
     * upgrade.
     */
    private String updateShowCountKey;
    private OkHttpClient httpClient;


    /**
     * Holds the verification subscriptions. The result handlers call clear(), which disposes every
     * subscription still in the set, not only the one that just finished.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only builds the settings store and the task list; context, services and the HTTP client are
     * assigned later, in initialize.
     */
    public AppUpdateServiceImpl() {
        cacheStore = new AppSettingsManager();
        downloadTasks = new ArrayList<>();
        progressDialog = null;
    }

    @Override
    public final void initialize(Application context) {
        // When MossProxy.iS reports that moss takes over this method index, MossProxy.aD runs with
        // the same arguments and the body below is skipped. The same guard, each time with its own
        // index, opens most of the methods that follow.
        if (MossProxy.iS(new Object[]{context}, this, moss, false, 7734, new Class[]{Application.class}, void.class)) {
            MossProxy.aD(new Object[]{context}, this, moss, false, 7734, new Class[]{Application.class}, void.class);
            return;
        }
        // Stores the application context, not the one passed in, so that later toasts, string
        // lookups and startActivity calls are not tied to a shorter-lived context.
        appContext = context.getApplicationContext();
        // The view helper receives this instance, so dialog buttons can call back into
        // startUpdateInstall, downloadUpdate, cancelUpdate and the dismiss hooks.
        dialogHelper = new AppUpdateViewImpl(this, getService(H5PageJumpService.class));
        updateDelegate = getService(AppDependencies.class).getService(CheckPromotionApi.class);
        infoProvider = getService(InfoProvideService.class);
        deviceService = getService(ReportService.class);
        updateShowCountKey = "app_update_dialog_show_count_" + infoProvider.getVersionCode();
        // As for the app's other clients: with host replacement on, the hosts that cloud config names are swapped.
        httpClient = NetworkClientFactory.getOkHttpClient();
        // The interceptor is added only when host replacement is enabled; otherwise the shared
        // factory client is used unchanged.
        if (infoProvider.isHostReplaceEnabled()) {
            httpClient = httpClient.newBuilder()
                    .addInterceptor(new RequestReplaceHostInterceptor(getService(AppCloudConfigService.class))).build();
        }
        // The APK download goes through the same client.
        OkDownload.setSingletonInstance(new OkDownload.Builder(appContext)
                .connectionFactory(new DownloadOkHttp3Connection.Factory().setBuilder(httpClient.newBuilder()))
                .build());

        // The subscription is never disposed, so connectivity changes keep reaching
        // setCheckPending for the life of the process.
        ConnectivityService connectivityService = getService(ConnectivityService.class);
        // 断网后重新允许检查更新
        connectivityService.observeConnectivity().subscribe(AppUpdateServiceImpl.this::setCheckPending);

        //云控配置读取
        AppCloudConfigService appCloudConfig = getService(AppCloudConfigService.class);
        // A new CheckUpdateBean is passed as the default value, so the three limits below come
        // from that bean when cloud config has no such key.
        CheckUpdateBean checkUpdateBean = appCloudConfig.getConfigByKey("check_update_interval_hours", new CheckUpdateBean());
        promotionIntervalHours = checkUpdateBean.getShowPromotionDialogIntervalHours();
        updateIntervalHours = checkUpdateBean.getShowUpdateDialogIntervalHours();
        updateMaxShowCount = checkUpdateBean.getUpdateDialogMaxShowCount();

        // Receives OkDownload events for every enqueued APK task. These callbacks update
        // taskRunning and progressDialog and lead on to checkValidAndInstall.
        downloadListener = new AbstractUpdateDownloadTask() {
            public static IMoss moss;

            @Override
            protected final void started(@NonNull DownloadTask task) {
                if (MossProxy.iS(new Object[]{task}, this, moss, false, 7775,
                        new Class[]{DownloadTask.class}, void.class)) {
                    MossProxy.aD(new Object[]{task}, this, moss, false, 7775,
                            new Class[]{DownloadTask.class}, void.class);
                    return;
                }
                AppLogger.logWarning(TAG, "task started()... ");
                // From here until taskEnd, requestPermissionWithOptions shows only the progress
                // dialog, and does so only when forced.
                taskRunning = true;
            }

            @Override
            protected final void completed(@NonNull DownloadTask task) {
                if (MossProxy.iS(new Object[]{task}, this, moss, false, 7776,
                        new Class[]{DownloadTask.class}, void.class)) {
                    MossProxy.aD(new Object[]{task}, this, moss, false, 7776,
                            new Class[]{DownloadTask.class}, void.class);
                    return;
                }
                // A null file is treated like a network failure. Otherwise the file is checked
                // against the md5 from the most recent version-check response, so updateResponse
                // must already be set.
                File outFile = task.getFile();
                if (outFile != null) {
                    AppLogger.logWarning(TAG, "task completed()... " + outFile.getPath());
                    checkValidAndInstall(outFile, updateResponse.getData().getMd5());
                } else {
                    showNetworkError();
                }
            }

            @Override
            protected final void canceled(@NonNull DownloadTask task) {
                if (MossProxy.iS(new Object[]{task}, this, moss, false, 7777,
                        new Class[]{DownloadTask.class}, void.class)) {
                    MossProxy.aD(new Object[]{task}, this, moss, false, 7777,
                            new Class[]{DownloadTask.class}, void.class);
                    return;
                }
                AppLogger.logWarning(TAG, "task canceled()...");
                // Deletes the whole APK download directory on a background thread, which also
                // removes the partly written file.
                cleanUpdateDirectoryAsync();
            }

            @Override
            public final void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                if (MossProxy.iS(new Object[]{task, currentOffset, totalLength}, this, moss, false, 7774,
                        new Class[]{DownloadTask.class, long.class, long.class}, void.class)) {
                    MossProxy.aD(new Object[]{task, currentOffset, totalLength}, this, moss, false, 7774,
                            new Class[]{DownloadTask.class, long.class, long.class}, void.class);
                    return;
                }
                // Avoids division by zero when the server reports no content length; no progress
                // is shown in that case.
                if (totalLength == 0) {
                    AppLogger.logInfo(TAG, "totalLength is zero");
                    return;
                }
                // Multiplies before dividing so the percentage keeps its precision, for example
                // 512 * 100 / 1024 = 50.
                int progress = (int) (currentOffset * 100 / totalLength);
                if (progressDialog != null) {
                    // Caps the value at 99, so a full 100 does not appear until onCheckValidResult
                    // has verified the file and shown success.
                    progressDialog.setProgress(Math.min(progress, 99));
                }
            }

            @Override
            protected final void error(@NonNull DownloadTask task, @NonNull Exception error) {
                if (MossProxy.iS(new Object[]{task, error}, this, moss, false, 7778,
                        new Class[]{DownloadTask.class, Exception.class}, void.class)) {
                    MossProxy.aD(new Object[]{task, error}, this, moss, false, 7778,
                            new Class[]{DownloadTask.class, Exception.class}, void.class);
                    return;
                }
                AppLogger.logInfo(TAG, "task error()... " + error);
                showNetworkError();
            }

            @Override
            public final void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                          @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model taskInfo) {
                if (MossProxy.iS(new Object[]{task, cause, realCause, taskInfo}, this, moss, false, 7779,
                        new Class[]{DownloadTask.class, EndCause.class,
                                Exception.class, Listener1Assist.Listener1Model.class}, void.class)) {
                    MossProxy.aD(new Object[]{task, cause, realCause, taskInfo}, this, moss, false, 7779,
                            new Class[]{DownloadTask.class, EndCause.class,
                                    Exception.class, Listener1Assist.Listener1Model.class}, void.class);
                    return;
                }
                // Calls the base taskEnd first so that AbstractUpdateDownloadTask can do its own
                // handling before the running flag is cleared.
                super.taskEnd(task, cause, realCause, taskInfo);
                AppLogger.logWarning(TAG, "taskEnd()..." + realCause);
                taskRunning = false;
            }

            // Lets a hotfix patch call the super implementation of taskEnd
            private Object proxySuperd3a8(String s, Object[] os) {
                // Returns null without calling anything when the name's hash is any other value;
                // otherwise it unpacks the four arguments in taskEnd's parameter order.
                if (s.hashCode() != -353090777) {
                    return null;
                }
                super.taskEnd((DownloadTask) os[0], (EndCause) os[1],
                        (Exception) os[2], (Listener1Assist.Listener1Model) os[3]);
                return null;
            }
        };
    }


    /**
     * Only a false value (disconnected) changes state. Reconnecting does not reset the flag, so
     * the next check runs once the app is used after a connection loss.
     */
    private void setCheckPending(Boolean isConnected) {
        if (MossProxy.iS(new Object[]{isConnected}, this, moss, false, 7770, new Class[]{Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{isConnected}, this, moss, false, 7770, new Class[]{Boolean.class}, void.class);
            return;
        }
        if (!isConnected) {
            checkPending = true;
        }
    }

    @Override
    public final void attachContext(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, moss, false, 7735, new Class[]{Application.class}, void.class)) {
            MossProxy.aD(new Object[]{application}, this, moss, false, 7735, new Class[]{Application.class}, void.class);
            return;
        }
        super.attachContext(application);
    }

    @Override
    public final Class<?>[] getDependencies() {
        // Lists each of the six services that initialize fetches with getService.
        return new Class[]{
                AppDependencies.class,
                InfoProvideService.class,
                AppCloudConfigService.class,
                ConnectivityService.class,
                ReportService.class,
                H5PageJumpService.class
        };
    }

    /**
     * Does nothing when no progress dialog is open, so errors from downloads started without one,
     * such as through downloadUpdate, produce no message.
     */
    private void showNetworkError() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7736, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7736, new Class[0], void.class);
            return;
        }
        if (progressDialog != null) {
            progressDialog.showError(appContext.getString(ResourceIds.StringIds.MubuNative_Common_NetErrorAndTryLater));
        }

    }

    /**
     * Requests promotion info for this platform and version name. The result passes through
     * NetResponseTransformer and then isPromotionNeeded, so the Flowable emits whether a promotion
     * dialog is warranted.
     */
    @Override
    public final Flowable<Boolean> observePermissionGranted() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7737, new Class[0], Flowable.class)) {
            return (Flowable) MossProxy.aD(new Object[0], this, moss, false, 7737, new Class[0], Flowable.class);
        }
        AppLogger.logWarning(TAG, "checkPromotion()...");
        CheckPromotionParams params = new CheckPromotionParams();
        params.setPlatform(infoProvider.getPlatform());
        params.setVersion(infoProvider.getVersionName());

        return updateDelegate.checkPromotion(params).compose(new NetResponseTransformer<CheckPromotionResponse>())
                .map(this::isPromotionNeeded);
    }

    private Boolean isPromotionNeeded(CheckPromotionResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, moss, false, 7769, new Class[]{CheckPromotionResponse.class},
                Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{response}, this, moss, false, 7769,
                    new Class[]{CheckPromotionResponse.class}, Boolean.class);
        }
        // Kept so that checkPermissionWithOptions can show the dialog later; it is stored even
        // when the message is empty.
        this.promotionResponse = response;
        // The only criterion is a non-empty info message; a null or "" message means no promotion.
        boolean isNeedDialog = !TextUtils.isEmpty(response.getInfoMessage());
        AppLogger.logWarning(TAG, "apply()... isNeedPromotion: " + isNeedDialog);
        return isNeedDialog;
    }

    @Override
    public final Flowable<Boolean> observePermissionChanged() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7738, new Class[0], Flowable.class)) {
            return (Flowable) MossProxy.aD(new Object[0], this, moss, false, 7738, new Class[0], Flowable.class);
        }
        AppLogger.logWarning(TAG, "checkUpdate()...");
        // The request is built on the IO scheduler. Results are delivered on the UI scheduler, and
        // BUFFER keeps the single value until the subscriber is ready.
        return Flowable.create(this::requestVersionCheck, BackpressureStrategy.BUFFER)
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .observeOn(SchedulerProvider.getUiScheduler());
    }

    private void requestVersionCheck(FlowableEmitter<Boolean> emitter) throws Exception {
        if (MossProxy.iS(new Object[]{emitter}, this, moss, false, 7768, new Class[]{FlowableEmitter.class}, void.class)) {
            MossProxy.aD(new Object[]{emitter}, this, moss, false, 7768, new Class[]{FlowableEmitter.class}, void.class);
            return;
        }
        // Skips the network call when the subscriber has already cancelled.
        if (emitter.isCancelled()) {
            return;
        }
        Request.Builder builder = new Request.Builder();
        // The parsed constant is the base of the URL; each parameter below is appended as a query
        // pair.
        HttpUrl httpUrl = HttpUrl.parse(CHECK_UPDATE_URL);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        urlBuilder.addQueryParameter("aid", String.valueOf(infoProvider.getAppId()));
        urlBuilder.addQueryParameter("iid", String.valueOf(infoProvider.getInstallId()));
        urlBuilder.addQueryParameter("device_id", String.valueOf(deviceService.getDeviceId()));
        urlBuilder.addQueryParameter("channel", infoProvider.getChannel());
        urlBuilder.addQueryParameter("device_platform", infoProvider.getPlatform());
        urlBuilder.addQueryParameter("update_version_code", String.valueOf(infoProvider.getVersionCode()));
        // Strips the version name and then removes its dots, for example "3.5.0-beta" becomes
        // "3.5.0" and then "350".
        urlBuilder.addQueryParameter("version_code", stripVersionNumber(infoProvider.getVersionName()).replaceAll("\\.", ""));
        urlBuilder.addQueryParameter("version_name", stripVersionNumber(infoProvider.getVersionName()));
        urlBuilder.addQueryParameter("os_api", String.valueOf(Build.VERSION.SDK_INT));
        builder.url(urlBuilder.build());
        // enqueue returns immediately; the callbacks run on OkHttp's thread and report through the
        // emitter.
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            public static IMoss moss;

            @Override
            public final void onFailure(Call call, IOException e) {
                if (MossProxy.iS(new Object[]{call, e}, this, moss, false, 7780,
                        new Class[]{Call.class, IOException.class}, void.class)) {
                    MossProxy.aD(new Object[]{call, e}, this, moss, false, 7780,
                            new Class[]{Call.class, IOException.class}, void.class);
                    return;
                }
                // A transport failure reaches the subscriber as an error, and updateResponse keeps
                // its previous value.
                emitter.onError(e);
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                if (MossProxy.iS(new Object[]{call, response}, this, moss, false, 7781,
                        new Class[]{Call.class, Response.class}, void.class)) {
                    MossProxy.aD(new Object[]{call, response}, this, moss, false, 7781,
                            new Class[]{Call.class, Response.class}, void.class);
                    return;
                }
                boolean isNeedDialog = false;
                try {
                    // Any status other than 200 becomes an error; its body is not parsed.
                    if (response.code() == 200) {
                        String bodyStr = response.body().string();
                        Gson gson = new Gson();
                        // Replaces the stored response even when no update is needed, so later
                        // dialog calls see this latest result.
                        updateResponse = gson.fromJson(bodyStr, CheckUpdateResponse.class);

                        // Both parts must hold. For example, tip name "3.5" with a real version
                        // code of 125 and an installed version code of 120 means an update dialog
                        // is needed; an empty tip name or an equal code means it is not.
                        if (!TextUtils.isEmpty(updateResponse.getData().getTipVersionName())
                                && infoProvider.getVersionCode() < updateResponse.getData().getRealVersionCode()) {
                            isNeedDialog = true;
                        }

                        AppLogger.logWarning(TAG, "apply()... isNeedUpdate: " + isNeedDialog);
                        if (!isNeedDialog) {
                            // When no newer version exists, leftover downloaded APKs are deleted
                            // in the background.
                            cleanUpdateDirectoryAsync();
                        }
                        emitter.onNext(isNeedDialog);
                    } else {
                        emitter.onError(new Exception("response.code != 200"));
                    }
                    // Completes after the single value, so each subscription makes exactly one
                    // request.
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Closes the response whether parsing succeeded or threw, which releases the
                    // connection.
                    response.close();
                }
            }
        });

    }

    @Override
    public final boolean isPermissionGranted() {
        if (checkPending) {
            checkPending = false;
            return true;
        }
        return false;
    }

    private boolean canShowDialog(@NonNull FragmentActivity activity) {
        if (MossProxy.iS(new Object[]{activity}, this, moss, false, 7742, new Class[]{FragmentActivity.class},
                boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{activity}, this, moss, false, 7742,
                    new Class[]{FragmentActivity.class}, boolean.class);
        }
        Lifecycle.State currentState = activity.getLifecycle().getCurrentState();
        AppLogger.logWarning(TAG, "activity != null and activity current state " + "is：" + currentState);
        // Only the exact RESUMED state qualifies, and never while updating is set. A STARTED or
        // CREATED activity gets no dialog.
        return currentState.compareTo(Lifecycle.State.RESUMED) == 0 && !updating;
    }

    @Override
    public final void checkPermission(@NonNull FragmentActivity activity) {
        if (MossProxy.iS(new Object[]{activity}, this, moss, false, 7743, new Class[]{FragmentActivity.class}, void.class)) {
            MossProxy.aD(new Object[]{activity}, this, moss, false, 7743, new Class[]{FragmentActivity.class}, void.class);
            return;
        }
        // Unlike the other dialog entry points, this one needs no stored response and applies no
        // throttling.
        if (canShowDialog(activity)) {
            AppLogger.logWarning(TAG, "showLatestVersionDialog()...");
            dialogHelper.showLatestVersionDialog(activity);
        }
    }

    @Override
    public final void requestPermissionWithOptions(@NonNull FragmentActivity activity, boolean force) {
        if (MossProxy.iS(new Object[]{activity, force ? (byte) 1 : (byte) 0}, this, moss, false, 7744,
                new Class[]{FragmentActivity.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{activity, force ? (byte) 1 : (byte) 0}, this, moss, false, 7744,
                    new Class[]{FragmentActivity.class, boolean.class}, void.class);
            return;
        }
        // Needs updateResponse from a previous observePermissionChanged result; without one,
        // nothing is shown.
        if (!canShowDialog(activity) || updateResponse == null) {
            return;
        }
        // While a download runs, an unforced call shows nothing, and a forced call shows the
        // progress dialog rather than a second update dialog.
        if (taskRunning) {
            if (force) {
                AppLogger.logWarning(TAG, "ShowProgressDialog()...");
                // Keeps the dialog so the listener can push progress to it; the dismiss callback
                // sets progressDialog back to null.
                progressDialog = dialogHelper.showProgressDialog(activity, updateResponse, () -> dismissProgressDialog());
            }
        } else if (force || canShowUpdateDialog()) {
            AppLogger.logWarning(TAG, "showUpdateDialog()...");
            dialogHelper.showUpdateDialog(activity, updateResponse, force);
        }
    }

    private void dismissProgressDialog() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7767, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7767, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(TAG, "dismiss progress dialog...");
        // Dropping the reference stops progress, error and success updates from reaching a closed
        // dialog.
        progressDialog = null;
    }

    @Override
    public final void checkPermissionWithOptions(@NonNull FragmentActivity activity, boolean force) {
        if (MossProxy.iS(new Object[]{activity, force ? (byte) 1 : (byte) 0}, this, moss, false, 7745,
                new Class[]{FragmentActivity.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{activity, force ? (byte) 1 : (byte) 0}, this, moss, false, 7745,
                    new Class[]{FragmentActivity.class, boolean.class}, void.class);
            return;
        }
        // Needs promotionResponse from observePermissionGranted; a forced call bypasses only the
        // interval check, not this requirement.
        if (!canShowDialog(activity) || promotionResponse == null) {
            return;
        }
        if (force || canShowPromotionDialog()) {
            AppLogger.logWarning(TAG, "showPromotionDialog()...");
            dialogHelper.showPromotionDialog(activity, promotionResponse, force);
        }
    }

    @Override
    public final void onPromotionDismissed() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7746, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7746, new Class[0], void.class);
            return;
        }
        if (cacheStore != null) {
            // The time is recorded on dismissal, not on display, so the promotion interval is
            // measured from when the user closed the dialog.
            cacheStore.putValue(LAST_PROMOTION_DIALOG_SHOW_TIME, System.currentTimeMillis());
        }

    }

    @Override
    public final void onUpdateDismissed() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7747, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7747, new Class[0], void.class);
            return;
        }
        if (cacheStore != null) {
            // Starts the update interval that canShowUpdateDialog measures against.
            cacheStore.putValue(LAST_UPDATE_DIALOG_SHOW_TIME, System.currentTimeMillis());
        }
    }

    @Override
    public final void onUpdateDialogShown() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7748, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7748, new Class[0], void.class);
            return;
        }
        if (cacheStore != null) {
            // Increments the per-version counter but stops at the cap. For example, with a maximum
            // of 3 a stored 2 becomes 3, and later calls leave it at 3.
            int value = cacheStore.getValue(updateShowCountKey, 0);
            if (value < updateMaxShowCount) {
                cacheStore.putValue(updateShowCountKey, ++value);
            }
        }
    }

    @Override
    public final void startUpdateInstall(FragmentActivity activity, String url, String versionName, String md5) {
        if (MossProxy.iS(new Object[]{activity, url, versionName, md5}, this, moss, false, 7750,
                new Class[]{FragmentActivity.class, String.class, String.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{activity, url, versionName, md5}, this, moss, false, 7750,
                    new Class[]{FragmentActivity.class, String.class, String.class, String.class}, void.class);
            return;
        }
        AppLogger.logWarning(TAG, "startUpdate()...");
        // Blocks all dialogs until onDownloadResult or onStartUpdateError clears the flag.
        updating = true;
        // The file name depends only on the version name, for example "3.5.0" gives
        // app_android_3.5.0.apk, so a repeat attempt for the same version looks at the same path.
        File outFile = new File(FileUtil.getApkDownloadPath(appContext),
                String.format("app_android_%s.apk", versionName));

        // The file check runs on the compute scheduler, and the outcome is handled on the UI
        // scheduler.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> prepareApkFile(outFile, md5, emitter))
                .subscribeOn(SchedulerProvider.getComputeScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(verified -> onDownloadResult(outFile, activity, url, verified),
                        throwable -> onStartUpdateError(throwable));
        disposables.add(disposable);
    }

    private void prepareApkFile(File outFile, String md5, ObservableEmitter emitter) throws Exception {
        if (MossProxy.iS(new Object[]{outFile, md5, emitter}, this, moss, false, 7766,
                new Class[]{File.class, String.class, ObservableEmitter.class}, void.class)) {
            MossProxy.aD(new Object[]{outFile, md5, emitter}, this, moss, false, 7766,
                    new Class[]{File.class, String.class, ObservableEmitter.class}, void.class);
            return;
        }
        // Checks the file only if the subscriber is still attached; otherwise it emits nothing.
        if (!emitter.isDisposed()) {
            boolean isFileOk = ApkUtils.verifyApkFile(appContext, outFile, md5);
            emitter.onNext(isFileOk);
            emitter.onComplete();
        }
    }

    private void onDownloadResult(File outFile, FragmentActivity activity, String url, Boolean verified) throws Exception {
        if (MossProxy.iS(new Object[]{outFile, activity, url, verified}, this, moss, false, 7764,
                new Class[]{File.class, FragmentActivity.class, String.class, Boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{outFile, activity, url, verified}, this, moss, false, 7764,
                    new Class[]{File.class, FragmentActivity.class, String.class, Boolean.class}, void.class);
            return;
        }
        // A file that passes the check goes straight to InstallApkActivity and is not downloaded
        // again.
        if (verified) {
            appContext.startActivity(InstallApkActivity.createIntent(appContext, outFile.getPath()));
        } else {
            // A failed check downloads only when at least 250 MB is free; otherwise
            // hasFreeDiskSpace shows a toast and nothing starts.
            boolean isThrough = hasFreeDiskSpace();
            if (isThrough) {
                // The dialog is created before enqueueing so that the first progress callback
                // already has a target.
                progressDialog = dialogHelper.showProgressDialog(activity, updateResponse, () -> clearProgressDialog());
                enqueueDownload(url, outFile);
            }
        }
        // Clears the flag whatever the branch. Dialogs can therefore open again while the download
        // runs, and taskRunning then routes them to the progress dialog.
        updating = false;
        disposables.clear();
    }

    private void clearProgressDialog() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7765, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7765, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning(TAG, "dismiss progress dialog...");
        progressDialog = null;
    }

    /**
     * Handles a throw from the file check: it logs, clears updating and shows an install-failed
     * toast.
     */
    private void onStartUpdateError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, moss, false, 7763, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, moss, false, 7763, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.logError(TAG, "startUpdate()...", throwable);
        updating = false;
        CustomToast.showErrorMessage(appContext, appContext.getString(ResourceIds.StringIds.MubuNative_Common_InstallFailed));
        disposables.clear();
    }

    @Override
    public final void downloadUpdate(String url, String version) {
        if (MossProxy.iS(new Object[]{url, version}, this, moss, false, 7751, new Class[]{String.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{url, version}, this, moss, false, 7751, new Class[]{String.class, String.class}, void.class);
            return;
        }
        try {
            File outFile = new File(FileUtil.getApkDownloadPath(appContext), String.format("app_android_%s.apk", version));
            enqueueDownload(url, outFile);
        } catch (Exception ex) {
            // Any exception while building the path or task is logged and shown as an install
            // failure.
            AppLogger.logWarning("retryDownload()... failed", ex);
            CustomToast.showErrorMessage(appContext, appContext.getString(ResourceIds.StringIds.MubuNative_Common_InstallFailed));
        }
    }

    /**
     * Builds and enqueues one OkDownload task with downloadListener as its listener.
     */
    private void enqueueDownload(String url, File outFile) {
        if (MossProxy.iS(new Object[]{url, outFile}, this, moss, false, 7752, new Class[]{String.class, File.class}, void.class)) {
            MossProxy.aD(new Object[]{url, outFile}, this, moss, false, 7752, new Class[]{String.class, File.class}, void.class);
            return;
        }
        // A file left from an earlier download failed its check, so it is fetched again.
        DownloadTask task = new DownloadTask.Builder(url, outFile)
                .setPassIfAlreadyCompleted(false)
                .build();
        // Passing false for ownerOnly grants write, read and execute on the target file to all
        // users, not just the app.
        task.getFile().setWritable(true, false);
        task.getFile().setReadable(true, false);
        task.getFile().setExecutable(true, false);
        task.enqueue(downloadListener);
        // Recorded after enqueueing so that cancelUpdate can reach it.
        downloadTasks.add(task);
    }

    /**
     * Runs the same md5 check as prepareApkFile; here it serves the check after a completed
     * download.
     */
    private void emitApkInstallInfo(File outFile, String md5, ObservableEmitter emitter) throws Exception {
        if (MossProxy.iS(new Object[]{outFile, md5, emitter}, this, moss, false, 7762,
                new Class[]{File.class, String.class, ObservableEmitter.class}, void.class)) {
            MossProxy.aD(new Object[]{outFile, md5, emitter}, this, moss, false, 7762,
                    new Class[]{File.class, String.class, ObservableEmitter.class}, void.class);
            return;
        }
        if (!emitter.isDisposed()) {
            boolean isFileOk = ApkUtils.verifyApkFile(appContext, outFile, md5);
            emitter.onNext(isFileOk);
            emitter.onComplete();
        }
    }

    /**
     * 检查完整性然后唤起安装Activity
     */
    private void checkValidAndInstall(File outFile, String md5) {
        if (MossProxy.iS(new Object[]{outFile, md5}, this, moss, false, 7753, new Class[]{File.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{outFile, md5}, this, moss, false, 7753, new Class[]{File.class, String.class}, void.class);
            return;
        }
        AppLogger.logWarning(TAG, "checkValidAndInstall()...");
        // Called from the listener's completed callback. Like startUpdateInstall, it checks the
        // file off the UI thread and handles the result on it.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitApkInstallInfo(outFile, md5, emitter))
                .subscribeOn(SchedulerProvider.getComputeScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(verified -> onCheckValidResult(outFile, verified),
                        throwable -> onCheckValidError(throwable));
        disposables.add(disposable);
    }

    private void onCheckValidResult(File outFile, Boolean verified) throws Exception {
        if (MossProxy.iS(new Object[]{outFile, verified}, this, moss, false, 7761, new Class[]{File.class, Boolean.class},
                void.class)) {
            MossProxy.aD(new Object[]{outFile, verified}, this, moss, false, 7761, new Class[]{File.class, Boolean.class},
                    void.class);
            return;
        }
        // On success, the dialog, if still open, shows the finished state before the installer is
        // launched; a failed check shows the network error text.
        if (verified) {
            if (progressDialog != null) {
                progressDialog.showSuccess(
                        appContext.getString(ResourceIds.StringIds.MubuNative_Common_DownloadFinish),
                        appContext.getString(ResourceIds.StringIds.MubuNative_Common_ReadyToInstall));
            }
            appContext.startActivity(InstallApkActivity.createIntent(appContext, outFile.getPath()));
        } else {
            showNetworkError();
        }
        // Clears every tracked subscription once this result has been handled.
        disposables.clear();
    }

    private void onCheckValidError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, moss, false, 7760, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, moss, false, 7760, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.logError(TAG, "checkValidAndInstall()...", throwable);
        // On a check error the dialog is closed without a message; progressDialog keeps its
        // reference.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        disposables.clear();
    }

    private void cleanUpdateDirectoryAsync() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7754, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7754, new Class[0], void.class);
            return;
        }
        // Runs the deletion on the background executor so that directory I/O stays off the
        // caller's thread.
        ExecutorProvider.getBackgroundExecutor().execute(() -> cleanUpdateDirectory());
    }

    private void cleanUpdateDirectory() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7759, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7759, new Class[0], void.class);
            return;
        }
        try {
            // Deletes the whole APK download directory, not a single file. A failure is logged and
            // not rethrown.
            FileUtil.deleteDir(new File(FileUtil.getApkDownloadPath(appContext)));
        } catch (Exception e) {
            AppLogger.logWarning("update package directory can not clean!", e);
        }
    }

    @Override
    public final void cancelUpdate() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7755, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7755, new Class[0], void.class);
            return;
        }
        for (DownloadTask downloadTask : downloadTasks) {
            if (downloadTask != null) {
                OkDownload.with()
                        .downloadDispatcher()
                        .cancel(downloadTask);
            }
        }
    }

    private String stripVersionNumber(String version) {
        if (MossProxy.iS(new Object[]{version}, this, moss, false, 7757, new Class[]{String.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{version}, this, moss, false, 7757, new Class[]{String.class}, String.class);
        }
        // The character class removes every character other than digits, '.' and '^'. For example
        // "v3.5.0 (beta)" becomes "3.5.0".
        final String regex = "[^0-9^.]";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(version);
        final String strippedVersion = matcher.replaceAll("").trim();

        return strippedVersion;
    }

    @Override
    public final void requestPermission(@NonNull FragmentActivity activity) {
        if (MossProxy.iS(new Object[]{activity}, this, moss, false, 7758, new Class[]{FragmentActivity.class}, void.class)) {
            MossProxy.aD(new Object[]{activity}, this, moss, false, 7758, new Class[]{FragmentActivity.class}, void.class);
            return;
        }
        try {
            AppLogger.logWarning(TAG, "jumpToGooglePlay()...");
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String uriString = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            Uri uri = Uri.parse(uriString);
            intent.setData(uri);
            intent.setPackage("com.android.vending");
            // Binding the intent to the store package means resolveActivity returns null when that
            // app is absent, which selects the fallback branch.
            ComponentName componentName = intent.resolveActivity(pm);
            if (componentName != null) {
                // NEW_TASK is added only on this branch, before calling startActivity on the given
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                uriString = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                NavigationUtils.openUrl(activity, uriString);
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, "jumpToGooglePlay()... error", ex);
            CustomToast.showErrorMessage(activity, activity.getText(ResourceIds.StringIds.MubuNative_Setting_OpenGooglePlayFailed));
        }
    }

    /**
     * 可以弹出推广弹窗的时间范围：
     * 距上次弹出超过配置的间隔小时数
     */
    private boolean canShowPromotionDialog() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7740, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, moss, false, 7740, new Class[0], boolean.class);
        }
        if (cacheStore != null) {
            long lastShowDialogTime = (long) cacheStore.getValue(LAST_PROMOTION_DIALOG_SHOW_TIME, 0L);
            // Integer division rounds down to whole hours. For example, 23 h 59 min since the last
            // dismissal gives 23, which does not meet a 24-hour interval, while a never-dismissed
            // dialog (stored 0) always qualifies.
            long showInterval = (System.currentTimeMillis() - lastShowDialogTime) / 1000L / 60L / 60L;
            return showInterval >= promotionIntervalHours;
        }
        return false;
    }

    /**
     * 自动弹出更新弹窗前检查弹出次数和间隔时间
     * @return true - if the max show count is not reached and the configured interval has passed
     */
    private boolean canShowUpdateDialog() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7739, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, moss, false, 7739, new Class[0], boolean.class);
        }
        // Checks the show-count cap before the elapsed time; once the cap is reached, only a
        // forced call can show the update dialog.
        if (cacheStore != null && !isUpdateDialogExceedMaxCount()) {
            long lastShowDialogTime = (long) cacheStore.getValue(LAST_UPDATE_DIALOG_SHOW_TIME, 0L);
            long showInterval = (System.currentTimeMillis() - lastShowDialogTime) / 1000L / 60L / 60L;
            return showInterval >= updateIntervalHours;
        }
        return false;
    }

    /**
     * @return true - if the update dialog has already been shown the max number of times
     */
    private boolean isUpdateDialogExceedMaxCount() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7741, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, moss, false, 7741, new Class[0], boolean.class);
        }
        // With a cap of 0 this is true from the start, so automatic update dialogs never appear.
        int value = cacheStore.getValue(updateShowCountKey, 0);
        boolean flag = value >= updateMaxShowCount;
        return flag;
    }

    /**
     * 检查磁盘是否有250M可用空间
     * @return true - if the data partition has at least 250M free space
     */
    private boolean hasFreeDiskSpace() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7749, new Class[0], boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[0], this, moss, false, 7749, new Class[0], boolean.class);
        }
        long mbSize;
        // The free-space figure may come from StorageUtil's MossProxy guard; otherwise it is
        // computed directly below.
        if (MossProxy.iS(new Object[0], null, StorageUtil.moss, true, 5799, new Class[0], long.class)) {
            mbSize = (Long) MossProxy.aD(new Object[0], null, StorageUtil.moss, true, 5799, new Class[0], long.class);
        } else {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long blockSize = statFs.getBlockSizeLong();
            // Available bytes are converted to whole MB by rounding down. For example, 50000
            // blocks of 4096 bytes is 204800000 bytes, which gives 195 MB.
            mbSize = statFs.getAvailableBlocksLong() * blockSize / 1024L / 1024L;
        }
        // Anything under 250 MB shows the low-memory toast and returns false, so the caller does
        // not start the download.
        if (mbSize < 250) {
            Context context = this.appContext;
            CustomToast.showErrorMessage(context, context.getString(ResourceIds.StringIds.MubuNative_Common_LowMemoryAndTryLater));
            return false;
        } else {
            return true;
        }
    }

    // Lets a hotfix patch call the super implementation of attachContext
    private Object proxySuper0882(String s, Object[] os) {
        // Any other name hash returns null; a match forwards the first argument to the parent's
        // attachContext.
        if (s.hashCode() != 579314196) {
            return null;
        }
        super.attachContext((Application) os[0]);
        return null;
    }

}
