/*
 * Tests the doc-meta service's local store and sorted listings against an HTTP test server, and
 * provides helpers that other tests import. install resets the default Realm and registers
 * DocMetaServiceImpl over account and connection entries that answer by method name, plus a given
 * network service. await turns a Single into a value by pumping the main looper, and names lists a
 * folder as display names. setUp registers an account on a fresh server for each test, and stop
 * shuts the server down.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.model.DocumentDetail;
import com.evtedor.app.contract.docmeta.param.ChangeCoverOpInfo;
import com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo;
import com.evtedor.app.contract.docmeta.param.DocMetaMoveParam;
import com.evtedor.app.contract.docmeta.param.SortFolderOpInfo;
import com.evtedor.app.contract.docmeta.param.SortInfo;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;

import io.reactivex.Single;
import io.realm.Realm;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DocMetaServiceTest {
    private DocMetaService service;

    /** The doc meta service as the app reaches it, over a signed-in account and a connection. */
    public static DocMetaService install(AccountService.Account account, BaseService net) {
        // Deleting the default Realm here makes every install start from an empty store, which is
        // how DocMetaSyncTest gets a fresh device per client.
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        // The account entry answers both the Single-returning lookups and the plain getters, so
        // the service finds the same signed-in account whichever it calls.
        TestServices.install(new DocMetaServiceImpl(),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "findLoginAccount", Single.just(account),
                                "getAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true),
                        AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                net);
        return ServiceLocator.getService(DocMetaService.class);
    }

    /** Waits for a result delivered on the main thread. */
    public static <T> T await(Single<T> single) {
        // Both outcomes go into one reference, so the loop stops on success or error alike.
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 10_000;
        // Results are delivered on the main looper, which only runs when idled. After 10 seconds
        // with no result, the cast below returns null rather than failing.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        if (result.get() instanceof Throwable) {
            // Errors surface as AssertionError with the original Throwable as its cause;
            // DocMetaSyncTest checks that cause.
            throw new AssertionError((Throwable) result.get());
        }
        // New ids are made from the clock's millisecond and a random number below 91: a user cannot create two
        // items within one millisecond, a test can, so the next call waits for the next millisecond.
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    public static List<String> names(DocMetaService service, String folderId) {
        // Without a sort type, listings sort by EDIT_TIME.
        return names(service, folderId, SortInfo.SortType.EDIT_TIME);
    }

    static List<String> names(DocMetaService service, String folderId, int sortType) {
        List<String> names = new ArrayList<>();
        // Names are kept in the order the service returns them, so the assertions check sorting as
        // well as membership.
        for (DocumentDetail detail : await(service.listDocMetaSorted(folderId,
                new SortInfo(sortType, false, ""), null))) {
            names.add(detail.getName());
        }
        return names;
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        // The account's id is the one the server assigned to the registered token.
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        // The network service carries this token, so every request acts as this registered user.
        service = install(account, ServerNet.on(server, token));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void documentsAndFoldersChangeInTheStoreAndInTheirLists() throws Exception {
        String folder = await(service.createDocMeta("folder", null, "Plans", "0", 0));
        String doc = await(service.createDocMeta("document", null, "Notes", "0", 0));
        // The extra 2 ms makes Later's edit time strictly newer than Notes', so EDIT_TIME order is
        // Later before Notes.
        Thread.sleep(2);
        String other = await(service.createDocMeta("document", null, "Later", "0", 0));
        // Folders first, then documents by edit time, newest first.
        assertEquals(List.of("Plans", "Later", "Notes"), names(service, "0"));
        // In the custom order a pinned item goes to the top.
        assertEquals(List.of("Plans", "Later", "Notes"), names(service, "0", SortInfo.SortType.CUSTOM_SORT));
        // Pinning Notes moves it above the folder in the custom order, as the next assertion
        // shows.
        await(service.pinDocMeta(new SortFolderOpInfo(new ArrayList<>(List.of(new SortFolderOpInfo.MoveObject(doc, "document"))),
                null, "0")));
        assertEquals(List.of("Notes", "Plans", "Later"), names(service, "0", SortInfo.SortType.CUSTOM_SORT));

        assertTrue(await(service.setDocMetaProperty("document", "Minutes", doc)));
        // After the move, Minutes is listed only under the folder and is gone from the root.
        await(service.batchReorderDocMeta(Collections.singletonList(new DocMetaMoveParam("document", doc, folder))));
        assertEquals(List.of("Minutes"), names(service, folder));
        assertEquals(List.of("Plans", "Later"), names(service, "0"));

        assertTrue(await(service.setDocMetaQuickAccess("document", doc, true)));
        // Turning quick access on sets stared to 1.
        assertEquals(1L, await(service.getDocMetaItem(doc)).getStared());
        await(service.changeCovers(Collections.singletonList(new ChangeCoverOpInfo(folder, "cover://blue", 3, 1))));
        // The first root entry is the folder, since folders sort first, and that is where the
        // cover was set.
        DocumentDetail cover = await(service.listDocMetaSorted("0", new SortInfo(), null)).get(0);
        assertEquals("cover://blue", cover.getBgImgUrl());

        // The link flag is read back through isEncrypted: true after setting it, false after
        // clearing it.
        assertTrue(await(service.setDocMetaLinkFlag("document", doc, true)));
        assertTrue(await(service.getDocMetaDetail(doc)).isEncrypted());
        assertTrue(await(service.setDocMetaLinkFlag("document", doc, false)));
        assertFalse(await(service.getDocMetaDetail(doc)).isEncrypted());

        await(service.moveDocMetaToBin(new DeleteOrRestoreOpInfo("document", other)));
        assertEquals(List.of("Plans"), names(service, "0"));
        // deleted is 2 while the item is in the bin and 4 after it is deleted completely; in both
        // states it leaves the root listing.
        assertEquals(2L, await(service.getDocMetaDetail(other)).getDeleted());
        assertTrue(await(service.restoreDocMetaFromBin(new DeleteOrRestoreOpInfo("document", other))));
        assertEquals(List.of("Plans", "Later"), names(service, "0"));
        assertTrue(await(service.deleteDocMetaCompletely(new DeleteOrRestoreOpInfo("document", other))));
        assertEquals(4L, await(service.getDocMetaDetail(other)).getDeleted());
        assertEquals(List.of("Plans"), names(service, "0"));

        // A copy is made on the server first, then lands beside its source.
        await(service.isDocMetaSynced());
        assertTrue(await(service.copyDocMeta(doc, "Minutes copy")));
        // The copy is newer, so EDIT_TIME order puts it before Minutes in the same folder.
        assertEquals(List.of("Minutes copy", "Minutes"), names(service, folder));
    }
}
