/*
 * Base for reacting to device id changes. DeviceRegistrar calls dispatchIdChanged after persisting
 * a new id, and it forwards to the subclass's onIdChanged. Subclasses can report through
 * sendEvent, which goes to LogReaper's event callback.
 */
package com.ss.android.deviceregister.config;

import android.content.Context;

import com.ss.android.deviceregister.LogReaper;

import org.json.JSONObject;

/**
 * Told when registration hands back a device id other than the stored one. {@link #enabled} is the collector's
 * device_register_throttle switch: while on, repeated registrations are spaced out.
 */
public abstract class DeviceIdListener {
    /**
     * Static, so one flag is read by every registration rather than one per instance.
     */
    public static volatile boolean enabled;
    private final boolean sendOpenUdid;

    protected DeviceIdListener(Context context, boolean sendOpenUdid) {
        this.sendOpenUdid = sendOpenUdid;
    }

    protected abstract void onIdChanged(String oldId, String newId);

    public final void dispatchIdChanged(String oldId, String newId) {
        // Final, so every call reaches the subclass hook the same way.
        onIdChanged(oldId, newId);
    }

    protected final boolean isSendOpenUdid() {
        return sendOpenUdid;
    }

    protected final void sendEvent(String tag, JSONObject params) {
        LogReaper.sendEvent(tag, params);
    }
}
