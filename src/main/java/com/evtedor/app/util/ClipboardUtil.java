/*
 * Copies a string to the system clipboard as plain text and reports whether it succeeded.
 */
package com.evtedor.app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class ClipboardUtil {
    public static IMoss mossHandle;

    /**
     * 复制文本到剪贴板
     *
     * @param context Context
     * @param text    要复制的文本
     */
    public static boolean copyToClipboard(Context context, String text) {
        if (MossProxy.iS(new Object[]{context, text}, null, mossHandle, true, 5368,
                new Class[]{Context.class, String.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{context, text}, null, mossHandle, true, 5368,
                    new Class[]{Context.class, String.class}, boolean.class);
        }
        // context must be non-null because it is dereferenced here before any check; the service
        // is looked up through the application context.
        ClipboardManager clip = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is always "url", whatever the text holds.
        ClipData clipData = ClipData.newPlainText("url", text);
        // A missing clipboard service, or an exception from setPrimaryClip, gives false instead of
        // throwing.
        if (clip != null) {
            try {
                clip.setPrimaryClip(clipData);
                return true;
            } catch (Exception e) {
                AppLogger.logInfo("ClipboardUtil", "copyString()...", e);
                return false;
            }
        } else {
            return false;
        }
    }

}
