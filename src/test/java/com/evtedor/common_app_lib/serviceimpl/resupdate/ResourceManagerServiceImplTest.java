/*
 * Follows the editor resource update from start to finish. ResourceManagerServiceImpl starts on
 * the bundled assets. Its delayed check runs on a TestScheduler that replaces the computation
 * scheduler, downloads the version 5 zip published in StandInServer's GeckoArea, and records that
 * version in AppSettingsManager. The running instance keeps serving the assets, while a fresh
 * instance created after the download reads the stored version and serves the unpacked file. The
 * services come from one list given to ServiceLocator.init: the resource service, a network
 * contract from ServerNet.on, and plain answers for the app version, a WIFI network state, the
 * engineering config and app visibility.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ConnectivityService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.GeckoArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editor's resources: the assets first, then a newer package that the start's delayed check fetches from the update server, used from the next start. */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerServiceImplTest {

    @After
    public void restoreSchedulers() {
        // Removes the scheduler handler installed by the test, so later tests get real computation
        // schedulers again.
        RxJavaPlugins.reset();
    }

    /**
     * Builds an in-memory zip with one UTF-8 text entry. Closing the stream at the end of the
     * try-with-resources block finishes the archive before its bytes are read.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void aNewerEditorPackageIsUnpackedAndItsPathUsedFromTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // Starts from empty settings, so no resource version stored by an earlier run affects
        // which package is used.
        new AppSettingsManager().clear();
        SchedulerProvider.init(app);
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler request now returns clock, so delayed work runs only when
        // the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        StandInServer server = StandInServer.start(0);
        try {
            server.area(GeckoArea.class).publish("editor", 5, zip("editor.html", "<html>v5</html>"));
            EnginneringModeService.EngineeringConfig noOverride = new EnginneringModeService.EngineeringConfig();
            ResourceManagerServiceImpl resources = new ResourceManagerServiceImpl();
            List<BaseService> services = List.of(resources, ServerNet.on(server, "t"),
                    TestServices.plain(Map.of("getVersionCode", 3, "getVersionName", "1.3",
                                    "getNetworkState", new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI),
                                    "getEditorResourceInfo", noOverride, "getAppVisibleLiveData", new MutableLiveData<>(true)),
                            InfoProvideService.class, ConnectionService.class, ConnectivityService.class,
                            EnginneringModeService.class, AppCloudConfigService.class, ReportService.class));
            ServiceLocator.init(app, () -> services);

            // started on its first request (the app starts it with the others)
            ResourceService.ResourceInfo first = ServiceLocator.getService(ResourceService.class)
                    .getResourceInfo(ResourceService.ResourceType.EDITOR_RES);
            assertEquals("android_asset/editor/web/editor.html", first.getPath());
            assertTrue(first.isAssetsRes());

            // the start scheduled the check: 6 s later it asks the update server
            clock.advanceTimeBy(6, TimeUnit.SECONDS);
            AppSettingsManager store = new AppSettingsManager();
            // Polls up to 300 times with 10 ms sleeps (about 3 seconds), running the main looper
            // each round, until the stored LocalVersionInfo reports version 5 as the latest.
            for (int i = 0; i < 300 && store.getObject("res_version_editor", com.evtedor.common_app_lib.serviceimpl.resupdate.bean.LocalVersionInfo.class).getLatestResVersion() != 5; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the download takes effect on the next start
            assertEquals("android_asset/editor/web/editor.html",
                    resources.getResourceInfo(ResourceService.ResourceType.EDITOR_RES).getPath());

            // A new instance that runs onApplicationCreate repeats the start and reads the stored
            // version. It therefore serves version 5 from the unpacked file instead of the assets,
            // and that file holds exactly the zipped entry's text.
            ResourceManagerServiceImpl nextStart = new ResourceManagerServiceImpl();
            nextStart.onApplicationCreate(app);
            ResourceService.ResourceInfo next = nextStart.getResourceInfo(ResourceService.ResourceType.EDITOR_RES);
            assertEquals(5L, next.getVersion());
            assertFalse(next.isAssetsRes());
            assertEquals("<html>v5</html>", new String(Files.readAllBytes(new File(next.getPath()).toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            server.stop();
        }
    }
}
