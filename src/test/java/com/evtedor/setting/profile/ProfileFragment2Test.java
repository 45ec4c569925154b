/*
 * Checks ProfileFragment2 against a StandInServer. The server holds the account, two documents and
 * a red-dot tip. The account is signed in over HTTP and the reply is parsed into
 * AccountService.Account, and the fragment is hosted in a bare AppCompatActivity. The answers map
 * behind the account service is kept so a later sign-in can replace getCurrentAccount. The
 * dependencies map is kept so the API can be swapped for one aimed at a closed port. The test
 * follows the heat map route into HeatMapActivity, then rebuilds the fragment with the server out
 * of reach.
 */
package com.evtedor.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.setting.R;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.StudentActivityConfigDesc;
import com.evtedor.setting.heat.HeatMapActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirerel.server.AccountArea;
import com.prirerel.server.AccountSettingArea;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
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
public class ProfileFragment2Test {
    /**
     * Started inside the test; stop runs after it.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The account as the server answers a sign-in. */
    private AccountService.Account signIn() throws Exception {
        try (Response login = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v3/api/user/email_login")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}"))
                .build()).execute()) {
            // Gson maps the reply's data object onto Account, so the fields reflect the server's
            // account at that moment, such as its level.
            JsonObject data = JsonParser.parseString(login.body().string()).getAsJsonObject().getAsJsonObject("data");
            return new Gson().fromJson(data, AccountService.Account.class);
        }
    }

    /**
     * Returns the text of the TextView with that id under root; a view of another kind throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A free account with two documents and a red-dot tip checks the header, level, document
     * count, heat map and red dot. The account's level is then raised on the server and the view
     * refreshed.
     */
    @Test
    public void accountLevelUseAndHeatMapAsTheServerSays() throws Exception {
        TestServices.allowTap();
        server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        AccountArea.Account ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        ann.name = "Ann";
        // Two documents, so tv_doc_num reads 2 later.
        server.area(DocMetaArea.class).addDocument(ann.id, "One", "0", new JsonObject());
        server.area(DocMetaArea.class).addDocument(ann.id, "Two", "0", new JsonObject());
        // Turns on the tip that iv_explore_red_dot shows.
        server.area(AccountSettingArea.class).setRedDotTip(ann.id, true);
        // A mutable map, so getCurrentAccount can later return the account from a second sign-in.
        Map<String, Object> answers = new HashMap<>();
        AccountService.Account free = signIn();
        answers.put("getCurrentAccount", free);
        answers.put("getToken", free.token);
        BaseService accounts = TestServices.plain(answers, AccountService.class);
        AccountApi.AccountService2 api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) accounts, null, null)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AccountApi.AccountService2.class);
        // Copied into a HashMap because Map.of is immutable and getService is swapped near the
        // end.
        Map<String, Object> dependencies = new HashMap<>(Map.of("getService", api));
        // Only the heat map path is routed, to HeatMapActivity.
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(), accounts,
                TestServices.plain(dependencies, AppDependencies.class),
                TestServices.plain(Map.of("getConfig", new StudentActivityConfigDesc.StudentActivityConfig()), AppCloudConfigService.class),
                TestServices.plain(ReportService.class, InfoProvideService.class, SyncStateService.class, FlutterBridgeService.class),
                new RouteServiceImpl(Map.of("/setting/hotfoot/activity", new RouteServiceImpl.ActivityRoute(app, HeatMapActivity.class)))));
        // A bare host activity; commitNow attaches the fragment to android.R.id.content before the
        // next line runs.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> hosting = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = hosting.get();
        ProfileFragment2 fragment = (ProfileFragment2) ProfileFragment2.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();

        assertEquals("Ann", text(root, R.id.tv_username));
        // The account id line is the label string followed directly by the numeric id.
        assertEquals(host.getString(R.string.MubuNative_Setting_AccountId) + ann.id, text(root, R.id.tv_account_id));
        assertTrue("free", text(root, R.id.tv_due_date).contains(host.getString(R.string.MubuNative_Profile_ProDescription)));
        assertEquals(View.GONE, root.findViewById(R.id.iv_vip_diamond).getVisibility());
        assertEquals("2", text(root, R.id.tv_doc_num));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_heat_map).getVisibility());
        assertEquals("Writing steadily", text(root, R.id.tv_user_today_status));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_explore_red_dot).getVisibility());
        // No ad: the banner stays hidden and no reward dialog comes up.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, root.findViewById(R.id.csl_ad_sense).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // Raising the level on the server and signing in again gives an Account with the new
        // level. refreshAccountView reads it through getCurrentAccount.
        server.area(AccountArea.class).setLevel("ann@example.com", 1);
        answers.put("getCurrentAccount", signIn());
        // No looper idle follows, so the asserts below rely on the refresh updating the views at
        // once.
        fragment.getPresenter().refreshAccountView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_vip_diamond).getVisibility());
        assertEquals(host.getString(R.string.MubuNative_Profile_LifeTimePro), text(root, R.id.tv_due_date));

        // The heat map opens on its route with the account and its use.
        root.findViewById(R.id.ll_heat_map).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HeatMapActivity.class.getName(), open.getComponent().getClassName());
        // The shadow only records the started intent, so the activity is built from it here.
        org.robolectric.android.controller.ActivityController<HeatMapActivity> heatMapping = Robolectric.buildActivity(HeatMapActivity.class, open).setup();
        HeatMapActivity heatMap = heatMapping.get();
        assertEquals("Ann", text(heatMap.getWindow().getDecorView(), R.id.tv_username));
        assertEquals("2", text(heatMap.getWindow().getDecorView(), R.id.tv_doc_num));
        assertEquals(View.VISIBLE, heatMap.findViewById(R.id.iv_vip_diamond).getVisibility());
        assertEquals("Writing steadily", text(heatMap.getWindow().getDecorView(), R.id.screen_one_user_today_status));
        // Destroyed before the host fragment is replaced.
        heatMapping.destroy();

        // The server out of reach: the last use fetched is shown.
        int closed;
        // Binding port 0 gets a free port from the OS. Once the socket closes nothing listens
        // there, so requests to it fail to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Replacing the map entry changes what getService returns from here on. The new API's
        // client has no HeaderInterceptor.
        dependencies.put("getService", new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closed)
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AccountApi.AccountService2.class));
        ProfileFragment2 offline = (ProfileFragment2) ProfileFragment2.newInstance();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, offline).commitNow();
        ShadowLooper.idleMainLooper();
        // This fragment's own request cannot connect, so the 2 shown is the count fetched earlier.
        assertEquals("2", text(offline.requireView(), R.id.tv_doc_num));
        hosting.destroy();
    }
}
