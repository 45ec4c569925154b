/*
 * Forwards each title bar action in the document editor to the owning EditorDocumentActivity.
 * Opening search hands the SearchView to the presenter, while cancelling search and pressing back
 * report exit events through searchAnalytic; back also finishes the activity. The mind map button
 * toggles the mind map through the JS bridge, based on the view model's current mode. The more
 * button builds the popup menu once and reuses it. A tap on the mask tells the page to leave
 * multi-select.
 */
package com.evtedor.app.editor.view;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.editor.analytic.EditorAnalytics;
import com.evtedor.app.editor.presenter.EditorDocPresenter;
import com.evtedor.app.editor.view.popup.PopupDialog;
import com.evtedor.app.editor.view.titlebar.EditorTitleBar;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardUtils;

public final class EditorDocumentActivity$1 implements EditorTitleBar.TitleBarListener {

    public static IMoss mossHandle;

    /**
     * Activity whose fields, services and presenter every callback reads; it is set once, by the
     * constructor.
     */
    final EditorDocumentActivity owner;

    EditorDocumentActivity$1(EditorDocumentActivity EditorDocumentActivity) {

        this.owner = EditorDocumentActivity;
    }

    @Override
    public final void onSearchOpen(SearchView searchView) {

        if (MossProxy.iS(new Object[]{searchView}, this, mossHandle, false, 853, new Class[]{SearchView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{searchView}, this, mossHandle, false, 853, new Class[]{SearchView.class}, Void.TYPE);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "onSearchOpen");
        ((EditorDocPresenter) EditorDocumentActivity.access$2500(owner)).startSearch(searchView);
    }

    @Override
    public final void onSearchCancel() {

        if (MossProxy.iS(new Object[0], this, mossHandle, false, 854, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 854, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "onSearchClose");
        owner.searchAnalytic.trackExit("exit_search");
    }

    @Override
    public final void onMindClick() {

        if (MossProxy.iS(new Object[0], this, mossHandle, false, 855, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 855, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "onOpenMind");
        // A null view model falls to the else branch, so the bridge is asked to close the mind
        // map. Otherwise the mode decides: outline mode opens the mind map and mind map mode
        // closes it.
        if (owner.docViewModel != null && !owner.docViewModel.isMindMap()) {
            owner.jsBridge.blur();
            owner.jsBridge.call("mind");
            // Report the mind map tab click.
            EditorAnalytics analytics = owner.searchAnalytic;
            // If MossProxy.iS claims this analytics call, MossProxy.aD runs instead and the return
            // leaves onMindClick entirely; the bridge calls above have already been made by then.
            if (MossProxy.iS(new Object[0], analytics, EditorAnalytics.mossHandle, false, 424, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], analytics, EditorAnalytics.mossHandle, false, 424, new Class[0], Void.TYPE);
                return;
            }
            analytics.updateCommonParams();
            analytics.trackService.track("client_click_bottom_tab_mindmap", analytics.commonParams);
        } else {
            owner.jsBridge.call("close-mind");
        }
    }

    @Override
    public final void onMoreClick() {

        if (MossProxy.iS(new Object[0], this, mossHandle, false, 856, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 856, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.info("editor->EditorDocumentActivity", "onShowPopupMenu");
        boolean isMindMap = owner.docViewModel.isMindMap();
        // The dialog is built on the first tap and kept in owner.popupDialog. Later taps only
        // update its mind map flag, and the haptic feedback below runs only on that first tap.
        if (owner.popupDialog != null) {
            owner.popupDialog.setMindMap(isMindMap);
        } else {
            View view = owner.titleBar.getMoreMenus();
            // FLAG_IGNORE_VIEW_SETTING makes the feedback play even when the view has haptic
            // feedback turned off.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            owner.popupDialog = new PopupDialog(owner,
                                          owner.getService(RouteService.class),
                                          owner.getService(WebViewBridgeService.class),
                                          owner.searchAnalytic, owner.pluginHost, owner.getService(ReportService.class), isMindMap);
        }
        // Show the popup menu anchored to the "more" button unless it is already showing.
        PopupDialog dialog = owner.popupDialog;
        View moreMenus = owner.titleBar.getMoreMenus();
        // A MossProxy handler for the dialog's show step replaces the code below and returns from
        // onMoreClick.
        if (MossProxy.iS(new Object[]{moreMenus}, dialog, PopupDialog.mossHandle, false, 1195, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{moreMenus}, dialog, PopupDialog.mossHandle, false, 1195, new Class[]{View.class}, Void.TYPE);
            return;
        }
        AppLogger.debug("editor->PopupMenuManager", "showOrDismissPopupMenu");
        // A tap while the menu is already open changes nothing. Otherwise the soft keyboard is
        // hidden first, and then the menu is shown at moreMenus.
        if (!dialog.isShowing()) {
            KeyboardUtils.hideSoftInput(dialog.activity);
            dialog.show(moreMenus);
        }
    }

    @Override
    public final void onQueryFocusChange(View view, boolean hasFocus) {

        if (MossProxy.iS(new Object[]{view, (byte) (hasFocus ? 1 : 0)}, this, mossHandle, false, 857, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, (byte) (hasFocus ? 1 : 0)}, this, mossHandle, false, 857, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Losing focus is ignored; only gaining focus notifies pluginHost.
        if (hasFocus) {
            owner.pluginHost.onSearchFocused();
        }
    }

    @Override
    public final void onMaskClick() {

        if (MossProxy.iS(new Object[0], this, mossHandle, false, 858, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 858, new Class[0], Void.TYPE);
            return;
        }
        // Sends {"isOpen": false} with the "node-multiSelect" call.
        JsonObject keyValue = new JsonObject();
        keyValue.addProperty("isOpen", Boolean.FALSE);
        owner.jsBridge
                              .call(keyValue,
                                 "node-multiSelect");
    }

    @Override
    public final void onBackClick() {

        if (MossProxy.iS(new Object[0], this, mossHandle, false, 859, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 859, new Class[0], Void.TYPE);
            return;
        }
        // finish only schedules the activity's teardown, so owner's fields can still be used for
        // the exit event tracked next.
        owner.finish();
        owner.searchAnalytic.trackExit("exit_doc");
    }
}
