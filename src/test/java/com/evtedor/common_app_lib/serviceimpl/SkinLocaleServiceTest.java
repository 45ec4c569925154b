/*
 * Tests the skin and locale services through the service registry. start() rebuilds the registry
 * on top of the persisted key-value store, so calling it a second time acts like an app restart
 * that reads back the stored skin choice. The skin test follows the global AppCompat night mode
 * through follow-system, an explicit dark choice, a restart and a refresh. The locale test reads
 * language and country from the configuration's qualifiers.
 */
package com.evtedor.common_app_lib.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.util.ProcessUtil;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SkinLocaleServiceTest {

    /**
     * Can be called more than once per test; MMKV keeps what earlier calls stored, which is what
     * makes a second call look like the next launch.
     */
    private static void start() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        ServiceLocator.init(app, () -> Arrays.asList(new SkinThemeServiceImpl(), new LocaleServiceImpl()));
    }

    @Test
    public void skinChoiceIsStoredAndAppliedOnTheNextStart() {
        start();
        AppSkinService skin = ServiceLocator.getService(AppSkinService.class);
        // In follow-system mode isSkinDark reports true here; after an explicit DARK choice it
        // reports false. The test pins the flag's value in each state, not its wording.
        assertTrue("follows the system by default on Q+", skin.isSkinDark());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        skin.setSkinTheme(AppSkinService.SkinTheme.DARK);
        assertFalse(skin.isSkinDark());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertFalse("dark skin is not light", skin.applySkin(null));

        // Resetting the night mode first means MODE_NIGHT_YES after the restart must come from the
        // stored choice, not from the previous call.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        start();
        skin = ServiceLocator.getService(AppSkinService.class);
        assertEquals("dark", skin.getCurrentSkin());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // refreshSkin returns the app to follow-system mode, even though "dark" was the stored
        // skin.
        skin.refreshSkin();
        assertTrue(skin.isSkinDark());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void localeComesFromTheConfiguration() {
        start();
        LocaleService locale = ServiceLocator.getService(LocaleService.class);
        assertEquals("fr", locale.getLanguage());
        assertEquals("CA", locale.getCountry());
    }
}
