/*
 * Drives the main tabbed screen under Robolectric against stubbed services. setUp prepares the
 * storage, database, scheduler and popup singletons, resets two first-run flags, and builds a base
 * list of stubs whose tab provider yields three tabs. install then puts that list behind
 * ServiceLocator, optionally after services a test supplies. Each test builds the activity, drains
 * the main looper with idle or idleFor so posted and delayed work runs, and checks views, dialogs
 * or recorded calls. It then tears the activity down through pause, stop and destroy. The last
 * test also routes app links into the screen and logs void calls on the web-page service through a
 * proxy.
 */
package com.evtedor.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.ObserverRegistry;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.topbar.TopBarConfig;
import com.evtedor.app.contract.topbar.TopBarViewModel;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.applink.AppLinkActivity;
import com.evtedor.app.facade.applink.AppLinkDispatcher;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.app.main.tab.TabFragment;
import com.evtedor.app.main.widgets.BottomBar;
import com.evtedor.app.popup.PopupManager;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.MainPageEventManager;
import com.tencent.mmkv.MMKV;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.util.ProcessUtil;
import io.realm.Realm;

import io.reactivex.Single;

import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * Home is the only one of the three tabs that reports itself as root, and it is first in the
     * list, the tab that back on another tab returns to.
     */
    public static class Home extends TabFragment {
        @Override
        public boolean isRootTab() {
            return true;
        }
    }

    /**
     * Shortcut and Profile keep TabFragment's behavior; they exist so each tab has its own
     * fragment class that shown and instanceof can tell apart.
     */
    public static class Shortcut extends TabFragment {
    }

    public static class Profile extends TabFragment {
    }

    /**
     * A real MainPageEventManager heads the base list, so the screen's create button and the
     * listener the first test adds reach the same instance.
     */
    private final MainPageEventManager events = new MainPageEventManager();
    private List<BaseService> base;
    /**
     * Void calls made on H5PageJumpService through recording, each as the method name followed by
     * its argument list, e.g. openUrl[...]; only the last test fills it.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test's setup() runs the activity straight to resumed, so key-value storage, the
        // database, the scheduler and the popup manager are prepared here, before any activity is
        // built.
        Context app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        // Deleting the default Realm keeps data written by an earlier test from carrying over.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        SchedulerProvider.init(app);
        PopupManager.INSTANCE.install(RuntimeEnvironment.getApplication(), new com.evtedor.app.popup.GlobalPopupConfig());
        // The settings persist in key-value storage across tests, so both flags are reset each
        // time; the third test relies on these starting values and turns the first back on.
        new AppSettingsManager().putValue("key_need_show_skip_tutorial", Boolean.FALSE);
        new AppSettingsManager().putValue("mk_notify_permit_dialog_has_show", Boolean.FALSE);
        // Tab provider returned for getComponent; it ignores the sync-state service and always
        // returns the same three items, giving the bottom bar children at positions 0, 1 and 2.
        MainTabs.TabsProvider tabs = new MainTabs.TabsProvider() {
            @Override
            public void initialize(Context context) {
            }

            @Override
            public List<MainTabs.TabItem> getTabs(SyncStateService syncStateService) {
                return List.of(new MainTabs.TabItem(Home.class, R.drawable.main_ic_home, R.string.MubuNative_Application_Home, 0),
                        new MainTabs.TabItem(Shortcut.class, R.drawable.main_ic_shortcut, R.string.MubuNative_Application_Shortcut, 0),
                        new MainTabs.TabItem(Profile.class, R.drawable.main_ic_profile, R.string.MubuNative_Application_Profile, 0));
            }
        };
        // Account id 7 is what both fetchAccount and getCurrentAccount hand back.
        AccountService.Account account = new AccountService.Account();
        account.id = 7;
        // Stubs answer the named methods with the mapped values; interfaces listed without a map
        // get stubs with no prepared answers. The network state 1 is returned both inside LiveData
        // and directly.
        base = List.of(events,
                TestServices.plain(Map.of("getComponent", tabs), ComponentProvider.class),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "getCurrentAccount", account), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(Map.of("checkDynamicJs", Single.just(true)), LegacyCheckService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class),
                TestServices.plain(SyncStateService.class, PermissionService.class, DocMetaService.class, TemplateService.class,
                        ReportService.class, AppCloudConfigService.class, RouteService.class, H5PageJumpService.class,
                        PageNavigationService.class, FlutterBridgeService.class, RNBridgeService.class, ListService.class,
                        AppDependencies.class));
        install();
    }

    /** The base services, after the given ones (the first that names an interface keeps it). */
    private void install(BaseService... first) {
        // The last test calls install a second time, after setUp's call, to put its router,
        // account and recording services ahead of the base ones.
        List<BaseService> contracts = new ArrayList<>(Arrays.asList(first));
        contracts.addAll(base);
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> contracts);
    }

    private static void idle() {
        // Runs the tasks due now on the main looper; delayed ones, such as the notify guide, need
        // idleFor to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the single fragment that isn't hidden: a second visible one fails assertEquals
     * because result is already set, and null comes back if every fragment is hidden.
     */
    private static Fragment shown(MainTabActivity activity) {
        Fragment result = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals(null, result);
                result = f;
            }
        }
        return result;
    }

    @Test
    public void tabsSwitchOnTapBackReturnsToTheFirstAndCreateNotifiesTheList() {
        // idle runs what the start posted to the main looper before the bar's children are
        // counted.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        idle();
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        assertEquals(3, bar.getChildCount());
        assertTrue(shown(activity) instanceof Home);

        // Child 2 is the third item, so the click must show Profile and move the bar's current
        // position to 2.
        bar.getChildAt(2).performClick();
        idle();
        assertTrue(shown(activity) instanceof Profile);
        assertEquals(2, bar.getCurrentItemPosition());

        // Back on another tab returns to the first one; on the first it asks for a second press, then leaves.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof Home);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A one-element array lets the lambda count; the listener sits on the same manager the
        // screen got from the locator, so one click on iv_add gives a count of 1.
        int[] created = new int[1];
        events.addMainPageEventListener(() -> created[0]++);
        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(1, created[0]);
        controller.pause().stop().destroy();
    }

    @Test
    public void aScreenAskingForTheBackArrowGetsItInTheTitleBar() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        idle();
        // ViewModelProviders.of(activity) returns the activity-scoped instance, the same one the
        // screen's title bar follows.
        TopBarViewModel topBar = ViewModelProviders.of(activity).get(TopBarViewModel.class);
        // With this config titled "Docs" the title bar's left icon must start GONE, so the later
        // VISIBLE comes from showBackArrow alone.
        topBar.setTopBarConfig(new TopBarConfig(false, View.VISIBLE, false, "Docs"));
        CommonTitleBar titleBar = activity.findViewById(R.id.mCommonTitleBar);
        assertEquals(View.GONE, titleBar.getLeftIconVisibility());

        topBar.showBackArrow();
        assertEquals(View.VISIBLE, titleBar.getLeftIconVisibility());
        // Turning the arrow on must keep the title already set.
        assertEquals("Docs", topBar.getTopBarConfig().getValue().getTitle());
        controller.pause().stop().destroy();
    }

    @Test
    public void theSkipHintShowsOnceAndTheNotifyGuideComesThroughThePopupQueue() {
        // Overrides setUp's false so the skip hint is due on this start; notifications are
        // disabled so the notify guide is due too.
        new AppSettingsManager().putValue("key_need_show_skip_tutorial", Boolean.TRUE);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The flag is cleared as soon as the hint shows, which is why the second activity below
        // shows no hint.
        assertFalse(new AppSettingsManager().getValue("key_need_show_skip_tutorial", Boolean.TRUE));
        // The guide comes 500 ms after a signed-in account arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog guide = ShadowDialog.getLatestDialog();
        // assertNotSame proves a second dialog appeared, not just the hint still being the latest.
        assertNotSame(hint, guide);
        assertTrue(guide.isShowing());
        TextView title = guide.findViewById(com.evtedor.app.widgets.ResourceIds.ViewIds.tv_title);
        assertEquals(activity.getString(R.string.MubuNative_Message_OpenReminder), title.getText().toString());
        guide.dismiss();
        hint.dismiss();
        controller.pause().stop().destroy();

        // A second main screen shows neither again.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Three seconds is well past the 500 ms delay; the latest dialog still being guide proves
        // neither dialog was created again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(guide, ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
    }

    /**
     * Wraps a plain stub in a dynamic proxy over the same interfaces. Void methods declared
     * directly on type are logged into calls, then every call is forwarded to the stub with its
     * arguments; a call with no arguments logs as name[] because a is null then.
     */
    private BaseService recording(Map<String, Object> answers, Class<?> type) {
        BaseService plain = TestServices.plain(answers, type);
        return (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(), plain.getClass().getInterfaces(), (p, m, a) -> {
            if (m.getDeclaringClass() == type && m.getReturnType() == void.class) {
                calls.add(m.getName() + (a == null ? List.of() : Arrays.asList(a)));
            }
            return m.invoke(plain, a);
        });
    }

    @Test
    public void aMainLinkLandsOnTheMainScreenAndACollectionLinkOpensTheCollectionAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AccountService.Account account = new AccountService.Account();
        account.id = 7;
        // The token t7 appears in the redirect URL the test expects below.
        account.token = "t7";
        // Only /main/activity is routed, which is all the link page needs; the account stub
        // answers just fetchAccount and, placed before the base one, is the AccountService found.
        install(new RouteServiceImpl(Map.of("/main/activity", new RouteServiceImpl.ActivityRoute(app, MainTabActivity.class))),
                TestServices.plain(Map.of("fetchAccount", Single.just(account)), AccountService.class),
                recording(Map.of("getCurrentUrl", "https://web.example"), H5PageJumpService.class));
        // The link page must start MainTabActivity for /client/main and finish itself.
        Intent link = new Intent(app, AppLinkActivity.class).setData(Uri.parse("https://platform.notes.example/client/main"));
        AppLinkActivity linkPage = Robolectric.buildActivity(AppLinkActivity.class, link).setup().get();
        idle();
        assertEquals(MainTabActivity.class.getName(), shadowOf(linkPage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(linkPage.isFinishing());

        // Signed out, the start hands the link on to the main screen, which opens it once signed in.
        new AppLinkDispatcher(ServiceLocator.getService(RouteService.class), ServiceLocator.getService(H5PageJumpService.class),
                ServiceLocator.getService(ReportService.class), ServiceLocator.getService(DocMetaService.class),
                ServiceLocator.getService(AccountService.class), ServiceLocator.getService(PageNavigationService.class),
                ServiceLocator.getService(FlutterBridgeService.class))
                .dispatchWithoutActivity(new Intent().setData(Uri.parse("https://platform.notes.example/client/collection")))
                .subscribe();
        // The intent the dispatcher started is fed to a real MainTabActivity, so the screen itself
        // acts on the collection link.
        Intent toMain = shadowOf(app).getNextStartedActivity();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, toMain).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second exactly one void call has reached the web-page service: openUrl with the
        // stubbed current URL, the token t7 and next=/collect; the bar then sits on position 2,
        // the third tab.
        assertEquals(List.of("openUrl[https://web.example/client_redirect/new?token=t7&next=/collect]"), calls);
        BottomBar bar = controller.get().findViewById(R.id.bottomBar);
        assertEquals(2, bar.getCurrentItemPosition());
        controller.pause().stop().destroy();
    }
}
