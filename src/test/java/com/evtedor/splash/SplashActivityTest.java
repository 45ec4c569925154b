/*
 * Checks where SplashActivity sends a user by launching it and reading the next intent it starts.
 * Each test begins with an empty User table and cleared AppSettingsManager flags. It then installs
 * a real account service and a route service that maps each destination path to a different
 * framework activity class, so the target can be told apart by component class name alone.
 */
package com.evtedor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.User;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.AccountServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerDependencies;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The AccountService that ServiceLocator hands out after installation; signIn logs in through
     * this same instance.
     */
    private AccountService accounts;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        // a fresh install: no stored account, no settings
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.delete(User.class));
            return true;
        }).blockingGet();
        // Clears stored flags such as first_open_app, has_logged_in and has_summit_personal_info,
        // which the routing depends on.
        new AppSettingsManager().clear();
        // the pages the splash routes to, each under its own activity class
        TestServices.install(new AccountServiceImpl(), new ServerDependencies("http://127.0.0.1:9"),
                TestServices.plain(ReportService.class), new RouteServiceImpl(Map.of(
                        "/login/activity", new RouteServiceImpl.ActivityRoute(app, Activity.class, (byte) 0),
                        "/main/activity", new RouteServiceImpl.ActivityRoute(app, AppCompatActivity.class),
                        "/personal/activity", new RouteServiceImpl.ActivityRoute(app, FragmentActivity.class),
                        "/anonymousbindaccount/activity", new RouteServiceImpl.ActivityRoute(app, ComponentActivity.class))));
        accounts = ServiceLocator.getService(AccountService.class);
    }

    /**
     * Builds the splash, runs its main-looper work, requires that it finished, and returns the
     * intent it started; getNextStartedActivity removes one intent per call, so each launch reads
     * its own.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Logs in a fixed account with id 5; anonymFlag 1 makes the splash route to account binding,
     * as the last case shows, and 0 is a regular user.
     */
    private void signIn(long anonymFlag) {
        AccountService.Account account = new AccountService.Account();
        account.id = 5;
        account.token = "token-5";
        account.anonymUserFlag = anonymFlag;
        // blockingFirst waits until the login has completed, so the next launch sees the account.
        accounts.login(account).blockingFirst();
    }

    @Test
    public void firstStartGoesToTheLoginLandingAndLaterOnesToTheEmailLogin() {
        Intent first = launch();
        assertEquals(Activity.class.getName(), first.getComponent().getClassName());
        // On the first start init_status is 0; -1 is only the test's default for a missing extra.
        assertEquals(0, first.getIntExtra("init_status", -1));
        // The first launch must have stored first_open_app as false.
        assertEquals(Boolean.FALSE, new AppSettingsManager().get("first_open_app", Boolean.TRUE));

        // Once has_logged_in is set, the same landing opens with init_status 1.
        new AppSettingsManager().putValue("has_logged_in", Boolean.TRUE);
        assertEquals(1, launch().getIntExtra("init_status", -1));
    }

    @Test
    public void signedInUsersGoToPersonalInfoBindAccountOrMain() {
        signIn(0);
        // A regular account with no personal-info flag stored goes straight to main.
        assertEquals(AppCompatActivity.class.getName(), launch().getComponent().getClassName());

        // the personal page was opened and not submitted
        new AppSettingsManager().putValue("has_summit_personal_info", false);
        // An explicit false for has_summit_personal_info sends the user to the personal page
        // instead; the flag is set to true afterwards so the next case reaches the bind check.
        assertEquals(FragmentActivity.class.getName(), launch().getComponent().getClassName());
        new AppSettingsManager().putValue("has_summit_personal_info", true);

        signIn(1);
        Intent bind = launch();
        assertEquals(ComponentActivity.class.getName(), bind.getComponent().getClassName());
        // The bind page is told to continue to the main list afterwards.
        assertTrue(bind.getBooleanExtra("anonymous_bind_account_jump_mainlist", false));
    }
}
