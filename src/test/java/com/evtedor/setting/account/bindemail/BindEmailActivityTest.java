package com.evtedor.setting.account.bindemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.setting.R;
import com.evtedor.setting.account.api.AccountApi;
import com.google.gson.JsonParser;
import com.prirerel.server.AccountArea;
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
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Advances the simulated clock a second before each click, then drains the main looper so work
     * the click posted has run before the next step.
     */
    private static void tap(BindEmailActivity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(BindEmailActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anAnonymousAccountBindsAnEmailWithTheCodeSentToIt() throws Exception {
        TestServices.allowTap();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        String token;
        // The anonymous login response holds the token at data.token; findByToken then gives the
        // server's own record of that guest, whose email and password are checked below.
        try (Response login = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v3/api/user/anonym_login")
                .post(RequestBody.create(null, "{}")).build()).execute()) {
            token = JsonParser.parseString(login.body().string()).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
        AccountArea.Account guest = server.area(AccountArea.class).findByToken(token);
        Object accounts = TestServices.plain(Map.of("getToken", token), AccountService.class);
        // The client goes through HeaderInterceptor with the stub account service, which answers
        // getToken with the guest's token, so the bind request lands on that guest's record.
        AccountApi.AccountService2 api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) accounts, null, null)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AccountApi.AccountService2.class);
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(), (BaseService) accounts,
                TestServices.plain(Map.of("getService", api), AppDependencies.class),
                TestServices.plain(Map.of("isEnglish", true), InfoProvideService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>()), ConnectionService.class)));

        BindEmailActivity activity = Robolectric.buildActivity(BindEmailActivity.class,
                new Intent(app, BindEmailActivity.class)).setup().get();
        type(activity, R.id.et_enter_mail, "guest@example.com");
        tap(activity, R.id.send_code_text_view);
        // The server keeps each code it sends, looked up here by "set_email" and the address, so
        // the test reads it directly.
        String code = server.area(AccountArea.class).lastCode("set_email", "guest@example.com");

        // Prefixing a digit makes the code differ from the one sent, e.g. 123456 becomes 0123456,
        // so this first submit must be refused.
        type(activity, R.id.auth_code_edit_text, "0" + code);
        type(activity, R.id.enter_password_edit_text, "secret12");
        type(activity, R.id.confirm_password_edit_text, "secret12");
        tap(activity, R.id.loading_button_layout);
        // The wrong code left the guest unbound; with the right code the same form stores both the
        // email and the typed password, and a dialog titled Bound is shown.
        assertNull("a wrong code binds nothing", guest.email);

        type(activity, R.id.auth_code_edit_text, code);
        tap(activity, R.id.loading_button_layout);
        assertEquals("guest@example.com", guest.email);
        assertEquals("secret12", guest.password);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Bound", ((TextView) done.findViewById(com.evtedor.app.widgets.R.id.tv_title)).getText().toString());
    }
}
