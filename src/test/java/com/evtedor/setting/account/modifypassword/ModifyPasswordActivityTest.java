/*
 * Drives ModifyPasswordActivity under Robolectric against a StandInServer. Each test starts a
 * local server holding one account and signs that account in over HTTP to get a token. It then
 * registers in ServiceLocator an account service, a Retrofit AccountService2 whose OkHttp client
 * carries HeaderInterceptor, and the other services the activity looks up. The submit helper fills
 * the three password fields and taps confirm. The tests then read the server's records (the
 * account password, the document password) and Robolectric shadows (toasts, dialogs, started
 * intents) to judge the outcome. ServiceLocator.init runs last in start because the account
 * service it registers is built from the token.
 */
package com.evtedor.setting.account.modifypassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.setting.PageType;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.facade.net.tokeninvalid.TokenInvalidHandler;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.setting.R;
import com.evtedor.setting.account.api.AccountApi;
import com.google.gson.JsonParser;
import com.prirerel.server.AccountArea;
import com.prirerel.server.AccountSettingArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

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
public class ModifyPasswordActivityTest {
    /**
     * Started fresh in start and stopped in stop, so each test sees only the account added there.
     */
    private StandInServer server;
    /**
     * The server's own record of the account; its password field is read directly to tell whether
     * a change reached the server.
     */
    private AccountArea.Account ann;
    /**
     * Issued by the server at sign-in; it is given to the account service and, in the token test,
     * revoked on the server.
     */
    private String token;

    @Before
    public void start() throws Exception {
        TestServices.allowTap();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        // Signs in over plain OkHttp, outside the Retrofit client built below, so the token is one
        // the server itself issued; try-with-resources closes the response.
        try (Response login = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v3/api/user/email_login")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}"))
                .build()).execute()) {
            // The token sits at data.token in the JSON reply; a reply without a data object throws
            // here and fails setup.
            token = JsonParser.parseString(login.body().string()).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
        AccountService.Account account = new AccountService.Account();
        account.id = ann.id;
        account.token = token;
        account.passSecure = true;
        // Answers keyed by method name: fetchAccount emits the account once, getToken gives the
        // token, and logout completes with no items. The same object is cast to AccountService for
        // the interceptor and to BaseService for ServiceLocator.
        Object accounts = TestServices.plain(Map.of("fetchAccount", Single.just(account), "getToken", token, "logout", io.reactivex.Flowable.empty()), AccountService.class);
        // Points Retrofit at the server through HeaderInterceptor, which is handed the account
        // service that holds the token. Gson parses replies and the RxJava2 adapter lets
        // AccountService2 return Rx types.
        AccountApi.AccountService2 api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) accounts, null, null)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AccountApi.AccountService2.class);
        // The route table maps the login path to a plain AppCompatActivity, so the test can
        // inspect the started intent without a login screen being built.
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(),
                (com.bytedance.ee.bear.service.base.BaseService) accounts,
                TestServices.plain(Map.of("getService", api), AppDependencies.class),
                TestServices.plain(Map.of("isEnglish", true), InfoProvideService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>()), ConnectionService.class),
                TestServices.plain(H5PageJumpService.class, ReportService.class),
                new RouteServiceImpl(Map.of("/login/activity", new RouteServiceImpl.ActivityRoute(app, AppCompatActivity.class)))));
    }

    @After
    public void stop() {
        // Runs after every test, so the next start begins with a new server.
        server.stop();
    }

    /**
     * Fills current, new and confirm in that order, then taps the confirm control.
     */
    private static void submit(ModifyPasswordActivity activity, String current, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.current_password_edit_text)).setText(current);
        ((EditText) activity.findViewById(R.id.new_password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_password_edit_text)).setText(confirm);
        // A second tap within half a second is dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.loading_button_layout).performClick();
        // Runs what the click posted to the main thread so the caller's asserts see its effects.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A wrong current password stores nothing, shows the error toast and opens no dialog. The
     * right one changes the password, and confirming the done dialog starts login with login_type
     * password and the task cleared.
     */
    @Test
    public void theLoginPasswordChangesOnlyWithTheCurrentOneThenLoginOpens() {
        Intent intent = ModifyPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), PageType.LOGIN_PASSWORD);
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        submit(activity, "wrong-one", "brandnew1", "brandnew1");
        // ann.password is the server's record, so this proves no change was stored.
        assertEquals("secret1", ann.password);
        // The toast uses a custom view, so its text is read from tv_msg in that view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.evtedor.app.widgets.R.id.tv_msg);
        assertEquals("The password is incorrect", toast.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        submit(activity, "secret1", "brandnew1", "brandnew1");
        assertEquals("brandnew1", ann.password);
        Dialog done = ShadowDialog.getLatestDialog();
        // The right button of the done dialog is what leads to the login route.
        done.findViewById(com.evtedor.app.widgets.R.id.button_right).performClick();
        ShadowLooper.idleMainLooper();
        // The route registered in start maps login to AppCompatActivity; the shadow returns that
        // started intent.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("password", login.getStringExtra("login_type"));
        // The bit test checks that FLAG_ACTIVITY_CLEAR_TASK is set, whatever other flags the
        // intent carries.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * The token is revoked on the server after the page is up, so the change request is refused.
     * With TokenInvalidHandler set up first, the expired sign-in dialog appears and the password
     * stays the same.
     */
    @Test
    public void anEndedTokenShowsTheTokenInvalidDialog() {
        TokenInvalidHandler.init(RuntimeEnvironment.getApplication(), null);
        Intent intent = ModifyPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), PageType.LOGIN_PASSWORD);
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        server.area(UserArea.class).revoke(token, 1, "password", 0L);

        submit(activity, "secret1", "brandnew1", "brandnew1");
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.mTvCenterMsg);
        // The shown text is the assertion's message, so a failure reports what was actually
        // displayed.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Your sign-in has expired"));
        assertEquals("secret1", ann.password);
    }

    /**
     * fetchAccount never emits while the network already reports WIFI, so the confirm tap lands
     * before any account exists. The page must stay open.
     */
    @Test
    public void confirmWaitsForTheAccountWhenTheNetworkIsUpFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers its own service list for this test only. It has no getToken answer and no
        // route table, while the server from start keeps running until stop.
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.never()), AccountService.class),
                TestServices.plain(AppDependencies.class, H5PageJumpService.class, ReportService.class),
                TestServices.plain(Map.of("isEnglish", true), InfoProvideService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI))), ConnectionService.class)));
        Intent intent = ModifyPasswordActivity.createIntent(app, PageType.LOGIN_PASSWORD);
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the user's tap on confirm, before the account has come back
        View confirm = activity.findViewById(R.id.loading_button_layout);
        // Moves the clock a second forward so the tap is not dropped as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // A raw DOWN and then an UP ten milliseconds later go through the view's touch handling,
        // rather than through performClick.
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // Tapping while the account is still pending did not close the page.
        assertFalse(activity.isFinishing());
    }

    /**
     * DOC_PASSWORD takes no current password, so that field is left empty. Mismatched new and
     * confirm values are refused before any request, and matching ones store the document password
     * on the server.
     */
    @Test
    public void theDocumentPasswordIsSet() {
        Intent intent = ModifyPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), PageType.DOC_PASSWORD);
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        submit(activity, "", "docpass1", "docpass2");
        assertNull("mismatch refused before sending", server.area(AccountSettingArea.class).documentPassword(ann.id));
        submit(activity, "", "docpass1", "docpass1");
        assertEquals("docpass1", server.area(AccountSettingArea.class).documentPassword(ann.id));
    }
}
