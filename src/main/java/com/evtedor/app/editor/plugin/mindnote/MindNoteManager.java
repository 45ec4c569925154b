/*
 * Adds mind-map style controls to the editor as a web plugin. setWebPluginHost has to run first:
 * it stores the host, view model and activity and observes orientation and loading-state data.
 * activate then registers three bridge handlers on the host's web view. The page's "mind-open" and
 * "mind-close" calls set loading state 2 or 1, which the observer turns into showing the guide and
 * a floating style button, or hiding the button. "themeUpdate" stores the latest UpdateMessage and
 * pushes it to the style dialog, which is created on the first button click.
 */
package com.evtedor.app.editor.plugin.mindnote;

import android.graphics.RectF;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.plugin.guide.MindGuide;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.ViewUtils;

import java.util.List;

public final class MindNoteManager implements WebPlugin {
    /**
     * Shared redirect handle passed to every MossProxy.iS/aD pair in this class; each method runs
     * its own body only when iS returns false.
     */
    public static IMoss mossRedirect;
    private FragmentActivity activity;
    private EditorViewModel viewModel;
    private PluginHost webPluginHost;
    /**
     * Anchor for the guide: its bounds, offset by the activity's top inset, become the RectF
     * handed to MindGuide when the guide is first built, so later moves of the icon do not reach
     * an existing guide.
     */
    private ImageView styleIcon = null;
    /**
     * Built on the first showMindGuide and reused after that; isBlockingExit sets it back to null
     * after dismissing it, so the next state-2 change builds a fresh one.
     */
    private MindGuide mindStylePlugin = null;
    private MindStyleSelectDialog styleSelectDialog = null;
    /**
     * Inflated and attached to editor_plugin_container on the first request to show it; after that
     * only its visibility changes.
     */
    private View styleButton = null;
    /**
     * Latest themeUpdate payload, null until the page sends one; kept here so a dialog created
     * later still gets the current selection when it opens.
     */
    private MindStyleUpdateHandler.UpdateMessage updateMessage = null;
    private final String tag = "MindNoteManager";

    @Override
    public final void activate() {
        // the page's mind-open, mind-close and themeUpdate handlers go on once the web view is there
        registerHandler();
    }

    /**
     * Only the icon is set here; activity, viewModel and webPluginHost stay null until
     * setWebPluginHost runs, so that call must precede activate, which reads webPluginHost.
     */
    public MindNoteManager(ImageView imageView) {
        this.styleIcon = imageView;
    }

    @Override
    public final void deactivate() {
    }

    @Override
    public final void setWebPluginHost(PluginHost pluginHost) {
        if (MossProxy.iS(new Object[]{pluginHost}, this, mossRedirect, false, 1203, new Class[]{PluginHost.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{pluginHost}, this, mossRedirect, false, 1203, new Class[]{PluginHost.class}, Void.TYPE);
            return;
        }
        // viewModel and activity are assigned before the observe calls because the activity is the
        // owner passed to them and both callbacks read viewModel.
        this.webPluginHost = pluginHost;
        this.viewModel = pluginHost.getViewModel();
        this.activity = this.webPluginHost.getActivity();
        this.viewModel.getOrientationData().observe(this.activity, integer -> onOrientationChanged(integer));
        this.viewModel.getLoadingState().observe(this.activity, integer -> onLoadingStateChanged(integer));
    }

    private void onOrientationChanged(Integer num) {
        if (MossProxy.iS(new Object[]{num}, this, mossRedirect, false, 1210, new Class[]{Integer.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{num}, this, mossRedirect, false, 1210, new Class[]{Integer.class}, Void.TYPE);
            return;
        }
        // Acts only while the view model reports a loading error and a guide exists; the dismissal
        // is posted to the decor view so it runs in a later UI-thread message instead of inside
        // this observer callback.
        if (this.viewModel.isLoadingError() && this.mindStylePlugin != null) {
            this.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public final void run() {
                    MindNoteManager.this.refreshMindStylePlugin();
                }
            });
        }
    }

    private void refreshMindStylePlugin() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1211, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1211, new Class[0], Void.TYPE);
        } else {
            // Only dismisses; the field stays set, so a later showMindGuide shows this same
            // instance again with the anchor rect captured when it was built.
            this.mindStylePlugin.dismiss();
        }
    }

    private void onLoadingStateChanged(Integer num) {
        if (MossProxy.iS(new Object[]{num}, this, mossRedirect, false, 1209, new Class[]{Integer.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{num}, this, mossRedirect, false, 1209, new Class[]{Integer.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("MindNoteManager", "getStyleStateLiveData style:" + num);
        // State 2 comes from the page's mind-open call and state 1 from mind-close. Example:
        // mind-open sets 2, so for a document not in the trash the guide is shown and the button
        // made VISIBLE; mind-close sets 1 and the button goes GONE. Any other value is only
        // logged.
        if (num.intValue() == 2) {
            if (!this.viewModel.getDocumentInfo().isInTrash()) {
                showMindGuide();
                setStyleButtonVisible(0);
            }
        } else if (num.intValue() == 1) {
            setStyleButtonVisible(8);
        }
    }

    private void showMindGuide() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1205, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1205, new Class[0], Void.TYPE);
            return;
        }
        if (this.mindStylePlugin == null) {
            this.mindStylePlugin = new MindGuide(this.activity, this.webPluginHost.findService(AppSkinService.class), this.webPluginHost.getWebView(), new RectF(ViewUtils.getViewBounds(this.styleIcon, ViewUtils.getTopInset(this.activity))));
        }
        this.mindStylePlugin.show();
    }

    private void setStyleButtonVisible(int i) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(i)}, this, mossRedirect, false, 1204, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(i)}, this, mossRedirect, false, 1204, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // i is a View visibility constant: 0 (VISIBLE) creates the button if needed and shows it,
        // and any other value hides an existing button or does nothing if none was created.
        if (i == 0) {
            if (this.styleButton == null) {
                this.styleButton = View.inflate(this.activity, EditorResources.LayoutRes2.editor_mind_style_btn_layout, null);
                FrameLayout frameLayout = (FrameLayout) this.activity.findViewById(EditorResources.Id.editor_plugin_container);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dp2px(48), ScreenUtil.dp2px(48));
                // 83 is Gravity.BOTTOM (80) | Gravity.LEFT (3), pinning the 48dp square button to
                // the container's bottom-left corner, 31dp from the left edge.
                layoutParams.gravity = 83;
                layoutParams.leftMargin = ScreenUtil.dp2px(31);
                // The bottom margin is picked once, at inflation: 125dp for a document in the
                // trash, otherwise 26dp.
                layoutParams.bottomMargin = this.viewModel.getDocumentInfo().isInTrash() ? ScreenUtil.dp2px(125) : ScreenUtil.dp2px(26);
                frameLayout.addView(this.styleButton, layoutParams);
                this.styleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        MindNoteManager.this.onStyleButtonClicked(view);
                    }
                });
            }
            this.styleButton.setVisibility(0);
            return;
        }
        View view = this.styleButton;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    private void onStyleButtonClicked(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossRedirect, false, 1208, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossRedirect, false, 1208, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The dialog is created on the first click. updateSelection runs after show, and while
        // updateMessage is still null it changes nothing, which leaves the theme grid empty.
        if (this.styleSelectDialog == null) {
            this.styleSelectDialog = new MindStyleSelectDialog(this.activity, EditorResources.Style.EditorMindStyleSelectBottomSheetDialog, this.webPluginHost.getWebView(), this.webPluginHost.findService(AppSkinService.class));
        }
        this.styleSelectDialog.show();
        this.styleSelectDialog.updateSelection(this.updateMessage);
    }

    public final void registerHandler() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1206, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRedirect, false, 1206, new Class[0], Void.TYPE);
            return;
        }
        // With no web view yet, the three handlers are not registered, and nothing in this class
        // tries again.
        BaseWebView webView = this.webPluginHost.getWebView();
        if (webView != null) {
            webView.getNativeBridge().registerHandler("mind-close", new MindCloseHandler());
            webView.getNativeBridge().registerHandler("mind-open", new MindOpenHandler());
            webView.getNativeBridge().registerHandler("themeUpdate", new MindStyleUpdateHandler());
        }
    }

    @Override
    public final boolean isBlockingExit() {
        if (MossProxy.iS(new Object[0], this, mossRedirect, false, 1207, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, mossRedirect, false, 1207, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Consumes the back action only while the guide is visible: the guide is dismissed and
        // dropped and true is returned; otherwise false is returned with no side effect.
        if (this.mindStylePlugin == null || !this.mindStylePlugin.isShowing()) {
            return false;
        }
        this.mindStylePlugin.dismiss();
        this.mindStylePlugin = null;
        return true;
    }

    /**
     * Synchronous bridge handler that ignores its payload, sets loading state 1 and answers with a
     * null response.
     */
    final class MindCloseHandler extends NativeBridge.SyncBridgeHandler<Object> {
        public static IMoss mossRedirect;

        MindCloseHandler() {
        }

        @Override
        @Nullable
        public final JsonObject buildResponse(Object obj) {
            if (MossProxy.iS(new Object[]{obj}, this, mossRedirect, false, 1212, new Class[]{Object.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{obj}, this, mossRedirect, false, 1212, new Class[]{Object.class}, JsonObject.class);
            }
            MindNoteManager.this.viewModel.setLoadingState(1);
            return null;
        }
    }

    /**
     * Same shape as MindCloseHandler, but it sets loading state 2, which leads
     * onLoadingStateChanged to show the guide and button.
     */
    final class MindOpenHandler extends NativeBridge.SyncBridgeHandler<Object> {
        public static IMoss mossRedirect;

        MindOpenHandler() {
        }

        @Override
        @Nullable
        public final JsonObject buildResponse(Object obj) {
            if (MossProxy.iS(new Object[]{obj}, this, mossRedirect, false, 1213, new Class[]{Object.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{obj}, this, mossRedirect, false, 1213, new Class[]{Object.class}, JsonObject.class);
            }
            MindNoteManager.this.viewModel.setLoadingState(2);
            return null;
        }
    }

    /**
     * Receives the page's theme and structure selection; the payload must be an UpdateMessage,
     * since buildResponse casts it.
     */
    final class MindStyleUpdateHandler extends NativeBridge.AsyncBridgeHandler {
        public static IMoss mossRedirect;

        MindStyleUpdateHandler() {
        }

        @Keep
        public class UpdateMessage {
            public static IMoss changeQuickRedirect;
            String selectStruct;
            String selectTheme;
            List<String> vipTheme;

            UpdateMessage() {
            }

            @Override
            public String toString() {
                if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1216, new Class[0], String.class)) {
                    return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1216, new Class[0], String.class);
                }
                return "UpdateMessage{selectTheme='" + this.selectTheme + "', selectStruct='" + this.selectStruct + "', vipTheme=" + this.vipTheme + '}';
            }
        }

        @Override
        public final JsonObject buildResponse(Object obj) {
            if (MossProxy.iS(new Object[]{obj}, this, mossRedirect, false, 1215, new Class[]{Object.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{obj}, this, mossRedirect, false, 1215, new Class[]{Object.class}, JsonObject.class);
            }
            // Two redirect checks run back to back: id 1215 with the raw Object, then id 1214 with
            // the cast message.
            UpdateMessage updateMessage = (UpdateMessage) obj;
            if (MossProxy.iS(new Object[]{updateMessage}, this, mossRedirect, false, 1214, new Class[]{UpdateMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{updateMessage}, this, mossRedirect, false, 1214, new Class[]{UpdateMessage.class}, JsonObject.class);
            }
            AppLogger.logWarning("MindStyleUpdateHandler", updateMessage.toString());
            // The message is stored even when no dialog exists yet, and it is pushed to an
            // existing dialog at once, whether that dialog is showing or not.
            MindNoteManager.this.updateMessage = updateMessage;
            if (MindNoteManager.this.styleSelectDialog != null) {
                MindNoteManager.this.styleSelectDialog.updateSelection(MindNoteManager.this.updateMessage);
            }
            return null;
        }
    }
}
