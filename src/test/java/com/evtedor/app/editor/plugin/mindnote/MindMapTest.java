/*
 * Drives the mind-note plugin inside a Robolectric activity, talking to it only through the page's
 * JavaScript bridge. The setup runs in a fixed order: the locale, the key-value store, the service
 * locator, then the host activity, and finally a WebPluginManager that registers a MindNoteManager
 * on the mind icon before activateAll. Messages posted to the bridge are handled only when the
 * main looper is idled. The plugin's replies are read back as the last script the shadowed web
 * view evaluated, so every assert on the page side looks at whatever was sent most recently.
 */
package com.evtedor.app.editor.plugin.mindnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Switching to the mind view shows its guide and style button; the style sheet sends the picked structure. */
@RunWith(RobolectricTestRunner.class)
public class MindMapTest {

    @Test
    public void mindViewShowsGuideAndStyleSheetWhosePicksReachThePage() {
        // A static field, so its value stays for later tests in the same JVM; it is set before the
        // host is built and any text is made.
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        // MMKV must be initialised with a context before any instance is opened, so this comes
        // before the services and the activity.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(TestServices.plain(ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        // The locator is given a supplier that hands back the fixed list above.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        // setup() takes the activity through create, start and resume to visible, so the web view
        // and plugin container exist before plugins attach.
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new MindNoteManager((ImageView) host.findViewById(R.id.iv_mind)));
        plugins.activateAll();
        // The object registered under "nativeBridge" is what page scripts call; posting to it acts
        // as the page.
        WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");

        page.postMessage("{\"action\":\"mind-open\",\"requestId\":\"1\"}");
        // Bridge messages are queued on the main looper; idling runs them before the asserts read
        // any state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), host.viewModel.getLoadingState().getValue());
        ViewGroup container = host.findViewById(R.id.editor_plugin_container);
        // The style button is expected as the first child of the plugin container.
        View styleButton = container.getChildAt(0);
        assertEquals(View.VISIBLE, styleButton.getVisibility());
        // the mind guide covers the content until the back press closes it
        assertTrue(plugins.hasBlockingPlugin());

        // The click opens the style sheet as a dialog, which ShadowDialog records as the latest
        // one.
        styleButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        // The page's themeUpdate reply is posted while the sheet is open, and the looper is idled
        // so the sheet holds that selection before any pick.
        page.postMessage("{\"action\":\"themeUpdate\",\"requestId\":\"2\",\"data\":{\"selectStruct\":\"right\",\"selectTheme\":\"fresh\",\"vipTheme\":[\"pro\"]}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the right structure sends a themeUpdateEmit script with struct right; the map
        // choice then sends struct default, so for that choice the view id and the sent value
        // differ.
        sheet.findViewById(R.id.iv_struct_right).performClick();
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("themeUpdateEmit") && sent.contains("\"struct\":\"right\""));
        sheet.findViewById(R.id.iv_struct_map).performClick();
        sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("\"struct\":\"default\""));

        // mind-close is checked on the same button reference, which must now be GONE.
        page.postMessage("{\"action\":\"mind-close\",\"requestId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, styleButton.getVisibility());
    }
}
