/*
 * LogReaper holds one of these and passes it every event sent through its sendEvent, including
 * those from DeviceIdListener subclasses.
 */
package com.ss.android.deviceregister.core;

import org.json.JSONObject;

/** Receives the events that device registration reports (e.g. a changed device id). */
public interface EventCallback {
    void onEvent(String tag, JSONObject extJson);
}
