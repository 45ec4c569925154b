/*
 * Builds the list screens' service set for tests. It sets the process name, key-value store and
 * Realm store, starts a StandInServer on a free port, registers an account, and installs real
 * DocMetaServiceImpl and ListServiceImpl. Beside them go plain account, connection and bridge
 * services and a ServerNet bound to the server and token. A test passes its screen-specific
 * services to the constructor; create() then adds records through DocMetaService, and waitFor()
 * pumps the main looper until a condition holds. Callers own server and stop it when done.
 */
package com.evtedor.app.list;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.ListServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.realm.Realm;

import com.bytedance.ee.bear.service.base.BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The list screens' services as the app starts them, for a signed-in account on the stand-in server. */
public final class ListTestApp {
    /**
     * Public so tests can add server data and stop the server in teardown.
     */
    public final StandInServer server;
    public final DocMetaService docMeta;
    public final long userId;
    /**
     * Filled in by the constructor with the registered id and token, then returned by every
     * account method below.
     */
    public final AccountService.Account account = new AccountService.Account();

    public ListTestApp(BaseService... screenServices) throws Exception {
        // As the app's start does: the main process's name, the key-value store, the local store.
        ProcessUtil.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        // Removing the default Realm starts each test with an empty local store.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        server = StandInServer.start(0);
        // register answers the session token, and userIdOf maps it back to the account's numeric
        // id.
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        userId = account.id;
        // Screen services are copied into a mutable list so the shared services can be appended
        // after them.
        List<BaseService> services = new ArrayList<>(Arrays.asList(screenServices));
        services.addAll(List.of(new DocMetaServiceImpl(), new ListServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "getAccount", Single.just(account),
                        "findLoginAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true,
                        "observeAccount", Single.just(account)),
                        AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(RNBridgeService.class),
                ServerNet.on(server, token)));
        TestServices.install(services.toArray(new BaseService[0]));
        // docMeta is read back from ServiceLocator after installation, so it is the instance that
        // the screens resolve.
        docMeta = ServiceLocator.getService(DocMetaService.class);
    }

    /** Makes a folder or document in the local store and answers its id. */
    public String create(String type, String name, String folderId) throws InterruptedException {
        // Two creations in the same millisecond would share an edit time, which would make order
        // by edit time ambiguous.
        Thread.sleep(2); // distinct edit times
        // await blocks until createDocMeta emits and answers the new id.
        return DocMetaServiceTest.await(docMeta.createDocMeta(type, null, name, folderId, 0));
    }

    public static void waitFor(BooleanSupplier done) {
        // The wait is capped at 10 s and ends quietly on timeout, leaving the caller's assertions
        // to fail.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The yield gives background threads a chance to post results between idle passes.
            Thread.yield();
        }
    }
}
