/*
 * Checks that a BaseAnalyticServiceImpl subclass forwards events to its collector only while the
 * engineering-mode debug switch is on. The recording subclass keeps every collector call as a
 * string, while the engineering-mode service and plain registry entries supply the rest. Plain
 * events and launch spans timed through LaunchTracker must both arrive as collector events once
 * the switch is on.
 */
package com.evtedor.common_app_lib.serviceimpl.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.LaunchTracker;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.engineeringmode.EngineeringModeServiceImpl;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseAnalyticServiceTest {

    /** Records what reaches the collector. */
    static final class Recording extends BaseAnalyticServiceImpl {
        /**
         * Each entry is the event name, a space, and the JSON content's toString.
         */
        final List<String> events = new ArrayList<>();

        /**
         * The only collector call that records anything; the other overrides are no-ops or return
         * null, and observeStatus always succeeds with true.
         */
        @Override public void reportEventJson(String name, JSONObject content) { events.add(name + " " + content); }
        @Override public void setUserId(String id) { }
        @Override public void reportUserProfile(Bundle bundle) { }
        @Override public void initAppLog(Application application, Bundle params) { }
        @Override public void initCloudConfig(Application application, AppCloudConfigService service) { }
        @Override public String getAppName() { return null; }
        @Override public String getChannel() { return null; }
        @Override public String getAppVersion() { return null; }
        @Override public String getUserAgent() { return null; }
        @Override public String getDeviceId() { return null; }
        @Override public Single<Boolean> observeStatus() { return Single.just(true); }
    }

    @Test
    public void eventsAndLaunchStepsReachTheCollectorOnlyWithTheAppLogSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        Recording analytics = new Recording();
        // The registry holds the recording analytics instance itself, so what the app reports can
        // be read straight from its list.
        ServiceLocator.init(app, () -> Arrays.asList(analytics, new EngineeringModeServiceImpl(),
                TestServices.plain(InfoProvideService.class, AccountService.class, AppCloudConfigService.class)));
        ServiceLocator.getService(ReportService.class);
        EnginneringModeService engineering = ServiceLocator.getService(EnginneringModeService.class);
        // Draining the main looper runs start-up work that the services posted, before the switch
        // is toggled.
        ShadowLooper.idleMainLooper();

        // With the switch off, reportEvent must not reach reportEventJson at all.
        engineering.setDebugEnabled(false);
        analytics.reportEvent("click_setting", Map.of("page", "profile"));
        assertTrue(analytics.events.isEmpty());

        engineering.setDebugEnabled(true);
        analytics.reportEvent("click_setting", Map.of("page", "profile"));
        // A begin/end pair for one module and step produces a dev_performance_app_launch_stage
        // event; its module field is the first argument.
        LaunchTracker.beginSpan("SplashActivity", "onCreate");
        LaunchTracker.endSpan("SplashActivity", "onCreate");
        // The Map is serialised as JSON, so ("page", "profile") becomes {"page":"profile"}.
        assertEquals("click_setting {\"page\":\"profile\"}", analytics.events.get(0));
        assertTrue(analytics.events.get(1), analytics.events.get(1).startsWith("dev_performance_app_launch_stage")
                && analytics.events.get(1).contains("\"module\":\"SplashActivity\""));
    }
}
