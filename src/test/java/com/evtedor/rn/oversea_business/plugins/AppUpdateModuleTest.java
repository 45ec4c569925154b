package com.evtedor.rn.oversea_business.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.widgets.R;
import com.evtedor.common_app_lib.serviceimpl.AppCloudConfigImpl;
import com.evtedor.common_app_lib.serviceimpl.CachedHostReplace;
import com.evtedor.common_app_lib.serviceimpl.LocaleServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.update.impl.AppUpdateServiceImpl;
import com.evtedor.rn.common_business.RnTestRuntime;
import com.facebook.react.bridge.PromiseImpl;
import com.prirerel.server.SettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The oversea package's update module, as a JS page calls it through the RN runtime that loads the package. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateModuleTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        server = StandInServer.start(0);
        CachedHostReplace.pointAt(server, "updates.example", "settings.example");
        // The info provider answers app id 4321, platform android and version code 300; the
        // releases published below use the same app id and platform so they match this install.
        ServiceLocator.init(app, () -> Arrays.asList(new AppUpdateServiceImpl(), new SkinThemeServiceImpl(),
                TestServices.plain(Map.of("getAppId", "4321", "getPlatform", "android", "getChannel", "local",
                        "getVersionCode", 300, "getVersionName", "3.0.0", "isHostReplaceEnabled", true), InfoProvideService.class),
                new AppCloudConfigImpl(), new LocaleServiceImpl(), TestServices.plain(AccountService.class),
                TestServices.plain(Map.of("observeConnectivity", io.reactivex.Observable.never()), ConnectivityService.class),
                TestServices.plain(AppDependencies.class, ReportService.class, H5PageJumpService.class)));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Resetting after stopping keeps a later test from reaching this server through the host
        // replacement set in start.
        CachedHostReplace.reset();
    }

    /**
     * Resolve and reject both store their first argument. Polling up to 200 times with 25 ms
     * sleeps gives background work about five seconds while the main looper is drained to deliver
     * results; null is returned if no answer came.
     */
    private static Object checkUpdate(RnTestRuntime js) throws InterruptedException {
        Object[] answer = new Object[1];
        js.context.getNativeModule(AppUpdateModule.class).checkUpdate(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]));
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return answer[0];
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void checkUpdateAnswersJsAndTheCurrentPageShowsTheResult() throws Exception {
        RnTestRuntime js = new RnTestRuntime(null);
        // Resuming the context with an activity gives the module a current page on which the
        // result dialog is shown.
        js.context.onHostResume(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        server.area(SettingArea.class).publishRelease("4321", "android", 300, "3.0.0", new byte[] {1}, null, "");
        // Published version code 300 equals the installed 300, so the answer is false and the
        // up-to-date dialog appears.
        assertEquals(false, checkUpdate(js));
        assertEquals("Up to date", dialogTitle());

        server.area(SettingArea.class).publishRelease("4321", "android", 400, "4.0.0", new byte[] {1}, null, "Faster sync");
        // Version code 400 is above 300, so the answer becomes true and the dialog names the new
        // version.
        assertEquals(true, checkUpdate(js));
        assertEquals("Version 4.0.0", dialogTitle());
    }
}
