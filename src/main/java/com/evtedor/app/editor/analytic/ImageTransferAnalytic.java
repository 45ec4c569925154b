/*
 * Reports image upload and download outcomes as performance events. Callers send upload results
 * through reportUploadImageResult, and download results arrive through the ResourceCallback
 * reportLoad override. Both build a fresh map per call and always include result and net_type.
 * cost_time and file_size are included only when positive. document_id and the optional failure
 * fields are added only when non-empty. The document id is fixed at construction and shared by
 * both event kinds.
 */
package com.evtedor.app.editor.analytic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.web.resource.ResourceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传和下载打点辅助类
 */
public final class ImageTransferAnalytic implements ResourceCallback {

    private static final String EVENT_ID_EDITOR_UPLOAD_IMAGE_RESULT =
            "dev_performance_editor_upload_images_result";
    private static final String EVENT_ID_EDITOR_DOWNLOAD_IMAGES_RESULT =
            "dev_performance_editor_download_images_result";

    private String documentId;
    private ReportService reporter;

    public ImageTransferAnalytic(@NonNull ReportService reporter, String documentId) {
        this.reporter = reporter;
        this.documentId = documentId;
    }

    public final void reportUploadImageResult(String result,
            @Nullable String failedReason, @Nullable String errorCode, @Nullable String imageId,
            String netType, long fileSize, long costTime) {
        // A new map per call means no keys carry over from one report to the next.
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        // Zero or negative measurements count as unknown and are omitted. For example, costTime 0
        // with fileSize 2048 sends file_size but no cost_time.
        if (costTime > 0) {
            params.put("cost_time", costTime);
        }
        if (fileSize > 0) {
            params.put("file_size", fileSize);
        }
        if (!TextUtils.isEmpty(documentId)) {
            params.put("document_id", documentId);
        }
        params.put("net_type", netType);
        if (!TextUtils.isEmpty(failedReason)) {
            params.put("failed_reason", failedReason);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            // The error code is sent under the key error_message, not error_code.
            params.put("error_message", errorCode);
        }
        if (!TextUtils.isEmpty(imageId)) {
            // Uploads send the image id as file_id, while downloads put it under request_url.
            params.put("file_id", imageId);
        }
        reporter.reportEvent(EVENT_ID_EDITOR_UPLOAD_IMAGE_RESULT, params);
    }

    @Override
    public final void reportLoad(String result, String from,
            @Nullable String failedReason, @Nullable String errorCode, @NonNull String imageId,
            String netType, long fileSize, long costTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        if (costTime > 0) {
            params.put("cost_time", costTime);
        }
        if (fileSize > 0) {
            params.put("file_size", fileSize);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        if (!TextUtils.isEmpty(documentId)) {
            params.put("document_id", documentId);
        }
        // imageId is always added here, unlike the upload report's optional file_id. net_type is
        // always added too, even if null.
        params.put("request_url", imageId);
        params.put("net_type", netType);
        if (!TextUtils.isEmpty(failedReason)) {
            params.put("failed_reason", failedReason);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            params.put("error_message", errorCode);
        }
        reporter.reportEvent(EVENT_ID_EDITOR_DOWNLOAD_IMAGES_RESULT, params);
    }

}
