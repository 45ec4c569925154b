/*
 * Reports export analytics for one document through a ReportService: preview and export button
 * clicks, timed web and client export stages, and a final export summary. All report methods share
 * one params map, which resetParams clears and seeds with document_id before each event is filled
 * and passed to tracker.report. Stage timing depends on call order: a START call stores the
 * current time in stageStartTimes, and the matching END call subtracts it to produce cost_time.
 * The finish report likewise reads a start time stored under the "beginning" key.
 */
package com.evtedor.app.editor.analytic;

import android.text.TextUtils;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.util.AppLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class ExportAnalytic {

    /**
     * Static hook passed to every MossProxy call here; when MossProxy.iS returns true, a guarded
     * method returns through MossProxy.aD and skips its own body.
     */
    public static IMoss changeQuickRedirect;
    /**
     * Maps a Stage name to the System.currentTimeMillis value recorded at its start; the field is
     * public, so callers can store the "beginning" time that reportExportFinish reads.
     */
    public Map<String, Long> stageStartTimes;
    /**
     * Reused for every event rather than allocated per call; its contents belong to one event only
     * between a resetParams call and the following tracker.report.
     */
    private Map<String, Object> params;
    private ReportService tracker;
    private String documentId;

    public ExportAnalytic(String documentId, ReportService tracker) {
        this.documentId = documentId;
        this.tracker = tracker;
        this.params = new HashMap<>();
        this.stageStartTimes = new HashMap<>();
    }

    /**
     * 预览按钮点击事件
     */
    public final void reportPreviewClick(String targetName, String order, String type, int status) {
        if (MossProxy.iS(new Object[]{targetName, order, type, Integer.valueOf(status)}, this, changeQuickRedirect, false, 437, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{targetName, order, type, Integer.valueOf(status)}, this, changeQuickRedirect, false, 437, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        resetParams();
        // The component is derived from type and status, e.g. type "outline" with status 2 gives
        // "split_outline_preview", and is then sent as an ordinary export click event.
        reportExportClick(targetName, order, getPreviewComponent(type, status));
    }

    /**
     * 导出按钮点击事件
     */
    public final void reportExportClick(String targetName, String order, String component) {
        if (MossProxy.iS(new Object[]{targetName, order, component}, this, changeQuickRedirect, false, 438, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{targetName, order, component}, this, changeQuickRedirect, false, 438, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // Clearing first keeps keys from an earlier event, such as cost_time or screen_count, out
        // of this click event.
        resetParams();
        this.params.put("target_name", targetName);
        this.params.put("order", order);
        this.params.put("component", component);
        tracker.report("client_click_editor_export", params);
    }

    /**
     * 前端导出阶段结束添加相关监控打点
     */
    public final void reportWebExportStage(@StageStatus int stageStatus, String type, int screenNum) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(stageStatus), type, Integer.valueOf(screenNum)}, this, changeQuickRedirect, false, 440, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(stageStatus), type, Integer.valueOf(screenNum)}, this, changeQuickRedirect, false, 440, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        // START only records the time and reports nothing; a second START for the same stage
        // overwrites the earlier time.
        if (stageStatus == StageStatus.START) {
            this.stageStartTimes.put(Stage.WEB_EXPORT, System.currentTimeMillis());
        } else if (stageStatus == StageStatus.END) {
            // Precondition: a START for this stage must come first, otherwise get returns null and
            // unboxing it throws NullPointerException. Example: START at 1000 ms and END at 1450
            // ms give cost_time 450.
            long costTime = System.currentTimeMillis() - this.stageStartTimes.get(Stage.WEB_EXPORT);
            resetParams();
            String fileType = getFileType(type);
            this.params.put("file_type", fileType);
            this.params.put("stage", Stage.WEB_EXPORT);
            this.params.put("screen_count", screenNum);
            this.params.put("cost_time", costTime);
            tracker.report("dev_performance_editor_export_stage", params);
        } else {
            // Any status other than 0 or 1 only logs an error; nothing is reported and the stored
            // start times stay as they were.
            AppLogger.e("ExportAnalytic", "reportWebExportStage error");
        }
    }

    /**
     * 客户端导出阶段的阶段结束添加相关监控打点
     */
    public final void reportClientExportStage(@StageStatus int stageStatus, String type, int screenNum) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(stageStatus), type, Integer.valueOf(screenNum)}, this, changeQuickRedirect, false, 441, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(stageStatus), type, Integer.valueOf(screenNum)}, this, changeQuickRedirect, false, 441, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        // Same START/END flow as reportWebExportStage but keyed by Stage.CLIENT_EXPORT, so web and
        // client timings can run at the same time without overwriting each other.
        if (stageStatus == StageStatus.START) {
            this.stageStartTimes.put(Stage.CLIENT_EXPORT, System.currentTimeMillis());
        } else if (stageStatus == StageStatus.END) {
            long costTime = System.currentTimeMillis() - this.stageStartTimes.get(Stage.CLIENT_EXPORT);
            resetParams();
            String fileType = getFileType(type);
            this.params.put("file_type", fileType);
            this.params.put("stage", Stage.CLIENT_EXPORT);
            this.params.put("screen_count", screenNum);
            this.params.put("cost_time", costTime);
            tracker.report("dev_performance_editor_export_stage", params);
        } else {
            AppLogger.e("ExportAnalytic", "reportClientExportStage error");
        }
    }

    public final void reportExportFinish(String type, long fileSize, int screenCount,
                                         int imageWidth, int imageHeigth, float imageScale,
                                         String result, String errorCode, String errorMessage) {
        if (MossProxy.iS(new Object[]{type, Long.valueOf(fileSize), Integer.valueOf(screenCount), Integer.valueOf(imageWidth), Integer.valueOf(imageHeigth), Float.valueOf(imageScale), result, errorCode, errorMessage}, this, changeQuickRedirect, false, 442, new Class[]{String.class, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{type, Long.valueOf(fileSize), Integer.valueOf(screenCount), Integer.valueOf(imageWidth), Integer.valueOf(imageHeigth), Float.valueOf(imageScale), result, errorCode, errorMessage}, this, changeQuickRedirect, false, 442, new Class[]{String.class, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, String.class, String.class, String.class}, Void.TYPE);
            return;
        }

        // Measures from the time stored under "beginning" (Stage.BEGINNING), which this class
        // never writes itself; without that entry the unboxing throws NullPointerException.
        long costTime = System.currentTimeMillis() - this.stageStartTimes.get("beginning");
        resetParams();
        String fileType = getFileType(type);
        this.params.put("file_type", fileType);
        this.params.put("file_size", fileSize);
        this.params.put("screen_count", screenCount);
        this.params.put("image_width", imageWidth);
        this.params.put("image_height", imageHeigth);
        this.params.put("image_scale", imageScale);
        this.params.put("cost_time", costTime);
        // result, errorCode and errorMessage are put in unchecked, so a null argument becomes a
        // null value in the map, which HashMap accepts.
        this.params.put("result", result);
        this.params.put("error_code", errorCode);
        this.params.put("error_message", errorMessage);
        tracker.report("dev_performance_editor_export_finish", params);
    }

    private String getPreviewComponent(String type, int status) {
        if (MossProxy.iS(new Object[]{type, Integer.valueOf(status)}, this, changeQuickRedirect, false, 443, new Class[]{String.class, Integer.TYPE}, String.class)) {
            return (String)MossProxy.aD(new Object[]{type, Integer.valueOf(status)}, this, changeQuickRedirect, false, 443, new Class[]{String.class, Integer.TYPE}, String.class);
        } else if (TextUtils.equals(type, "outline")) {
            return status == 1 ? "outline_preview" : "split_outline_preview";
        } else {
            return "mindmap_preview";
        }
    }

    private String getFileType(String type) {
        if (MossProxy.iS(new Object[]{type}, this, changeQuickRedirect, false, 444, new Class[]{String.class}, String.class)) {
            return (String)MossProxy.aD(new Object[]{type}, this, changeQuickRedirect, false, 444, new Class[]{String.class}, String.class);
        } else if (TextUtils.equals(type, "outline")) {
            return FileType.OUTLINE_IMAGE;
        } else {
            return FileType.MINDMAP_IMAGE;
        }
    }

    private void resetParams() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 445, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 445, new Class[0], Void.TYPE);
            return;
        }
        // document_id is put back right after clearing so every event carries it, even when
        // documentId is null.
        this.params.clear();
        this.params.put("document_id", this.documentId);
    }

    /**
     * These values serve both as stageStartTimes keys and as the value of the "stage" parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Stage {
        String WEB_EXPORT = "web_export";
        String CLIENT_EXPORT = "client_export";
        String BEGINNING = "beginning";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        String SUCCESS = "success";
        String CANCEL = "cancel";
        String FAILED = "failed";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
        String MINDMAP_IMAGE = "mindmap_image";
        String OUTLINE_IMAGE = "outline_image";
    }

    /**
     * The stage methods act only on these two values; any other int reaches their error log
     * branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StageStatus {
        int START = 0;
        int END = 1;
    }


    /**
     * Each ErrorCode constant has an ErrorMessage constant of the same name, and both are strings
     * like the errorCode and errorMessage parameters of reportExportFinish.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        String DEFAULT = "0";
        String UNKNOWN_ERROR = "1000";
        String WEB_ERROR = "200";
        String WEB_VIEW_SIZE_ZERO_ERROR = "300";
        String WEB_VIEW_NULL_ERROR = "301";
        String PREPARE_SCREEN_SHOT_ERROR = "302";
        String SCREEN_SHOT_ERROR = "303";
        String APPEND_BITMAP_ERROR = "304";
        String SPLIT_BITMAP_ERROR = "305";
        String SCREEN_SHOT_END_ERROR = "306";
        String SAVE_FILE_ERROR = "307";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorMessage {
        String DEFAULT = "";
        String UNKNOWN_ERROR = "unknown error";
        String WEB_ERROR = "web error";
        String WEB_VIEW_SIZE_ZERO_ERROR = "webView size zero error";
        String WEB_VIEW_NULL_ERROR = "webView null error";
        String PREPARE_SCREEN_SHOT_ERROR = "prepare screen shot error";
        String SCREEN_SHOT_ERROR = "screen shot error";
        String APPEND_BITMAP_ERROR = "append bitmap error";
        String SPLIT_BITMAP_ERROR = "split bitmap error";
        String SCREEN_SHOT_END_ERROR = "screen shot end error";
        String SAVE_FILE_ERROR = "save file error";
    }
}
