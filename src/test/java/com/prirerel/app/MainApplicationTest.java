/*
 * Tests of the application start and of sign-in, also holding helpers the other start tests
 * import: await polls a condition while driving the main looper, click taps a view and runs what
 * it posted, and signIn walks the email login screen. The tests read what a start left behind
 * through the server's areas, the service locator, the Robolectric log and the settings store. A
 * second start in one test is always preceded by AppStart.stop.
 */
package com.prirerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.login.R;
import com.evtedor.app.login.view.LoginActivity;
import com.evtedor.app.main.MainTabActivity;
import com.evtedor.app.util.DeviceInitManager;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.prirerel.server.AccountArea;
import com.evtedor.splash.SplashActivity;
import com.prirerel.app.analytic.AnalyticServiceImpl;
import com.prirerel.server.CollectorArea;
import com.prirerel.server.SettingArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest extends AppStart {

    /**
     * Up to 500 rounds of idling the main looper and sleeping 50 ms, about 25 s at most; the
     * condition is checked once more for the assertion, so one that turns true in the last round
     * still passes.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Cold start: every service the shell registers is found under each of its contracts, the launcher sends a
     * signed-out user to the login screen, and the first-launch event reaches the collector.
     */
    @Test
    public void coldStartFindsTheServicesOpensLoginAndReportsTheFirstLaunch() throws Exception {
        CollectorArea collector = server.area(CollectorArea.class);
        // the collector's log settings: upload batches every 10 s (the shortest)
        collector.putSetting("batch_event_interval", 10);
        MainApplication app = AppStart.start(server);
        // the editor module's application set up the media picker
        assertTrue(com.ss.android.lark.mediapicker.MediaPicker.isInitialized());
        // serviceClasses is private; it gives the contract types a service is registered under,
        // and each type looked up must return an instance of that same service class.
        Method serviceClasses = ServiceLocator.class.getDeclaredMethod("serviceClasses", BaseService.class);
        serviceClasses.setAccessible(true);
        int found = 0;
        for (BaseService contract : app.getAppConfig().getContracts()) {
            for (Class<?> type : (Class<?>[]) serviceClasses.invoke(null, contract)) {
                assertEquals(type.getName(), contract.getClass(), ServiceLocator.getService(type).getClass());
                found++;
            }
        }
        // More than 25 lookups must have been made, so an empty or short contract list cannot
        // pass.
        assertTrue(found > 25);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertTrue(splash.findService(ReportService.class) instanceof AnalyticServiceImpl);
        // The splash finishes as soon as it has queued the next screen.
        assertTrue(splash.isFinishing());
        // The splash is taken through pause, stop and destroy before front follows the starts it
        // queued.
        controller.pause().stop().destroy();
        assertTrue(AppStart.front(splash) instanceof LoginActivity);

        // Events reach the collector in batches, so this wait spans at least one upload interval.
        await(() -> collector.items("event_v3").stream()
                .anyMatch(e -> "client_user_first_launch".equals(e.get("event").getAsString())));
    }

    private static List<String> settingsFetches() {
        // Every logged message beginning with syncConfig, in log order; entries with a null
        // message are skipped.
        return ShadowLog.getLogs().stream().map(item -> item.msg)
                .filter(msg -> msg != null && msg.startsWith("syncConfig")).collect(Collectors.toList());
    }

    /** The cloud config's own fetch at start asks once the reporting service it depends on has started, and succeeds. */
    @Test
    public void theStartsSettingsFetchSucceeds() throws Exception {
        AppStart.start(server);
        await(() -> settingsFetches().contains("syncConfig success"));
        // Exactly one such message must be logged, so a failed attempt or a second fetch fails the
        // test.
        assertEquals(Collections.singletonList("syncConfig success"), settingsFetches());
        assertEquals("MubuApp", server.area(SettingArea.class).lastSettingsQuery().get("iid"));
    }

    static void click(Activity activity, int id) {
        // Idles after the click so the handlers it posted have run before the caller looks at the
        // screen.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in with email on the first start's login screen, until the login screen finishes. */
    static void signIn(String email, String secret) throws Exception {
        // From the splash, front follows the queued starts, which for a signed-out user end on the
        // login screen.
        Activity login = AppStart.front(Robolectric.buildActivity(SplashActivity.class).setup().get());
        click(login, R.id.login_email_button);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        // The first press moves on from the email; the password field shows later, so the test
        // waits for it before the second press signs in.
        click(login, R.id.login_main_button);
        EditText password = login.findViewById(R.id.login_password);
        await(() -> password.getVisibility() == View.VISIBLE);
        password.setText(secret);
        click(login, R.id.login_main_button);
        await(login::isFinishing);
    }

    private static String next() {
        // Expects a start to be queued and returns the class name it names.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 1: sign in with email on the first start's login screen, then the main screen; a second start goes there. */
    @Test
    public void signInOpensTheMainScreenAndTheNextStartGoesStraightThere() throws Exception {
        server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
        AppStart.start(server);
        signIn("ann@example.com", "secret1");
        assertEquals(MainTabActivity.class.getName(), next());

        // stop clears the first start's singletons but the stored account remains, so the second
        // start's splash goes straight to the main screen.
        AppStart.stop();
        AppStart.start(server);
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        assertEquals(MainTabActivity.class.getName(), next());
    }

    /**
     * The visit check runs on each visibility change: shown, it keeps the first start time (stored as a long, read
     * with an int default); hidden again, it runs the day check, which for a start one day back clears its flag.
     */
    @Test
    public void theVisitCheckKeepsTheFirstStartAndRunsTheDayCheckOnTheNextHide() throws Exception {
        AppStart.start(server);
        // on Android the activities report to the started MainApplication, whose live state the check follows
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(DeviceInitManager.getInstance());
        AppSettingsManager store = new AppSettingsManager();
        // Waits until the start has stored its first start time.
        await(() -> store.getValue("user_start", 0L) != 0L);
        // Moving that time back exactly 24 hours makes the next hide run the day check as on a
        // following day.
        long dayBack = store.getValue("user_start", 0L) - 24 * 60 * 60 * 1000L;
        store.putValue("user_start", dayBack);

        ActivityController<SplashActivity> shown = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        shown.pause().stop().destroy();
        // The check must clear the visit flag while leaving the stored start time unchanged.
        await(() -> !store.getValue("has_log_user_visit_2day", true));
        assertEquals(dayBack, (long) store.getValue("user_start", 0L));
    }
}
