/*
 * Measures how long opening a document takes and reports stage, finish and timeout events.
 * putDocumentParams and setWaitPreload fill baseParams, and each event copies it before adding its
 * own keys. Starting create_ui begins a run: it arms a main-thread timeout and records a start
 * time. Other stages record start times the same way, and each END reports elapsed time and drops
 * that stage from pendingStages. reportOpenDocFinish, also reached through reportCancel, reports
 * the total time since create_ui started along with the stages still pending, then cancels the
 * timeout and clears the start times. If the timeout fires first, it sends a timeout event and
 * logs the stored document data.
 */
package com.evtedor.app.editor.analytic;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.editor.bean.OpenDocCloudConfigBean;
import com.evtedor.app.editor.document.DocumentDataManager;
import com.evtedor.app.util.AbiUtil;
import com.evtedor.app.util.StringUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 打开文档打点辅助类
 */
public final class OpenDocAnalytic {

    private static final String TAG = "OpenDocAnalytic";
    private static final String OPEN_DOC_CONFIG = "open_doc_config";
    private static final String EVENT_ID_EDITOR_OPEN_DOC_STAGE = "dev_performance_stage";
    private static final String EVENT_ID_EDITOR_OPEN_DOC_FINISH = "dev_performance_open_finish";
    private static final String EVENT_ID_EDITOR_OPEN_DOC_TIMEOUT = "dev_performance_open_timeout";

    /**
     * Status passed to each stage method; any value other than START is handled as END.
     */
    @IntDef({StageStatus.START, StageStatus.END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StageStatus {

        int START = 0;
        int END = 1;
    }

    /**
     * Shared keys copied into every event. The load_data and web_render END branches also write
     * here, so later events carry file_size, data_source and node_size.
     */
    private Map<String, Object> baseParams;
    private ReportService reporter;
    private AppCloudConfigService cloudConfigService;
    private PageNavigationService pageProvider;
    /**
     * Start time in wall-clock milliseconds for each stage name. A create_ui entry marks an open
     * in progress, and finishing clears the whole map.
     */
    private Map<String, Long> stageStartTimes;
    /**
     * Stages started but not yet ended, listed as end_stage on finish and current_stage on
     * timeout.
     */
    private Set<String> pendingStages = new HashSet<>();
    /**
     * Gates the wait_preload stage; while false, reportLoadWebStage does nothing.
     */
    private boolean waitingPreload = false;
    /**
     * Created once and reused, so removeCallbacks can match the exact instance that was posted.
     */
    private Runnable timeoutRunnable;

    public OpenDocAnalytic(ReportService reporter, AppCloudConfigService cloudConfigService,
            PageNavigationService pageProvider) {
        this.reporter = reporter;
        this.cloudConfigService = cloudConfigService;
        this.pageProvider = pageProvider;
        baseParams = new HashMap<>();
        stageStartTimes = new HashMap<>();
    }

    public final void putDocumentParams(String documentId, String version, String editVersion,
            String fromWhich, String webViewType) {
        baseParams.put("document_id", documentId);
        baseParams.put("rn_version", version);
        baseParams.put("edit_version", editVersion);
        baseParams.put("open_source", fromWhich);
        baseParams.put("webview_type", webViewType);
        // Page count and ABI are captured at the moment of this call, not when events are sent.
        baseParams.put("page_count", pageProvider.getPageCount());
        baseParams.put("current_abi", AbiUtil.getCurrentAbi());
    }

    public final void reportCreateUiStage(@StageStatus int status) {
        String stage = "create_ui";
        if (status == StageStatus.START) {
            AppLogger.logDebug(TAG, "reportCreateUIStage start ");
            // Only create_ui arms the timeout. A repeated START removes the pending callback and
            // posts it again, restarting the countdown.
            startTimeOutCheck();
            pendingStages.add(stage);
            stageStartTimes.put(stage, System.currentTimeMillis());
        } else {
            // An END without a recorded START is only logged. A start at 1000 ms and an end at
            // 1350 ms gives cost_time 350.
            if (stageStartTimes.get(stage) != null) {
                pendingStages.remove(stage);
                Map<String, Object> param = new HashMap<>(baseParams);
                param.put("stage", stage);
                param.put("cost_time",
                        System.currentTimeMillis() - stageStartTimes.get(stage));
                AppLogger.logDebug(TAG, "reportCreateUIStage end " + param);
                reporter.reportEvent(EVENT_ID_EDITOR_OPEN_DOC_STAGE, param);
            } else {
                AppLogger.logInfo(TAG, "reportCreateUIStage err ");
            }
        }
    }

    public final void reportLoadWebStage(@StageStatus int status) {
        // The flag is checked for both START and END, so setWaitPreload(true) must precede START
        // and still hold at END for the stage to be reported.
        if (!waitingPreload) {
            return;
        }
        String stage = "wait_preload";
        if (status == StageStatus.START) {
            AppLogger.logDebug(TAG, "reportLoadWebStage start ");
            pendingStages.add(stage);
            stageStartTimes.put(stage, System.currentTimeMillis());
        } else {
            if (stageStartTimes.get(stage) != null) {
                pendingStages.remove(stage);
                Map<String, Object> param = new HashMap<>(baseParams);
                param.put("stage", stage);
                param.put("cost_time",
                        System.currentTimeMillis() - stageStartTimes.get(stage));
                reporter.reportEvent(EVENT_ID_EDITOR_OPEN_DOC_STAGE, param);
                AppLogger.logDebug(TAG, "reportWaitLoadWebStage end " + param);
            } else {
                AppLogger.logInfo(TAG, "reportLoadWebStage err ");
            }
        }
    }

    public final void setWaitPreload(boolean value) {
        // Also stored in baseParams, so every later event carries is_wait_preload.
        baseParams.put("is_wait_preload", value);
        waitingPreload = value;
    }

    public final void reportLoadDataStage(@StageStatus int status, long fileSize, String dataSource) {
        String stage = "load_data";
        if (status == StageStatus.START) {
            AppLogger.logDebug(TAG, "reportLoadDataStage start ");
            pendingStages.add(stage);
            stageStartTimes.put(stage, System.currentTimeMillis());
        } else {
            if (stageStartTimes.get(stage) != null) {
                pendingStages.remove(stage);
                // Written into baseParams rather than only this event, so subsequent stage, finish
                // and timeout events also include them.
                baseParams.put("file_size", fileSize);
                baseParams.put("data_source", dataSource);
                Map<String, Object> param = new HashMap<>(baseParams);
                param.put("stage", stage);
                param.put("cost_time",
                        System.currentTimeMillis() - stageStartTimes.get(stage));
                reporter.reportEvent(EVENT_ID_EDITOR_OPEN_DOC_STAGE, param);
                AppLogger.logDebug(TAG, "reportLoadDataStage end " + param);
            } else {
                AppLogger.logInfo(TAG, "reportLoadDataStage err ");
            }
        }
    }

    public final void reportWebRenderStage(@StageStatus int status, long nodeNum, long renderEndTime) {
        String stage = "web_render";
        if (status == StageStatus.START) {
            AppLogger.logDebug(TAG, "reportWebRenderStage start ");
            pendingStages.add(stage);
            stageStartTimes.put(stage, System.currentTimeMillis());
        } else {
            // Elapsed time uses the caller's renderEndTime, which must be in the same millisecond
            // clock as currentTimeMillis. A value of 0 or less counts as missing. For example, a
            // start at 2000 and a renderEndTime of 2600 give 600.
            if (stageStartTimes.get(stage) != null && renderEndTime > 0) {
                pendingStages.remove(stage);
                baseParams.put("node_size", nodeNum);
                Map<String, Object> param = new HashMap<>(baseParams);
                param.put("stage", stage);
                param.put("cost_time", renderEndTime - stageStartTimes.get(stage));
                reporter.reportEvent(EVENT_ID_EDITOR_OPEN_DOC_STAGE, param);
                AppLogger.logDebug(TAG, "reportWebRenderStage end " + param);
            } else {
                AppLogger.logInfo(TAG, "reportWebRenderStage err ");
            }
        }
    }

    public final void reportOpenDocFinish(long finishTime, String failedCode, String status) {
        String stage = "create_ui";
        // Requires that create_ui started. cost_time spans from the create_ui start to finishTime,
        // in the currentTimeMillis clock.
        if (stageStartTimes.get(stage) != null && finishTime > 0) {
            Map<String, Object> param = new HashMap<>(baseParams);
            param.put("cost_time", finishTime - stageStartTimes.get(stage));
            param.put("end_stage", getPendingStageNames());
            param.put("open_result", status);
            if (!TextUtils.isEmpty(failedCode)) {
                param.put("failed_reason", failedCode);
            }
            reporter.reportEvent(EVENT_ID_EDITOR_OPEN_DOC_FINISH, param);
            AppLogger.logDebug(TAG, "reportOpenDocFinish end " + param);
        } else {
            AppLogger.logInfo(TAG, "reportOpenDocFinish err ");
        }
        // Runs whether or not the event was sent. With the start times cleared, later END, finish
        // or timeout calls for this run only log an error.
        cancelTimeOutCheck();
        stageStartTimes.clear();
    }

    public final void reportCancel() {
        String stage = "create_ui";
        // Reports a cancel only while an open is in progress, using a fixed failure code and the
        // status "cancel".
        if (stageStartTimes.get(stage) != null) {
            reportOpenDocFinish(System.currentTimeMillis(), "client-1-cancel", "cancel");
        }
    }

    private void startTimeOutCheck() {
        // The first call creates the runnable; later calls remove any pending post before
        // reposting.
        if (timeoutRunnable == null) {
            timeoutRunnable = () -> onOpenTimeout();
        } else {
            MainThread2.removeCallbacks(timeoutRunnable);
        }
        // The timeout length is read from cloud config, with a freshly built default bean passed
        // as the fallback.
        OpenDocCloudConfigBean config = cloudConfigService
                .getConfigByKey(OPEN_DOC_CONFIG, new OpenDocCloudConfigBean());
        MainThread2.postDelayed(timeoutRunnable, config.getOpenDocTimeoutMs());
    }

    private void cancelTimeOutCheck() {
        if (timeoutRunnable != null) {
            MainThread2.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Posted on the main thread. It acts only if create_ui is still recorded, which means finish
     * has not yet run.
     */
    private void onOpenTimeout() {
        String stage = "create_ui";
        if (stageStartTimes.get(stage) != null) {
            Map<String, Object> param = new HashMap<>(baseParams);
            param.put("cost_time", System.currentTimeMillis() - stageStartTimes.get(stage));
            param.put("current_stage", getPendingStageNames());
            reporter.reportEvent(EVENT_ID_EDITOR_OPEN_DOC_TIMEOUT, param);
            // The document id comes back from the copied params, and the stored document is loaded
            // asynchronously for logging.
            new DocumentDataManager().getDocumentData((String) param.get("document_id"))
                    .subscribe(OpenDocAnalytic::logTimeoutDocument,
                            OpenDocAnalytic::logTimeoutError);
        } else {
            AppLogger.logInfo(TAG, "reportOpenDocTimeOut err ");
        }
    }

    private static void logTimeoutDocument(DataBaseManager.RealmResult<DocumentData> result)
            throws Exception {
        DocumentData data = result.getValue();
        if (data != null) {
            String nodeData = data.getDefinition();
            // The definition is logged only when shorter than 10000 characters, which keeps the
            // log entry bounded.
            if (StringUtil.length(nodeData) < 10000) {
                AppLogger.logWarning(TAG, "definition: " + nodeData);
            }
        }
        // The timeout error is logged whether or not document data was found.
        AppLogger.logError(TAG, "OpenDocTimeOut", null);
    }

    private static void logTimeoutError(Throwable throwable) throws Exception {
        AppLogger.logError(TAG, "OpenDocTimeOut", null);
    }

    /**
     * Joins the pending names with commas in HashSet iteration order. For example, {load_data,
     * web_render} becomes "load_data,web_render", and an empty set returns "".
     */
    private String getPendingStageNames() {
        if (pendingStages.size() == 0) {
            return "";
        }
        StringBuilder stageNames = new StringBuilder();
        for (String s : pendingStages) {
            stageNames.append(s).append(",");
        }
        // Cuts off the trailing comma added after the last name.
        return stageNames.substring(0, stageNames.length() - 1);
    }

}
