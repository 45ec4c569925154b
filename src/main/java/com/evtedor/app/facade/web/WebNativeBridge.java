/*
 * Receives JSON messages that page JavaScript posts through postMessage and reads their action,
 * type, requestId and data fields. Messages of type webToRN are forwarded to React Native through
 * WebToRnBridge. Other messages go to the BridgeHandler registered for their action, with data
 * deserialized by Gson into a class found by reflection on the handler. A handler's result goes
 * back to the page through WebResponder under the same requestId. Handlers are kept in a
 * concurrent map because registration and JavaScript-interface calls may run on different threads.
 */
package com.evtedor.app.facade.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.Constants;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ReflectUtil;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.concurrent.ThreadSafe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收 Web 页面通过 JS 发来的消息, 分发给已注册的处理器或转发到 RN
 */
@ThreadSafe
public final class WebNativeBridge implements NativeBridge {

    private final BridgeWebView bridgeWebView;
    private final WebToRnBridge rnBridge;
    /**
     * Keyed by action. Registering an action a second time replaces the earlier handler.
     */
    private ConcurrentMap<String, BridgeHandler> handlers = new ConcurrentHashMap<>();

    WebNativeBridge(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
        this.rnBridge = new WebToRnBridge(bridgeWebView);
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
               /*
        {
           "action": "callback",
           "requestId": "requestId-xxx",
           "type": "default",
           "data": {
               "id": 123,
               "name": "name",
               "result": {}
             }
          }
         */
            AppLogger.logDebug("NativeBridge", "postMessage: " + message);
            JSONObject messageJson = new JSONObject(message);
            // Missing fields get defaults: action becomes empty and so matches no handler, type
            // falls back to default, and requestId becomes an empty string, which WebResponder
            // treats as needing no reply.
            String action = messageJson.optString("action", "");
            String type = messageJson.optString("type", "default");
            String requestId = messageJson.optString("requestId");
            // data may be a JSON object or an array. Any other value, or a missing one, stays null
            // and is passed to the handler as {}.
            Object data = messageJson.optJSONObject("data");
            if (data == null) {
                data = messageJson.optJSONArray("data");
            }
            // 允许接入端的 Web 页面直接向 RN 中传递消息
            if (rnBridge.isWebToRn(type, action)) {
                AppLogger.logDebug("NativeBridge", "web postMessage to RN ");
                rnBridge.forwardToRn(action, requestId, data);
                return;
            }
            // This point is reached only by messages whose type is not webToRN, so forwarded
            // messages never reach local handlers, even when their action has one.
            BridgeHandler handler = null;
            if (!TextUtils.isEmpty(action)) {
                handler = handlers.get(action);
            }
            // 为空直接跳过
            if (handler == null) {
                // Returns without any reply, so a page waiting on this requestId gets no response.
                return;
            }
            String jsonData;
            if (data == null) {
                jsonData = "{}";
            } else {
                jsonData = data.toString();
            }
            Gson gson = new Gson();
            // 解析处理器声明的参数类型, 取不到时再尝试备用类型
            Class<?> argClass = null;
            // The argument class is resolved in up to three steps: a single class nested in the
            // handler, then the superclass type argument, then the interface type argument. For
            // example, a handler whose only nested class is TrackMessage gets {"id":1} parsed as a
            // TrackMessage.
            Type paramType = messageParamClass(handler);
            if (paramType instanceof Class) {
                argClass = (Class<?>) paramType;
            }
            if (argClass == null) {
                Type fallbackType = ReflectUtil.getSuperTypeArgument(handler);
                if (fallbackType instanceof Class) {
                    argClass = (Class<?>) fallbackType;
                }
            }
            // a handler that implements BridgeHandler<T> itself names T on the interface
            if (argClass == null && ReflectUtil.getInterfaceTypeArgument(handler) instanceof Class) {
                argClass = (Class<?>) ReflectUtil.getInterfaceTypeArgument(handler);
            }
            // The callback passed to the handler replies with the original requestId whenever the
            // handler invokes it.
            handler.handle(gson.fromJson(jsonData, argClass), returnObject -> sendResponse(requestId, returnObject));
        } catch (Exception e) {
            // JSON parse errors and handler exceptions are only logged at debug level and are not
            // reported back to the page.
            AppLogger.logDebug("NativeBridge", e);
        }
    }

    /**
     * The message class a handler declares inside itself (TrackMessage, ToastMessage, ...), or
     * null when it declares none or several.
     */
    private static Class<?> messageParamClass(BridgeHandler handler) {
        // getDeclaredClasses returns every member class of any kind, so a handler with two nested
        // classes skips this step.
        Class<?>[] declared = handler.getClass().getDeclaredClasses();
        return declared.length == 1 ? declared[0] : null;
    }

    private void sendResponse(String requestId, JsonObject resultObject) {
        try {
            // Handler replies always carry code 0 and an empty desc. A null result becomes an
            // empty JSON object, and a result that fails to re-parse as org.json is logged and not
            // sent.
            WebResponder.send(
                    requestId,
                    0,
                    "",
                    resultObject == null ? new JSONObject() : new JSONObject(resultObject.toString()),
                    bridgeWebView);
        } catch (JSONException e) {
            AppLogger.logInfo("NativeBridge", e);
        }
    }

    @Override
    public void registerHandler(@Constants.NativeBridgeAction final String action, final BridgeHandler handler) {
        // Empty actions are ignored, so they can never be matched.
        if (!TextUtils.isEmpty(action)) {
            handlers.put(action, handler);
        }
    }

    @Override
    public void sendNativeAction(@Constants.NativeBridgeAction String action) {
        if (!TextUtils.isEmpty(action)) {
            // Removes the handler for this action, so later messages with it are dropped without a
            // reply.
            handlers.remove(action);
        }
    }

    @Override
    public void setWebView(@NonNull RNBridgeProvider provider) {
        // Passes the provider to WebToRnBridge. Until this runs, forwarded webToRN messages are
        // logged and dropped.
        rnBridge.injectDependency(provider);
    }
}
