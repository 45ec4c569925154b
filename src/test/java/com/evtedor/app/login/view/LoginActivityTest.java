/*
 * Runs LoginActivity and AnonymousBindAccountActivity under Robolectric against StandInServer's
 * account area. start() clears stored users and installs the account service with the server's
 * URL. It also installs a route service that maps the main and terms routes to activity classes,
 * so navigation shows up as started intents, and it adds one account with a known password. open()
 * builds an activity and makes it the one that click, await and the assertions act on. Each test
 * steps through the form by clicking login_main_button and waiting for fields, toasts or the
 * activity finishing.
 */
package com.evtedor.app.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.User;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.ErrorMessageUtil;
import com.evtedor.app.login.R;
import com.evtedor.common_app_lib.serviceimpl.AccountServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerDependencies;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.splash.MubuTermsActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.prirerel.server.AccountArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the splash opens it: email, then password, against the account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private android.app.Activity activity;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.delete(User.class));
            return true;
        }).blockingGet();
        // The main route resolves to a plain AppCompatActivity, so reaching the main screen is
        // checked by the class name in the next started intent.
        TestServices.install(new AccountServiceImpl(), new ServerDependencies(server.baseUrl()),
                TestServices.plain(ReportService.class), new RouteServiceImpl(Map.of(
                        "/main/activity", new RouteServiceImpl.ActivityRoute(app, AppCompatActivity.class),
                        "/splash/splash/MubuTermsActivity", new RouteServiceImpl.ActivityRoute(app, MubuTermsActivity.class))));
        server.area(AccountArea.class).addAccount("ann@example.com", "secret1");
    }

    /**
     * setup() brings the activity to the resumed state; storing it in the field makes later clicks
     * and checks act on the newest screen, which the bind test needs when it opens a second
     * activity.
     */
    private <A extends android.app.Activity> A open(Class<A> type, Intent intent) {
        A opened = Robolectric.buildActivity(type, intent).setup().get();
        activity = opened;
        return opened;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * One idle after the click runs work already posted to the main looper; results coming back
     * from the server still need await.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round, and
     * fails with a plain assertTrue if done never holds.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads tv_msg from the latest toast's custom view; with no toast shown yet getLatestToast
     * returns null, so call it only once a toast is expected.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void emailAndPasswordSignInOpensTheMainScreenOnlyWithTheRightPassword() throws Exception {
        // With init_status 1 the first main-button click reveals the email field, as the next
        // assertion checks.
        open(LoginActivity.class, new Intent().putExtra("init_status", 1));
        click(R.id.login_main_button);
        EditText email = activity.findViewById(R.id.login_email);
        assertEquals(View.VISIBLE, email.getVisibility());

        // an invalid email is refused on the form itself: no progress, no request
        email.setText("ann@example");
        // The malformed email is refused by the form itself: the content stays visible and the
        // password field never appears.
        click(R.id.login_main_button);
        assertEquals(activity.getString(R.string.MubuNative_Login_PleaseEnterCorrectEmail), toastText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_password).getVisibility());

        email.setText("ann@example.com");
        click(R.id.login_main_button);
        EditText password = activity.findViewById(R.id.login_password);
        await(() -> password.getVisibility() == View.VISIBLE);

        password.setText("wrong-pass");
        click(R.id.login_main_button);
        // The expected text is whatever ErrorMessageUtil gives for code 1204, so the check follows
        // that mapping rather than a fixed string.
        String wrongPassword = ErrorMessageUtil.INSTANCE.getErrorMessage(activity, 1204);
        await(() -> wrongPassword.equals(toastText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_content).getVisibility());
        // A wrong password starts no activity and stores no account.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ServiceLocator.getService(AccountService.class).getCurrentAccount());

        password.setText("secret1");
        click(R.id.login_main_button);
        // A right password finishes the login screen, and the intent it started is the main route.
        await(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCompatActivity.class.getName(), main.getComponent().getClassName());
        AccountService.Account account = ServiceLocator.getService(AccountService.class).getCurrentAccount();
        assertEquals("ann@example.com", account.email);
        assertNotNull(account.token);
    }

    @Test
    public void signUpSendCodeSaysTheCodeWasSent() throws Exception {
        open(LoginActivity.class, new Intent().putExtra("init_status", 1));
        click(R.id.login_main_button);
        ((EditText) activity.findViewById(R.id.login_email)).setText("dan@example.com");
        click(R.id.login_main_button);
        // For an email with no account, the form shows the code row, where a code can be
        // requested.
        await(() -> activity.findViewById(R.id.login_code_row).getVisibility() == View.VISIBLE);
        click(R.id.login_send_code);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.MubuNative_Login_HasSent), toastText());
    }

    private void assertMainOpenedFor(boolean anonymous) throws InterruptedException {
        await(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppCompatActivity.class.getName(), main.getComponent().getClassName());
        // Checks both that the main screen was opened and whether the stored account is anonymous.
        assertEquals(anonymous, ServiceLocator.getService(AccountService.class).getCurrentAccount().isAnonymUser());
    }

    @Test
    public void startWithoutAnAccountThenBindAnEmailToIt() throws Exception {
        // the first start's landing: the terms beside the agreement, then "start without an account"
        open(LoginActivity.class, new Intent().putExtra("init_status", 0));
        click(R.id.login_terms);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(MubuTermsActivity.class.getName(), terms.getComponent().getClassName());
        // The default of 0 in getIntExtra makes a missing page_type extra fail this check.
        assertEquals(1, terms.getIntExtra("page_type", 0));
        click(R.id.login_main_button);
        assertMainOpenedFor(true);

        // the splash's way to the bind screen: guide first, then the main list
        open(AnonymousBindAccountActivity.class, new Intent().putExtra("anonymous_bind_account_guide_flag", true)
                .putExtra("anonymous_bind_account_jump_mainlist", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mAnonymousLoginTitleTv).getVisibility());
        // The first click hides the guide title and shows the email form.
        click(R.id.login_main_button);
        assertEquals(View.GONE, activity.findViewById(R.id.mAnonymousLoginTitleTv).getVisibility());
        ((EditText) activity.findViewById(R.id.login_email)).setText("cat@example.com");
        click(R.id.login_main_button);
        await(() -> activity.findViewById(R.id.login_code_row).getVisibility() == View.VISIBLE);
        click(R.id.login_send_code);
        // The code is sent asynchronously, so the server is polled for it up to 250 times at 20
        // ms; if it never arrives, code stays null and the submit below fails.
        String code = server.area(AccountArea.class).lastCode("set_email", "cat@example.com");
        for (int i = 0; i < 250 && code == null; i++) {
            Thread.sleep(20);
            code = server.area(AccountArea.class).lastCode("set_email", "cat@example.com");
        }
        ((EditText) activity.findViewById(R.id.login_code)).setText(code);
        ((EditText) activity.findViewById(R.id.login_password)).setText("secret3");
        click(R.id.login_main_button);
        // Binding an email to the anonymous account must leave a non-anonymous current account
        // carrying that email.
        assertMainOpenedFor(false);
        assertEquals("cat@example.com", ServiceLocator.getService(AccountService.class).getCurrentAccount().email);
    }

    @Test
    public void googleButtonSignsInThroughTheSignInStandIn() throws Exception {
        open(LoginActivity.class, new Intent().putExtra("init_status", 1));
        click(R.id.login_google_button);
        // The sign-in intent is taken from the started-for-result queue and answered with
        // RESULT_OK and an empty Intent; the account is then expected under
        // GoogleSignIn.LOCAL_ACCOUNT_EMAIL.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK, new Intent());
        assertMainOpenedFor(false);
        assertEquals(GoogleSignIn.LOCAL_ACCOUNT_EMAIL, ServiceLocator.getService(AccountService.class).getCurrentAccount().email);
    }
}
