/*
 * Declares callbacks for single lifecycle steps, for fragment changes inside an activity
 * (onChange), and for the app moving between the front and the background; each call carries the
 * Activity concerned.
 */
package com.bytedance.apm.block.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Told of the app's activity lifecycle and of the app going to the front or the background.
 */
public interface ActivityStateListener {
    void onChange(Activity activity, Fragment fragment);

    void onFront(Activity activity);

    void onBackground(Activity activity);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);
}
