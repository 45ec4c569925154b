/*
 * Chrome client for each preloaded editor web view: it sends console messages at ERROR level to
 * AppLogger under the provider's tag and ignores all other levels.
 */
package com.evtedor.common_app_lib.serviceimpl.editor;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

/**
 * 功能描述: load WebView回调
 */
public final class PreloadChromeClient extends WebChromeClient {

    public static IMoss mossHandle;
    final PreloadWebViewProvider provider;


    PreloadChromeClient(PreloadWebViewProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        // When MossProxy.iS accepts this call for index 7250, MossProxy.aD handles it and its
        // Boolean result is returned in place of the body.
        if (MossProxy.iS(new Object[]{cm}, this, mossHandle, false, 7250, new Class[]{ConsoleMessage.class}, Boolean.TYPE)) {
            return (Boolean) MossProxy.aD(new Object[]{cm}, this, mossHandle, false, 7250, new Class[]{ConsoleMessage.class}, Boolean.TYPE);
        }
        if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            AppLogger.logConsoleMessage("PreloadWebViewProvider", cm);
        }
        // Returning false leaves the message to the WebView's default console handling.
        return false;
    }
}
