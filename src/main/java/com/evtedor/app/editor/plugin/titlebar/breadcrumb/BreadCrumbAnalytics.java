/*
 * Reports breadcrumb click events to a ReportService. Both report methods reuse one parameter map:
 * fillCommonParams clears it and puts the current document id, then the method adds its own key
 * before sending the event, so a key from an earlier report is not carried into the next one.
 */
package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 面包屑组件埋点
 */
public final class BreadCrumbAnalytics {
    private ReportService tracker;
    /**
     * Shared by every event; each report call replaces its contents.
     */
    private Map<String, String> params;
    private EditorViewModel.DocumentInfo documentIdProvider;

    public BreadCrumbAnalytics(EditorViewModel.DocumentInfo documentIdProvider, ReportService tracker) {
        this.documentIdProvider = documentIdProvider;
        this.tracker = tracker;
        params = new HashMap<>();
    }

    /**
     * 点击面包屑切换 Node 上下钻的行为埋点
     */
    public void reportSwitch(String status) {
        fillCommonParams();
        params.put("status", status);
        tracker.reportEvent("client_click_bread_switch", params);
    }

    /**
     * 点击面包屑进入某一层级的埋点
     */
    public void reportEnter(String level) {
        fillCommonParams();
        params.put("level", level);
        tracker.reportEvent("client_click_bread_enter", params);
    }

    private void fillCommonParams() {
        params.clear();
        params.put("document_id", documentIdProvider.getDocumentId());
    }
}
