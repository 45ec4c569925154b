/*
 * Shows the debug settings as one single-pane preference screen: once the activity is created it
 * inflates the general debug preferences, then hands the filled screen and itself to a
 * DebugSettingsPreferences controller, whose setupPreferences call binds them.
 */
package com.evtedor.android.debug;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.annotation.Nullable;

import com.evtedor.app.facade.common.BasePreferenceActivity;

import java.util.List;

/**
 * 调试声明
 */
public class DebugActivity extends BasePreferenceActivity {

    /**
     * Built and set up in onPostCreate, after the preference screen exists.
     */
    private DebugSettingsPreferences controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.debug_pref_general);
        // Must come after addPreferencesFromResource, because the controller receives the screen
        // that now holds the inflated preferences.
        controller = new DebugSettingsPreferences(this.getPreferenceScreen(), this);
        controller.setupPreferences();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @TargetApi(11)
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // nothing
    }

    /**
     * Rejecting every fragment name means no header fragment can ever be opened, matching the
     * empty header list and the single-pane mode below.
     */
    @Override
    public boolean isValidFragment(String fragmentName) {
        return false;
    }

    @Override
    public boolean onIsMultiPane() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
