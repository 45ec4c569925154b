/*
 * Runs an editor link end to end against a local server. A user is registered and given one
 * document named Plan. The real doc-meta, open-editor, network and route services are installed
 * with an account that reports itself signed in, and the doc metadata is synced before the link is
 * opened. AppLinkActivity must then start the Editor activity with the document's id, its name and
 * normal mode, and finish itself.
 */
package com.evtedor.app.main.applink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.applink.AppLinkActivity;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.document.OpenEditorServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.google.gson.JsonObject;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.realm.Realm;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An editor link, signed in: the document is found in the synced store and opens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorLinkTest {
    /**
     * An empty activity, mapped to the editor route below, so that the started intent can be
     * identified by its class name.
     */
    public static class Editor extends AppCompatActivity {
    }

    /**
     * Created inside the test and stopped in stop, which JUnit runs after the test even when an
     * assertion fails.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anEditorLinkOpensItsDocument() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV, the schedulers and the database are all set up before ServiceLocator is given any
        // service.
        MMKV.initialize(app);
        SchedulerProvider.init(app);
        DataBaseManager.init(app);
        // Deleting the default Realm makes the local store start empty, so after the sync it holds
        // only the document added on the server below.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        server = StandInServer.start(0);
        // Registration returns a token, and the user id is looked up from that token so the
        // account matches the server's record.
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        // The server returns the new document as JSON, and its id field is the value the link will
        // carry.
        String docId = server.area(DocMetaArea.class).addDocument(account.id, "Plan", "0", new JsonObject()).get("id").getAsString();
        // Every account query the flow might make is answered with the same signed-in account, and
        // the route service knows only the editor route, which it maps to Editor.
        List<BaseService> contracts = List.of(new DocMetaServiceImpl(), new OpenEditorServiceImpl(), ServerNet.on(server, token),
                new RouteServiceImpl(Map.of("/editor/activity", new RouteServiceImpl.ActivityRoute(app, Editor.class))),
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "findLoginAccount", Single.just(account),
                        "getAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class),
                TestServices.plain(ReportService.class, H5PageJumpService.class, FlutterBridgeService.class));
        ServiceLocator.init(app, () -> contracts);
        // Waits for the sync so the document is already in the local store when the link looks it
        // up.
        DocMetaServiceTest.await(ServiceLocator.getService(DocMetaService.class).isDocMetaSynced());

        Intent link = new Intent(app, AppLinkActivity.class)
                .setData(Uri.parse("https://platform.notes.example/client/editor?docId=" + docId));
        AppLinkActivity linkPage = Robolectric.buildActivity(AppLinkActivity.class, link).setup().get();
        // Dispatch finishes asynchronously, so the test polls until an activity start has been
        // recorded.
        ListTestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        // The intent carries the id from the link, the name stored on the server, and the normal
        // mode.
        assertEquals(docId, editor.getStringExtra("id"));
        assertEquals("Plan", editor.getStringExtra("name"));
        assertEquals("normal", editor.getStringExtra("mode"));
        // The link page may finish some time after the hand-over, so this is polled as well.
        ListTestApp.waitFor(linkPage::isFinishing);
        assertEquals(true, linkPage.isFinishing());
    }
}
