/*
 * Sets up the APM and crash-reporting agents and routes caught exceptions to them. initApm stores
 * the application context in the base class's static field and initializes ApmAgent.
 * startReporting then builds an ApmStartConfig on a background thread from the log, app, memory
 * and cloud settings, and starts the agent. stopReporting enables crash-time Alog collection,
 * registers reportAsync with AppLogger and initializes Npth with the shared context, so initApm
 * must run before it. Each reported exception is logged with a logcat dump, sent on, and followed
 * by an upload of the last six hours of Alog files unless the Wi-Fi rule or a redirect stops it.
 */
package com.prirerel.app.analytic;

import android.content.Context;
import android.text.TextUtils;

import com.apm.impl.ApmServiceImpl;
import com.bytedance.apm.AlogUploader;
import com.bytedance.apm.ApmAgent;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.core.ApmDynamicParams;
import com.bytedance.apm.listener.ApmLogListener;
import com.bytedance.apm.listener.ApmStartListener;
import com.bytedance.crash.ICommonParams;
import com.bytedance.crash.Npth;
import com.bytedance.crash.a.d;
import com.bytedance.crash.l;
import com.bytedance.memory.MemoryWidget;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.bytedance.services.apm.api.IApmService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.util.AppLogger;
import com.bytedance.ee.bear.thread.ExecutorProvider;
import com.evtedor.app.util.LogcatReader;
import com.evtedor.common_app_lib.serviceimpl.analytic.AnalyticServiceBase;
import com.evtedor.common_app_lib.serviceimpl.analytic.SlardarExtendConfigBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class supplies infoProvider, accountService, connectionService, configService,
 * cloudConfigService and the static context used throughout.
 */
public final class SlardarWrapper extends AnalyticServiceBase {

    private static final String TAG = "SlardarWrapper";

    /**
     * Redirect handle passed to every MossProxy.iS and MossProxy.aD call in this class; each
     * anonymous class declares its own.
     */
    public static IMoss changeQuickRedirect;

    /**
     * Created once per wrapper and handed to the APM builder in initLogConfig.
     */
    private IApmService apmListener;

    SlardarWrapper(InfoProvideService infoProvider, AccountService accountService,
            ConnectionService connectionService, AppCloudConfigService configService,
            ReportService reportService) {
        super(infoProvider, accountService, connectionService, configService, reportService);
        apmListener = new ApmServiceImpl();
    }

    public static void initApm(Context context) {
        // When MossProxy.iS reports a redirect for these arguments, MossProxy.aD handles the call
        // and the body is skipped. The same guard opens every method below.
        if (MossProxy.iS(new Object[]{context}, null, changeQuickRedirect, true, 9309, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, null, changeQuickRedirect, true, 9309, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Kept in the base class's static field because stopReporting later passes it to
        // Npth.init; calling stopReporting first leaves whatever context the field already held.
        AnalyticServiceBase.context = context;
        ApmAgent.getInstance().init(AnalyticServiceBase.context);
    }

    @Override
    public void startReporting() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9310, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9310, new Class[0], Void.TYPE);
            return;
        }
        // configureApm runs on the background executor, so startReporting returns before the agent
        // is started and callers can't assume APM is running yet.
        ExecutorProvider.getBackgroundExecutor().execute(this::configureApm);
    }

    private void configureApm() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9322, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9322, new Class[0], Void.TYPE);
            return;
        }
        // The log, app and memory settings are all applied to the builder before builder.build() is
        // called and the result is handed over. The monitoring settings are the cloud config's.
        ApmStartConfig.Builder builder = ApmStartConfig.builder();
        initLogConfig(builder);
        initAppConfig(builder);
        initMemoryConfig(builder);
        JSONObject cloudConfig = cloudConfigService.getCloudConfigJson();
        // optJSONObject gives null when the key is missing or is not an object, and a missing
        // cloud config also yields null, so settings may receive null.
        builder.settings(cloudConfig == null ? null : cloudConfig.optJSONObject("slardar_extend_config"));
        ApmAgent.getInstance().start(builder.build());
    }

    private void initLogConfig(ApmStartConfig.Builder builder) {
        if (MossProxy.iS(new Object[]{builder}, this, changeQuickRedirect, false, 9313, new Class[]{ApmStartConfig.Builder.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder}, this, changeQuickRedirect, false, 9313, new Class[]{ApmStartConfig.Builder.class}, Void.TYPE);
            return;
        }
        builder.apmService(apmListener);
        builder.logListener(new ApmLogListener() {
            public static IMoss changeQuickRedirect;

            @Override
            public void onLog(String tag, String message, JSONObject data) {
                if (MossProxy.iS(new Object[]{tag, message, data}, this, changeQuickRedirect, false, 9324, new Class[]{String.class, String.class, JSONObject.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{tag, message, data}, this, changeQuickRedirect, false, 9324, new Class[]{String.class, String.class, JSONObject.class}, Void.TYPE);
                    return;
                }
                // A null data object is printed as the text null by string concatenation.
                AppLogger.logDebug(TAG, tag + " apmLog " + message + " " + data);
            }
        });
        builder.startListener(new ApmStartListener() {
            public static IMoss changeQuickRedirect;

            @Override
            public void onStartComplete() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9325, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9325, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logDebug(TAG, "onStartComplete");
            }

            @Override
            public void onReady() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9326, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9326, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logDebug(TAG, "onReady");
            }
        });
        // These headers carry app id, header device id, version, update code and channel to the
        // APM agent.
        builder.header("aid", infoProvider.getAppId());
        builder.header("device_id", configService.getDeviceIdForHeader());
        builder.header("app_version", infoProvider.getVersionName());
        // Prefixing an empty string turns the numeric code into text, e.g. 42 becomes "42".
        builder.header("update_version_code", "" + infoProvider.getUpdateVersionCode());
        // Channel and suffix are joined by one space, e.g. "store" and "beta" give "store beta".
        builder.header("channel", infoProvider.getChannel() + " " + infoProvider.getChannelSuffix());
        // Block detection, reporting, battery and GPU monitoring are switched on for every start,
        // independent of the cloud settings.
        builder.blockDetect();
        builder.report();
        builder.batteryMonitor();
        builder.gpuMonitor();
    }

    private void initAppConfig(ApmStartConfig.Builder builder) {
        if (MossProxy.iS(new Object[]{builder}, this, changeQuickRedirect, false, 9312, new Class[]{ApmStartConfig.Builder.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder}, this, changeQuickRedirect, false, 9312, new Class[]{ApmStartConfig.Builder.class}, Void.TYPE);
            return;
        }
        builder.dynamicParams(new ApmDynamicParams() {
            public static IMoss changeQuickRedirect;

            @Override
            public long getUserId() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9323, new Class[0], Long.TYPE)) {
                    return (long) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9323, new Class[0], Long.TYPE);
                }
                try {
                    // With no current account the field access throws, and any exception here
                    // yields -1 as the user id instead of reaching the agent.
                    return accountService.getCurrentAccount().id;
                } catch (Exception e) {
                    return -1L;
                }
            }

            @Override
            public Map<String, String> getCommonParams() {
                // No extra common params are given to the APM agent.
                return null;
            }
        });
    }

    private void initMemoryConfig(ApmStartConfig.Builder builder) {
        if (MossProxy.iS(new Object[]{builder}, this, changeQuickRedirect, false, 9311, new Class[]{ApmStartConfig.Builder.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder}, this, changeQuickRedirect, false, 9311, new Class[]{ApmStartConfig.Builder.class}, Void.TYPE);
            return;
        }
        // The memory widget is built with debug mode off.
        builder.widget(new MemoryWidget(com.bytedance.memory.e.a_2.newBuilder().buildDebug(false).build(), null));
    }

    private static void uploadAlog() {
        if (MossProxy.iS(new Object[0], null, changeQuickRedirect, true, 9321, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], null, changeQuickRedirect, true, 9321, new Class[0], Void.TYPE);
            return;
        }
        try {
            AppLogger.releaseLogger();
            // Gives the released logger a second before returning; an error or interruption while
            // releasing is logged at info level and swallowed.
            Thread.sleep(1000);
        } catch (Exception e) {
            AppLogger.logInfo(TAG, "[uploadAlogInternal] Error in flush Alog to file!", e);

        }
    }

    @Override
    public void stopReporting() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9316, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9316, new Class[0], Void.TYPE);
            return;
        }
        // Alog collection uses AppLogger's log directory and its releaseLogger callback, and the
        // override below decides which files are returned.
        Npth.enableALogCollector(AppLogger.getLogDir(), AppLogger::releaseLogger, new d() {
            public static IMoss changeQuickRedirect;
            // Each callback instance owns one collector and delegates file selection to it.
            com.bytedance.crash.a.b_2 mAlogCollector = new com.bytedance.crash.a.b_2();

            @Override
            public List<String> a(String path, long time) {
                if (MossProxy.iS(new Object[]{path, time}, this, changeQuickRedirect, false, 9327, new Class[]{String.class, long.class}, List.class)) {
                    return (List) MossProxy.aD(new Object[]{path, time}, this, changeQuickRedirect, false, 9327, new Class[]{String.class, long.class}, List.class);
                }
                // The config is read on every call, so the current cloud setting applies to each
                // crash.
                SlardarExtendConfigBean configBean = cloudConfigService
                        .getConfigByKey("slardar_extend_config", new SlardarExtendConfigBean());

                // With the Wi-Fi-only flag set and no Wi-Fi, null is returned and no files are
                // selected; in every other case the collector's list for this path and time is
                // returned.
                if (configBean.isOnlyWifiUpdateCrashAlog) {
                    if (connectionService.getNetworkState().isWifi()) {
                        return mAlogCollector.a(path, time);
                    } else {
                        return null;
                    }
                } else {
                    return mAlogCollector.a(path, time);
                }
            }
        });
        // From here on AppLogger forwards reported exceptions to reportAsync.
        AppLogger.addExceptionReporter(this::reportAsync);
        Npth.init(context, new ICommonParams() {
            public static IMoss changeQuickRedirect;

            @Override
            public Map<String, Object> getCommonParams() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9328, new Class[0], Map.class)) {
                    return (Map) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9328, new Class[0], Map.class);
                }
                Map<String, Object> commonParams = new HashMap<>();
                // aid and channel become strings by concatenation; both version keys carry the
                // same update version code, put in without conversion.
                commonParams.put("aid", "" + infoProvider.getAppId());
                commonParams.put("channel", "" + infoProvider.getChannel());
                commonParams.put("update_version_code", infoProvider.getUpdateVersionCode());
                commonParams.put("version_code", infoProvider.getUpdateVersionCode());
                commonParams.put("app_version", infoProvider.getVersionName());
                return commonParams;
            }

            @Override
            public String getDeviceId() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9329, new Class[0], String.class)) {
                    return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9329, new Class[0], String.class);
                }
                return configService.getDeviceId();
            }

            @Override
            public String getSessionId() {
                // No session id, plugin info or patch info is given to Npth.
                return null;
            }

            @Override
            public long getUserId() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9330, new Class[0], Long.TYPE)) {
                    return (long) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9330, new Class[0], Long.TYPE);
                }
                try {
                    // Same -1 fallback as the APM user id when the account lookup throws.
                    return accountService.getCurrentAccount().id;
                } catch (Exception e) {
                    return -1L;
                }
            }

            @Override
            public Map<String, Integer> getPluginInfo() {
                return null;
            }

            @Override
            public List<String> getPatchInfo() {
                return null;
            }

        }, true, true, true, true);
    }

    private void reportAsync(String title, Throwable throwable, Map content) {
        if (MossProxy.iS(new Object[]{title, throwable, content}, this, changeQuickRedirect, false, 9319, new Class[]{String.class, Throwable.class, Map.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{title, throwable, content}, this, changeQuickRedirect, false, 9319, new Class[]{String.class, Throwable.class, Map.class}, Void.TYPE);
            return;
        }
        // The caller's thread only queues the work; the logcat read, report and upload run on the
        // serial executor.
        ExecutorProvider.getSerialExecutor().execute(() -> reportException(throwable, title, content));
    }

    private void reportException(Throwable t, String title, Map content) {
        if (MossProxy.iS(new Object[]{t, title, content}, this, changeQuickRedirect, false, 9320, new Class[]{Throwable.class, String.class, Map.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{t, title, content}, this, changeQuickRedirect, false, 9320, new Class[]{Throwable.class, String.class, Map.class}, Void.TYPE);
            return;
        }
        // A null throwable is replaced so the report below always gets a non-null exception.
        if (t == null) t = new Exception("Exception is null");
        // The logcat dump is written into the app log before the report, so the Alog upload below
        // can include it.
        dumpLogcat();
        // A redirect here replaces only the report call; the Wi-Fi check and Alog upload still
        // run.
        if (MossProxy.iS(new Object[]{title, t, content}, this, changeQuickRedirect, false, 9318, new Class[]{String.class, Throwable.class, Map.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{title, t, content}, this, changeQuickRedirect, false, 9318, new Class[]{String.class, Throwable.class, Map.class}, Void.TYPE);
        } else {
            com.bytedance.b.a.a.a.b_2.a(t, title, content);
        }

        SlardarExtendConfigBean configBean = cloudConfigService
                .getConfigByKey("slardar_extend_config", new SlardarExtendConfigBean());

        // 当Exception在非wifi环境不上报Alog
        if (configBean.isOnlyWifiUpdateLogEAlog && !connectionService.getNetworkState().isWifi()) {
            return;
        }

        long endTs = System.currentTimeMillis();
        //  6 * 60 * 60 * 1000 = 21600000
        long startTs = endTs - 6 * 3600000L;
        // A redirect at this point takes over the upload and ends the method.
        if (MossProxy.iS(new Object[]{startTs, endTs}, this, changeQuickRedirect, false, 9314, new Class[]{long.class, long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{startTs, endTs}, this, changeQuickRedirect, false, 9314, new Class[]{long.class, long.class}, Void.TYPE);
            return;
        }
        String logDir = AppLogger.getLogDir();
        // A null or empty log directory skips the upload and logs an error.
        if (!TextUtils.isEmpty(logDir)) {
            // Times are sent in seconds, and uploadAlog is passed as the callback.
            AlogUploader.upload(logDir, startTs / 1000, endTs / 1000, "", () -> uploadAlog());
        } else {
            AppLogger.logError(TAG, "Alog logDirPath is empty!");
        }
    }

    private void dumpLogcat() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9317, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9317, new Class[0], Void.TYPE);
            return;
        }
        // Both the number of lines and the level come from l.l().
        List<String> lines = LogcatReader.readLogcat(l.l().getLogcatDumpCount(), l.l().getLogcatLevel());
        final StringBuilder testLog = new StringBuilder();
        // Every line gets a trailing newline; an empty list logs only the "logcat:" header.
        for (String line : lines) {
            testLog.append(line).append("\n");
        }
        AppLogger.logWarning(TAG, "logcat:\n" + testLog.toString());
    }
}
