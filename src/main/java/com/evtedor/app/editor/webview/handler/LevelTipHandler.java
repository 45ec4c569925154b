/*
 * Handles the editor's "level-tip" bridge message once activate has registered it, which requires
 * setWebPluginHost to have supplied the PluginHost first. buildResponse reads the current account
 * and stops when there is none or when the host activity is destroyed or finishing. Anonymous
 * users are routed to account binding in H5 mode, or to login otherwise, and shown a sign-up
 * toast. Other users see an UpgradeDialog with the page's message; its callback runs
 * jumpToUpgrade, which opens the upgrade page and reports an analytics event.
 */
package com.evtedor.app.editor.webview.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.ActivityUtils;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.upgrade.UpgradeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理编辑器的 level-tip 消息：匿名用户引导登录，其他用户弹出升级弹窗。
 */
public final class LevelTipHandler extends NativeBridge.AsyncBridgeHandler implements WebPlugin {
    public static IMoss changeQuickRedirect;

    @Keep
    class LevelTipMessage {
        String message;
    }

    /**
     * Null until setWebPluginHost runs. buildResponse, activate and jumpToUpgrade all dereference
     * it without a check.
     */
    private PluginHost webPluginHost;

    @Override
    public final JsonObject buildResponse(final Object o) {
        if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 1895, new Class[]{Object.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 1895, new Class[]{Object.class}, JsonObject.class);
        }
        // The cast assumes the bridge delivers a LevelTipMessage; any other object throws
        // ClassCastException.
        LevelTipMessage level = (LevelTipMessage) o;
        if (MossProxy.iS(new Object[]{level}, this, changeQuickRedirect, false, 1891, new Class[]{LevelTipMessage.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{level}, this, changeQuickRedirect, false, 1891,
                    new Class[]{LevelTipMessage.class}, JsonObject.class);
        }
        final String message = level.message;
        AppLogger.logWarning("LevelTipHandler", "postMessage: message = " + message);
        // When this check diverts, MossProxy.aD replaces everything from the account lookup
        // onward, including the navigation, toast and dialog.
        if (MossProxy.iS(new Object[]{message}, this, changeQuickRedirect, false, 1893, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{message}, this, changeQuickRedirect, false, 1893, new Class[]{String.class}, void.class);
            return null;
        }
        // The service returned by findService is used without a null check.
        AccountService.Account account = webPluginHost.findService(AccountService.class).getCurrentAccount();
        if (account == null) {
            AppLogger.logInfo("LevelTipHandler", "account is null or activity is not active");
            return null;
        }
        // Unless MossProxy supplies the answer, the activity counts as alive only when it is
        // neither destroyed nor finishing. This keeps routing, toasts and dialogs from being
        // attached to a window that is going away.
        Activity activity = webPluginHost.getActivity();
        // Activity 未销毁且未结束时才继续
        boolean activityAlive = MossProxy.iS(new Object[]{activity}, null, ActivityUtils.changeQuickRedirect, true, 5322,
                new Class[]{Activity.class}, boolean.class)
                ? (Boolean) MossProxy.aD(new Object[]{activity}, null, ActivityUtils.changeQuickRedirect, true, 5322,
                new Class[]{Activity.class}, boolean.class)
                : !activity.isDestroyed() && !activity.isFinishing();
        // Uses the same log text as the null-account branch, so the log line alone does not say
        // which of the two checks stopped the handler.
        if (!activityAlive) {
            AppLogger.logInfo("LevelTipHandler", "account is null or activity is not active");
            return null;
        }
        // Anonymous accounts never see the upgrade dialog; they are sent to sign in or bind an
        // account, and the message text is not shown.
        if (account.isAnonymUser()) {
            InfoProvideService infoProvider = webPluginHost.findService(InfoProvideService.class);
            if (infoProvider.isH5Mode()) {
                // FLAG_ACTIVITY_NEW_TASK lets the route start an activity as a new task. The two
                // boolean extras are passed only on this H5 path.
                webPluginHost.findService(RouteService.class)
                        .newPostCard("/anonymousbindaccount/activity")
                        // 支持自定义启动模式
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withBoolean("anonymous_bind_account_guide_flag", true)
                        .withBoolean("anonymous_bind_account_jump_mainlist", false)
                        .navigate();
            } else {
                // Outside H5 mode, the login route is opened with the new-task flag and no extras.
                webPluginHost.findService(RouteService.class)
                        .newPostCard("/login/activity")
                        // 支持自定义启动模式
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate();
            }
            // The toast follows navigation in both branches and uses the host activity again for
            // its context and its string.
            CustomToast.showPlainMessage(webPluginHost.getActivity(), webPluginHost.getActivity().getString(EditorResources.EditorStringRes.MubuNative_Editor_PleaseSignUpOrLoginFirst));
        } else {
            // The dialog shows the raw message text from the web page. Its callback captures this
            // handler, so jumpToUpgrade runs with whatever host is set when the user acts.
            final UpgradeDialog upgradeDialog = new UpgradeDialog(webPluginHost.getActivity(), message, () -> {
                this.jumpToUpgrade();
            });
            AppLogger.logWarning("LevelTipHandler", "show upgradeToVipDialog account level " + account.level);
            upgradeDialog.show();
        }
        return null;
    }

    @Override
    public final void setWebPluginHost(final PluginHost webPluginHost) {
        this.webPluginHost = webPluginHost;
    }

    @Override
    public final void activate() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1892, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1892, new Class[0], void.class);
            return;
        }
        this.webPluginHost.getWebView().getNativeBridge().registerHandler("level-tip", this);
    }

    @Override
    public final void deactivate() {

    }

    /**
     * The two MossProxy checks stop at different points. A hit on 1896 returns before anything
     * else runs. A hit on 1894 replaces only the navigation, so the client_upgrade_page_show event
     * is still reported.
     */
    private void jumpToUpgrade() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1896, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1896, new Class[0], void.class);
            return;
        }
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1894, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1894, new Class[0], void.class);
        } else {
            AppLogger.logWarning("LevelTipHandler", "jumpToUpgrade");
            // 跳转升级页,根据是否是H5分为两种方式
            InfoProvideService infoProvider = webPluginHost.findService(InfoProvideService.class);
            // In H5 mode the upgrade page opens through H5PageJumpService with page 1. Otherwise
            // the /setting/upgrade route opens through RNBridgeService on the host activity.
            if (infoProvider.isH5Mode()) {
                webPluginHost.findService(H5PageJumpService.class).openPage(1);
            } else {
                RouteParams routeParams = new RouteParams("/setting/upgrade");
                webPluginHost.findService(RNBridgeService.class).openRoute(webPluginHost.getActivity(), routeParams);
            }
        }
        // 埋点
        Map<String, String> map = new HashMap<>();
        // The document id is read from the host view model when the callback runs, not when the
        // dialog was built, and "from" is always pro_limit.
        map.put("document_id", webPluginHost.getViewModel().getDocumentInfo().getDocumentId());
        map.put("from", "pro_limit");
        webPluginHost.findService(ReportService.class)
                .reportEvent("client_upgrade_page_show", map);
    }
}
