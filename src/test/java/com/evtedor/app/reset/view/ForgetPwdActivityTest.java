/*
 * Runs the password-reset flow end to end against a freshly started server. ForgetPwdActivity asks
 * for a reset code for the address in its EMAIL extra, and the test reads the issued code back
 * from the server's account area. A wrong code is refused; the right one starts SubmitPwdActivity,
 * which sets the new password. A login through LoginRepository then proves the new password works
 * and the old one is refused. Setup installs AccountServiceImpl with dependencies pointed at the
 * server's base URL, so every step makes real requests to that server.
 */
package com.evtedor.app.reset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.net.b.ErrorCodeException;
import com.evtedor.app.login.R;
import com.evtedor.app.login.repository.LoginRepository;
import com.evtedor.common_app_lib.serviceimpl.AccountServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerDependencies;
import com.prirerel.server.AccountArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private StandInServer server;
    private AccountArea accounts;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        // Kept so tests can seed an account and read the codes the server issues.
        accounts = server.area(AccountArea.class);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        TestServices.install(new AccountServiceImpl(), new ServerDependencies(server.baseUrl()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setText fires any TextWatcher on the field just as typing would, but sends no key events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void emailedCodeLetsTheUserSetANewPassword() {
        accounts.addAccount("ann@example.com", "oldpass1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("EMAIL", "ann@example.com");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, open).setup().get();
        forget.findViewById(R.id.mTvSendCode).performClick();
        // The code is filed under "reset" for that address. Null here would mean the send-code
        // click reached no server.
        String code = accounts.lastCode("reset", "ann@example.com");
        assertNotNull(code);

        // a wrong code is refused and the button is given back
        type(forget, R.id.mEtAuthCode, "000000".equals(code) ? "111111" : "000000");
        forget.findViewById(R.id.mBtnSubmitAuthCode).performClick();
        // Runs the looper so the refusal is handled before checking that nothing started and that
        // the submit button can be pressed again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertTrue(forget.findViewById(R.id.mBtnSubmitAuthCode).isClickable());

        type(forget, R.id.mEtAuthCode, code);
        forget.findViewById(R.id.mBtnSubmitAuthCode).performClick();
        Intent next = shadowOf(forget).getNextStartedActivity();
        // The right code moves on to SubmitPwdActivity, passing the same EMAIL extra so the next
        // screen knows which account to update.
        assertEquals(SubmitPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", next.getStringExtra("EMAIL"));
        assertTrue(forget.isFinishing());

        // Built from the intent the first screen started, so it receives exactly those extras.
        SubmitPwdActivity submit = Robolectric.buildActivity(SubmitPwdActivity.class, next).setup().get();
        type(submit, R.id.mEtPwd, "newpass1");
        type(submit, R.id.mEtPwdConfirm, "newpass1");
        submit.findViewById(R.id.mBtnSubmitPwd).performClick();
        assertTrue(submit.isFinishing());

        // Uses the AppDependencies that setup installed, so the login goes to the same server that
        // just changed the password.
        LoginRepository login = new LoginRepository(ServiceLocator.getService(AppDependencies.class));
        assertEquals("ann@example.com", login.login("ann@example.com", "newpass1").blockingFirst().email);
        // The old password must fail with error code 1204. Any other error type throws
        // ClassCastException inside the predicate, which also fails the assertion.
        login.login("ann@example.com", "oldpass1").test()
                .assertError(e -> ((ErrorCodeException) e).getErrorCode() == 1204);
    }
}
