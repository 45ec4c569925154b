/*
 * Checks ProfileSettingActivity, which picks its fragment from the KEY_PROFILE_PAGE extra. The
 * open helper builds and records each activity so close can destroy them all and stop the server
 * if one started. The tap helper moves the clock before each click and idles the main looper. The
 * await helper polls for work that finishes off the main thread. The first test uses map-backed
 * services to cover the general, appearance and simple pages. The second uses AccountServiceImpl
 * and ServerNet against a StandInServer to bind a phone and see the number on return.
 */
package com.evtedor.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.AccountServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.setting.R;
import com.evtedor.setting.account.bindphone.BindPhoneActivity;
import com.evtedor.setting.settingpage.AppearanceSettingFragment;
import com.evtedor.setting.settingpage.GeneralSettingFragment;
import com.evtedor.setting.settingpage.GeneralSettingSimpleFragment;
import com.prirerel.server.AccountArea;
import com.prirerel.server.AccountSettingArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingActivityTest {

    /**
     * Every controller built by open, plus the bind page; the second test takes index 0 as its
     * general page.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandInServer server;

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        // Only the second test starts a server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup takes the activity through create, start and resume, and idling lets posted work
     * settle before it is returned.
     */
    private ProfileSettingActivity open(Intent intent) {
        ActivityController<ProfileSettingActivity> controller = Robolectric.buildActivity(ProfileSettingActivity.class, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * The page name travels in KEY_PROFILE_PAGE, the same extra the appearance intent is checked
     * for.
     */
    private ProfileSettingActivity open(Application app, String page) {
        return open(new Intent(app, ProfileSettingActivity.class).putExtra("KEY_PROFILE_PAGE", page));
    }

    private static void tap(Activity activity, int id) {
        // Each tap first moves the clock a second, keeping successive taps well apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Up to 250 rounds of 20 ms, about five seconds, idling the main looper each round so results
     * posted from other threads run; then it asserts and fails with timed out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void generalPageShowsTheAccountAndLeadsToAppearanceMembersGetTheSimplePage() throws Exception {
        TestServices.allowTap();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        AccountService.Account ann = new AccountService.Account();
        ann.name = "Ann";
        // A mutable map, so isMemberUser can flip to true before the last page opens.
        Map<String, Object> info = new HashMap<>(Map.of("isMemberUser", false, "getVersionName", "1.0"));
        SkinThemeServiceImpl skins = new SkinThemeServiceImpl();
        ServiceLocator.init(app, () -> Arrays.asList(skins,
                TestServices.plain(Map.of("getCurrentAccount", ann), AccountService.class),
                TestServices.plain(info, InfoProvideService.class),
                TestServices.plain(ReportService.class, AppDependencies.class, AppCloudConfigService.class, WebViewBridgeService.class),
                new RouteServiceImpl(Map.of("/setting/profilesetting/activity", new RouteServiceImpl.ActivityRoute(app, ProfileSettingActivity.class)))));

        ProfileSettingActivity general = open(app, "generalSettingPage");
        assertTrue(general.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralSettingFragment);
        assertEquals("Ann", ((TextView) general.findViewById(R.id.tv_nickname)).getText().toString());

        tap(general, R.id.ll_app_appearance);
        Intent appearancePage = shadowOf(app).getNextStartedActivity();
        assertEquals("appearanceSettingPage", appearancePage.getStringExtra("KEY_PROFILE_PAGE"));
        ProfileSettingActivity appearance = open(appearancePage);
        assertTrue(appearance.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof AppearanceSettingFragment);
        // The expected label follows the theme service: follow system if set, otherwise dark or
        // light by the current skin.
        int choice = skins.isFollowSystem() ? R.string.MubuNative_Setting_FollowSystemSetting
                : "dark".equals(skins.getCurrentSkin()) ? R.string.MubuNative_Setting_DarkMode : R.string.MubuNative_Setting_LightMode;
        assertEquals(app.getString(choice), ((TextView) general.findViewById(R.id.tv_appearance_choice)).getText().toString());

        // With isMemberUser true, a newly opened general page uses the simple fragment.
        info.put("isMemberUser", true);
        ProfileSettingActivity simple = open(app, "generalSettingPage");
        assertTrue(simple.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralSettingSimpleFragment);
        tap(simple, R.id.ll_drill_double);
        // The double-tap choice is saved under drillMethod; a new AppSettingsManager reads it
        // back, with tap as the default.
        assertEquals("doubleTap", new AppSettingsManager().getValue("drillMethod", "tap"));
    }

    /** Binding a phone from the general page: back there, the page shows the number the account now has. */
    @Test
    public void aPhoneBoundFromTheGeneralPageShowsThereOnReturn() throws Exception {
        TestServices.allowTap();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        server = StandInServer.start(0);
        AccountArea.Account ann = server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        AccountService.Account account = new AccountService.Account();
        account.id = ann.id;
        // The token comes from the server's signIn directly, with no HTTP login.
        account.token = server.area(AccountArea.class).signIn(ann);
        AccountServiceImpl accounts = new AccountServiceImpl();
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(), accounts, ServerNet.on(server, account.token),
                TestServices.plain(Map.of("isMemberUser", false, "getVersionName", "1.0"), InfoProvideService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>()), ConnectionService.class),
                TestServices.plain(ReportService.class, AppCloudConfigService.class, WebViewBridgeService.class)));
        // blockingFirst waits for login to emit, so the account is in place before the page opens.
        accounts.login(account).blockingFirst();

        ProfileSettingActivity general = open(app, "generalSettingPage");
        TextView phone = general.findViewById(R.id.tv_phone);
        // The account starts with no phone.
        assertEquals(app.getString(R.string.MubuNative_Common_Unbound), phone.getText().toString());
        tap(general, R.id.ll_phone);
        // Pausing and stopping the general page mirrors leaving it for the bind page.
        ActivityController<?> page = opened.get(0).pause().stop();
        // Built from the intent that tapping the phone row started.
        ActivityController<BindPhoneActivity> bindPage = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        opened.add(bindPage);
        BindPhoneActivity bind = bindPage.get();
        ((EditText) bind.findViewById(R.id.et_enter_phone)).setText("13800138000");
        tap(bind, R.id.send_code_text_view);
        AccountSettingArea settings = server.area(AccountSettingArea.class);
        // The code is requested off the main thread, so this polls the server until it holds a
        // code for that number.
        await(() -> settings.lastPhoneCode("1", "13800138000") != null);
        ((EditText) bind.findViewById(R.id.auth_code_edit_text)).setText(settings.lastPhoneCode("1", "13800138000"));
        tap(bind, R.id.loading_button_layout);
        // Waits for the dialog shown after a successful bind; its right button closes the bind
        // page.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(com.evtedor.app.widgets.R.id.button_right).performClick();
        assertTrue(bind.isFinishing());

        // Restarting and resuming the general page mirrors coming back to it; the number shows
        // once the refreshed account arrives.
        page.restart().resume();
        await(() -> "13800138000".equals(phone.getText().toString()));
    }
}
