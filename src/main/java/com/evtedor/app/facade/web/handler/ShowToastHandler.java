/*
 * Shows a native toast requested by the web page, with an optional action button. buildResponse
 * turns the ToastMessage into a gravity, text and click listener for CustomToast.showWithAction,
 * and replies null. A tapped button is routed by its action string in onToastButtonClick.
 */
package com.evtedor.app.facade.web.handler;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.widgets.CustomToast;

/**
 * 显示toast的处理
 */

public final class ShowToastHandler extends NativeBridge.AsyncBridgeHandler {
    private Context context;

    private RouteService routeService;

    public ShowToastHandler(@NonNull Activity context, RouteService routeService) {
        this.context = context;
        this.routeService = routeService;
    }

    @Override
    public final JsonObject buildResponse(Object data) {
        final ToastMessage message = (ToastMessage) data;
        // Only the sign of centerOffsetY is used: 0 gives CENTER, a positive value gives BOTTOM
        // and a negative value gives TOP. So the default of 1 puts the toast at the bottom, and
        // -20 puts it at the top.
        int gravity = Gravity.CENTER;
        if (message.centerOffsetY == 0) {
            gravity = Gravity.CENTER;
        } else if (message.centerOffsetY > 0 || message.centerOffsetY >= 0) {
            gravity = Gravity.BOTTOM;
        } else if (message.centerOffsetY < 0) {
            gravity = Gravity.TOP;
        }
        String actionText = null;
        View.OnClickListener onClickListener = null;
        // Without a button, both actionText and the listener stay null and are passed to
        // showWithAction that way.
        if (message.button != null) {
            actionText = message.button.text;
            onClickListener = v -> onToastButtonClick(message, v);
        }
        CustomToast.showWithAction(context, message.type, message.message, gravity,
                message.delayTime, actionText, onClickListener
        );
        return null;
    }

    private void onToastButtonClick(ToastMessage message, View view) {
        String action = message.button.action;
        // A null action becomes an empty string, because a switch on a null String throws. Only
        // "clickDrillNodeSetting" does anything; any other value is ignored.
        switch (action == null ? "" : action) {
            case "clickDrillNodeSetting":
                // 跳转到个人设置页
                routeService.newPostCard("/setting/profilesetting/activity")
                        .withString("KEY_PROFILE_PAGE",
                                "enterTopicPage")
                        .navigate();
                break;
            default:
                break;
        }
    }

    @Keep
    static class ToastMessage {
        public int type;
        public String message;
        public int centerOffsetY = 1;
        public ButtonBean button;
        public int delayTime = 3000;

        @Keep
        private static class ButtonBean {
            public String text;
            public String action;
        }
    }
}
