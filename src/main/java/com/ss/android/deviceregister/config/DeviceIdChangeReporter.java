/*
 * Overrides the inherited ID-change callback to report a change as a "did_change" event carrying
 * the old and new IDs and the client UDID, adding the open UDID only when the inherited flag
 * allows it.
 */
package com.ss.android.deviceregister.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class DeviceIdChangeReporter extends DeviceIdListener {
    public DeviceIdChangeReporter(Context context, boolean sendOpenUdid) {
        super(context, sendOpenUdid);
    }

    @Override
    protected void onIdChanged(String oldId, String newId) {
        // A change from a null or empty old ID, such as the first assignment, sends no event.
        if (!TextUtils.isEmpty(oldId)) {
            // Any exception from reading the IDs, building the JSON or sending is swallowed, so
            // the callback does not throw.
            try {
                String openUdid = com.ss.android.deviceregister.config.DeviceIdProvider.getOpenUdid();
                String clientUdid = com.ss.android.deviceregister.config.DeviceIdProvider.getClientUdid();
                JSONObject params = new JSONObject();
                params.put("old_id", oldId);
                params.put("new_id", newId);
                if (isSendOpenUdid()) {
                    params.put("openudid", openUdid);
                }
                params.put("clientudid", clientUdid);
                sendEvent("did_change", params);
            } catch (Exception e) {
            }
        }
    }
}
