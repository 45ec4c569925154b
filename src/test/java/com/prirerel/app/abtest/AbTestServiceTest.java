package com.prirerel.app.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.common_app_lib.serviceimpl.ExampleHosts;
import com.google.gson.JsonPrimitive;
import com.prirerel.server.SettingArea;
import com.prirerel.server.StandInServer;
import com.ss.android.common.applog.AppLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AbTestServiceTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static Integer zoomInClickTimes(AbTestService service, Integer waitFor) throws InterruptedException {
        Integer value = service.getExperimentValue("zoom_in_click_times");
        for (int i = 0; i < 100 && !waitFor.equals(value); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            value = service.getExperimentValue("zoom_in_click_times");
        }
        return value;
    }

    @Test
    public void experimentValuesComeFromTheServerAndAreExposedOnRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SchedulerProvider.init(app);
        server = StandInServer.start(0);
        ExampleHosts.routeTo(server);
        AppLog.setAbSdkVersion(null);

        AbTestService service = new AbTestService();
        service.init(app);
        assertEquals("nothing run on the server: the experiment's default", Integer.valueOf(1), zoomInClickTimes(service, 1));
        assertNull("a default is not exposed", AppLog.getAbSdkVersion());
        assertNull("an unknown experiment", service.getExperimentValue("no_such_experiment"));

        server.area(SettingArea.class).putExperiment("zoom_in_click_times", new JsonPrimitive(2));
        service = new AbTestService();
        service.init(app);
        assertEquals(Integer.valueOf(2), zoomInClickTimes(service, 2));
        assertEquals(String.valueOf(Math.floorMod("zoom_in_click_times".hashCode(), 100_000) * 10), AppLog.getAbSdkVersion());
    }
}
