/*
 * Follows one picked image from the insert-image view model to the page, the StandInServer and the
 * offline cache. pick starts a server and registers a user. It signs the network service in with
 * that user's token or with a different one, and runs EditorApplication.onCreate so the media
 * picker is ready. It then adds ImageInsertFragment to the host, writes a 40 x 30 PNG into the
 * cache folder and hands it to insertImages. The success test matches the insert-image script
 * against the single image the server stored and the row in the Room offline database; the failure
 * test waits for remove-uploading-image and checks that the row and the upload are both absent.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.EditorApplication;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.resource.offline.OfflineDatabase;
import com.evtedor.app.facade.web.resource.offline.ResourceModel;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.prirerel.server.ExportArea;
import com.prirerel.server.StandInServer;
import com.prirerel.server.UserArea;
import com.ss.android.lark.mediapicker.MediaPicker;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Insert image: the picked image is compressed, kept in the offline cache, uploaded and put in the page. */
@RunWith(RobolectricTestRunner.class)
public class ImageInsertTest {
    /**
     * Assigned by pick and stopped after each test, so each test starts by calling pick.
     */
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks. It
     * returns without failing on timeout, leaving the following assert to report it.
     */
    private static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the lookup on its own thread and joins it, so the query is never run on the test's main
     * thread; if the query throws on that thread, found stays null.
     */
    private static ResourceModel row(String fileId) throws Exception {
        AtomicReference<ResourceModel> found = new AtomicReference<>();
        Thread query = new Thread(() -> found.set(OfflineDatabase.Companion.getInstance(RuntimeEnvironment.getApplication())
                .offlineResourceDao().findByFileId(fileId))); // Room keeps its queries off the main thread
        query.start();
        query.join();
        return found.get();
    }

    /** Opens the picker page in the editor (signed in with the given token) and picks one 40 x 30 image. */
    private PluginTestHost pick(boolean validToken) throws Exception {
        server = StandInServer.start(0);
        String token = server.area(UserArea.class).register("ann@example.com", 0);
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // With validToken false, the network service gets a token other than the registered one,
        // which is what makes the upload fail.
        List<BaseService> services = List.of(ServerNet.on(server, validToken ? token : "expired"),
                TestServices.plain(Map.of("getNetworkState", new ConnectionService.NetworkState(ConnectionService.NetworkState.WIFI)),
                        ConnectionService.class),
                TestServices.plain(ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        // The editor application's onCreate sets up the media picker; the assert confirms this
        // before the fragment is added.
        new EditorApplication().onCreate();
        assertTrue(MediaPicker.isInitialized());
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        // commitNow attaches the fragment at once, so it exists before the view model is asked to
        // insert.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.editor_plugin_container, ImageInsertFragment.newInstance()).commitNow();

        File picked = new File(host.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The list holds just the one PNG; the upload finishes in the background, which is why
        // both tests settle afterwards.
        ViewModelProviders.of(host).get(ImageInsertViewModel.class).insertImages(List.of(picked), false, host);

        return host;
    }

    @Test
    public void pickedImageIsUploadedInsertedAndCachedOffline() throws Exception {
        PluginTestHost host = pick(true);
        // String.valueOf turns a missing last script into "null", so the check does not throw
        // before anything has been evaluated.
        settle(() -> String.valueOf(shadowOf(host.webView).getLastEvaluatedJavascript()).contains("insert-image"));
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        Map<String, byte[]> stored = server.area(ExportArea.class).images();
        assertEquals(1, stored.size());
        // With exactly one image stored, its key is the uri that both the page script and the
        // cache row must use.
        String uri = stored.keySet().iterator().next();
        // The script must carry that key as fileId and the value 40 under ow, the picked bitmap's
        // width.
        assertTrue(sent, sent.contains("\"fileId\":\"" + uri + "\"") && sent.contains("\"ow\":40"));
        ResourceModel cached = row(uri);
        assertNotNull(cached);
        // The row's net URL is the server base URL followed by the key, and its local path must
        // point at an existing file.
        assertEquals(server.baseUrl() + uri, cached.getNetUrl());
        assertEquals("doc-1", cached.getDocId());
        assertTrue(new File(cached.getLocalPath()).isFile());
    }

    @Test
    public void failedUploadRemovesThePlaceholderAndTheCachedRow() throws Exception {
        PluginTestHost host = pick(false);
        settle(() -> String.valueOf(shadowOf(host.webView).getLastEvaluatedJavascript()).contains("remove-uploading-image"));
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("remove-uploading-image"));
        // The id is cut from the first entry of ids: it starts just after the 8 characters of
        // "ids":[" and ends at the next quote, so "ids":["abc"] yields abc.
        int at = sent.indexOf("\"ids\":[\"") + 8;
        String id = sent.substring(at, sent.indexOf('"', at));
        // Polls up to 100 times, 20 ms apart (about 2 seconds), for the row keyed by the id plus
        // .jpg to disappear.
        for (int wait = 0; wait < 100 && row(id + ".jpg") != null; wait++) {
            Thread.sleep(20); // the row goes right after the message, on the upload thread
        }
        assertEquals(null, row(id + ".jpg"));
        // The failed upload leaves nothing in the server's image store.
        assertEquals(0, server.area(ExportArea.class).images().size());
    }
}
