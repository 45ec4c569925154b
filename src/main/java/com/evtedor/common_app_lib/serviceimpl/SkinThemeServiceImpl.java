/*
 * Keeps the app's light or dark choice in two stored keys, a theme name and a follow-system flag,
 * and maps them to AppCompat's default night mode. Every change goes through applyNightMode, and
 * init also calls it so the stored choice is applied at startup.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.evtedor.app.contract.skinsupport.SkinServiceBase;
import com.evtedor.app.util.AndroidVersion;
import com.evtedor.app.util.flags.AppSettingsManager;

/**
 * 皮肤主题设置
 */
public final class SkinThemeServiceImpl extends SkinServiceBase {

    private Context appContext;
    private AppSettingsManager cacheStore;

    @Override
    public final void init(Application application) {
        appContext = application.getApplicationContext();
        cacheStore = new AppSettingsManager();
        applyNightMode();
    }

    @Override
    public final Class<?>[] getDependencies() {
        return super.getDependencies();
    }

    @Override
    public final String getCurrentSkin() {
        // Returns the stored name, or "white" when none is stored, even while the follow-system
        // flag overrides it.
        return cacheStore.getValue("key_app_skin_theme", "white");
    }

    @Override
    public final boolean applySkin(Context context) {
        // A null context falls back to the application context saved in init.
        Context activeContext = context != null ? context : appContext;
        int mode = AppCompatDelegate.getDefaultNightMode();
        switch (mode) {
            case AppCompatDelegate.MODE_NIGHT_YES:
                mode = Configuration.UI_MODE_NIGHT_YES;
                break;
            case AppCompatDelegate.MODE_NIGHT_NO:
                mode = Configuration.UI_MODE_NIGHT_NO;
                break;
            default:
                // AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                mode = activeContext.getApplicationContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                break;
        }
        // Returns true for a light appearance and false for night; an undefined night bit counts
        // as light.
        switch (mode) {
            case Configuration.UI_MODE_NIGHT_YES:
                return false;
            case Configuration.UI_MODE_NIGHT_NO:
                return true;
            default:
                return true;
        }
    }

    @Override
    public final boolean isSkinDark() {
        // Returns the follow-system flag; when it is unset, it defaults to true on Android 10 (Q)
        // and later and false before.
        if (AndroidVersion.isAndroidQOrLater()) {
            return cacheStore.getValue("key_is_app_skin_theme_follow_system", true);
        } else {
            return cacheStore.getValue("key_is_app_skin_theme_follow_system", false);
        }
    }

    @Override
    public final void refreshSkin() {
        // Following the system is turned back on and applied only on Q and later, and only if the
        // flag is off.
        if (AndroidVersion.isAndroidQOrLater() && !isSkinDark()) {
            cacheStore.putValue("key_is_app_skin_theme_follow_system", true);
            applyNightMode();
        }
    }

    @Override
    public final void setSkinTheme(String skinTheme) {
        // Choosing a theme turns off following the system, so applyNightMode uses the stored name.
        if (this.isSkinDark()) {
            cacheStore.putValue("key_is_app_skin_theme_follow_system", false);
        }
        cacheStore.putValue("key_app_skin_theme", skinTheme);
        applyNightMode();
    }

    @SuppressWarnings("MagicNumber")
    private void applyNightMode() {
        if (isSkinDark()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            String skinTheme = cacheStore.getValue("key_app_skin_theme", "white");
            // "white" means light, and any other name forces night mode.
            if ("white".equals(skinTheme)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
    }

}
