/*
 * Drives LoginPresenter against StandInServer's account area in the same way the login screen
 * does. Before each test, storage and schedulers are initialized, every stored User is deleted so
 * no account carries over, and AccountServiceImpl is installed with the server's base URL.
 * FormView records each call to it as a string in calls. awaitOnMain polls for one entry while
 * idling the main looper, so presenter results that are posted to the main thread become visible
 * to the test.
 */
package com.evtedor.app.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.User;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.login.view.LoginView;
import com.evtedor.common_app_lib.serviceimpl.AccountServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerDependencies;
import com.prirerel.server.AccountArea;
import com.prirerel.server.StandInServer;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in form's logic against the account server, as the login screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private StandInServer server;
    private AccountArea accounts;
    private AccountService accountService;
    private FormView form;
    private LoginPresenter presenter;

    /** The screen as the presenter sees it: its status and what it was told. */
    static class FormView implements LoginView {
        /**
         * A copy-on-write list so the test can read it while entries may be added from another
         * thread.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        int status;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public <T> T findService(Class<T> type) { return ServiceLocator.getService(type); }
        /**
         * Keeps the field and the call log in step; the test also writes status directly to set
         * the starting state.
         */
        @Override public void setStatus(int status) { this.status = status; calls.add("status " + status); }
        @Override public int getStatus() { return status; }
        @Override public void showMessageWithType(String message, int type) { calls.add("message " + type); }
        @Override public void showToast(String text) { calls.add("toast " + text); }
        /**
         * Both toast methods log the same "toast " entry, so a check does not depend on which one
         * the presenter uses.
         */
        @Override public void showToastWithDuration(String text, int duration) { calls.add("toast " + text); }
        @Override public void onLoginSuccess() { calls.add("success"); }
        @Override public void hideContent() { calls.add("hideContent"); }
        @Override public void showProgress() { calls.add("showProgress"); }
        @Override public void hideProgress() { calls.add("hideProgress"); }
        @Override public void showError() { calls.add("showError"); }
        @Override public void hideKeyboard() { }
        @Override public void showKeyboard() { }
        @Override public void setLoading(boolean loading) { calls.add("loading " + loading); }
        @Override public void clearInput() { calls.add("clearInput"); }
        @Override public void showRegister() { calls.add("showRegister"); }
        @Override public void showForgotPassword() { calls.add("showForgotPassword"); }
        @Override public void showPrivacy() { calls.add("showPrivacy"); }
        @Override public void showAgreement() { }
        @Override public boolean isAgreementChecked() { return false; }
        @Override public void refreshView() { }
    }

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        accounts = server.area(AccountArea.class);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        // Deletes all User objects in one transaction and blockingGet waits for it, so each test
        // starts with no stored user.
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.delete(User.class));
            return true;
        }).blockingGet();
        TestServices.install(new AccountServiceImpl(), new ServerDependencies(server.baseUrl()), TestServices.plain(ReportService.class));
        accountService = ServiceLocator.getService(AccountService.class);
        form = new FormView();
        presenter = new LoginPresenter();
        presenter.attachView(form);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void awaitOnMain(String call) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep and a looper idle, about five seconds; on failure the
        // message lists every recorded call.
        for (int i = 0; i < 250 && !form.calls.contains(call); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(form.calls + " lacks " + call, form.calls.contains(call));
    }

    @Test
    public void registrationByTheCodeTheServerSent() throws Exception {
        // a new email is asked to register, with the code the server sent
        form.status = 2;
        presenter.login("bob@example.com", "", "");
        assertEquals(4, form.status);
        presenter.sendVerifyCode("bob@example.com");
        awaitOnMain("toast Code sent");
        // The code is read from the server for the "register" purpose and this email after the
        // "Code sent" toast, so it already exists when the registration is submitted.
        presenter.login("bob@example.com", "secret2", accounts.lastCode("register", "bob@example.com"));
        awaitOnMain("success");
        assertEquals("bob@example.com", accountService.getCurrentAccount().email);
    }
}
