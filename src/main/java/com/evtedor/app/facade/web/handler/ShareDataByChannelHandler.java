/*
 * Shares data from the web page in one of two ways, chosen by its channel. "app" opens a
 * ShareDialog with all five fields. Any other channel passes title, message and content straight
 * to UrlOpener.openUrl. The dialog gets the same opener and report service, so its own buttons use
 * them too. The reply is always null.
 */
package com.evtedor.app.facade.web.handler;

import android.app.Activity;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.facade.web.share.ShareDialog;

public final class ShareDataByChannelHandler extends NativeBridge.AsyncBridgeHandler {

    private Activity activity;

    private UrlOpener shareService;

    private ReportService trackService;

    public ShareDataByChannelHandler(Activity activity,
            UrlOpener shareService, ReportService trackService) {
        this.activity = activity;
        this.shareService = shareService;
        this.trackService = trackService;
    }

    @Override
    public final JsonObject buildResponse(Object data) {
        ShareData rawData = (ShareData) data;
        if (rawData.isAPPChannel()) {
            // A new dialog is built for each request. setShareData runs before show, so the fields
            // are set before any button can be tapped.
            ShareDialog shareDialog = new ShareDialog(activity, shareService, trackService);
            shareDialog.setShareData(rawData.title, rawData.message, rawData.content,
                    rawData.icon, rawData.contentType);
            shareDialog.show();
        } else {
            shareService.openUrl(activity, rawData.title, rawData.message, rawData.content);
        }
        return null;
    }

    @Keep
    public static class ShareData {
        private static final String APP_CHANNEL = "app";
        private static final String SYSTEM_CHANNEL = "system";

        public String channel;
        public String title;
        public String message;
        public String content;
        public String icon;
        public String contentType;

        public boolean isAPPChannel() {
            // Calling equals on the constant keeps a null channel from throwing. Matching is exact
            // and case-sensitive, so "App" goes the openUrl way.
            return APP_CHANNEL.equals(channel);
        }
    }
}
