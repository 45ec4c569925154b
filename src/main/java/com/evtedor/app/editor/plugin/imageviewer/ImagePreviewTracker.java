/*
 * Sends image-preview analytics through the ReportService, and both methods tag the event with a
 * "mode" value read from the view model: "MINDMAP" when isLoadingError() is true, otherwise
 * "OUTLINE". reportOpen posts "client_image_preview" with just that mode, and reportAction posts
 * "client_image_preview_action" with the mode plus the given action.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;

import java.util.HashMap;

public final class ImagePreviewTracker {
    public static IMoss mossRedirect;
    private final ReportService eventTracker;
    private final EditorViewModel viewModel;

    public ImagePreviewTracker(ReportService reportService, EditorViewModel editorViewModel) {
        this.eventTracker = reportService;
        this.viewModel = editorViewModel;
    }

    final void reportOpen() {
        // When MossProxy.iS reports a redirect for id 1166, MossProxy.aD runs in place of the body
        // and nothing is reported here.
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1166, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1166, new Class[0], Void.TYPE);
            return;
        }
        HashMap map = new HashMap();
        map.put("mode", this.viewModel.isLoadingError() ? "MINDMAP" : "OUTLINE");
        this.eventTracker.reportEvent("client_image_preview", map);
    }

    final void reportAction(String str) {
        if (MossProxy.iS(new Object[]{str}, this, mossRedirect, false, 1167, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str}, this, mossRedirect, false, 1167, new Class[]{String.class}, Void.TYPE);
            return;
        }
        HashMap map = new HashMap();
        map.put("mode", this.viewModel.isLoadingError() ? "MINDMAP" : "OUTLINE");
        // The action string is stored as given, and a null action is kept as a null value in the
        // HashMap.
        map.put("action", str);
        this.eventTracker.reportEvent("client_image_preview_action", map);
    }
}
