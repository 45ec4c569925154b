/*
 * Collects export analytics for one document and sends them as named events through the supplied
 * ReportService. Each report clears one shared parameter map, puts the document id back into it,
 * fills it and passes it to reportEvent. Timing works through mStageStartTimeMap: markBeginning
 * and the START calls of the two stage methods record wall-clock times, and the END calls and
 * reportExportFinish subtract them. A START must therefore come before its END, and markBeginning
 * before reportExportFinish, or nothing is sent. The wait times and the segmented flag are plain
 * settings read at report time, so they must be set before the END or finish call that should use
 * them.
 */
package com.evtedor.app.editor.plugin.export;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.util.AppLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class ExportAnalytic {

    private ReportService mTracker;
    /**
     * Reused for every event; resetParams empties it and puts document_id back, so each event
     * carries only its own keys plus the document id.
     */
    private Map<String, Object> mParams;
    private String mDocumentId;
    /**
     * Start timestamps keyed by Stage values; a later put for the same stage overwrites the
     * earlier time, and entries are never removed, so an END without a fresh START measures from
     * the last recorded start.
     */
    private Map<String, Long> mStageStartTimeMap;
    /**
     * Subtracted from the web stage duration on END; it is never cleared, so a value set for one
     * export still applies to later END calls until it is set again.
     */
    private long mWebWaitTime;
    /**
     * Same role as mWebWaitTime, for the client stage.
     */
    private long mClientWaitTime;
    /**
     * Read only by toFileType, where it splits mind_map_image into the segmented or the plain mind
     * map file type.
     */
    private boolean segmented = false;

    public ExportAnalytic(String documentId, ReportService tracker) {
        this.mDocumentId = documentId;
        this.mTracker = tracker;
        mParams = new HashMap<>();
        mStageStartTimeMap = new HashMap<>();
    }

    /**
     * Source-only lint constraint for the stage methods; an int other than these two reaches their
     * logging branch instead of being recorded.
     */
    @IntDef({StageStatus.START, StageStatus.END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StageStatus {

        int START = 0;
        int END = 1;
    }

    @StringDef({Stage.WEB_EXPORT, Stage.CLIENT_EXPORT, Stage.BEGINNING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Stage {

        String WEB_EXPORT = "web_export";
        String CLIENT_EXPORT = "client_export";
        String BEGINNING = "beginning";
    }

    @StringDef({FileType.OUTLINE_IMAGE, FileType.MINDMAP_IMAGE, FileType.MINDMAP_SEGMENTED_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {

        String OUTLINE_IMAGE = "outline_image";
        String MINDMAP_IMAGE = "mindmap_image";
        String MINDMAP_SEGMENTED_IMAGE = "mindmap_segmented_image";
    }

    @StringDef({Result.SUCCESS, Result.FAILED, Result.CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {

        String SUCCESS = "success";
        String FAILED = "failed";
        String CANCEL = "cancel";
    }

    public final void setSegmented(boolean segmented){
        this.segmented = segmented;
    }

    /**
     * 设置web端等待时间
     *
     * @param webWaitTime web端导出图片到原生内存等待时间
     */
    public final void setWebWaitTime(long webWaitTime) {
        this.mWebWaitTime = webWaitTime;
    }

    /**
     * 设置原生端等待时间
     *
     * @param clientWaitTime 原生端导出图片等待时间
     */
    public final void setClientWaitTime(long clientWaitTime) {
        this.mClientWaitTime = clientWaitTime;
    }


    /**
     * Numeric codes sent as strings in error_code; each constant here has a same-named text in
     * ErrorMessage for the error_message field.
     */
    @StringDef({ErrorCode.TURBO_PNG_INIT_ERROR, ErrorCode.APPEND_BITMAP_ERROR, ErrorCode.WEB_VIEW_SIZE_ZERO_ERROR,
            ErrorCode.PREPARE_SCREEN_SHOT_ERROR, ErrorCode.SCREEN_SHOT_ERROR, ErrorCode.SPLIT_BITMAP_ERROR,
            ErrorCode.SCREEN_SHOT_END_ERROR, ErrorCode.SAVE_FILE_ERROR, ErrorCode.GET_SCREEN_BITMAP_ERROR,
            ErrorCode.WEB_VIEW_NULL_ERROR, ErrorCode.GET_SCREEN_BITMAP_NULL, ErrorCode.TURBO_PNG_WRITE_ERROR,
            ErrorCode.WEB_ERROR, ErrorCode.UNKNOWN_ERROR, ErrorCode.DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {

        String DEFAULT = "0";
        String WEB_ERROR = "200";
        String WEB_VIEW_SIZE_ZERO_ERROR = "300";
        String WEB_VIEW_NULL_ERROR = "301";
        String PREPARE_SCREEN_SHOT_ERROR = "302";
        String SCREEN_SHOT_ERROR = "303";
        String APPEND_BITMAP_ERROR = "304";
        String SPLIT_BITMAP_ERROR = "305";
        String SCREEN_SHOT_END_ERROR = "306";
        String SAVE_FILE_ERROR = "307";
        String TURBO_PNG_INIT_ERROR = "308";
        String GET_SCREEN_BITMAP_ERROR = "309";
        String TURBO_PNG_WRITE_ERROR = "310";
        String GET_SCREEN_BITMAP_NULL = "311";
        String UNKNOWN_ERROR = "1000";
    }

    @StringDef({ErrorMessage.TURBO_PNG_INIT_ERROR, ErrorMessage.APPEND_BITMAP_ERROR, ErrorMessage.WEB_VIEW_SIZE_ZERO_ERROR,
            ErrorMessage.PREPARE_SCREEN_SHOT_ERROR, ErrorMessage.SCREEN_SHOT_ERROR, ErrorMessage.SPLIT_BITMAP_ERROR,
            ErrorMessage.SCREEN_SHOT_END_ERROR, ErrorMessage.SAVE_FILE_ERROR, ErrorMessage.GET_SCREEN_BITMAP_ERROR,
            ErrorMessage.WEB_VIEW_NULL_ERROR, ErrorMessage.GET_SCREEN_BITMAP_NULL, ErrorMessage.TURBO_PNG_WRITE_ERROR,
            ErrorMessage.WEB_ERROR, ErrorMessage.UNKNOWN_ERROR, ErrorMessage.DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorMessage {

        String DEFAULT = "";
        String WEB_ERROR = "web error";
        String WEB_VIEW_SIZE_ZERO_ERROR = "webView size zero error";
        String WEB_VIEW_NULL_ERROR = "webView null error";
        String PREPARE_SCREEN_SHOT_ERROR = "prepare screen shot error";
        String SCREEN_SHOT_ERROR = "screen shot error";
        String APPEND_BITMAP_ERROR = "append bitmap error";
        String SPLIT_BITMAP_ERROR = "split bitmap error";
        String SCREEN_SHOT_END_ERROR = "screen shot end error";
        String SAVE_FILE_ERROR = "save file error";
        String TURBO_PNG_INIT_ERROR = "turbo png init error";
        String GET_SCREEN_BITMAP_ERROR = "get screen bitmap error";
        String TURBO_PNG_WRITE_ERROR = "turbo png write error";
        String GET_SCREEN_BITMAP_NULL = "get screen bitmap null";
        String UNKNOWN_ERROR = "unknown error";
    }

    /**
     * 上报编辑器导出点击：client_click_editor_export
     *
     * @param targetName 操作目标名称
     * @param order      操作顺序
     * @param imageType  操作导出图片类型
     */
    public final void reportEditorExportClick(String targetName, String order, String imageType) {
        resetParams();
        // The raw layout name is mapped to a component label, e.g. outline_segmented_image becomes
        // split_outline_preview; an unknown name gives an empty label, but the click is still
        // reported.
        reportClickEvent(targetName, order, getTrackComponentType(imageType));
    }

    /**
     * 上报点击点击：client_click_editor_export
     *
     * @param targetName 点击目标名称
     * @param order      点击顺序
     * @param component  点击元素类型
     */
    public final void reportClickEvent(String targetName, String order, String component) {
        resetParams();
        mParams.put("target_name", targetName);
        mParams.put("order", order);
        mParams.put("component", component);
        mTracker.reportEvent("client_click_editor_export", mParams);
    }

    /**
     * 标记开始时间
     */
    public final void markBeginning() {
        // Overwrites any earlier beginning, so the finish cost always measures from the latest
        // call.
        mStageStartTimeMap.put(Stage.BEGINNING, System.currentTimeMillis());
    }

    /**
     * 阶段耗时
     *
     * @param stage    阶段状态
     * @param fileType 文件类型
     * @param action   截屏次数
     */
    public final void reportWebExportStage(@StageStatus int stage, @FileType String fileType, int action) {
        // START only records the time; nothing is reported until the matching END.
        if (stage == StageStatus.START) {
            mStageStartTimeMap.put(Stage.WEB_EXPORT, System.currentTimeMillis());
        } else if (stage == StageStatus.END) {
            long endTime = System.currentTimeMillis();
            Long beginTime = mStageStartTimeMap.get(Stage.WEB_EXPORT);
            // Without a recorded START the END call is dropped without logging.
            if (beginTime != null) {
                // Example: start at 1000 ms, end at 4000 ms and mWebWaitTime 500 gives cost_time
                // 4000 - 1000 - 500 = 2500.
                long costTime = endTime - beginTime - mWebWaitTime;

                resetParams();
                // The converted type, not the raw fileType, goes into file_type; see toFileType.
                String type = toFileType(fileType);
                mParams.put("file_type", type);
                mParams.put("stage", Stage.WEB_EXPORT);
                mParams.put("screen_count", action);
                mParams.put("cost_time", costTime);
                AppLogger.logWarning("ExportAnalytic", "mWebWaitTime= " + mWebWaitTime + " reportWebExportStage" + mParams.toString());
                mTracker.reportEvent("dev_performance_editor_export_stage", mParams);
            }
        } else {
            // Reached only for ints other than START and END.
            AppLogger.logInfo("ExportAnalytic", "reportWebExportStage error");
        }
    }

    /**
     * 阶段耗时
     *
     * @param stage    阶段状态
     * @param fileType 文件类型
     * @param action   截屏次数
     */
    public final void reportClientExportStage(@StageStatus int stage, @FileType String fileType, int action) {
        if (stage == StageStatus.START) {
            mStageStartTimeMap.put(Stage.CLIENT_EXPORT, System.currentTimeMillis());
        } else if (stage == StageStatus.END) {
            long endTime = System.currentTimeMillis();
            Long beginTime = mStageStartTimeMap.get(Stage.CLIENT_EXPORT);
            if (beginTime != null) {
                // Same computation as the web stage, but timed from the CLIENT_EXPORT start and
                // reduced by mClientWaitTime.
                long costTime = endTime - beginTime - mClientWaitTime;

                resetParams();
                String type = toFileType(fileType);
                mParams.put("file_type", type);
                mParams.put("stage", Stage.CLIENT_EXPORT);
                mParams.put("screen_count", action);
                mParams.put("cost_time", costTime);
                AppLogger.logWarning("ExportAnalytic", "mClientWaitTime= " + mClientWaitTime + " reportClientExportStage" + mParams.toString());
                mTracker.reportEvent("dev_performance_editor_export_stage", mParams);
            }
        } else {
            AppLogger.logInfo("ExportAnalytic", "reportClientExportStage error");
        }
    }

    /**
     * 上报导出完成情况：dev_performance_editor_export_finish
     *
     * @param fileType     文件类型
     * @param fileSize     文件大小
     * @param screenCount  截屏次数/转发次数
     * @param imageWidth   图片的宽
     * @param imageHeight  图片的高
     * @param imageScale   图片的比例
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     * @param result       结果
     */
    public final void reportExportFinish(@FileType String fileType, long fileSize, int screenCount,
            int imageWidth, int imageHeight, float imageScale, @Result String result,
            @ErrorCode String errorCode, @ErrorMessage String errorMessage) {
        // Measured from markBeginning; if it was never called, the finish event is not sent. Stage
        // wait times are not subtracted here, so cost_time covers the whole span since the
        // beginning mark.
        Long beginTime = mStageStartTimeMap.get(Stage.BEGINNING);
        if (beginTime != null) {
            long costTime = System.currentTimeMillis() - beginTime;
            resetParams();
            String type = toFileType(fileType);
            mParams.put("file_type", type);
            mParams.put("file_size", fileSize);
            mParams.put("screen_count", screenCount);
            mParams.put("image_width", imageWidth);
            mParams.put("image_height", imageHeight);
            mParams.put("image_scale", imageScale);
            mParams.put("cost_time", costTime);
            mParams.put("result", result);
            mParams.put("error_code", errorCode);
            mParams.put("error_message", errorMessage);
            AppLogger.logWarning("ExportAnalytic", " reportExportFinish" + mParams.toString());
            mTracker.reportEvent("dev_performance_editor_export_finish", mParams);
        }
    }

    /**
     * 上报拼接黑行情况：dev_performance_editor_export_check_black_row
     *
     * @param occurTimes 出现次数：出现黑行请求修复次数
     * @param checkTimes 检查次数：从开始截屏到图片分享结束的检查次数
     */
    public final void reportBlackRowCheck(int occurTimes, int checkTimes) {
        resetParams();
        mParams.put("occur_times", occurTimes);
        mParams.put("check_times", checkTimes);
        mTracker.reportEvent("dev_performance_editor_export_check_black_row", mParams);
    }

    /**
     * 上报用户分享：client_exec_file_export
     *
     * @param result   结果：用户是否分享成功
     * @param fileType 文件类型
     */
    public final void reportFileExport(@Result String result, String fileType) {
        resetParams();
        mParams.put("result", result);
        // Unlike the stage and finish reports, fileType is sent unconverted.
        mParams.put("file_type", fileType);
        mTracker.reportEvent("client_exec_file_export", mParams);
    }

    /**
     * 获取跟踪元素的类型
     *
     * @param type 导出图片类型
     * @return 格式化的获取跟踪元素的类型
     */
    private String getTrackComponentType(String type) {
        // Matches the same three layout names that ExportPlugin.isImageMode treats as image modes.
        if (TextUtils.equals(type, "outline_long_image")) {
            return "outline_preview";
        } else if (TextUtils.equals(type, "outline_segmented_image")) {
            return "split_outline_preview";
        } else if (TextUtils.equals(type, "mind_map_image")) {
            return "mindmap_preview";
        } else {
            return "";
        }
    }

    /**
     * Both outline variants collapse to outline_image, while mind_map_image becomes
     * mindmap_segmented_image when setSegmented(true) was the last setting, else mindmap_image;
     * any other name gives an empty string.
     */
    private String toFileType(String fileType) {
        if (TextUtils.equals(fileType, "outline_long_image") ||
                TextUtils.equals(fileType, "outline_segmented_image")) {
            return FileType.OUTLINE_IMAGE;
        } else if (TextUtils.equals(fileType, "mind_map_image")) {

            if (segmented){
                return FileType.MINDMAP_SEGMENTED_IMAGE;
            }else{
                return FileType.MINDMAP_IMAGE;
            }
        } else {
            return "";
        }
    }

    /**
     * Called before every report so keys from a previous event never carry over into the next.
     */
    private void resetParams() {
        mParams.clear();
        mParams.put("document_id", mDocumentId);
    }
}
