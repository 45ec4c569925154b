/*
 * Exercises the editor title bar and breadcrumb together, wired as openEditorWithTitleBar joins
 * them. The EditorTitleBar found in the layout is itself a plugin. The BreadCrumbManager gets a
 * drill listener that shows the title bar's sidebar button on drill up and hides it on drill down.
 * Each test builds a fresh host, posts node-drilled messages through the page bridge and idles the
 * main looper. One test checks the button flags, the crumb row and the home tap; the other checks
 * that a message without dir returns to the root.
 */
package com.evtedor.app.editor.plugin.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.PluginTestHost;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.titlebar.breadcrumb.BreadCrumbManager;
import com.evtedor.app.editor.pluginmanage.WebPluginManager;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.web.WebNativeBridge;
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

/** The editor's title bar and breadcrumb as plugins on the editor layout, driven by the page's messages. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarAndBreadCrumbTest {

    /** The editor layout with the title bar and breadcrumb plugins active, as the editor host joins them. */
    private static PluginTestHost openEditorWithTitleBar() {
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // fetchAccount is mapped to Single.never(), a source that never emits, so no account value
        // arrives during the test.
        List<BaseService> services = List.of(
                TestServices.plain(Map.of("fetchAccount", Single.never()), AccountService.class, ReportService.class,
                        AppDependencies.class),
                TestServices.plain(InfoProvideService.class, AppSkinService.class));
        ServiceLocator.init(RuntimeEnvironment.getApplication(), () -> services);
        PluginTestHost host = Robolectric.buildActivity(PluginTestHost.class).setup().get();
        // The title bar is taken from the inflated layout, not created, so the breadcrumb view is
        // looked up inside that same view.
        EditorTitleBar titleBar = host.findViewById(R.id.editor_title_bar);
        WebPluginManager plugins = new WebPluginManager(host);
        plugins.addPlugin(titleBar);
        // The listener ties drill depth to the sidebar button: drilling down hides it and drilling
        // up shows it again.
        plugins.addPlugin(new BreadCrumbManager(host, titleBar.findViewById(R.id.editor_bread_crumb),
                new BreadCrumbManager.DrillListener() {
                    @Override
                    public void onDrillUp() {
                        titleBar.showSidebar();
                    }

                    @Override
                    public void onDrillDown() {
                        titleBar.hideSidebar();
                    }
                }));
        plugins.activateAll();
        return host;
    }

    @Test
    public void titleBarButtonsSetTheirStateAndBreadCrumbTapsDrillTheNode() {
        PluginTestHost host = openEditorWithTitleBar();

        // The sidebar and more buttons raise view model flags: the backup flag and the sixth flag
        // both become true.
        host.findViewById(R.id.iv_sidebar).performClick();
        assertEquals(Boolean.TRUE, host.viewModel.getBackupFlag().getValue());
        host.findViewById(R.id.iv_more).performClick();
        assertEquals(Boolean.TRUE, host.viewModel.getSixthFlag().getValue());

        WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");
        // A dir holding one node, n1 titled Chapter, drills into it: the title data becomes n1 and
        // the sidebar button goes away.
        page.postMessage("{\"action\":\"node-drilled\",\"requestId\":\"1\",\"data\":{\"dir\":[{\"id\":\"n1\",\"text\":\"Chapter\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n1", host.viewModel.getTitleData().getValue());
        assertEquals(View.GONE, host.findViewById(R.id.iv_sidebar).getVisibility());
        ViewGroup crumbs = host.findViewById(R.id.fb_collapse_bread_crumb);
        TextView home = (TextView) crumbs.getChildAt(0);
        // The crumb row holds the home crumb plus one per dir entry, so one entry gives 2
        // children.
        assertEquals(2, crumbs.getChildCount());
        assertTrue(((TextView) crumbs.getChildAt(1)).getText().toString().contains("Chapter"));

        // Tapping the home crumb sends a drill-node script to the page.
        home.performClick();
        String sent = shadowOf(host.webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("drill-node"));
    }

    @Test
    public void nodeDrilledWithoutDirGoesBackToTheRoot() {
        PluginTestHost host = openEditorWithTitleBar();

        WebNativeBridge page = (WebNativeBridge) shadowOf(host.webView).getJavascriptInterface("nativeBridge");
        page.postMessage("{\"action\":\"node-drilled\",\"requestId\":\"1\",\"data\":{\"dir\":[{\"id\":\"n1\",\"text\":\"Chapter\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        // A data object with no dir drills back to the root: the title data is cleared and the
        // sidebar button is visible again.
        page.postMessage("{\"action\":\"node-drilled\",\"requestId\":\"2\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", host.viewModel.getTitleData().getValue());
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_sidebar).getVisibility());
    }
}
