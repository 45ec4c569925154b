package com.evtedor.app.editor.plugin.imageviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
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
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's preview-image opens the viewer on the tapped image; it pages through the images and saves one. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** An image the editor inserted earlier, kept in the offline cache under its file id. */
    private static void cached(String fileId, byte[] png) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileId);
        Files.write(file.toPath(), png);
        ResourceModel row = new ResourceModel();
        row.setFileId(fileId);
        row.setLocalPath(file.getAbsolutePath());
        List<ResourceModel> rows = new ArrayList<>();
        rows.add(row);
        Thread insert = new Thread(() -> OfflineDatabase.Companion.getInstance(RuntimeEnvironment.getApplication())
                .offlineResourceDao().insertAll(rows)); // Room keeps its queries off the main thread
        insert.start();
        insert.join();
    }

    @Test
    public void previewImageOpensTheViewerWhichPagesAndSavesToTheGallery() throws Exception {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(new PermissionCheckServiceImpl(), TestServices.plain(ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String stamp = Long.toString(System.nanoTime());
        byte[] first = Files.readAllBytes(new File("../src/main/res/drawable/editor_error_picture.png").toPath());
        byte[] second = Files.readAllBytes(new File("../src/main/res/drawable/editor_export_more.png").toPath());
        cached("a" + stamp, first);
        cached("b" + stamp, second);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new ImageViewerManager());
        plugins.activateAll();
        WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");

        page.postMessage("{\"action\":\"preview-image\",\"requestId\":\"1\",\"data\":{\"curIndex\":1,\"list\":["
                + "{\"nodeId\":\"n1\",\"imageId\":\"i1\",\"fileId\":\"a" + stamp + "\",\"url\":\"http://127.0.0.1:9/a.png\"},"
                + "{\"nodeId\":\"n2\",\"imageId\":\"i2\",\"fileId\":\"b" + stamp + "\",\"url\":\"http://127.0.0.1:9/b.png\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = host.findViewById(android.R.id.content);
        TextView indicator = root.findViewById(R.id.tv_indicator);
        assertEquals("2/2", indicator.getText().toString());
        ImageViewPager pager = root.findViewById(R.id.image_view_pager);
        pager.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());

        settle(() -> pager.getCurrentShowImageUrl() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.ll_download_image).performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        settle(() -> pictures.list() != null && pictures.list().length > 0);
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(first, Files.readAllBytes(saved[0].toPath()));

        // back closes the viewer first
        assertTrue(plugins.hasBlockingPlugin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(plugins.hasBlockingPlugin());
    }
}
