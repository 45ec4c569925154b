/*
 * Exposes a React Native native module whose JavaScript name comes from getName, through which
 * scripts report analytics events. The log method turns the JavaScript parameter map into a
 * JSONObject and passes it, with the event name, to EventSender.send. Debuggable builds send
 * nothing.
 */
package com.evtedor.rn.oversea_business.plugins;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.DebugUtil;
import com.ss.android.common.event.EventSender;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：AppLog模块
 */
public class AppLogModule extends ReactContextBaseJavaModule {

    private static final String TAG      = "AppLogModule";

    public AppLogModule(ReactApplicationContext context){
        super(context);
    }

    @Override
    public String getName() {
        return "MubuAppLog";
    }

    /*
     * eventsName：String,   log的事件名称
     * logParams：ReadableMap,   log的内容数据
     */
    @ReactMethod
    public void log(String eventsName, ReadableMap logParams) {
        // The check runs before any conversion, so events reach EventSender only from
        // non-debuggable builds.
        if (DebugUtil.isDebuggable(getReactApplicationContext())) {
            return;
        }

        // The cast expects the bridge to deliver a ReadableNativeMap, and toHashMap turns nested
        // maps and arrays into plain Java collections.
        HashMap<String, Object> params = ((ReadableNativeMap) logParams).toHashMap();
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, Object>> paramsSet = params.entrySet();
        for (Map.Entry<String, Object> item : paramsSet) {
            try {
                jsonObject.put(item.getKey(), item.getValue());
            } catch (JSONException e) {
                AppLogger.logDebug(TAG, "rn...log...error" + e);
            }
        }
        EventSender.send(eventsName, jsonObject);
    }
}
