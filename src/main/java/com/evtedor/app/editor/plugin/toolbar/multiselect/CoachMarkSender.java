/*
 * Reports a coach-mark-shown event for the multi-select toolbar, tagged with the current
 * document's id.
 */
package com.evtedor.app.editor.plugin.toolbar.multiselect;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 多选工具条新手引导埋点数据上报
 */
public final class CoachMarkSender {

    /*注入的数据源*/
    private EditorViewModel.DocumentInfo editorState;
    private ReportService        clientEvents;
    private Map<String, Object>             params;

    public CoachMarkSender(EditorViewModel.DocumentInfo state,
                    ReportService clientEvents) {
        this.editorState = state;
        this.clientEvents = clientEvents;
        this.params = new HashMap<>();
    }

    /**
     * Each call rebuilds the one reused map, so reportEvent receives exactly document_id and
     * type=multiSelect, with nothing left over from an earlier call.
     */
    public final void sendCoachMarks() {
        tryUpdateParams();
        params.put("type", "multiSelect");
        clientEvents.reportEvent("client_show_coach_marks", params);
    }

    private void tryUpdateParams() {
        params.clear();
        // The id is read from the injected state when sending, not at construction.
        params.put("document_id", editorState.getDocumentId());
    }
}
