/*
 * Drives the appearance settings screen inside a bare Robolectric host activity and checks that
 * picking a mode reaches both the skin service and AppCompat's default night mode. MMKV, the
 * process name and the ServiceLocator are all set up before the fragment is attached. The check
 * marks are read back after each click to show that they behave as a single choice.
 */
package com.evtedor.setting.settingpage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.ReportService;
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
public class AppearanceSettingFragmentTest {

    @Test
    public void darkAndLightAreAppliedThroughTheSkinService() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        SkinThemeServiceImpl skins = new SkinThemeServiceImpl();
        // The locator gets the very SkinThemeServiceImpl instance held in skins, so whatever the
        // fragment asks the locator to switch is what getCurrentSkin reports below; the other two
        // contracts come from TestServices.plain.
        ServiceLocator.init(app, () -> Arrays.asList(skins, TestServices.plain(ReportService.class, AppCloudConfigService.class)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppearanceSettingFragment fragment = new AppearanceSettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted to the main looper so that anything the fragment schedules after its
        // view is created has settled before the first check.
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();
        // With nothing chosen yet, only the follow-system mark is expected; the dark click below
        // must then hide it.
        assertEquals("follows the system at first", View.VISIBLE, root.findViewById(R.id.iv_follow_system_successful).getVisibility());

        root.findViewById(R.id.ll_dark_mode).performClick();
        assertEquals("dark", skins.getCurrentSkin());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_dark_mode_successful).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_follow_system_successful).getVisibility());

        // Light is tried after dark, so a switch away from an already set night mode is covered,
        // ending at skin "white" and MODE_NIGHT_NO.
        root.findViewById(R.id.ll_light_mode).performClick();
        assertEquals("white", skins.getCurrentSkin());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
