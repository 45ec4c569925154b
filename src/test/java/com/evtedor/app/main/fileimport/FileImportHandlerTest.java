/*
 * Runs FileImportHandler against a local server with a signed-in user. setUp registers the user
 * and wraps the network service so that it reports the server's URL as the web base. It then
 * installs the doc-meta service for that account and builds a bare activity to host dialogs. Each
 * test writes a file into the activity's files directory and hands its URI to a new handler, and
 * checkAndConfirm either asks for confirmation and uploads the file or refuses its type with a
 * toast. Results are read both from the toast text and from the documents the server holds for the
 * user.
 */
package com.evtedor.app.main.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.popup.GlobalPopupConfig;
import com.evtedor.app.popup.PopupManager;
import com.evtedor.app.widgets.R;
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.google.gson.JsonObject;
import com.prirerel.server.DocMetaArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileImportHandlerTest {
    private StandInServer server;
    private long userId;
    /**
     * docMeta and net are the same instances the handler receives, so the test can also read the
     * local list through docMeta.
     */
    private DocMetaService docMeta;
    private AppDependencies net;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        userId = server.area(UserArea.class).userIdOf(token);
        AccountService.Account account = new AccountService.Account();
        account.id = userId;
        account.token = token;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        // The wrapped network service is used by both the doc-meta service and the handler, so
        // both see the same web base.
        net = withWebBase((AppDependencies) ServerNet.on(server, token), server.baseUrl());
        // The cast works because the wrapper proxy also implements BaseService.
        docMeta = DocMetaServiceTest.install(account, (BaseService) net);
        PopupManager.INSTANCE.install(RuntimeEnvironment.getApplication(), new GlobalPopupConfig());
        // A plain AppCompatActivity is enough to host the dialogs and to supply the files
        // directory.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The network contract with the web base URL that the environment gives. */
    private static AppDependencies withWebBase(AppDependencies target, String webBase) {
        // The environment config answers getWebBaseUrl with webBase and returns null from every
        // other method.
        AppDependencies.EnvConfig env = (AppDependencies.EnvConfig) Proxy.newProxyInstance(
                FileImportHandlerTest.class.getClassLoader(), new Class[]{AppDependencies.EnvConfig.class},
                (proxy, method, args) -> method.getName().equals("getWebBaseUrl") ? webBase : null);
        // The outer proxy implements AppDependencies, ServiceComponent and BaseService, so it can
        // be registered like the service it wraps. Every call except the two config getters is
        // forwarded to target, which must therefore implement the interface that declares the
        // called method.
        return (AppDependencies) Proxy.newProxyInstance(FileImportHandlerTest.class.getClassLoader(),
                new Class[]{AppDependencies.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    // Both config getters return the same env proxy, so the caller gets the same
                    // web base whichever getter it uses.
                    if (method.getName().equals("getEnvConfig") || method.getName().equals("getConfig")) {
                        return env;
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the cause gives callers the exception that the wrapped
                        // service threw, instead of the reflection wrapper.
                        throw e.getCause();
                    }
                });
    }

    /**
     * Reads the text of the latest toast from its custom view, or returns null when no toast has
     * been shown.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private FileImportHandler handlerFor(String name, String content) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        // The content is written as UTF-8, and the two tests differ in the file name's extension.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        ReportService report = (ReportService) TestServices.plain(ReportService.class);
        // Each handler gets a fresh report service with no answers, and the URI uses the file
        // scheme for the file just written.
        return new FileImportHandler(activity, docMeta, net, report, Uri.fromFile(file), null, "0");
    }

    @Test
    public void anOpmlFileIsUploadedAfterConfirmingAndTheNewDocumentIsListed() throws Exception {
        // An OPML outline with one child item, so the imported definition can be checked for the
        // child's text.
        handlerFor("Plans.opml", "<opml version=\"2.0\"><head/><body><outline text=\"Trip\">"
                + "<outline text=\"Tickets\"/></outline></body></opml>").checkAndConfirm();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog is identified by its title before its right button confirms the
        // import.
        assertEquals("Import file", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.button_right).performClick();

        // The upload runs asynchronously, so the loop idles the main looper until the Imported
        // toast appears; the same 10-second deadline also bounds the later wait.
        long end = System.currentTimeMillis() + 10_000;
        while (!"Imported".equals(toast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Imported", toast());
        // The server holds exactly one document, named after the file without its extension, so
        // Plans.opml becomes Plans.
        List<JsonObject> documents = server.area(DocMetaArea.class).items(userId, false);
        assertEquals(1, documents.size());
        assertEquals("Plans", documents.get(0).get("name").getAsString());
        // The child outline's text appearing in the stored definition shows that the file content
        // was uploaded, not just the file name.
        assertTrue(documents.get(0).get("definition").getAsString().contains("Tickets"));
        // the sync that the import starts brings it into the local list
        while (DocMetaServiceTest.names(docMeta, "0").isEmpty() && System.currentTimeMillis() < end) {
            // This wait only sleeps, without idling the looper, until the local list for the same
            // "0" argument shows the document.
            Thread.sleep(10);
        }
        assertEquals(List.of("Plans"), DocMetaServiceTest.names(docMeta, "0"));
    }

    @Test
    public void anUnsupportedTypeIsRefusedWithoutAsking() throws Exception {
        // A .txt file must be turned down before any dialog is built.
        handlerFor("notes.txt", "plain text").checkAndConfirm();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog appears at all, so the user is never asked.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("This file type cannot be imported", toast());
        // Nothing reached the server.
        assertTrue(server.area(DocMetaArea.class).items(userId, false).isEmpty());
    }
}
