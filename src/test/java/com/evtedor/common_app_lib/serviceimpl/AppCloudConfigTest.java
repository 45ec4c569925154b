/*
 * Checks that AppCloudConfigImpl fetches its settings from the server when it starts and keeps
 * them across a restart. The cached host replacement sends "settings.example" requests to a
 * StandInServer, and the fetch is expected to carry the app id from InfoProvideService. A second
 * start against a new server that holds no settings must still read the values saved by the first
 * run. Values are read by key with a default that is returned when the key is absent.
 */
package com.evtedor.common_app_lib.serviceimpl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.update.CheckUpdateBean;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.prirerel.server.SettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppCloudConfigTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a new ServiceLocator holding the config service and the services it reads, with app
     * id "4321" and host replacement turned on, then returns the config service. Calling it again
     * acts as a restart.
     */
    private static AppCloudConfigService start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.init(app, () -> Arrays.asList(new AppCloudConfigImpl(), new LocaleServiceImpl(),
                TestServices.plain(Map.of("getAppId", "4321", "getChannel", "local", "getVersionCode", 300, "isHostReplaceEnabled", true),
                        InfoProvideService.class),
                TestServices.plain(Map.of("getAppVersion", "device-7"), ReportService.class),
                TestServices.plain(AccountService.class)));
        return ServiceLocator.getService(AppCloudConfigService.class);
    }

    @Test
    public void settingsAreFetchedAtStartAndReadByKeyAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV and the scheduler must be set up before the config service starts, and the process
        // name is set to the app's package name.
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        // The host replacement has to be cached before start(), because the service reads it from
        // its stored settings when it fetches.
        CachedHostReplace.pointAt(server, "settings.example");
        SettingArea settings = server.area(SettingArea.class);
        settings.putSetting("open_doc_config", new JsonPrimitive(2500));
        JsonObject interval = new JsonObject();
        interval.addProperty("showUpdateDialogIntervalHours", 48);
        // This setting is a JSON object, which is read back later as a CheckUpdateBean.
        settings.putSetting("check_update_interval_hours", interval);

        AppCloudConfigService config = start();
        // The fetch is asynchronous, so this polls up to 100 times at 50 ms, about 5 seconds,
        // until the value is no longer the default 0.
        for (int i = 0; i < 100 && config.getConfigByKey("open_doc_config", 0) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(2500, (int) config.getConfigByKey("open_doc_config", 0));
        // The settings request carried the app id as its "aid" query parameter.
        assertEquals("4321", settings.lastSettingsQuery().get("aid"));
        assertEquals("absent keys give the default", "x", config.getConfigByKey("missing", "x"));

        // The new server has no settings, so the values below can only come from what the first
        // run stored.
        server.stop();
        server = StandInServer.start(0);
        CachedHostReplace.pointAt(server, "settings.example");
        config = start();
        assertEquals(2500, (int) config.getConfigByKey("open_doc_config", 0));
        // Passing a CheckUpdateBean as the default lets the JSON object come back as that type,
        // with 48 hours in it.
        assertEquals(48, config.getConfigByKey("check_update_interval_hours", new CheckUpdateBean())
                .getShowUpdateDialogIntervalHours());
    }
}
