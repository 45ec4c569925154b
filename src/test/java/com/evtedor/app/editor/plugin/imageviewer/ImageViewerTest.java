/*
 * Opens the real editor activity through its route, with most services answered by plain objects
 * and the web view handed over through observeWebView. It then plays the page's preview-image
 * message for two images held in the offline cache. The viewer must show the tapped image's
 * position, follow paging and save the current image's bytes to the public pictures directory.
 * Back must close the viewer first and leave the editor open. The cached helper writes each image
 * file and its ResourceModel row into the offline Room database before the editor starts.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.LegacyCheckService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.resource.ResourceService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.contract.webview.WebViewProviderService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.editor.bean.FixWebViewTimeoutConfigDesc;
import com.evtedor.app.editor.pluginhost.EditorDocumentHostActivity;
import com.evtedor.app.editor.rn.nativemessage.OpenFileJSBody;
import com.evtedor.app.facade.web.BridgeWebView;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.R;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.app.facade.web.resource.offline.OfflineDatabase;
import com.evtedor.app.facade.web.resource.offline.ResourceModel;
import com.evtedor.common_app_lib.serviceimpl.permission.PermissionCheckServiceImpl;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the editor opened from its route, the page's preview-image opens the viewer on the tapped image; it pages through the images and saves one. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Idles the main looper every 10 ms until the condition holds or 10 seconds pass, returning
     * either way.
     */
    private static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** An image the editor inserted earlier, kept in the offline cache under its file id. */
    private static void cached(String fileId, byte[] png) throws Exception {
        // The file is named after its file id, in the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileId);
        Files.write(file.toPath(), png);
        ResourceModel row = new ResourceModel();
        row.setFileId(fileId);
        row.setLocalPath(file.getAbsolutePath());
        List<ResourceModel> rows = new ArrayList<>();
        rows.add(row);
        Thread insert = new Thread(() -> OfflineDatabase.Companion.getInstance(RuntimeEnvironment.getApplication())
                .offlineResourceDao().insertAll(rows)); // Room keeps its queries off the main thread
        // join waits for the insert, so the row exists before the editor starts.
        insert.start();
        insert.join();
    }

    @Test
    public void previewImageOpensTheViewerWhichPagesAndSavesToTheGallery() throws Exception {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Both are initialised before the editor is built, which uses them.
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        SchedulerProvider.init(RuntimeEnvironment.getApplication());
        // One web view serves both sides: the editor gets it through observeWebView, and the test
        // inspects it through its shadow.
        BridgeWebView web = new BridgeWebView(RuntimeEnvironment.getApplication());
        FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig noFix = new FixWebViewTimeoutConfigDesc.FixWebViewTimeoutConfig();
        AccountService.Account account = new AccountService.Account();
        // The account returned by fetchAccount carries a non-empty token.
        account.token = "t";
        // The route table maps /editor/activity to EditorDocumentHostActivity; requestMessage
        // emits one OpenFileJSBody for doc-1 with an empty node list, and the web view is
        // delivered on the main thread.
        List<BaseService> services = List.of(ServerNet.offline(), new PermissionCheckServiceImpl(),
                new RouteServiceImpl(Map.of("/editor/activity",
                        new RouteServiceImpl.ActivityRoute(RuntimeEnvironment.getApplication(), EditorDocumentHostActivity.class))),
                TestServices.plain(Map.of("requestMessage", Flowable.just(new OpenFileJSBody("doc-1", "{\"nodes\":[]}", 3L, 0)),
                        "fetchAccount", Single.just(account), "checkLegacy", Single.just(true),
                        "observeWebView", Single.just(web).observeOn(AndroidSchedulers.mainThread()),
                        "getResourceInfo", new ResourceService.ResourceInfo("/res/editor.html", 7, true), "getConfig", noFix,
                        "removeDocMeta", Single.just(true)),
                        RNBridgeService.class, AccountService.class, LegacyCheckService.class, WebViewProviderService.class,
                        ResourceService.class, DocMetaService.class, ReportService.class, InfoProvideService.class,
                        AppSkinService.class, AppCloudConfigService.class, PageNavigationService.class,
                        WebViewBridgeService.class, DocumentBackupService.class, LocaleService.class,
                        EnginneringModeService.class, H5PageJumpService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The nanoTime stamp keeps these file ids apart from rows already in the offline database.
        String stamp = Long.toString(System.nanoTime());
        // Two real drawable PNGs, read relative to the working directory of the test run.
        byte[] first = Files.readAllBytes(new File("../src/main/res/drawable/editor_error_picture.png").toPath());
        byte[] second = Files.readAllBytes(new File("../src/main/res/drawable/editor_export_more.png").toPath());
        cached("a" + stamp, first);
        cached("b" + stamp, second);
        // Under Robolectric, navigate only records the started intent; the next line builds the
        // editor from it, carrying id doc-1.
        ServiceLocator.getService(RouteService.class).newPostCard("/editor/activity").withString("id", "doc-1").navigate();
        EditorDocumentHostActivity host = Robolectric.buildActivity(EditorDocumentHostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The editor is ready once the bridge is registered and it has evaluated openDocument on
        // the web view.
        settle(() -> shadowOf(web).getJavascriptInterface("nativeBridge") != null
                && String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("openDocument"));
        WebNativeBridge page = (WebNativeBridge) shadowOf(web).getJavascriptInterface("nativeBridge");

        // curIndex 1 opens on the second image: indexes count from 0, while the indicator counts
        // from 1, so it reads 2/2.
        page.postMessage("{\"action\":\"preview-image\",\"requestId\":\"1\",\"data\":{\"curIndex\":1,\"list\":["
                + "{\"nodeId\":\"n1\",\"imageId\":\"i1\",\"fileId\":\"a" + stamp + "\",\"url\":\"http://127.0.0.1:9/a.png\"},"
                + "{\"nodeId\":\"n2\",\"imageId\":\"i2\",\"fileId\":\"b" + stamp + "\",\"url\":\"http://127.0.0.1:9/b.png\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = host.findViewById(android.R.id.content);
        TextView indicator = root.findViewById(R.id.tv_indicator);
        assertEquals("2/2", indicator.getText().toString());
        ImageViewPager pager = root.findViewById(R.id.image_view_pager);
        // Paging updates the indicator at once, with no idling, to 1/2.
        pager.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());

        // Saving needs the current image loaded; the idle second then lets the click throttle
        // accept the tap.
        settle(() -> pager.getCurrentShowImageUrl() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.ll_download_image).performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // the copy is written on a worker thread: wait until it is whole
        settle(() -> pictures.list() != null && pictures.list().length > 0
                && pictures.listFiles()[0].length() == first.length);
        // Only the image on screen is saved, byte for byte.
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(first, Files.readAllBytes(saved[0].toPath()));

        // back closes the viewer first
        host.onBackPressed();
        // The viewer's views leave the content root while the activity keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, root.findViewById(R.id.image_view_pager));
        assertFalse(host.isFinishing());
    }
}
