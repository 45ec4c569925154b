/*
 * Runs SearchPresenter with the server reachable and with it stopped. setUp registers an account
 * on the server and installs a doc-meta service bound to it. It creates a folder and three
 * documents, moves one document to the bin and waits for the sync. search builds a presenter with
 * the given connection type, feeds one query, idles the main looper until results arrive or 10
 * seconds pass, and returns the names it received. Each name is marked with "?" when it is a
 * document result that has no highlighted title.
 */
package com.evtedor.app.list.search.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.search.SearchView2;
import com.evtedor.app.list.search.bean.SearchDocumentBean;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {
    private StandInServer server;
    private AccountService.Account account;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // The token identifies the new user; the account is built from the user id the server
        // holds for that token.
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        // The doc-meta service is registered with the account and a network client for the server,
        // and the searches reach it through ServiceLocator.
        DocMetaService docMeta = DocMetaServiceTest.install(account, ServerNet.on(server, token));
        DocMetaServiceTest.await(docMeta.createDocMeta("folder", null, "Garden", "0", 0));
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Garden plan", "0", 0));
        DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Taxes", "0", 0));
        String gone = DocMetaServiceTest.await(docMeta.createDocMeta("document", null, "Old garden", "0", 0));
        // "Old garden" would match "garden", but it is moved to the bin, so neither search may
        // return it.
        DocMetaServiceTest.await(docMeta.moveDocMetaToBin(
                new com.evtedor.app.contract.docmeta.param.DeleteOrRestoreOpInfo("document", gone)));
        // Waits until the local items reach the server, so the online search can find them.
        DocMetaServiceTest.await(docMeta.isDocMetaSynced());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What the search screen shows for keywords, online (connection type 1) or offline (NONE). */
    private List<String> search(String keywords, int connection, AtomicReference<Boolean> emptyShown) {
        // The account service answers observeAccount with this account, and the connection service
        // answers getNetworkState with the given type.
        AccountService accounts = (AccountService) TestServices.plain(
                Map.of("observeAccount", Single.just(account)), AccountService.class);
        ConnectionService connectionService = (ConnectionService) TestServices.plain(
                Map.of("getNetworkState", new ConnectionService.NetworkState(connection)), ConnectionService.class);
        SearchPresenter presenter = new SearchPresenter(ServiceLocator.getService(AppDependencies.class),
                connectionService, (ReportService) TestServices.plain(ReportService.class), accounts, "Untitled");
        AtomicReference<List<String>> shown = new AtomicReference<>();
        presenter.attachView(new SearchView2() {
            @Override
            public void showResult(List<? extends BaseListItemBean> items, boolean isCompleteMatch) {
                List<String> names = new ArrayList<>();
                for (BaseListItemBean item : items) {
                    // Folder results count as highlighted. A document whose highlight title is
                    // null gets a "?", so "Garden plan" without a highlight would read "Garden
                    // plan?".
                    boolean highlighted = item instanceof SearchDocumentBean
                            ? ((SearchDocumentBean) item).getHighlightTitleSpannableStr() != null : true;
                    names.add(item.getName() + (highlighted ? "" : "?"));
                }
                shown.set(names);
            }

            @Override
            public void showEmpty() {
                emptyShown.set(true);
            }

            @Override
            public void showMessage(String message) {
                throw new AssertionError(message);
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public boolean isSupportVisible() {
                return true;
            }

            @Override
            public <T> T findService(Class<T> serviceClass) {
                return ServiceLocator.getService(serviceClass);
            }
        });
        // A one-element Observable sends the query once and then completes.
        presenter.observeSearch(Observable.just(keywords));
        long end = System.currentTimeMillis() + 10_000;
        // Stops at the first showResult. An empty result list still counts, because shown then
        // holds an empty list rather than null.
        while (shown.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Detaches the view after each search, so each call starts with a fresh presenter and
        // view.
        presenter.detachView();
        return shown.get();
    }

    @Test
    public void searchesTheServerOnlineAndTheLocalStoreOffline() {
        AtomicReference<Boolean> empty = new AtomicReference<>(false);
        // Folders first, then documents; trashed items are left out.
        assertEquals(List.of("Garden", "Garden plan"), search("garden", 1, empty));
        assertTrue(empty.get());
        // No match: an empty result, which the screen shows as its empty state.
        assertEquals(List.of(), search("invoice", 1, empty));
        // With the server stopped, the offline searches below can only be answered from the local
        // store filled in setUp.
        server.stop();
        // The capitalised query gives the same two items offline, still without the binned one.
        assertEquals(List.of("Garden", "Garden plan"), search("Garden", ConnectionService.NetworkState.NONE, empty));
        // An empty query, offline, returns an empty list of results.
        assertEquals(List.of(), search("", ConnectionService.NetworkState.NONE, empty));
    }
}
