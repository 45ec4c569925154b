/*
 * Vibrates the device on request from the web page through KeyboardUtils.vibrate, using the time
 * and strength from the ShakeFeedback payload, and replies null.
 */
package com.evtedor.app.facade.web.handler;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.util.keyboard.KeyboardUtils;

/**
 * 给web提供添加动效的接口
 */
public final class ShakeFeedbackHandler extends NativeBridge.AsyncBridgeHandler {

    private Context context;

    public ShakeFeedbackHandler(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final JsonObject buildResponse(Object data) {
        ShakeFeedback feedback = (ShakeFeedback) data;
        // The argument order here is time first, then strength.
        KeyboardUtils.vibrate(context, feedback.time, feedback.strength);
        return null;
    }

    @Keep
    public static class ShakeFeedback {
        public int strength = 1;
        public int time = 2;
    }
}
