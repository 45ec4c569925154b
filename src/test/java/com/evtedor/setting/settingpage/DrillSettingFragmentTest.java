/*
 * Checks that the drill settings screen marks the chosen drill method and that the choice outlives
 * the screen. Services are registered before any fragment opens. Each call to open builds a new
 * host activity, so the last assertion sees only what the first fragment stored, not its in-memory
 * state.
 */
package com.evtedor.setting.settingpage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.SkinThemeServiceImpl;
import com.evtedor.setting.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrillSettingFragmentTest {

    /**
     * Sets up a fresh AppCompatActivity, commits the fragment synchronously with commitNow, then
     * idles the main looper, so the returned fragment already has its view.
     */
    private static DrillSettingFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DrillSettingFragment fragment = new DrillSettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void theChosenDrillMethodIsShownAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(),
                TestServices.plain(ReportService.class, AppCloudConfigService.class, WebViewBridgeService.class)));
        DrillSettingFragment fragment = open();
        // With no choice stored, the single method is the one marked.
        assertEquals("tap unless chosen", View.VISIBLE, fragment.requireView().findViewById(R.id.iv_drill_single_successful).getVisibility());

        fragment.requireView().findViewById(R.id.ll_drill_double).performClick();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.iv_drill_double_successful).getVisibility());
        // A second, separate screen is opened here; single being unmarked there shows that the
        // double choice was stored and not only drawn.
        assertEquals(View.INVISIBLE, open().requireView().findViewById(R.id.iv_drill_single_successful).getVisibility());
    }
}
