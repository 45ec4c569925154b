/*
 * Shows the keyboard toolbar from a page message and drives its buttons. The ToolbarManger plugin
 * is activated with the network service offline, and the page posts showKeyboardToolbar with an
 * add-peer-node item and a font item. Each press is checked by the script last evaluated in the
 * web view. The add-node button is pressed with a raw down and up touch pair, while the font and
 * heading buttons take performClick, and the looper is idled after each step that opens a panel. A
 * second message with no items closes the toolbar, so its views leave the layout.
 */
package com.evtedor.app.editor.plugin.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.WebNativeBridge;
import com.evtedor.common_app_lib.serviceimpl.network2.ServerNet;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page asks for the keyboard toolbar; its buttons add nodes and set headings. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardToolbarTest {

    @Test
    public void toolbarShownByThePageAddsNodesAndSetsHeadings() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(TestServices.plain(ReportService.class), ServerNet.offline(),
                TestServices.plain(Map.of("fetchAccount", Single.never()), AccountService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new ToolbarManger());
        plugins.activateAll();
        WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");

        page.postMessage("{\"action\":\"showKeyboardToolbar\",\"requestId\":\"1\",\"data\":{\"items\":["
                + "{\"type\":\"addPeerNode\",\"status\":\"enable\"},{\"type\":\"font\",\"status\":\"enable\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The third flag turning true marks the toolbar as shown.
        assertEquals(Boolean.TRUE, host.viewModel.getThirdFlag().getValue());
        View addNode = host.findViewById(R.id.fl_add_after_node);
        int[] at = new int[2];
        // The add-node button gets a real down and up pair through dispatchTouchEvent, which goes
        // through its touch handling where performClick would not; the coordinates come from the
        // button's screen location.
        addNode.getLocationOnScreen(at);
        addNode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        addNode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        // The add-node script must name after-node as the position.
        assertTrue(sent, sent.contains("add-node") && sent.contains("after-node"));

        // Font opens the style panel, seen as the fifth flag; after font size, H1 sends
        // set-node-attribute with heading.
        host.findViewById(R.id.fl_font_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, host.viewModel.getFifthFlag().getValue());
        host.findViewById(R.id.fl_fontsize_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.edit_fl_h1).performClick();
        sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("set-node-attribute") && sent.contains("heading"));

        // an empty item list closes the toolbar
        page.postMessage("{\"action\":\"showKeyboardToolbar\",\"requestId\":\"2\",\"data\":{\"items\":[]}}");
        shadowOf(Looper.getMainLooper()).idle();
        // After the empty item list the add-after button is no longer in the view tree, so
        // findViewById returns null.
        assertEquals(null, host.findViewById(R.id.fl_add_after_node));
    }
}
