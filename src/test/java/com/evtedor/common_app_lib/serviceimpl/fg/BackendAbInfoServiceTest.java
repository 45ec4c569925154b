package com.evtedor.common_app_lib.serviceimpl.fg;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.CloudConfigMarkerService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.prirerel.server.AccountArea;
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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class BackendAbInfoServiceTest {
    /**
     * A server is started by each test and stopped in stop(), so ports and state never carry over.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void abInfoIsFetchedForTheSignedInAccountAndMergedIntoTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        // Port 0 lets the server take any free port, and baseUrl() reports the one chosen.
        server = StandInServer.start(0);
        AccountArea.Account ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        server.area(SettingArea.class).putAbInfo(ann.id, "zoom_in_click_times", new JsonPrimitive(2));
        // The store is seeded before the service starts, so the merge has both an overlapping key
        // and a local-only key to work on.
        new AppSettingsManager("app_server_abinfo_config").putValue("mk_ab_fg_info_key", "{\"older\":1,\"zoom_in_click_times\":1}");
        String token;
        try (Response login = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v3/api/user/email_login")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}"))
                .build()).execute()) {
            // The token is taken from data.token in the login response body and identifies the
            // account to later requests.
            token = JsonParser.parseString(login.body().string()).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }

        // The account stub reports the user as logged in and returns the token, which the header
        // interceptor adds to requests.
        Object account = TestServices.plain(Map.of("isLogin", true, "getToken", token), AccountService.class);
        AbInfoApi api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) account, null,
                        (ReportService) null)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AbInfoApi.class);
        ServiceLocator.init(app, () -> Arrays.asList(new BackendAbInfoServiceImpl(), (com.bytedance.ee.bear.service.base.BaseService) account,
                TestServices.plain(Map.of("getService", api), AppDependencies.class)));
        // The store is read right after this lookup without any wait, so the test relies on the
        // fetch and merge finishing during it.
        ServiceLocator.getService(CloudConfigMarkerService.class);

        // "{}" is the fallback if nothing was stored, which would make both assertions fail.
        JsonObject stored = JsonParser.parseString(new AppSettingsManager("app_server_abinfo_config")
                .getValue("mk_ab_fg_info_key", "{}")).getAsJsonObject();
        // The server's 2 replaces the local 1 for the same key.
        assertEquals(2, stored.get("zoom_in_click_times").getAsInt());
        assertEquals("keys the server leaves out are kept", 1, stored.get("older").getAsInt());
    }
}
