/*
 * Shows and removes the multi-select toolbar fragment when the web editor asks, and shows a
 * multi-select guide once enough expand/contract actions have been seen. setWebPluginHost
 * registers an observer on the view model's eighth flag that adds or removes the toolbar. activate
 * then registers two bridge handlers on the host's web view: one sets that flag from the editor's
 * open/close message, and the other counts expand_or_contract actions and shows the guide, with a
 * CoachMarkSender for reporting, when the count reaches the threshold. setWebPluginHost must run
 * before activate, which reads the host.
 */
package com.evtedor.app.editor.plugin.toolbar.multiselect;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.guide.MultiSelectGuide;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.flags.AppSettingsManager;

/**
 * 多选辅助操作插件
 * <p>
 * 展示/隐藏多选工具条
 */
public final class MultiSelectManager implements WebPlugin {

    /**
     * Set by setWebPluginHost; every other method and both handlers dereference it.
     */
    private PluginHost webPluginHost;
    /**
     * Holds per-action counters keyed by the editorAction string.
     */
    private AppSettingsManager intCounters = new AppSettingsManager();

    public MultiSelectManager() {

    }

    @Override
    public final void setWebPluginHost(@NonNull PluginHost pluginHost) {
        this.webPluginHost = pluginHost;
        // 注册多选工具条的显示/消失
        this.webPluginHost.getViewModel()
                          .getEighthFlag()
                          .observe(this.webPluginHost.getActivity(),
                             new Observer<Boolean>() {
                                 @Override
                                 public void onChanged(Boolean open) {
                                     // This compares references, so null, and any Boolean that is
                                     // not the cached TRUE instance, take the remove path.
                                     if (Boolean.TRUE == open) {
                                         getOrCreateFragment();
                                     } else {
                                         detachFragment();
                                     }
                                 }
                             });
    }

    @Override
    public final void activate() {
        // 多选开/关
        BaseWebView webView = this.webPluginHost.getWebView();
        // Without a web view no handlers are registered, so the editor's messages have no effect
        // on the toolbar or the guide.
        if (webView != null) {
            webView.getNativeBridge()
                   .registerHandler("node-multiSelect", new NodeMultiSelectHandler());
            webView.getNativeBridge().registerHandler("editorAction", new WebEditorBehaviorHandler());
        }
    }

    @Override
    public final void deactivate() {
    }

    /**
     * 接收编辑器发来的多选开/关消息
     */
    final class NodeMultiSelectHandler extends NativeBridge.AsyncBridgeHandler<NodeMultiSelectHandler.OpenMessage> {

        @Nullable
        @Override
        public JsonObject buildResponse(@NonNull OpenMessage data) {
            // The handler only changes the flag; the observer registered in setWebPluginHost does
            // the fragment work.
            if (data.isOpen) {
                webPluginHost.getViewModel().setEighthFlag(true);
            } else {
                webPluginHost.getViewModel().setEighthFlag(false);
            }
            return null;
        }

        @Keep
        class OpenMessage {
            public boolean isOpen;
        }
    }

    final Fragment getOrCreateFragment() {
        FragmentManager fm = this.webPluginHost.getActivity()
                                 .getSupportFragmentManager();
        // Looking the fragment up by its class-name tag means a repeated true returns the existing
        // toolbar instead of adding a second one.
        Fragment fragment = fm.findFragmentByTag(MultiSelectToolbarFragment.class.getName());
        if (fragment == null) {
            fragment = MultiSelectToolbarFragment.newInstance();
            // replace removes any other fragment in editor_plugin_container before the toolbar is
            // added there.
            fm.beginTransaction()
              .replace(R.id.editor_plugin_container, fragment, MultiSelectToolbarFragment.class.getName())
              .commit();
        }
        return fragment;
    }

    /**
     * Returns the fragment that was removed, or null when no toolbar is present.
     */
    final Fragment detachFragment() {
        FragmentManager fm = this.webPluginHost.getActivity()
                                 .getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(MultiSelectToolbarFragment.class.getName());
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
        return fragment;
    }

    /**
     * 监听编辑器发来的用户行为事件
     */
    final class WebEditorBehaviorHandler extends NativeBridge.AsyncBridgeHandler<WebEditorBehaviorHandler.WebEditorBehavior> {

        @Nullable
        @Override
        public JsonObject buildResponse(@NonNull WebEditorBehavior data) {
            // Only expand_or_contract actions outside tutorial documents are counted; any other
            // action, or a tutorial document, leaves the counter unchanged.
            if (TextUtils.equals(WebEditorBehavior.EXPAND_OR_CONTRACT, data.editorAction) && !webPluginHost.getViewModel()
                                                                                                           .getDocumentInfo()
                                                                                                           .isTutorial()) {
                // A missing key reads as 0. The first nine events store 1 through 9; the tenth
                // stores 10 and shows the guide, so later events do not reach the threshold again.
                int count = intCounters.getValue(data.editorAction, 0) + 1;
                // 展开/收起次数达到阈值时，显示多选引导
                if (count == WebEditorBehavior.EXPAND_OR_CONTRACT_MAX_NUM) {
                    intCounters.putValue(data.editorAction, count);
                    // The guide is built with the host's skin service and a CoachMarkSender bound
                    // to the current document info and report service.
                    new MultiSelectGuide(webPluginHost.getActivity(),
                            webPluginHost.findService(AppSkinService.class),
                            new CoachMarkSender(webPluginHost.getViewModel().getDocumentInfo(),
                                    webPluginHost.findService(ReportService.class))).show();
                } else {
                    intCounters.putValue(data.editorAction, count);
                }
            }
            return null;
        }

        @Keep
        class WebEditorBehavior {
            /**
             * Also serves as the counter key, since the stored value is keyed by
             * data.editorAction.
             */
            public static final String EXPAND_OR_CONTRACT = "expand_or_contract";
            // 展开/收起引导阈值，第十次展开/收起时显示引导
            public static final int EXPAND_OR_CONTRACT_MAX_NUM = 10;

            public String editorAction;
        }
    }
}
