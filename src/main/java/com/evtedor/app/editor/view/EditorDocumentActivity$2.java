/*
 * Handles the editor WebView's render process going away: it logs whether the renderer crashed or
 * was killed by the system, then calls EditorDocumentActivity.access$2100 on the owner.
 */
package com.evtedor.app.editor.view;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

public final class EditorDocumentActivity$2 extends WebViewClient {

    public static IMoss mossHandle;

    final EditorDocumentActivity owner;

    EditorDocumentActivity$2(EditorDocumentActivity EditorDocumentActivity) {

        this.owner = EditorDocumentActivity;
    }

    /**
     * This callback exists only from Android O, which is why the API annotation is here.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        if (MossProxy.iS(new Object[]{view, detail}, this, mossHandle, false, 860, new Class[]{WebView.class, RenderProcessGoneDetail.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{view, detail}, this, mossHandle, false, 860, new Class[]{WebView.class, RenderProcessGoneDetail.class}, Boolean.TYPE)).booleanValue();
        }
        if (!detail.didCrash()) {
            AppLogger.error("editor->EditorDocumentActivity", "System killed the WebView======= not crashed");
        } else {
            AppLogger.error("editor->EditorDocumentActivity", "System killed the WebView======= crashed");
        }
        EditorDocumentActivity.access$2100(owner);
        // Returning true tells the WebView that the app has dealt with the lost renderer;
        // returning false would let the system end the app process.
        return true;
    }
}
