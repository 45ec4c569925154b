/*
 * Holds the application context rather than the caller's context, and asks NetworkUtils afresh on
 * every call.
 */
package com.bytedance.common.utility;

import android.content.Context;

/** Reads the current connection kind for the events that carry it. */
public final class NetworkMonitor {
    private final Context context;

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(context);
    }
}
