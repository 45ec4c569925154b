/*
 * Checks that AbTestService takes experiment values from the served settings and sets AppLog's AB
 * SDK version only when a served value is read. The test sets up the scheduler, MMKV, host
 * replacement and a ServiceLocator with a few real and plain services. It then starts the service
 * twice: once with no experiment served, and once after one is put on the server.
 */
package com.prirerel.app.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bytedance.apm.report.ReportDataManager;
import com.bytedance.apm.report.ReportPayload;
import com.bytedance.dataplatform.ExperimentManager;
import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.AppCloudConfigImpl;
import com.evtedor.common_app_lib.serviceimpl.CachedHostReplace;
import com.evtedor.common_app_lib.serviceimpl.LocaleServiceImpl;
import com.google.gson.JsonPrimitive;
import com.prirerel.server.SettingArea;
import com.prirerel.server.StandInServer;
import com.ss.android.common.applog.AppLog;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AbTestServiceTest {
    /**
     * Set inside the test, so stop() can shut it down afterwards.
     */
    private StandInServer server;

    @After
    public void stop() throws Exception {
        server.stop();
        // The monitored experiment requests leave network records behind: take them.
        ReportDataManager.getInstance().pack(new ReportPayload.LogPayload());
    }

    /** A service started as the app starts it, once its experiments are fetched. */
    private static AbTestService started(Application app) throws InterruptedException {
        // A new service is built and initialised on each call, so a second call sees whatever the
        // server serves at that moment.
        AbTestService service = new AbTestService();
        service.init(app);
        // Waits up to 100 × 50 ms, about 5 s, for the experiment data. It does not fail on a
        // timeout; the assertions that follow do.
        for (int i = 0; i < 100 && !ExperimentManager.isDataLoaded(); i++) {
            Thread.sleep(50);
        }
        // Runs the work posted to the main looper, so the loaded values are in place before they
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return service;
    }

    @Test
    public void experimentValuesComeFromTheServerAndAreExposedOnRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SchedulerProvider.init(app);
        server = StandInServer.start(0);
        MMKV.initialize(app);
        CachedHostReplace.pointAt(server, "abtest-va.example");
        // The InfoProvideService map answers isHostReplaceEnabled with true, so the host mapping
        // set by pointAt is used.
        ServiceLocator.init(app, () -> Arrays.asList(new AppCloudConfigImpl(), new LocaleServiceImpl(),
                TestServices.plain(Map.of("isHostReplaceEnabled", true), InfoProvideService.class),
                TestServices.plain(AccountService.class, ReportService.class)));
        // The version is cleared first, so the later assertNull checks only what this run set.
        AppLog.setAbSdkVersion(null);

        AbTestService service = started(app);
        assertEquals("nothing run on the server: the experiment's default", Integer.valueOf(1), service.getExperimentValue("zoom_in_click_times"));
        assertNull("a default is not exposed", AppLog.getAbSdkVersion());
        assertNull("an unknown experiment", service.getExperimentValue("no_such_experiment"));

        // The experiment is now served with 2 instead of the default, and the service is started
        // again to fetch it.
        server.area(SettingArea.class).putExperiment("zoom_in_click_times", new JsonPrimitive(2));
        service = started(app);
        assertEquals(Integer.valueOf(2), service.getExperimentValue("zoom_in_click_times"));
        // The expected version is the name's hash, brought into 0..99999 by floorMod even when the
        // hash is negative, then multiplied by 10.
        assertEquals(String.valueOf(Math.floorMod("zoom_in_click_times".hashCode(), 100_000) * 10), AppLog.getAbSdkVersion());
    }
}
