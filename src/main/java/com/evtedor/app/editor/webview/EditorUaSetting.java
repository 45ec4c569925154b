/*
 * Sends a UaSettingParams object to the web view as soon as EditorUaSetting is constructed. Gson
 * serializes the params, the JSON is passed to evaluateJs with a "native/" prefix, and the web
 * view's user agent string is then logged. Because the constructor does all the work, the params
 * must be filled in before it runs.
 */
package com.evtedor.app.editor.webview;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.Gson;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.util.AppLogger;

public final class EditorUaSetting {
    public static IMoss changeQuickRedirect;

    private BaseWebView webViewController;
    private UaSettingParams params;

    /**
     * Both fields are assigned before the MossProxy.iS check, so they are set even when that check
     * diverts to MossProxy.aD and the script and log steps are skipped.
     */
    public EditorUaSetting(BaseWebView webViewController, UaSettingParams params) {
        this.params = params;
        this.webViewController = webViewController;
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1884, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1884, new Class[0], void.class);
            return;
        }
        // With language "en" and appType left at its default, evaluateJs receives
        // native/{"language":"en","appType":""}.
        this.webViewController.evaluateJs("native/" + this.params.toJson());
        AppLogger.logWarning("EditorUaSetting", "initSettings: ua=" + this.webViewController.getSettings().getUserAgentString());
    }

    @Keep
    public static class UaSettingParams {
        public static IMoss changeQuickRedirect;

        /**
         * Empty-string defaults make Gson write the key with "" instead of dropping it, since Gson
         * omits only null fields.
         */
        public String language = "";
        public String appType = "";

        public String toJson() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 1885, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 1885, new Class[0],
                        String.class);
            }
            return new Gson().toJson(this);
        }

    }

}
