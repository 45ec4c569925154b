/*
 * Chrome client for the editor WebView that keeps JavaScript prompts and console output away from
 * the user. Every prompt is logged and cancelled, and only console messages at ERROR level are
 * logged, at debug level.
 */
package com.evtedor.app.editor.view;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

public final class EditorDocumentActivity$3 extends WebChromeClient {

    public static IMoss mossHandle;

    /**
     * Enclosing activity; it is set by the constructor but neither callback reads it.
     */
    final EditorDocumentActivity owner;

    EditorDocumentActivity$3(EditorDocumentActivity EditorDocumentActivity) {

        this.owner = EditorDocumentActivity;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        if (MossProxy.iS(new Object[]{view, url, (Object) message, defaultValue, result}, this, mossHandle, false, 861, new Class[]{WebView.class, String.class, String.class, String.class, JsPromptResult.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{view, url, (Object) message, defaultValue, result}, this, mossHandle, false, 861, new Class[]{WebView.class, String.class, String.class, String.class, JsPromptResult.class}, Boolean.TYPE)).booleanValue();
        }
        // url and message are joined into one debug line; either may be null, in which case it
        // prints as "null".
        AppLogger.debug("editor->EditorDocumentActivity", "onJsPrompt: " + url + "; message " + message);
        // Returning true means the WebView shows no prompt dialog of its own, so the message is
        // logged and the prompt is cancelled here.
        result.cancel();
        return true;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        if (MossProxy.iS(new Object[]{consoleMessage}, this, mossHandle, false, 862, new Class[]{ConsoleMessage.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{consoleMessage}, this, mossHandle, false, 862, new Class[]{ConsoleMessage.class}, Boolean.TYPE)).booleanValue();
        }
        // Messages below ERROR, such as LOG or WARNING, are dropped here.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            AppLogger.debug("editor->EditorDocumentActivity", consoleMessage);
        }
        // Returning false leaves the message to the WebView's default handling, so it is not
        // marked as consumed even when it was logged above.
        return false;
    }
}
