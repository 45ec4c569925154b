/*
 * Sends analytics events for editor UI actions through ReportService. Every report method first
 * calls fillDocumentId, which clears the single shared params map and seeds it with the current
 * document id. The method then adds its own keys and passes that same map instance to reportEvent.
 * The next report clears and refills the same instance.
 */
package com.evtedor.app.editor.analytic;

import android.text.TextUtils;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑器打点统计
 */
public final class EditorAnalytic {

    private EditorViewModel.DocumentInfo viewModel;
    private ReportService reporter;
    /**
     * One map is reused by every report, so at any time it holds only the keys of the latest
     * event.
     */
    private Map<String, Object> params;

    public EditorAnalytic(EditorViewModel.DocumentInfo viewModel, ReportService reporter) {
        this.viewModel = viewModel;
        this.reporter = reporter;
        params = new HashMap<>();
    }

    //展示缩进教程 client_show_coach_marks
    public final void reportCoachMarkShown() {
        fillDocumentId();
        params.put("type", "indentation");
        reporter.reportEvent("client_show_coach_marks", params);
    }

    //图片插入成功 client_click_add_image_finish
    public final void reportAddImageFinish(int imageCount) {
        fillDocumentId();
        // The count is sent as a string, e.g. 3 becomes "3", which matches the fixed "1" used by
        // drag reports.
        params.put("image_count", String.valueOf(imageCount));
        reporter.reportEvent("client_click_add_image_finish", params);
    }

    //拖拽图片到达编辑器完成 client_drag_add_image_finish
    //参数image_count固定为"1"
    public final void reportDragAddImage(String targetName) {
        fillDocumentId();
        params.put("image_count", "1");
        params.put("target_name", targetName);
        reporter.reportEvent("client_drag_add_image_finish", params);
    }

    /**
     * 监控点击底部曝光收起Tab client_click_bottom_tab_exp_coll
     *
     * @param level 曝光或收起
     */
    public final void reportBottomTabToggle(String level) {
        fillDocumentId();
        params.put("level", level);
        reporter.reportEvent("client_click_bottom_tab_exp_coll", params);
    }

    //编辑器工具栏按钮点击
    public final void reportToolbarClick(String buttonName) {
        fillDocumentId();
        params.put("button_name", buttonName);
        reporter.reportEvent("client_click_toolbar", params);
    }

    //编辑器工具栏标题样式点击
    public final void reportHeadingApply(String headingName) {
        fillDocumentId();
        params.put("heading", headingName);
        params.put("status", "apply");
        params.put("action", "tap");
        reporter.reportEvent("client_click_heading", params);
    }

    //编辑器操作
    public final void reportEditorOperation(String action, String trigger, String component,
            String type) {
        // Passes a null extra, so only document_id and the non-empty named fields are sent.
        reportEditorOperation(action, trigger, component, type, null);
    }

    //编辑器操作
    public final void reportEditorOperation(String action, String trigger, String component,
            String type, Map<String, Object> extra) {
        fillDocumentId();
        // Null or empty arguments are left out rather than sent blank. For example, action "tap"
        // with a null trigger, component and type yields only document_id and action.
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        if (!TextUtils.isEmpty(trigger)) {
            params.put("trigger", trigger);
        }
        if (!TextUtils.isEmpty(component)) {
            params.put("component", component);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (extra != null) {
            // extra is merged last, so its entries overwrite any same-named key set above,
            // including document_id.
            params.putAll(extra);
        }
        reporter.reportEvent("client_exec_m_editor_opt", params);
    }

    private void fillDocumentId() {
        // Clearing first drops the previous event's keys. For example, heading, status and action
        // from a heading report would otherwise leak into a later toolbar click.
        params.clear();
        params.put("document_id", viewModel.getDocumentId());
    }


    public final EditorViewModel.DocumentInfo getViewModel() {
        return viewModel;
    }
}
