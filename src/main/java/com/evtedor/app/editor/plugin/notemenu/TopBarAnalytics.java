/*
 * Sends top-bar menu analytics events, each tagged with the current document's id. Each report
 * method first calls fillCommonParams, which clears the shared params map and puts document_id
 * back in, then adds its own keys and passes that map to ReportService.reportEvent under a fixed
 * event name. The same map object goes out on every call and is cleared by the next one. As
 * elsewhere, each method first asks MossProxy.iS whether to hand the call off to MossProxy.aD and
 * returns if so.
 */
package com.evtedor.app.editor.plugin.notemenu;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;

import java.util.HashMap;
import java.util.Map;

public final class TopBarAnalytics {
    public static IMoss mossHandle;
    private EditorViewModel.DocumentInfo documentInfo;
    private ReportService eventReporter;
    /**
     * One map reused by every report instead of a new one per event.
     */
    private Map<String, Object> params;

    /**
     * Package-private, so only classes in the notemenu package can create it.
     */
    TopBarAnalytics(EditorViewModel.DocumentInfo documentInfo,
            ReportService eventReporter) {
        this.documentInfo = documentInfo;
        this.eventReporter = eventReporter;
        this.params = new HashMap<>();
    }

    final void reportSharePageShow() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1168, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1168, new Class[0], void.class);
            return;
        }
        fillCommonParams();
        this.eventReporter.reportEvent("client_share_page_show", this.params);
    }

    final void reportTopbarMenuClick(String action) {
        if (MossProxy.iS(new Object[]{action}, this, mossHandle, false, 1169, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{action}, this, mossHandle, false, 1169, new Class[]{String.class}, void.class);
            return;
        }
        fillCommonParams();
        // Added after fillCommonParams, because the clear there would wipe it.
        params.put("action", action);
        this.eventReporter.reportEvent("client_click_topbar_menu", this.params);
    }

    final void reportShareMenuClick() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1170, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1170, new Class[0], void.class);
            return;
        }
        fillCommonParams();
        this.eventReporter.reportEvent("client_click_menu_share", this.params);
    }

    final void reportExportImageClick() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1171, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1171, new Class[0], void.class);
            return;
        }
        fillCommonParams();
        this.eventReporter.reportEvent("client_click_menu_export_image", this.params);
    }

    final void reportUndoClick() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1172, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1172, new Class[0], void.class);
            return;
        }
        fillCommonParams();
        this.eventReporter.reportEvent("client_click_menu_undo", this.params);
    }

    final void reportRedoClick() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1173, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1173, new Class[0], void.class);
            return;
        }
        fillCommonParams();
        this.eventReporter.reportEvent("client_click_menu_redo", this.params);
    }

    final void reportSettingsClick() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1174, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1174, new Class[0], void.class);
            return;
        }
        fillCommonParams();
        this.eventReporter.reportEvent("client_click_menu_settings", this.params);
    }

    final void reportViewSettingsClick(String target, String mode) {
        if (MossProxy.iS(new Object[]{target, mode}, this, mossHandle, false, 1175,
                new Class[]{String.class, String.class}, void.class)) {
            MossProxy.aD(new Object[]{target, mode}, this, mossHandle, false, 1175,
                    new Class[]{String.class, String.class}, void.class);
            return;
        }
        fillCommonParams();
        // Both keys go in after the common id; a null target or mode is stored as a null value in
        // the HashMap.
        params.put("target_name", target);
        params.put("mode", mode);
        this.eventReporter.reportEvent("client_click_view_settings", this.params);
    }

    private void fillCommonParams() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1176, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1176, new Class[0], void.class);
            return;
        }
        // Clearing first stops keys from an earlier event leaking into this one; e.g. after a
        // topbar click with action "x", a later undo click sends only document_id.
        params.clear();
        // The id is read from documentInfo on every report, so it follows that object's current
        // state and not its state at construction.
        params.put("document_id", this.documentInfo.getDocumentId());
    }

    public final EditorViewModel.DocumentInfo getDocumentInfo() {
        return documentInfo;
    }
}
