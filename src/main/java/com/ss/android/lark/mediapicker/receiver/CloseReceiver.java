/*
 * Gives an activity a receiver that ends it: onReceive ignores the context and the intent and
 * finishes the activity passed in at construction.
 */
package com.ss.android.lark.mediapicker.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity on the picker's close broadcast ("media.picker.close").
 */
public final class CloseReceiver extends BroadcastReceiver {
    private final Activity activity;

    public CloseReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Which broadcasts reach here depends only on the filter it was registered with.
        activity.finish();
    }
}
