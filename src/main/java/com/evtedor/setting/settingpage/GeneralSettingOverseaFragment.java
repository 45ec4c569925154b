/*
 * A settings screen with two single-choice groups: appearance (follow system, light, dark) and
 * drill method (tap or double tap). onCreateView gets the skin and report services and a settings
 * store, and onViewCreated then sets the check marks from the current skin and the stored drill
 * method before wiring the clicks. Each click applies its choice at once. Appearance choices go to
 * AppSkinService and are reported to analytics, while drill choices are saved under "drillMethod"
 * and sent to the web view as an event.
 */
package com.evtedor.setting.settingpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.abtest.AbTestService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.facade.fragmentation.BaseMvpFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.AndroidVersion;
import com.evtedor.app.util.flags.FeatureFlags;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.setting.R;
import com.evtedor.setting.analytics.SettingAnalytic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GeneralSettingOverseaFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Source-retention constants; the annotation marks which int values updateAppearanceIndicator
     * accepts and is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppearanceSettingStatus {
        int FOLLOW_SYSTEM = 0;
        int LIGHT_MODE = 1;
        int DARK_MODE = 2;
    }

    private LinearLayout followSystemLayout;
    private LinearLayout lightModeLayout;
    private LinearLayout darkModeLayout;
    private LinearLayout drillSingleLayout;
    private LinearLayout drillDoubleLayout;
    private ImageView followSystemIcon;
    private ImageView lightModeIcon;
    private ImageView darkModeIcon;
    private ImageView drillSingleIcon;
    private ImageView drillDoubleIcon;
    private SettingAnalytic appearanceSetting;
    private AppSettingsManager localCacheStore;
    private AppSkinService skinService;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These fields are set here, before onViewCreated, because initSettingItem and onClick
        // read skinService and the other fields.
        skinService = this.getService(AppSkinService.class);
        appearanceSetting = new SettingAnalytic(this.getService(ReportService.class));
        localCacheStore = new AppSettingsManager();
        return inflater.inflate(R.layout.setting_fragment_appearance_oversea_setting, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, final @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be looked up first, since initListener calls setOnClickListener on the
        // fields that initSettingItem fills.
        initSettingItem();
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Each branch applies the setting, then moves the check mark, then reports. The skin names
        // "white" and "dark" must match the names initSettingItem compares against. The drill
        // branches send no analytics report.
        if (v.getId() == R.id.ll_follow_system) {
            skinService.followSystem();
            updateAppearanceIndicator(AppearanceSettingStatus.FOLLOW_SYSTEM);
            appearanceSetting.reportAppearanceMode("system");
        } else if (v.getId() == R.id.ll_light_mode) {
            skinService.setSkin("white");
            updateAppearanceIndicator(AppearanceSettingStatus.LIGHT_MODE);
            appearanceSetting.reportAppearanceMode("light");
        } else if (v.getId() == R.id.ll_dark_mode) {
            skinService.setSkin("dark");
            updateAppearanceIndicator(AppearanceSettingStatus.DARK_MODE);
            appearanceSetting.reportAppearanceMode("dark");
        } else if (v.getId() == R.id.ll_drill_single) {
            saveDrillMethod("tap");
            updateDrillIndicator("tap");
        } else if (v.getId() == R.id.ll_drill_double) {
            saveDrillMethod("doubleTap");
            updateDrillIndicator("doubleTap");
        }
    }


    private void initSettingItem() {
        // getView() returns the view made by onCreateView, so this method is only called from
        // onViewCreated.
        followSystemLayout = getView().findViewById(R.id.ll_follow_system);
        View followSystemDivider = getView().findViewById(R.id.divider_ll_follow_system);
        lightModeLayout = getView().findViewById(R.id.ll_light_mode);
        darkModeLayout = getView().findViewById(R.id.ll_dark_mode);
        drillSingleLayout = getView().findViewById(R.id.ll_drill_single);
        drillDoubleLayout = getView().findViewById(R.id.ll_drill_double);
        followSystemIcon = getView().findViewById(R.id.iv_follow_system_successful);
        lightModeIcon = getView().findViewById(R.id.iv_light_mode_successful);
        darkModeIcon = getView().findViewById(R.id.iv_dark_mode_successful);
        drillSingleIcon = getView().findViewById(R.id.iv_drill_single_successful);
        drillDoubleIcon = getView().findViewById(R.id.iv_drill_double_successful);
        // When AndroidVersion.supportsFollowSystemTheme() is false, both the row and its divider
        // are GONE, which takes away their layout space as well.
        followSystemLayout.setVisibility(AndroidVersion.supportsFollowSystemTheme() ? View.VISIBLE : View.GONE);
        followSystemDivider.setVisibility(AndroidVersion.supportsFollowSystemTheme() ? View.VISIBLE : View.GONE);
        if (skinService.isFollowSystem()) {
            updateAppearanceIndicator(AppearanceSettingStatus.FOLLOW_SYSTEM);
        } else {
            // A skin name other than "dark" or "white" leaves all three appearance icons as the
            // layout set them.
            if (TextUtils.equals(skinService.getSkinName(), "dark")) {
                updateAppearanceIndicator(AppearanceSettingStatus.DARK_MODE);
            } else if (TextUtils.equals(skinService.getSkinName(), "white")) {
                updateAppearanceIndicator(AppearanceSettingStatus.LIGHT_MODE);
            }
        }

        // This separate instance reads the same "drillMethod" key that saveDrillMethod writes
        // through localCacheStore.
        AppSettingsManager preferenceService = new AppSettingsManager();

        // A new user gets the drill method from the A/B test once; afterwards the stored value is used
        String appVersionForZoomIn = null;
        boolean newUserForZoomIn = FeatureFlags.contains("is_new_user_for_zoom_in");
        if (newUserForZoomIn) {
            // The flag is removed before the A/B value is read, so the test decides the method
            // only once for each time the flag is set.
            FeatureFlags.remove("is_new_user_for_zoom_in");
            // The A/B value must be an Integer. For example, 1 gives "tap", and 2 or any other
            // number gives "doubleTap".
            int abZhankaiClickTimes = (Integer) getService(AbTestService.class).getValue("zoom_in_click_times");
            if (abZhankaiClickTimes == 1) {
                appVersionForZoomIn = "tap";
            } else {
                appVersionForZoomIn = "doubleTap";
            }
            // Storing the result means later visits take the else branch and keep this choice.
            preferenceService.putString("drillMethod", appVersionForZoomIn);
        } else {
            // When nothing has been stored yet, the method is "tap".
            appVersionForZoomIn = preferenceService.getString("drillMethod", "tap");
        }

        updateDrillIndicator(appVersionForZoomIn);
    }

    private void initListener() {
        followSystemLayout.setOnClickListener(this);
        darkModeLayout.setOnClickListener(this);
        lightModeLayout.setOnClickListener(this);
        drillDoubleLayout.setOnClickListener(this);
        drillSingleLayout.setOnClickListener(this);
    }

    /**
     * For a known status, exactly one icon is VISIBLE and the other two are INVISIBLE, so the rows
     * keep their size. An unknown status changes nothing.
     */
    private void updateAppearanceIndicator(@AppearanceSettingStatus int status) {
        switch (status) {
            case AppearanceSettingStatus.FOLLOW_SYSTEM:
                followSystemIcon.setVisibility(View.VISIBLE);
                darkModeIcon.setVisibility(View.INVISIBLE);
                lightModeIcon.setVisibility(View.INVISIBLE);
                break;
            case AppearanceSettingStatus.LIGHT_MODE:
                lightModeIcon.setVisibility(View.VISIBLE);
                followSystemIcon.setVisibility(View.INVISIBLE);
                darkModeIcon.setVisibility(View.INVISIBLE);
                break;
            case AppearanceSettingStatus.DARK_MODE:
                darkModeIcon.setVisibility(View.VISIBLE);
                followSystemIcon.setVisibility(View.INVISIBLE);
                lightModeIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Only "tap" and "doubleTap" move the check mark; any other string leaves both icons
     * unchanged.
     */
    private void updateDrillIndicator(@WebViewBridgeService.Value.DRILL_METHOD String method) {
        switch (method) {
            case "tap":
                drillSingleIcon.setVisibility(View.VISIBLE);
                drillDoubleIcon.setVisibility(View.INVISIBLE);
                break;
            case "doubleTap":
                drillSingleIcon.setVisibility(View.INVISIBLE);
                drillDoubleIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The choice is stored, then sent to the web view as a "change-drill-method" event. For
     * example, choosing double tap sends {"method":"doubleTap"}. The bridge service is looked up
     * on each call.
     */
    private void saveDrillMethod(@WebViewBridgeService.Value.DRILL_METHOD String method) {
        localCacheStore.putString("drillMethod", method);

        WebViewBridgeService webViewBridgeService = this.getService(WebViewBridgeService.class);
        JsonObject data = new JsonObject();
        data.addProperty("method", method);
        webViewBridgeService.sendEvent(data, "change-drill-method");
    }

}
