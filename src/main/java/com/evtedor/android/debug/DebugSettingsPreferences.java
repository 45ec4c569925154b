/*
 * Builds the engineering-mode settings screen: setupPreferences looks up each preference by key,
 * fills summaries from services resolved through ServiceLocator, and wires click and change
 * listeners. The toggle handlers store the new value through the engineering-mode service where
 * they persist anything, then call restartApp, which shows a toast and kills the process a second
 * later. Log sharing zips the log directory on a compute thread and emits a start marker and then
 * the zip path to the UI thread, where a loading dialog and a share chooser respond. Log upload
 * shows a dialog until the report service's status stream yields a result or an error. Most
 * switches are enabled only while engineering mode is on.
 */
package com.evtedor.android.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.VersionService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ClipboardUtil;
import com.evtedor.app.util.FileUriUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.ZipUtil;
import com.evtedor.app.widgets.CustomToast;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.File;

/**
 * 工程模式页
 */
public class DebugSettingsPreferences extends PreferenceController implements Preference.OnPreferenceChangeListener {

    /**
     * Each service is looked up from ServiceLocator once per instance, during field
     * initialization, before the constructor body runs.
     */
    private EnginneringModeService engineeringModeService = ServiceLocator.getService(EnginneringModeService.class);

    private AccountService accountService = ServiceLocator.getService(AccountService.class);

    private EditorDownloader editorResManager;

    private RouteService routeService = ServiceLocator.getService(RouteService.class);

    private InfoProvideService infoProvideService = ServiceLocator.getService(InfoProvideService.class);

    private ResourceService resourceService = ServiceLocator.getService(ResourceService.class);

    private VersionService patchService = ServiceLocator.getService(VersionService.class);

    private ReportService logUploadService = ServiceLocator.getService(ReportService.class);

    private RNBridgeService rnBridgeService = ServiceLocator.getService(RNBridgeService.class);

    public DebugSettingsPreferences(@NonNull PreferenceScreen preferenceScreen, @NonNull Activity activity) {
        super(preferenceScreen, activity);
        // Built here rather than at the field because it needs the activity passed to the
        // constructor.
        editorResManager = new EditorDownloader(activity, engineeringModeService);
    }

    /**
     * CheckResult is suppressed because the subscription made in this method is not stored or
     * disposed.
     */
    @SuppressLint("CheckResult")
    @Override
    public final void setupPreferences() {

        // Without a context nothing is wired, and every preference keeps its default state.
        final Context context = screen.getContext();
        if (context == null) {
            return;
        }

        // Every key looked up in this method must exist on the screen, because each result is used
        // without a null check.
        Preference appInfoPreference = screen.findPreference("app_info");
        appInfoPreference.setSummary(getAppDebugInfoSummary());
        appInfoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                copySummary(context, preference);
                return true;
            }
        });

        CheckBoxPreference editorResCheckBox = (CheckBoxPreference) screen.findPreference("editor_res_switch");
        Preference editorResUrlPreference = screen.findPreference("editor_res_version");
        editorResUrlPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                // Only a String value starts a download, using the trimmed URL. Returning false
                // tells the framework not to store the typed value.
                if (newValue instanceof String) {
                    String editorUrl = ((String) newValue).trim();

                    editorResManager.download(editorUrl);
                }
                return false;
            }
        });
        editorResCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!(newValue instanceof Boolean)) {
                    return false;
                }
                // The listener returns false, so the framework leaves the box unchanged. It is
                // ticked by hand here instead.
                editorResCheckBox.setChecked((Boolean) newValue);

                // 保存设置
                EnginneringModeService.EngineeringConfig config = engineeringModeService.getEngineeringConfig();
                // Only the enabled flag changes. Any stored value in the config is written back as
                // it was read.
                config.enabled = (boolean) newValue;
                engineeringModeService.setEngineeringConfig(config);

                editorResUrlPreference.setEnabled((boolean)newValue);

                // 如果已下载，马上重启app
                if (!TextUtils.isEmpty(config.value) && new File(config.value).exists()) {
                    restartApp();
                }
                return false;
            }
        });

        // app开关控制
        if (engineeringModeService.isEngineeringMode()) {
            // With engineering mode on, the URL field is usable only while the checkbox is ticked.
            editorResCheckBox.setEnabled(true);
            editorResUrlPreference.setEnabled(editorResCheckBox.isChecked());
        } else {
            // With engineering mode off, a fresh default config replaces the stored one, and both
            // controls are unticked and disabled.
            EnginneringModeService.EngineeringConfig config = new EnginneringModeService.EngineeringConfig();
            engineeringModeService.setEngineeringConfig(config);
            editorResCheckBox.setChecked(false);
            editorResCheckBox.setEnabled(false);
            editorResUrlPreference.setEnabled(false);
        }

        // 原生资源设置
        Preference editorResInfoPreference = screen.findPreference("editor_res_info");
        StringBuilder builder = new StringBuilder();
        // The summary starts with the static resource info line. The resource path is appended
        // when fetchResourcePath emits.
        builder.append(resourceService.getResourceInfo(ResourceService.ResourceType.EDITOR_RES).toString()).append("\n");
        resourceService.fetchResourcePath(ResourceService.ResourceType.EDITOR_RES)
            .subscribe(s -> appendSummary(builder, editorResInfoPreference, s),
                e -> showSummaryError(editorResInfoPreference, builder, e));

        editorResInfoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                copySummary(context, preference);
                return true;
            }
        });

        // 补丁信息
        Preference patchInfoPreference = screen.findPreference("patch_info");
        String patchMd5 = patchService.getVersion();
        // An empty version gives "No patch now". Otherwise the value is shown after the md5 label.
        CharSequence summary = TextUtils.isEmpty(patchMd5) ? "No patch now" : "Current patch's md5 = " + patchMd5;
        patchInfoPreference.setSummary(summary);

        // 分享日志
        Preference logRoomPreference = screen.findPreference("share_log");
        // shareLog always returns true, marking the click as handled.
        logRoomPreference.setOnPreferenceClickListener(preference -> shareLog(context, preference));

        // ttWebView
        CheckBoxPreference tTWebView = (CheckBoxPreference) screen.findPreference("ttwebview_switch");
        tTWebView.setOnPreferenceChangeListener((preference, o) -> onTtWebViewToggled(tTWebView, preference, o));
        if (engineeringModeService.isEngineeringMode()) {
            tTWebView.setSummary("因api限制，app crash后此状态不可控。如关心请重新安装app");
            tTWebView.setEnabled(true);
        } else {
            tTWebView.setEnabled(false);
        }
        // The box always starts unticked, whatever was chosen before the last restart.
        tTWebView.setChecked(false);


        // applog开关
        CheckBoxPreference appLogPreference = (CheckBoxPreference) screen.findPreference("applog_switch");
        appLogPreference.setOnPreferenceChangeListener((preference, o) -> onAppLogToggled(appLogPreference, preference, o));
        if (engineeringModeService.isEngineeringMode()) {
            appLogPreference.setEnabled(true);
        } else {
            appLogPreference.setEnabled(false);
        }
        // The checked state comes from the stored debug flag, not from the framework's own saved
        // value.
        appLogPreference.setChecked(engineeringModeService.isDebugEnabled());

        // applog 数据校验
        CheckBoxPreference debugLogPreference = (CheckBoxPreference) screen.findPreference("applog_verify");
        debugLogPreference.setOnPreferenceChangeListener((preference, o) -> onAppLogVerifyToggled(debugLogPreference, preference, o));
        if (engineeringModeService.isEngineeringMode()) {
            // At this point the applog switch is enabled exactly when engineering mode is on, so
            // this mirrors that state.
            debugLogPreference.setEnabled(appLogPreference.isEnabled());
        } else {
            debugLogPreference.setEnabled(false);
        }
        debugLogPreference.setChecked(engineeringModeService.isLogEnabled());


        //  log upload
        Preference logUploadPreference = screen.findPreference("update_log");
        logUploadPreference.setOnPreferenceClickListener((preference) -> uploadLog(context, preference));

    }

    /**
     * Appends to the shared builder, so each emitted path is added after the info line and any
     * earlier emission.
     */
    private static void appendSummary(StringBuilder builder, Preference editorResInfoPreference, String editorInfo) throws Exception {
        builder.append(editorInfo);
        editorResInfoPreference.setSummary(builder);
    }

    /**
     * The throwable is ignored. The summary shows only what the builder already holds, normally
     * the info line alone.
     */
    private static void showSummaryError(Preference editorResInfoPreference, StringBuilder builder, Throwable e) throws Exception{
        editorResInfoPreference.setSummary(builder);
    }

    private boolean shareLog(Context context, Preference preference) {
        // The dialog is created but not shown until compressLog emits its "100" marker.
        DebugLoadingDialog dialog = new DebugLoadingDialog(context, context.getResources().getString(R.string.MubuNative_Debug_LogCompressing));
        // BUFFER keeps both emissions, the marker and the zip path, in order for the UI
        // subscriber.
        Flowable.<String>create(emitter -> compressLog(emitter), BackpressureStrategy.BUFFER)
            .subscribeOn(SchedulerProvider.getComputeScheduler())
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe(s -> shareCompressedLog(dialog, context, s), e -> onShareLogError(dialog, context, e), () -> hideLoading(dialog));
        return true;
    }

    private void compressLog(FlowableEmitter<String> emitter) throws Exception {
        // shareCompressedLog checks for this exact string and shows the dialog instead of sharing.
        emitter.onNext("100");  // 100表示开始进度
        String filePath = AppLogger.getLogDir();
        // Throwing inside Flowable.create ends the stream with onError, so onShareLogError
        // dismisses the dialog and shows the message.
        if (TextUtils.isEmpty(filePath)) {
            throw new NullPointerException("log filePath is empty");
        }

        // 关闭日志文件输出流
        try {
            // The logger is released and the thread waits one second before zipping. Any exception
            // here is ignored and the zip still proceeds.
            AppLogger.releaseLogger();
            Thread.sleep(1000);
        } catch (Exception e) {
            // NOOP
        }

        AppLogger.logWarning("GeneralDebugInfo", "filePath: " + filePath);

        // The archive always goes to log.zip in the app directory, so each share replaces the
        // previous file.
        String zipPath = FileUtil.getAppDirPath(activityRef.get()) + File.separator + "log.zip";
        File zipFile = new File(zipPath);

        if (zipFile.exists()) {
            zipFile.delete();  // 清除上次zip文件
        }
        // 压缩目录,filePath是压缩目录的路径
        ZipUtil.zip(filePath, zipPath);
        emitter.onNext(zipPath);
        emitter.onComplete();
    }

    private static void shareCompressedLog(DebugLoadingDialog dialog, Context context, String logZipPath) throws Exception {
        // For the start marker, only the dialog is shown. Every other value is treated as a zip
        // path.
        if (TextUtils.equals(logZipPath, "100")) {
            dialog.show();
            return;
        }
        dialog.dismiss();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/zip");
        // The zip is attached as a content URI built from the application context, with the zip
        // MIME type.
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getUriForFile(context.getApplicationContext(), new File(logZipPath)));
        try {
            // A failure to launch the chooser is caught here and reported by toast, so it never
            // reaches the stream's error handler.
            context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.MubuNative_Debug_ShareLog)));
            CustomToast.showPlainMessage(context, "分享日志");
        } catch (Exception e) {
            CustomToast.showErrorMessage(context, "分享失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI scheduler for errors from compressLog, including the empty-path case.
     */
    private static void onShareLogError(DebugLoadingDialog dialog, Context context, Throwable e) throws Exception {
        dialog.dismiss();
        CustomToast.showErrorMessage(context, "分享失败:" + e.getMessage());
    }

    /**
     * onComplete also dismisses the dialog, covering the path where no share ran.
     */
    private static void hideLoading(DebugLoadingDialog dialog) throws Exception {
        dialog.dismiss();
    }

    private boolean onTtWebViewToggled(CheckBoxPreference tTWebView, Preference preference, Object o) {
        if (!(o instanceof Boolean)) {
            return false;
        }
        // Nothing is persisted for this switch. It only updates the box and restarts.
        tTWebView.setChecked((Boolean) o);

        // 重启
        restartApp();
        return false;
    }

    private boolean onAppLogToggled(CheckBoxPreference appLogPreference, Preference preference, Object o) {
        // 保存设置
        if (!(o instanceof Boolean)) {
            return false;
        }
        appLogPreference.setChecked((Boolean) o);

        // The debug flag is stored before the restart, so the next launch reads it back in
        // setupPreferences.
        engineeringModeService.setDebugEnabled((boolean) o);
        restartApp();
        return false;
    }

    /**
     * The parameter receives the verify checkbox, despite its name.
     */
    private boolean onAppLogVerifyToggled(CheckBoxPreference appLogPreference, Preference preference, Object o) {
        // 保存设置
        if (!(o instanceof Boolean)) {
            return false;
        }
        appLogPreference.setChecked((Boolean) o);

        // Stores the log flag, which setupPreferences later reads through isLogEnabled.
        engineeringModeService.setLogEnabled((boolean) o);
        restartApp();
        return false;
    }

    /**
     * 上传日志
     */
    private boolean uploadLog(Context context, Preference preference) {
        // Unlike log sharing, the dialog is shown at once, before any status arrives.
        DebugLoadingDialog dialog = new DebugLoadingDialog(context, context.getResources().getString(R.string.MubuNative_Common_Loading));
        dialog.show();
        // The status stream is subscribed on the IO scheduler, and its callbacks run on the UI
        // scheduler so they can dismiss the dialog and show toasts.
        logUploadService.observeStatus()
            .subscribeOn(SchedulerProvider.getIoScheduler())
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe(success -> onUploadLogSuccess(dialog, context, success), e -> onUploadLogError(dialog, context, e));

        return true;
    }

    private static void onUploadLogSuccess(DebugLoadingDialog dialog, Context context, Boolean success) throws Exception {
        dialog.dismiss();
        // A false value means the service reported failure without an error, shown as a retry
        // hint.
        if (success) {
            CustomToast.showPlainMessage(context, "upload log finished");
        } else {
            CustomToast.showErrorMessage(context, "send log failed: network or no file, please try again");
        }
    }

    private static void onUploadLogError(DebugLoadingDialog dialog, Context context, Throwable e) throws Exception {
        dialog.dismiss();
        // Errors from the stream are shown with their message after the dialog closes.
        CustomToast.showErrorMessage(context, "send log failed:" + e.getMessage());
    }

    private void restartApp() {
        CustomToast.showMessageFor(activityRef.get(), activityRef.get().getString(R.string.debug_restart_app), Toast.LENGTH_LONG);
        // The Handler binds to the calling thread's looper, which is the UI thread for every
        // listener here. The 1000 ms delay lets the toast appear before the process ends.
        new Handler().postDelayed(() -> killApp(), 1000);
    }

    private static void killApp() {
        // Kills this app's own process by its pid.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private StringBuilder getAppDebugInfoSummary() {
        final StringBuilder sb = new StringBuilder();
        final AccountService.Account account = accountService.getCurrentAccount();
        // -1 stands in for the UID when there is no current account.
        final long uid = account != null ? account.id : -1;

        sb.append("App Version: ");
        sb.append(infoProvideService.getVersionName());
        // Version name and code are joined with a dash, for example 3.2.0-320.
        sb.append("-" + infoProvideService.getVersionCode());
        sb.append("\nUID: ");
        sb.append(uid);
        sb.append("\nDeviceID: ");
        sb.append(logUploadService.getAppName());
        sb.append("\nDevice: ");
        sb.append(Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        sb.append("\nwebview: ");

        sb.append(infoProvideService.getWebViewVersion());
        sb.append("\n");

        // The RN resource info is appended last, so it follows the webview line in the copied
        // text.
        sb.append(resourceService.getResourceInfo(ResourceService.ResourceType.RN_RES).toString());

        // The builder itself is returned and used as the CharSequence summary.
        return sb;
    }

    private void copySummary(Context context, Preference preference) {
        // Copies the summary's current text, then reports the outcome by toast according to
        // copyToClipboard's result.
        if (ClipboardUtil.copyToClipboard(context, preference.getSummary().toString())) {
            CustomToast.showMessage(context, context.getString(R.string.MubuNative_Common_CopySuccessfully));
        } else {
            CustomToast.showErrorMessage(context, context.getString(R.string.MubuNative_Common_CopyFailed));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Accepts every change unchanged, in contrast to the per-preference listeners above, which
        // return false.
        return true;
    }
}
