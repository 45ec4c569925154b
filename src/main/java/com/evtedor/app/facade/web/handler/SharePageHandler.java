/*
 * Shares a page from the web bridge by handing the title, message and a labelled page url to
 * UrlOpener.openUrl. The class and its payload are marked deprecated.
 */
package com.evtedor.app.facade.web.handler;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.facade.R;

@Deprecated
public final class SharePageHandler extends NativeBridge.AsyncBridgeHandler {
    
    private Context context;
    
    private UrlOpener shareService;

    public SharePageHandler(Context context, UrlOpener urlOpener) {
        // Keeps only the application context, so the handler holds no reference to an Activity
        // passed in. Both openUrl and getString receive this application context.
        this.context = context.getApplicationContext();
        this.shareService = urlOpener;
    }
    
    @Override
    public final JsonObject buildResponse(Object data) {
        ShareData rawData = (ShareData) data;
        // The shared link is the page's url with the link label string in front of it.
        shareService.openUrl(context, rawData.title, rawData.message,
                context.getString(R.string.MubuNative_Common_Address) + rawData.url);
        return null;
    }

    @Deprecated
    @Keep
    public static class ShareData {
        public String title;
        public String message;
        public String url;
    }

}
