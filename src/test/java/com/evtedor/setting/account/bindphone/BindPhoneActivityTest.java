package com.evtedor.setting.account.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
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
import com.prirerel.server.AccountSettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A simulated second passes before each click; draining the main looper afterwards runs what
     * the click posted.
     */
    private static void tap(BindPhoneActivity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        TestServices.allowTap();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        // The server account whose id ties together the login token, the stub fetchAccount answer
        // and the phone lookups below.
        AccountArea.Account ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        String token;
        try (Response login = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v3/api/user/email_login")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}"))
                .build()).execute()) {
            token = JsonParser.parseString(login.body().string()).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
        AccountService.Account account = new AccountService.Account();
        account.id = ann.id;
        // The stub answers getToken for the request header and fetchAccount with an Account that
        // carries only the server's id.
        Object accounts = TestServices.plain(Map.of("getToken", token, "fetchAccount", Single.just(account)), AccountService.class);
        AccountApi.AccountService2 api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) accounts, null, null)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AccountApi.AccountService2.class);
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(), (BaseService) accounts,
                TestServices.plain(Map.of("getService", api), AppDependencies.class),
                TestServices.plain(Map.of("isEnglish", true), InfoProvideService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>()), ConnectionService.class)));

        // newIntent builds the launch intent; the extra idle after setup runs startup work posted
        // to the main looper before the phone field is filled.
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, BindPhoneActivity.newIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_enter_phone)).setText("13800138000");
        tap(activity, R.id.send_code_text_view);
        AccountSettingArea settings = server.area(AccountSettingArea.class);
        // The server records the last code sent under the pair of keys given here, "1" and the
        // number, so the test reads it directly.
        String code = settings.lastPhoneCode("1", "13800138000");

        ((EditText) activity.findViewById(R.id.auth_code_edit_text)).setText(code.equals("000000") ? "111111" : "000000");
        tap(activity, R.id.loading_button_layout);
        // The refused code leaves no phone stored for the account; resubmitting the real code
        // stores the number and shows a dialog titled Bound.
        assertNull("a wrong code binds nothing", settings.phone(ann.id));

        ((EditText) activity.findViewById(R.id.auth_code_edit_text)).setText(code);
        tap(activity, R.id.loading_button_layout);
        assertEquals("13800138000", settings.phone(ann.id));
        assertEquals("Bound", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.evtedor.app.widgets.R.id.tv_title)).getText().toString());
    }
}
