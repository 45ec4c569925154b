/*
 * Checks the more-menu plugin with a Robolectric shadow that answers the page's word-count
 * request. CountingPage replaces WebView.evaluateJavascript, so any script asking for the count
 * gets a fixed JSON reply. The test raises the view model's sixth flag to open the popup, reads
 * the topic count from it, and then opens the settings entry to pick a render mode. Popups are
 * found through the application shadow's latest popup window, and what the plugin sends is read as
 * the last script the web view evaluated.
 */
package com.evtedor.app.editor.plugin.notemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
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
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The more menu: the page's word count, and the note render mode sent to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteMenuTest.CountingPage.class)
public class NoteMenuTest {

    /** A page that answers the word count request. */
    @Implements(WebView.class)
    public static class CountingPage extends ShadowWebView {
        /**
         * Passes the script to the parent shadow first, so getLastEvaluatedJavascript still
         * records it, then replies only to get-word-count requests that carry a callback.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            // A null callback means the caller wants no result; this check also keeps the reply
            // from throwing on it.
            if (callback != null && script.contains("get-word-count")) {
                // The reply reports 3 topics and 12 words; the test later looks for the 3 in the
                // topic count text.
                callback.onReceiveValue("{\"root\":false,\"topic\":3,\"word\":12}");
            }
        }
    }

    @Test
    public void moreMenuShowsWordCountAndSwitchesNoteRenderMode() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(TestServices.plain(ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new PopupMenuManager(host.findViewById(R.id.iv_more)));
        plugins.activateAll();

        // Raising the sixth flag opens the menu; the idle lets the observer run and the word-count
        // reply arrive before the popup is read.
        host.viewModel.setSixthFlag(true);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        TextView topics = menu.getContentView().findViewById(R.id.tv_total_topic);
        assertTrue(topics.getText().toString(), topics.getText().toString().contains("3"));

        // The settings row closes the more menu, which shows up as the sixth flag returning to
        // false, and opens a second popup listing the render modes.
        menu.getContentView().findViewById(R.id.ll_setting).performClick();
        assertEquals(Boolean.FALSE, host.viewModel.getSixthFlag().getValue());
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Show all is expected to send note-render-mode with mode expand and type outline.
        modes.getContentView().findViewById(R.id.tv_show_all).performClick();
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("note-render-mode") && sent.contains("\"mode\":\"expand\"")
                && sent.contains("\"type\":\"outline\""));
    }
}
