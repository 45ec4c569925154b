/*
 * Runs the push message settings screen against a StandInServer and checks that its switches are
 * loaded from, and saved to, the signed-in account's server record. The test signs in over raw
 * HTTP to get a token and seeds one switch. It then builds the fragment's PushSwitchApi through
 * Retrofit with a HeaderInterceptor fed that token and registers the api under
 * AppDependencies.getService. Switch values on the server read as 1 for off and 0 for on, as the
 * assertions show, and the server is stopped in finally whatever the outcome.
 */
package com.evtedor.setting.settingpage.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.setting.R;
import com.evtedor.setting.settingpage.message.model.PushSwitchApi;
import com.google.gson.JsonParser;
import com.prirerel.server.AccountArea;
import com.prirerel.server.AccountSettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
public class PushMessageSettingFragmentTest {

    /**
     * Posts JSON over a plain OkHttpClient and returns the body text; the token header is added
     * only when one is given, and the login call passes none. The response is closed by
     * try-with-resources.
     */
    private static String post(StandInServer server, String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void switchesAreReadFromAndWrittenToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        // Port 0 lets the server pick a free port, which baseUrl then reports.
        StandInServer server = StandInServer.start(0);
        try {
            AccountArea.Account ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
            // Signs in as the account just added and pulls data.token out of the JSON reply; the
            // chain throws if data or token is missing.
            String token = JsonParser.parseString(post(server, "/v3/api/user/email_login", null,
                    "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}")).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
            // Seeds article recommendation as 1, off, before the screen opens, so the unchecked
            // state asserted below comes from the server and not from a default.
            post(server, "/v3/api/notify/push_switch/set", token, "{\"exploreExquisiteArticleRecommendation\":1}");
            // An AccountService from TestServices.plain whose getToken returns the token, so the
            // HeaderInterceptor can attach it to each request the api makes.
            Object accounts = TestServices.plain(Map.of("getToken", token), AccountService.class);
            PushSwitchApi api = new Retrofit.Builder().baseUrl(server.baseUrl())
                    .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) accounts, null, null)).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(PushSwitchApi.class);
            // The fragment reaches the api through AppDependencies.getService, so this
            // registration has to happen before the fragment is created.
            ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(),
                    TestServices.plain(Map.of("getService", api), AppDependencies.class),
                    TestServices.plain(ReportService.class, AppCloudConfigService.class)));
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            PushMessageSettingFragment fragment = new PushMessageSettingFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            ShadowLooper.idleMainLooper();
            CompoundButton article = fragment.requireView().findViewById(R.id.sw_doc_recommend);
            CompoundButton events = fragment.requireView().findViewById(R.id.sw_active_notify);
            // Article starts unchecked because the server holds 1 for it; the events switch still
            // holds 0 and starts checked.
            assertFalse("read from the server", article.isChecked());
            assertTrue(events.isChecked());

            article.performClick();
            ShadowLooper.idleMainLooper();
            // Turning article recommendation on writes 0 to the first slot; the idle before this
            // runs the main-looper work that the click posted.
            assertArrayEquals(new int[]{0, 0, 0}, server.area(AccountSettingArea.class).pushSwitches(ann.id));

            // Turning one off asks first; confirming sends it.
            events.performClick();
            ShadowLooper.idleMainLooper();
            // Nothing has changed yet, because switching off only opened a confirmation dialog.
            assertArrayEquals(new int[]{0, 0, 0}, server.area(AccountSettingArea.class).pushSwitches(ann.id));
            // button_left confirms in this dialog; after it the second slot becomes 1, meaning
            // events are now off.
            ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.button_left).performClick();
            ShadowLooper.idleMainLooper();
            assertArrayEquals(new int[]{0, 1, 0}, server.area(AccountSettingArea.class).pushSwitches(ann.id));
        } finally {
            server.stop();
        }
    }
}
