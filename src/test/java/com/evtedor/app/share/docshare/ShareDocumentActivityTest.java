/*
 * Opens ShareDocumentActivity for one document created on a freshly started server and checks its
 * share sheet. The tests cover switching the share link on and off, sending it through a share
 * target, copying it, and sending an update for a document already submitted to the community.
 * Setup registers a user, adds the document, and builds the service list the activity reads. That
 * list includes a UrlOpener wrapped in a proxy that records every openUrlInActivity call in
 * shared. Setup waits for document metadata to sync before any test runs. open runs the lifecycle
 * and returns once the sheet's publish label is filled.
 */
package com.evtedor.app.share.docshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceImpl;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.google.gson.JsonObject;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.realm.Realm;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDocumentActivityTest {
    private StandInServer server;
    private String token;
    private String docId;
    /**
     * Holds one entry per openUrlInActivity call: its arguments after the first, written in
     * List.toString form.
     */
    private final List<String> shared = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        // Deletes the default Realm file so metadata stored by an earlier test cannot mix with
        // this server's document.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        server = StandInServer.start(0);
        token = server.area(UserArea.class).register("ann@example.com", 0);
        AccountService.Account account = new AccountService.Account();
        account.id = server.area(UserArea.class).userIdOf(token);
        account.token = token;
        // The server replies with the new document as JSON, and its id becomes the document_id
        // extra each activity is opened with.
        docId = server.area(DocMetaArea.class).addDocument(account.id, "Plan", "0", new JsonObject()).get("id").getAsString();
        BaseService urls = TestServices.plain(UrlOpener.class);
        // The proxy implements every interface of the plain UrlOpener service, so the locator
        // finds it under the same contracts. Every call is passed on to urls, so recording changes
        // no behaviour.
        BaseService opener = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(), urls.getClass().getInterfaces(),
                (p, m, a) -> {
                    if (m.getName().equals("openUrlInActivity")) {
                        shared.add(Arrays.asList(a).subList(1, a.length).toString());
                    }
                    return m.invoke(urls, a);
                });
        // The plain services answer by method name from their maps; getPageTitle's value is the
        // prefix the share link is checked against below.
        List<BaseService> contracts = List.of(new DocMetaServiceImpl(), ServerNet.on(server, token), opener,
                TestServices.plain(Map.of("fetchAccount", Single.just(account), "findLoginAccount", Single.just(account),
                        "getAccount", Single.just(account), "getCurrentAccount", account, "isLogin", true), AccountService.class),
                TestServices.plain(Map.of("observeNetworkState", new MutableLiveData<>(new ConnectionService.NetworkState(1)),
                        "getNetworkState", new ConnectionService.NetworkState(1)), ConnectionService.class),
                TestServices.plain(Map.of("getPageTitle", "https://share.example"), H5PageJumpService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class),
                TestServices.plain(ReportService.class, FlutterBridgeService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> contracts);
        // Blocks until isDocMetaSynced completes, so the document added above has been synced
        // before any test opens the activity.
        DocMetaServiceTest.await(ServiceLocator.getService(DocMetaService.class).isDocMetaSynced());
    }

    @After
    public void stop() {
        server.stop();
    }

    private Dialog open(ActivityController<ShareDocumentActivity> controller) {
        controller.setup();
        // The share sheet is a dialog shown during setup, so it is the latest dialog once setup
        // returns.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // An empty publish label means the document's state has not loaded yet. Every check of the
        // sheet waits until it is filled.
        ListTestApp.waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_publish_doc)).length() > 0);
        return sheet;
    }

    /** Taps closer than 500 ms apart are dropped: the mark, kept from earlier tests, is cleared first. */
    private static void tap(View view) throws Exception {
        TestServices.allowTap();
        view.performClick();
    }

    private ActivityController<ShareDocumentActivity> controller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDocumentActivity.class).putExtra("document_id", docId);
        return Robolectric.buildActivity(ShareDocumentActivity.class, intent);
    }

    @Test
    public void turningTheLinkOnSharesItThroughTheChosenTarget() throws Exception {
        ActivityController<ShareDocumentActivity> controller = controller();
        Dialog sheet = open(controller);
        TextView link = sheet.findViewById(R.id.tv_link);
        // While sharing is off there is no link text and the placeholder covers the share targets.
        assertEquals("", link.getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.mShareContainerPlaceHolder).getVisibility());
        // Not yet in the community: the panel offers a first submission.
        assertEquals(controller.get().getString(R.string.Mobile_Explore_Share_2_Submit),
                ((TextView) sheet.findViewById(R.id.tv_publish_doc)).getText().toString());

        ((SwitchCompat) sheet.findViewById(R.id.switch_share)).setChecked(true);
        // Turning the switch on gets a link from the server, which arrives later, so the test
        // waits for the text.
        ListTestApp.waitFor(() -> link.length() > 0);
        assertTrue(link.getText().toString().startsWith("https://share.example/doc/"));
        // Once a link exists the placeholder is hidden, uncovering the share targets.
        assertEquals(View.GONE, sheet.findViewById(R.id.mShareContainerPlaceHolder).getVisibility());

        tap(sheet.findViewById(R.id.iv_we_chat));
        // Exactly one call is expected, carrying the target, the title, the message and the link
        // text shown.
        assertEquals(List.of("[WX, Plan, I shared the document “Plan” with you, " + link.getText() + "]"), shared);

        // Turned off, the link is gone; turned on again, the same link comes back.
        String first = link.getText().toString();
        ((SwitchCompat) sheet.findViewById(R.id.switch_share)).setChecked(false);
        ListTestApp.waitFor(() -> link.length() == 0);
        ((SwitchCompat) sheet.findViewById(R.id.switch_share)).setChecked(true);
        ListTestApp.waitFor(() -> link.length() > 0);
        // Turning the link off and on again gives back the same link text as the first time.
        assertEquals(first, link.getText().toString());
        // Ends the activity's lifecycle inside the test so it does not stay running after the
        // server stops.
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingTheLinkCopiesItAfterItsLabel() throws Exception {
        ActivityController<ShareDocumentActivity> controller = controller();
        Dialog sheet = open(controller);
        TextView link = sheet.findViewById(R.id.tv_link);
        ((SwitchCompat) sheet.findViewById(R.id.switch_share)).setChecked(true);
        ListTestApp.waitFor(() -> link.length() > 0);
        tap(link);
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the "Link: " label followed by the link, not the link alone.
        assertEquals("Link: " + link.getText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aDocumentInTheCommunitySendsItsUpdate() throws Exception {
        // Submits the document to the community with a direct request using the user's token
        // before the activity opens, so the sheet starts in the already-submitted state.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/v3/api/explore/submit").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("token", token);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"docId\":\"" + docId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 reply confirms the submission was accepted; otherwise the label checked below
        // would show the first-submission text.
        assertEquals(200, post.getResponseCode());

        ActivityController<ShareDocumentActivity> controller = controller();
        Dialog sheet = open(controller);
        // A document that is already submitted offers the sync button text instead of the submit
        // text.
        assertEquals(controller.get().getString(R.string.Mobile_Explore_Share_Contribute_Sync_Button),
                ((TextView) sheet.findViewById(R.id.tv_publish_doc)).getText().toString());
        tap(sheet.findViewById(R.id.tv_publish_doc));
        // Compares dialogs by identity: the wait ends when a dialog other than the sheet becomes
        // the latest one.
        ListTestApp.waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(done.findViewById(R.id.share_dialog_get_it_btn));
        done.findViewById(R.id.share_dialog_get_it_btn).performClick();
        assertFalse(done.isShowing());
        // Pressing the result dialog's button closes that dialog and finishes the whole activity.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
