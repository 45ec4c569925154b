/*
 * Tests doc-meta sync between the local store and an HTTP test server, reusing install, await and
 * names from DocMetaServiceTest. Each newClient call wipes the default Realm and adds the
 * signed-in user's row, so consecutive clients act like fresh devices of one account. One test
 * pushes from a first client, pulls into a second, pushes back, and checks that no Modification
 * rows remain. The other checks that an anonymous account's sync fails and nothing reaches the
 * server.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.sync;

import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.install;
import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.docmeta.DocMetaException;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.Modification;
import com.evtedor.app.database.filemeta.model.User;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocMetaSyncTest {
    private StandInServer server;
    private String token;
    private AccountService.Account account;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        token = server.area(UserArea.class).register("ann@example.com", 0);
        account = new AccountService.Account();
        // Only the id is set on the account; the token reaches the server through ServerNet.on in
        // newClient.
        account.id = server.area(UserArea.class).userIdOf(token);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A client of the account on a fresh device: the signed-in user's row, and no documents yet. */
    private DocMetaService newClient() {
        DocMetaService service = install(account, ServerNet.on(server, token));
        DataBaseManager.runOnDefaultRealm(realm -> {
            // The User row is keyed by the account id; without it the new client has no local row
            // for the signed-in user.
            realm.executeTransaction(r -> r.createObject(User.class, account.id));
            return null;
        }).blockingGet();
        return service;
    }

    @Test
    public void localChangesArePushedAndASecondClientOfTheAccountPullsThem() throws Exception {
        DocMetaService first = newClient();
        String doc = await(first.createDocMeta("document", null, "Notes", "0", 0));
        await(first.setDocMetaProperty("document", "Minutes", doc));
        // The edits are pushed 400 ms after the last one, without being asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DocMetaArea area = server.area(DocMetaArea.class);
        long end = System.currentTimeMillis() + 10_000;
        // The upload completes off the test thread, so the server is polled until the document
        // appears or the deadline passes.
        while (area.document(token, doc) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Minutes", area.document(token, doc).get("name").getAsString());
        // Syncing here leaves the first client with nothing pending before the next newClient call
        // deletes the store.
        await(first.isDocMetaSynced());

        DocMetaService second = newClient();
        // Before it syncs, the second client's root is empty, so Minutes at the next check can
        // only have come from the server.
        assertEquals(List.of(), names(second, "0"));
        assertTrue(await(second.isDocMetaSynced()));
        assertEquals(List.of("Minutes"), names(second, "0"));
        // The second client's rename goes back up when it is asked to sync.
        await(second.setDocMetaProperty("document", "Final minutes", doc));
        assertTrue(await(second.isDocMetaSynced()));
        assertEquals("Final minutes", area.document(token, doc).get("name").getAsString());
        // What the server took is no longer pending.
        assertEquals(0L, (long) DataBaseManager.runOnDefaultRealm(realm -> realm.where(Modification.class).count())
                .blockingGet().getValue());
    }

    @Test
    public void anAnonymousUserDoesNotSync() {
        // anonymUserFlag = 1 marks the account as anonymous; it is set before newClient so the new
        // client sees it.
        account.anonymUserFlag = 1;
        DocMetaService service = newClient();
        String doc = await(service.createDocMeta("document", null, "Notes", "0", 0));
        try {
            await(service.isDocMetaSynced());
            fail();
        } catch (AssertionError e) {
            // await wraps the Single's error, so the DocMetaException is found as the cause.
            assertTrue(e.getCause() instanceof DocMetaException);
        }
        // The document was created locally only; the server never received it.
        assertNull(server.area(DocMetaArea.class).document(token, doc));
    }
}
