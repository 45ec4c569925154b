/*
 * Exercises image export through ExportPlugin. open fills the locator with a permission service, a
 * cloud config that answers the given export config, and plain report and info services. It then
 * builds a PluginTestHost, attaches the plugin and puts the chosen layout into the view model, and
 * the export page appears under the tag ExportFragment. The page side is played through the
 * nativeBridge object on the host's web view. With success, export-image-ready leads to a capture
 * that is previewed and shared. Without success, it leads to a dialog with the page's message.
 * export-image-segmented rows lead to one joined PNG in the image directory.
 */
package com.evtedor.app.editor.plugin.export.imagetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.export.EditorExportConfig;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.ExportPlugin;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.app.util.ExportUtils;
import com.evtedor.common_app_lib.serviceimpl.permission.PermissionCheckServiceImpl;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Export to image: the page says it is ready, the web view is captured into one long PNG, previewed and shared. */
@RunWith(RobolectricTestRunner.class)
public class ExportImageTest {

    /** The click throttle's mark outlives other tests while the clock starts again: it is cleared first. */
    @Before
    public void clearClickThrottle() throws Exception {
        TestServices.allowTap();
    }

    private PluginTestHost open(String layout) throws Exception {
        // A fresh ConfigValue keeps the export flags as the class initialises them; only the
        // segmented test turns them on.
        return open(layout, new EditorExportConfig.ConfigValue());
    }

    private PluginTestHost open(String layout, EditorExportConfig.ConfigValue exportConfig) throws Exception {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        PermissionCheckServiceImpl permissions = new PermissionCheckServiceImpl();
        List<BaseService> services = List.of(permissions,
                TestServices.plain(Map.of("getConfig", exportConfig), AppCloudConfigService.class),
                TestServices.plain(ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServices.clearFileProviderRoots();
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        // Only the host is attached; the idle below delivers the style selection so the export
        // page exists before open returns.
        new ExportPlugin().setWebPluginHost(host);
        EditorViewModel.LayoutMode mode = new EditorViewModel.LayoutMode();
        mode.setLayoutName(layout);
        host.viewModel.setStyleSelection(mode);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Same loop as elsewhere, with 15 seconds allowed because capture and row joining take longer.
     */
    private static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The object the web view exposes to JavaScript as nativeBridge; postMessage on it acts as the
     * page sending a JSON message with action, requestId and data.
     */
    private static WebNativeBridge page(PluginTestHost host) {
        return (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");
    }

    @Test
    public void longImageIsCapturedPreviewedAndShared() throws Exception {
        PluginTestHost host = open("outline_long_image");
        // Minimum height 900 but a 400 px frame: the saved image is expected 900 px tall, so the
        // capture covers the view's full height rather than its frame.
        host.webView.setMinimumWidth(300);
        host.webView.setMinimumHeight(900);
        // not quite opaque: Robolectric's window keeps 16-bit caches for opaque views, a device's keeps 32-bit ones
        host.webView.setBackground(new ColorDrawable(0xFEFFFFFF));
        // Robolectric's web view provider keeps no frame, so the 300 x 400 px one a device lays out is set here
        for (String side : new String[]{"mRight", "mBottom"}) {
            // mRight and mBottom are View's private frame edges; with left and top left at 0 they
            // give a 300 x 400 frame.
            Field field = View.class.getDeclaredField(side);
            field.setAccessible(true);
            field.setInt(host.webView, side.equals("mRight") ? 300 : 400);
        }
        // Present because the idle at the end of open let the plugin add its page.
        View exportPage = host.getSupportFragmentManager().findFragmentByTag("ExportFragment").getView();

        // The page reports it is ready with success true, which starts the capture.
        page(host).postMessage("{\"action\":\"export-image-ready\",\"requestId\":\"1\",\"data\":{\"success\":true}}");
        RecyclerView preview = exportPage.findViewById(R.id.rv_image);
        // The preview only becomes visible once the capture has finished.
        settle(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(exportPage.findViewById(R.id.ll_share).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // clicks are throttled
        exportPage.findViewById(R.id.ll_share).performClick();
        settle(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.prirerel.app.provider", uri.getAuthority());
        // The URI path starts with /cache/, which maps to the cache directory; for example
        // /cache/x.png is cacheDir/x.png.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getPath().substring("/cache/".length()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds fills only outWidth and outHeight and decodes no pixels.
        BitmapFactory.decodeFile(image.getAbsolutePath(), size);
        assertEquals(900, size.outHeight);

        // Another second lets the throttle accept the back tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        exportPage.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back clears the selection and removes the export page.
        assertNull(host.viewModel.getStyleSelection().getValue());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ExportFragment"));
    }

    @Test
    public void pageThatCannotExportShowsItsMessageAndConfirmingClosesTheExport() throws Exception {
        // Default config: no rows, so the page's single ready message decides the outcome.
        PluginTestHost host = open("mind_map_image");
        page(host).postMessage("{\"action\":\"export-image-ready\",\"requestId\":\"1\",\"data\":{\"success\":false,\"message\":\"Too many nodes\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The message shows in the latest dialog, not on the export page.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(shown(dialog, "Too many nodes"));

        // Confirm is found by its resource text; clicking it closes the export just as back does.
        shown(dialog, host.getString(R.string.MubuNative_Common_Confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.viewModel.getStyleSelection().getValue());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ExportFragment"));
    }

    @Test
    public void mindMapSentInRowsIsJoinedIntoOneLongPng() throws Exception {
        EditorExportConfig.ConfigValue partitioned = new EditorExportConfig.ConfigValue();
        // With both flags on, the page's image arrives in rows, each message carrying one PNG row
        // with its rowIndex out of rowCount.
        partitioned.isEnableTurboPng = true;
        partitioned.isEnableMindmapPartition = true;
        PluginTestHost host = open("mind_map_image", partitioned);
        View exportPage = host.getSupportFragmentManager().findFragmentByTag("ExportFragment").getView();
        // The horizontal progress bar shows while rows are awaited.
        assertEquals(View.VISIBLE, exportPage.findViewById(R.id.horizontal_progress_bar_layout).getVisibility());

        // Each row is 40 x 10 px; two stacked rows give the 40 x 20 image declared in exportInfo.
        Bitmap row = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        row.eraseColor(0xFF1565C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        row.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 free of line breaks so it fits in one JSON string.
        String data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Rows 0 and 1 of rowCount 2; the second completes the image.
        for (int index = 0; index < 2; index++) {
            page(host).postMessage("{\"action\":\"export-image-segmented\",\"requestId\":\"" + index + "\",\"data\":{"
                    + "\"success\":true,\"imageData\":\"" + data + "\",\"exportInfo\":{\"imageWidth\":40,\"imageHeight\":20},"
                    + "\"segmentedImageInfo\":{\"rowIndex\":" + index + ",\"rowCount\":2}}}");
        }
        RecyclerView preview = exportPage.findViewById(R.id.rv_image);
        settle(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Exactly one file: the rows are joined, not saved separately.
        File[] images = ExportUtils.getImageDir(host).listFiles();
        assertEquals(1, images.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(images[0].getAbsolutePath(), size);
        assertEquals(40, size.outWidth);
        assertEquals(20, size.outHeight);
    }

    /**
     * Returns the first view under root that findViewsWithText matches for the text, or null when
     * none does.
     */
    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
