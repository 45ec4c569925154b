/*
 * Sends "dev_performance_stage" events for the web view load stage through a ReportService, adding
 * the version fields stored by setVersions to each one. Versions appear only in events reported
 * after setVersions has run. The two report methods differ only in the open_result value and their
 * log line.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 *  埋点上报
 *  webview load stage
 *
 */

public final class WebViewAnalytics {

    private ReportService analytics;

    /**
     * Fields copied into every event; empty until setVersions runs, and each later call overwrites
     * both keys.
     */
    private Map<String, Object> commonParams;

    public WebViewAnalytics(ReportService analytics) {
        this.analytics = analytics;
        this.commonParams = new HashMap<>();
    }

    /**
     * 设置版本号
     */
    public void setVersions(String rnVersion, String editVersion) {
        commonParams.put("rn_version", rnVersion);
        commonParams.put("edit_version", editVersion);
    }

    /**
     * 加载成功上报埋点
     */
    public void reportLoadStage(long costTime) {
        // A fresh copy per event keeps the stage fields out of commonParams and out of later
        // events.
        Map<String, Object> params = new HashMap<>(commonParams);
        params.put("stage", "load_web");
        // Stored as given; the unit is whatever the caller measured.
        params.put("cost_time", costTime);
        params.put("open_result", "success");
        analytics.reportEvent("dev_performance_stage", params);
        AppLogger.logDebug("LoadWebViewAnalytic",
                "reportLoadWebStage end " + params);
    }

    /**
     * 加载超时上报埋点
     */
    public void reportLoadTimeout(long costTime) {
        Map<String, Object> params = new HashMap<>(commonParams);
        params.put("stage", "load_web");
        params.put("cost_time", costTime);
        params.put("open_result", "timeout");
        analytics.reportEvent("dev_performance_stage", params);
        AppLogger.logDebug("LoadWebViewAnalytic", "reportLoadWebTimeout   "
                + params);
    }
}
