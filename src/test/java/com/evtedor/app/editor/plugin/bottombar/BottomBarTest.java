/*
 * Drives the bottom-bar plugin through a PluginTestHost. A WebPluginManager registers a
 * BottomBarManager built on the host's mind-map image view and activates it. Turning the view
 * model's fourth flag on shows the bar. Tapping the lock then sends set-editable with editable
 * false to the page, disables the document and selects the lock icon. Picking the second row of
 * the levels popup sends toggle-expand with level 1. Turning the flag off removes the bar's views
 * again.
 */
package com.evtedor.app.editor.plugin.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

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

/** The fixed bottom bar of an editable outline: lock editing and expand to a level. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @Test
    public void bottomBarLocksEditingAndExpandsToALevel() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        List<BaseService> services = List.of(TestServices.plain(ReportService.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        // The locator must hold these services before the activity is built, since the host's
        // findService reads through it.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(new BottomBarManager((ImageView) host.findViewById(R.id.iv_mind)));
        // Activation comes after registration; the bar reacts only to flag changes made after this
        // point.
        plugins.activateAll();

        // The flag change reaches the bar through the view model; idling the main looper delivers
        // it before the lock view is looked up.
        host.viewModel.setFourthFlag(true);
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.edit_lock).performClick();
        // The page message is read back as the last script the web view evaluated.
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("set-editable") && sent.contains("\"editable\":false"));
        assertFalse(host.viewModel.getDocumentInfo().isEnabled());
        assertTrue(host.findViewById(R.id.edit_lock_icon).isSelected());

        host.findViewById(R.id.edit_level).performClick();
        // The levels popup is the application's latest popup window, not a view of the activity.
        PopupWindow levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Second row, yet the message carries level 1: levels are sent counting from 0.
        levels.getContentView().findViewById(R.id.edit_level_2).performClick();
        sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("toggle-expand") && sent.contains("\"level\":1"));

        host.viewModel.setFourthFlag(false);
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag off the lock view is gone from the hierarchy, so findViewById returns
        // null.
        assertEquals(null, host.findViewById(R.id.edit_lock));
    }
}
