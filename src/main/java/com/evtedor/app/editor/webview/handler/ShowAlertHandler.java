/*
 * Turns the bridge's alert message into an AlertDialog2 on the activity given to the constructor.
 * The dialog uses the message's title and text and one right-hand button, is marked cancelable,
 * and is shown immediately. On the path shown, buildResponse returns null right after show(), so
 * nothing about the user's choice is sent back to the page.
 */
package com.evtedor.app.editor.webview.handler;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.AlertDialog2;

/**
 * js弹出提示框<br>
 *
 */
public final class ShowAlertHandler extends NativeBridge.AsyncBridgeHandler {
    public static IMoss changeQuickRedirect;

    @Keep
    class AlertData {
        String title;
        String message;
        String actionTitle;
    }


    private Activity activity;

    public ShowAlertHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final JsonObject buildResponse(final Object o) {
        if (MossProxy.iS(new Object[]{o}, this, changeQuickRedirect, false, 1912, new Class[]{Object.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{o}, this, changeQuickRedirect, false, 1912, new Class[]{Object.class}, JsonObject.class);
        }
        // The cast assumes the bridge delivers an AlertData; any other object throws
        // ClassCastException.
        AlertData data = (AlertData) o;
        if (MossProxy.iS(new Object[]{data}, this, changeQuickRedirect, false, 1911, new Class[]{AlertData.class}, JsonObject.class)) {
            return (JsonObject) MossProxy.aD(new Object[]{data}, this, changeQuickRedirect, false, 1911, new Class[]{AlertData.class}, JsonObject.class);
        }
        AppLogger.logDebug("editor->ShowAlertHandler", "show alert dialog: ");
        // The button label falls back to the shared confirm string when actionTitle is empty. For
        // example, null or "" shows the confirm text, while "Retry" is used as given. No click
        // listener is set on the button here.
        new AlertDialog2.AlertDialogBuilder(activity)
                .setTitle(data.title)
                .setMessage(data.message)
                .setRightText(TextUtils.isEmpty(data.actionTitle)
                        ? activity.getString(EditorResources.EditorStringRes.MubuNative_Common_Confirm) : data.actionTitle)
                .setCancelable(true)
                .create().show();

        return null;
    }
}
