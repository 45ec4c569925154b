/*
 * Reports the editor title bar's click events to ReportService, each tagged with the current
 * document's id. Both report methods reuse one parameter map: fillCommonParams clears it and adds
 * the id before any event-specific keys, so the same map instance is handed to the reporter on
 * every call.
 */
package com.evtedor.app.editor.plugin.titlebar;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑页 title bar 相关埋点上报
 */
public final class TitleBarAnalytics {

    private EditorViewModel.DocumentInfo documentSource;
    private ReportService reporter;
    private Map<String, Object> params;

    public TitleBarAnalytics(EditorViewModel.DocumentInfo documentInfo, ReportService reportService) {
        this.documentSource = documentInfo;
        this.reporter = reportService;
        params = new HashMap<>();
    }

    /**
     * 点击脑图 bottom tab 时调用
     */
    public final void reportMindmapTabClick() {
        fillCommonParams();
        reporter.reportEvent("client_click_bottom_tab_mindmap", params);
    }


    /**
     * 点击 topbar 上的返回按钮时调用
     * @param action 对应的动作
     * @param trigger 触发方式
     */
    public final void reportTopbarBackClick(String action, String trigger) {

        fillCommonParams();
        params.put("action", action);
        params.put("trigger", trigger);

        reporter.reportEvent("client_click_topbar_back", params);
    }


    private void fillCommonParams() {
        // Clearing first keeps keys from an earlier event, such as action and trigger, out of the
        // next report.
        params.clear();
        params.put("document_id", documentSource.getDocumentId());
    }
}
