/*
 * Hosts PersonalEditFragment and traces lifecycle timing. preCreate sets the status bar style.
 * postCreate inflates the layout, loads the root fragment if it is absent, and reports a show
 * event with empty parameters. onCreate, onStart and onResume wrap their super calls in
 * LaunchTracker start/end pairs; onCreate and onResume also wrap them in APM trace begin/end
 * calls. A window-focus change is reported to LaunchTracker only when focus is gained, and
 * shouldSlideOutOnFinish returning false turns off the slide-out on finish.
 */
package com.evtedor.app.personal.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity;
import com.evtedor.app.util.LaunchTracker;
import com.evtedor.app.util.ViewUtils;
import com.personal.edit.res.R;

import java.util.HashMap;

public class PersonalActivity extends BaseFragmentationActivity {

    @Override
    public final void preCreate(@Nullable final Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        ViewUtils.setStatusBarStyle(this, false);
    }

    @Override
    public final void postCreate(@Nullable final Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_activity);
        // This must follow setContentView, because the fragment container comes from that layout.
        showRootUi();
        // The event is sent every time postCreate runs, with an empty parameter map.
        findService(ReportService.class)
                .reportEvent("client_show_customize", new HashMap());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.evtedor.app.personal.view.PersonalActivity", "onCreate", true);
        LaunchTracker.traceStart(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        LaunchTracker.traceEnd(getClass().getSimpleName(), "onCreate");
        ActivityAgent.onTrace("com.evtedor.app.personal.view.PersonalActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        LaunchTracker.traceStart(getClass().getSimpleName(), "onStart");
        super.onStart();
        LaunchTracker.traceEnd(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.evtedor.app.personal.view.PersonalActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LaunchTracker.traceWindowFocused(getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.evtedor.app.personal.view.PersonalActivity", "onResume", true);
        LaunchTracker.traceStart(getClass().getSimpleName(), "onResume");
        super.onResume();
        LaunchTracker.traceEnd(getClass().getSimpleName(), "onResume");
        ActivityAgent.onTrace("com.evtedor.app.personal.view.PersonalActivity", "onResume", false);
    }

    @Override
    public final boolean shouldSlideOutOnFinish() {
        return false;
    }

    private void showRootUi() {
        // If a PersonalEditFragment is already present, no second one is loaded.
        if (findFragment(PersonalEditFragment.class) == null) {
            loadRootFragment(R.id.personal_fragment_container, PersonalEditFragment.newInstance());
        }
    }

}
