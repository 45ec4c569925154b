/*
 * Runs AccountServiceImpl against a StandInServer account area, with a Realm database that has no
 * User rows. Login stores the account with its token encrypted. refreshAccount replaces the stored
 * details with the server's, and logout clears everything. Observers are told on the main looper,
 * so the test idles that looper, or polls it through awaitOnMain, before each check.
 */
package com.evtedor.common_app_lib.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.User;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.AesCipherUtil;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerDependencies;
import com.prirerel.server.AccountArea;
import com.prirerel.server.StandInServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceImplTest {
    private StandInServer server;
    private AccountArea accounts;

    /**
     * The order matters. The server starts first so its baseUrl can go to ServerDependencies, and
     * the scheduler and database are initialised before the Realm is touched. Deleting every User
     * row makes each test begin signed out.
     */
    @Before
    public void start() throws Exception {
        server = StandInServer.start(0);
        accounts = server.area(AccountArea.class);
        Application app = RuntimeEnvironment.getApplication();
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.delete(User.class));
            // The Realm callback must return a value; blockingGet waits until the delete has
            // committed.
            return true;
        }).blockingGet();
        TestServices.install(new AccountServiceImpl(), new ServerDependencies(server.baseUrl()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Lets the main looper run (observers are told there) until done holds. */
    private static void awaitOnMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 250 rounds of 20 ms, about 5 seconds, without failing, so the assertion
        // that follows reports the problem.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedInAccountIsStoredRefreshedFromTheServerAndLoggedOut() throws Exception {
        AccountService service = ServiceLocator.getService(AccountService.class);
        // With no User rows stored, the service has no current account.
        assertNull(service.getCurrentAccount());
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        List<AccountService.Account> changes = new CopyOnWriteArrayList<>();
        service.addLoginStatusObserver((account, status) -> statuses.add(status));
        service.addAccountObserver(changes::add);

        AccountArea.Account onServer = accounts.addAccount("ann@example.com", "secret1");
        AccountService.Account account = new AccountService.Account();
        account.id = onServer.id;
        account.name = "before";
        // The id and token come from the server's sign-in; the name "before" is local only and is
        // replaced by the refresh.
        account.token = accounts.signIn(onServer);
        // blockingFirst waits for login's first emission before the looper is idled and the status
        // is read.
        service.login(account).blockingFirst();
        shadowOf(Looper.getMainLooper()).idle();
        // Login reports status 2 exactly once.
        assertEquals(List.of(2), statuses);
        assertTrue(service.isLogin());
        assertEquals(account.token, service.getToken());
        // the token is kept encrypted
        String stored = DataBaseManager.runOnDefaultRealm(realm -> realm.where(User.class).findFirst().getToken())
                .blockingGet().getValue();
        // The stored value differs from the token but decrypts back to it.
        assertNotEquals(account.token, stored);
        assertEquals(account.token, AesCipherUtil.decrypt(stored));

        // fetch: the server's user info replaces the stored one, and observers hear of the change
        io.reactivex.subscribers.TestSubscriber<Object> refresh = service.refreshAccount().test();
        // The refresh runs away from the main thread, and its account change reaches observers
        // only when the main looper runs.
        awaitOnMain(() -> refresh.isTerminated());
        refresh.assertComplete();
        assertEquals("ann", changes.get(0).name);
        assertEquals("ann@example.com", service.getCurrentAccount().email);
        // The refresh replaces name and email but keeps the same token.
        assertEquals(account.token, service.getToken());

        service.logout();
        // Logout reports its status asynchronously, so the test waits until a second status has
        // arrived: 2 and then 1.
        awaitOnMain(() -> statuses.size() == 2);
        assertEquals(List.of(2, 1), statuses);
        assertFalse(service.isLogin());
        assertNull(service.getCurrentAccount());
        assertNull(service.getToken());
    }
}
