/*
 * Drives DebugActivity's preference screen against a local artifact server and a small set of
 * service stubs. setUp initialises the storage and scheduler libraries, turns engineering work
 * mode on, publishes bundle 42 on the server, routes its host through the cloud host-replace
 * config and registers the services, then builds and resumes the activity; tearDown reverses this.
 * Tests call the preference listeners directly and wait for background work with
 * ListTestApp.waitFor. They then check the engineering config, the toasts or the started share
 * intent.
 */
package com.evtedor.android.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.VersionService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.RequestReplaceHostInterceptor;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.engineeringmode.EngineeringModeServiceImpl;
import com.prirerel.server.DebugArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private StandInServer server;
    private EnginneringModeService engineeringMode;
    private ActivityController<DebugActivity> controller;

    @Before
    public void setUp() throws Exception {
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        EnginneringModeService.WorkModeHolder.setWorkMode(1);
        // Port 0 lets the server take any free port, and baseUrl then carries the port it got.
        server = StandInServer.start(0);
        // Bundle 42 holds a single index.html, the file the first test reads back after download
        // and unpack.
        server.area(DebugArea.class).publish("42", Map.of("index.html", "<html>editor</html>".getBytes(StandardCharsets.UTF_8)));
        // The cloud config points the artifact host at the server stand-in.
        RequestReplaceHostInterceptor.HostReplaceConfig hosts = new RequestReplaceHostInterceptor.HostReplaceConfig();
        hosts.setHostReplaceList(List.of(new RequestReplaceHostInterceptor.HostReplaceConfig.HostReplaceBean("artifacts.example", server.baseUrl())));
        // The real engineering-mode service is used; the others come from TestServices.plain. The
        // map entries give the values returned by the named methods, and the classes listed last
        // get stubs with no preset results.
        List<BaseService> contracts = List.of(new EngineeringModeServiceImpl(),
                TestServices.plain(Map.of("getChannel", "debug", "isHostReplaceEnabled", true), InfoProvideService.class),
                TestServices.plain(Map.of("getConfigByKey", hosts), AppCloudConfigService.class),
                TestServices.plain(Map.of("getResourceInfo", new ResourceService.ResourceInfo("assets", 1, true),
                        "fetchResourcePath", Single.just("assets/editor")), ResourceService.class),
                TestServices.plain(AccountService.class, RouteService.class, VersionService.class, ReportService.class,
                        RNBridgeService.class));
        // The supplier hands ServiceLocator this fixed list, so getService resolves to these
        // instances.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> contracts);
        engineeringMode = ServiceLocator.getService(EnginneringModeService.class);
        // setup takes the activity through create, start and resume before any test looks up
        // preferences.
        controller = Robolectric.buildActivity(DebugActivity.class).setup();
    }

    @After
    public void tearDown() {
        // pause, stop and destroy end the activity's lifecycle in order. The work mode goes back
        // to 0 so that later tests do not see engineering mode.
        controller.pause().stop().destroy();
        server.stop();
        EnginneringModeService.WorkModeHolder.setWorkMode(0);
    }

    private Preference preference(String key) {
        PreferenceScreen screen = controller.get().getPreferenceScreen();
        // Returns null when no preference has the key, so a renamed key surfaces as a
        // NullPointerException in the caller.
        return screen.findPreference(key);
    }

    /** As the bundle id field does when an id is entered. */
    private void enter(String bundleId) {
        Preference field = preference("editor_res_version");
        // Calls the change listener directly with the text, as if it had been typed; the returned
        // boolean is ignored.
        field.getOnPreferenceChangeListener().onPreferenceChange(field, bundleId);
    }

    @Test
    public void anEditorBundleIsDownloadedUnpackedAndChosen() throws Exception {
        assertTrue(preference("editor_res_switch").isEnabled());
        // The id is entered with spaces around it and must still find bundle 42, so the input is
        // trimmed before the request.
        enter(" 42 ");
        // The download completes asynchronously, and the engineering config value becomes the
        // unpacked directory once it finishes.
        ListTestApp.waitFor(() -> engineeringMode.getEngineeringConfig().value != null);
        File dir = new File(engineeringMode.getEngineeringConfig().value);
        assertEquals("<html>editor</html>", new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUnknownBundleFailsAndChangesNothing() {
        // No bundle 7 is published, so the request fails. Exactly one toast must appear, and the
        // config value stays null.
        enter("7");
        ListTestApp.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, engineeringMode.getEngineeringConfig().value);
    }

    @Test
    public void theLogsAreZippedAndShared() throws Exception {
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        // The log and cache paths both point at files/logs. The real directory is then read back
        // from getLogDir, which may differ, and created before the log is written.
        AppLogger.init(RuntimeEnvironment.getApplication(), logs.getPath(), logs.getPath(), status -> { });
        logs = new File(AppLogger.getLogDir());
        logs.mkdirs();
        Files.write(new File(logs, "app.log").toPath(), "started".getBytes(StandardCharsets.UTF_8));
        TestServices.clearFileProviderRoots();
        // Sharing zips the log directory into files/log.zip and starts a chooser. The test waits
        // until an activity start is recorded.
        preference("share_log").getOnPreferenceClickListener().onPreferenceClick(preference("share_log"));
        ListTestApp.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream extra is the content URI of the zip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.prirerel.app.provider/files/log.zip", zip.toString());
        // The zip is opened from the files directory and must hold an entry whose name ends in
        // app.log.
        try (ZipFile file = new ZipFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.zip"))) {
            assertTrue(file.stream().anyMatch(e -> e.getName().endsWith("app.log")));
        }
    }
}
