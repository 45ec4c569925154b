package com.evtedor.setting.account.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.JSBody;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.HeaderInterceptor;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.setting.R;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.StudentCertificateConfigDesc;
import com.google.gson.JsonParser;
import com.prirerel.server.AccountArea;
import com.prirerel.server.AccountSettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.Flowable;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class OverseaAccountSettingActivityTest {
    private StandInServer server;
    private AccountArea.Account ann;
    /**
     * Set only by the logout Flowable, so it records whether logout was ever subscribed.
     */
    private final AtomicBoolean signedOut = new AtomicBoolean();

    @Before
    public void start() throws Exception {
        TestServices.allowTap();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        server = StandInServer.start(0);
        ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        ann.name = "Ann";
        // Gives the account a certificate on the server; with student_certificate_enable set in
        // the cloud config below, the screen shows the certified label.
        server.area(AccountSettingArea.class).putCertificate(ann.id, 3, "North School", "Bachelor", "2030-01-01");
        String token;
        try (Response login = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/v3/api/user/email_login")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}"))
                .build()).execute()) {
            token = JsonParser.parseString(login.body().string()).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        }
        AccountService.Account account = new AccountService.Account();
        account.id = ann.id;
        account.token = token;
        account.name = "Ann";
        account.email = "ann@example.com";
        Map<String, Object> answers = new HashMap<>();
        answers.put("getCurrentAccount", account);
        answers.put("getToken", token);
        // refreshAccount completes without emitting any account.
        answers.put("refreshAccount", Flowable.empty());
        // fromCallable defers the flag until subscription, so building the stub does not count as
        // signing out; getAndSet returns the previous value, false on the first call.
        answers.put("logout", Flowable.fromCallable(() -> signedOut.getAndSet(true)));
        Object accounts = TestServices.plain(answers, AccountService.class);
        AccountApi.AccountService2 api = new Retrofit.Builder().baseUrl(server.baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(null, (AccountService) accounts, null, null)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(AccountApi.AccountService2.class);
        StudentCertificateConfigDesc.StudentCertificateConfig studentConfig = new StudentCertificateConfigDesc.StudentCertificateConfig();
        studentConfig.student_certificate_enable = true;
        // Only these services are registered; the route entry sends "/login/activity" to
        // AppCompatActivity, which the logout check reads from the next started activity.
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(),
                (com.bytedance.ee.bear.service.base.BaseService) accounts,
                TestServices.plain(Map.of("getService", api), AppDependencies.class),
                TestServices.plain(Map.of("isOverseas", false, "getVersionName", "1.0"), InfoProvideService.class),
                TestServices.plain(Map.of("getConfig", studentConfig), AppCloudConfigService.class),
                TestServices.plain(com.evtedor.app.contract.ReportService.class),
                TestServices.plain(Map.of("isDocMetaSynced", Single.just(true)), DocMetaService.class),
                TestServices.plain(Map.of("requestMessage", Flowable.just(new JSBody())), RNBridgeService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>()), ConnectionService.class),
                new RouteServiceImpl(Map.of("/login/activity", new RouteServiceImpl.ActivityRoute(app, AppCompatActivity.class)))));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Advances the simulated clock a second before clicking and drains the main looper after, so
     * each tap's main-thread work has run before the next step.
     */
    private static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the nickname dialog from its row, types the name and confirms; the server's ann.name
     * then shows whether the rename was accepted.
     */
    private static void rename(Activity activity, String name) {
        tap(activity, R.id.ll_nickname);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.evtedor.app.widgets.R.id.et_folder_name)).setText(name);
        dialog.findViewById(com.evtedor.app.widgets.R.id.btn_sure).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nicknameAvatarCertificateAndLogout() throws Exception {
        OverseaAccountSettingActivity activity = Robolectric.buildActivity(OverseaAccountSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(activity.getString(R.string.MubuNative_Setting_Certified),
                ((TextView) activity.findViewById(R.id.tv_student)).getText().toString());
        // Opening and resuming the screen must not subscribe to logout.
        assertTrue("resuming does not sign out", !signedOut.get());

        // An empty name leaves the server record at its original name; a non-empty one is saved.
        rename(activity, "");
        assertEquals("an empty nickname is refused", "Ann", ann.name);
        rename(activity, "Annie");
        assertEquals("Annie", ann.name);

        // A picture from the gallery is cropped, then uploaded.
        File picture = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 400 × 300 PNG is written so the crop screen has an image to decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering a pick result with request code 256 and the file's Uri makes the screen start
        // UCropActivity for a result, which the recorded intent below shows.
        activity.onActivityResult(256, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Building UCropActivity with that intent leaves it with RESULT_OK and a result intent,
        // which is handed back to the screen under UCrop.REQUEST_CROP as the crop outcome.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The upload is not done when onActivityResult returns, so the photo URL is polled up to
        // 100 times 50 ms apart, about five seconds, draining the main looper each time; 404 is
        // only the starting value and any code but 200 keeps polling.
        int status = 404;
        for (int i = 0; i < 100 && status != 200; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            try (Response photo = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/photo/" + ann.id).build()).execute()) {
                status = photo.code();
            }
        }
        assertEquals(200, status);

        // Log out: local changes pushed, signed out, login opens.
        tap(activity, R.id.ll_logout);
        // Confirming with the dialog's right button starts the logout; idling then lets the
        // subscription, the flag and the login launch happen.
        ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.button_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(signedOut.get());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppCompatActivity.class.getName(), login.getComponent().getClassName());
        // The login launch must carry init_status 1; the default 0 makes a missing extra fail.
        assertEquals(1, login.getIntExtra("init_status", 0));
    }
}
