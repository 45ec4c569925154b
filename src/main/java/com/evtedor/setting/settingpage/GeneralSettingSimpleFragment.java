/*
 * Shows the same three-row appearance picker as AppearanceSettingFragment, plus two rows that
 * choose whether the drill action uses "tap" or "doubleTap". onCreateView fetches the services and
 * the preference store before inflating. onViewCreated then runs initView, which binds views,
 * marks the current skin row and resolves the drill method, and after it initEvent, which attaches
 * the click listeners. On a new user's first entry the drill method comes from an A/B experiment
 * and is stored; later entries read the stored "drillMethod" value. A drill click stores the new
 * method, sends it to the web view bridge as a "change-drill-method" action and moves the
 * checkmark.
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
import com.evtedor.app.facade.fragmentation.MvpSupportFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.AndroidVersion;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.flags.FeatureFlags;
import com.evtedor.setting.R;
import com.evtedor.setting.tracking.SettingEventTracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneralSettingSimpleFragment extends MvpSupportFragment implements View.OnClickListener {

    /**
     * Theme and drill rows and their checkmark icons are assigned in initView and stay null until
     * the view exists.
     */
    private ImageView darkModeCheck;
    private ImageView lightModeCheck;
    private LinearLayout lightModeLayout;
    private LinearLayout darkModeLayout;
    private ImageView followSystemCheck;
    private LinearLayout followSystemLayout;
    private LinearLayout drillSingleLayout;
    private LinearLayout drillDoubleLayout;
    private ImageView drillSingleCheck;
    private ImageView drillDoubleCheck;
    /**
     * The skin service, the reporter and the preference store are created in onCreateView, before
     * the view exists, and are used afterwards by initView and onClick.
     */
    private AppSkinService skinService;
    private SettingEventTracker themeReporter;
    private AppSettingsManager preferenceStore;



    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These assignments happen before the layout is returned, so initView, called later from
        // onViewCreated, can already query skinService.
        skinService = findService(AppSkinService.class);
        themeReporter = new SettingEventTracker(findService(ReportService.class));
        preferenceStore = new AppSettingsManager();
        return inflater.inflate(R.layout.setting_fragment_appearance_oversea_setting, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        followSystemLayout = getView().findViewById(R.id.ll_follow_system);
        View followSystemDivider = getView().findViewById(R.id.divider_ll_follow_system);
        lightModeLayout = getView().findViewById(R.id.ll_light_mode);
        darkModeLayout = getView().findViewById(R.id.ll_dark_mode);
        drillSingleLayout = getView().findViewById(R.id.ll_drill_single);
        drillDoubleLayout = getView().findViewById(R.id.ll_drill_double);
        followSystemCheck = getView().findViewById(R.id.iv_follow_system_successful);
        lightModeCheck = getView().findViewById(R.id.iv_light_mode_successful);
        darkModeCheck = getView().findViewById(R.id.iv_dark_mode_successful);
        drillSingleCheck = getView().findViewById(R.id.iv_drill_single_successful);
        drillDoubleCheck = getView().findViewById(R.id.iv_drill_double_successful);

        // GONE removes the follow-system row and divider from the layout when unsupported, while
        // the checkmarks below use INVISIBLE and keep their space.
        followSystemLayout.setVisibility(AndroidVersion.isFollowSystemSupported() ? View.VISIBLE : View.GONE);
        followSystemDivider.setVisibility(AndroidVersion.isFollowSystemSupported() ? View.VISIBLE : View.GONE);

        // A true result from isSkinDark wins over the skin name. Otherwise "dark" or "white" picks
        // the row, and any other name leaves the theme checkmarks untouched.
        if (skinService.isSkinDark()) {
            updateThemeCheckmarks(AppearanceSettingStatus.FOLLOW_SYSTEM);

        } else if (TextUtils.equals(skinService.getCurrentSkin(), "dark")) {
            updateThemeCheckmarks(AppearanceSettingStatus.DARK_MODE);

        } else if (TextUtils.equals(skinService.getCurrentSkin(), "white")) {
            updateThemeCheckmarks(AppearanceSettingStatus.LIGHT_MODE);
        }

        // This is a new AppSettingsManager instance rather than preferenceStore, but it uses the
        // same "drillMethod" key that saveDrillMethod writes.
        AppSettingsManager settings = new AppSettingsManager();
        String drillingMethod;
        // 新用户首次进入时按实验配置决定下钻方式
        if (FeatureFlags.isEnabled("is_new_user_for_zoom_in")) {
            // The flag is cleared before the experiment is read, so only the first entry consults
            // the experiment and every later entry takes the stored-value branch.
            FeatureFlags.disable("is_new_user_for_zoom_in");
            // The experiment value is cast to Integer and unboxed. A value of 1 selects "tap", and
            // any other number, for example 2, selects "doubleTap".
            int drillTimes = (Integer) findService(AbTestService.class).getExperimentValue("zoom_in_click_times");

            if (drillTimes == 1) {
                drillingMethod = "tap";
            } else {
                drillingMethod = "doubleTap";
            }
            // The chosen method is stored here, but this path sends no bridge action, unlike
            // saveDrillMethod.
            settings.putValue("drillMethod", drillingMethod);
        } else {
            // With nothing stored, the method defaults to "tap", so the single-tap row gets the
            // checkmark.
            drillingMethod = settings.getValue("drillMethod", "tap");
        }
        updateDrillCheckmarks(drillingMethod);
    }

    private void initEvent() {
        followSystemLayout.setOnClickListener(this);
        darkModeLayout.setOnClickListener(this);
        lightModeLayout.setOnClickListener(this);
        drillDoubleLayout.setOnClickListener(this);
        drillSingleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_follow_system) {
            // The theme branches follow the same sequence as AppearanceSettingFragment: fade style
            // on the window, then the skin call, the checkmark update and the label "system",
            // "light" or "dark".
            getActivity().getWindow().setWindowAnimations(R.style.SettingWindowAnimationFadeInOut);
            skinService.refreshSkin();
            updateThemeCheckmarks(AppearanceSettingStatus.FOLLOW_SYSTEM);
            themeReporter.trackSettingsAppearanceClick("system");

        } else if (v.getId() == R.id.ll_light_mode) {
            getActivity().getWindow().setWindowAnimations(R.style.SettingWindowAnimationFadeInOut);
            skinService.setSkinTheme("white");
            updateThemeCheckmarks(AppearanceSettingStatus.LIGHT_MODE);
            themeReporter.trackSettingsAppearanceClick("light");

        } else if (v.getId() == R.id.ll_dark_mode) {
            getActivity().getWindow().setWindowAnimations(R.style.SettingWindowAnimationFadeInOut);
            skinService.setSkinTheme("dark");
            updateThemeCheckmarks(AppearanceSettingStatus.DARK_MODE);
            themeReporter.trackSettingsAppearanceClick("dark");
        } else if (v.getId() == R.id.ll_drill_single) {
            // Drill rows save and notify the bridge before updating the checkmark, and make no
            // window-animation or tracking call.
            saveDrillMethod("tap");
            updateDrillCheckmarks("tap");
        } else if (v.getId() == R.id.ll_drill_double) {
            saveDrillMethod("doubleTap");
            updateDrillCheckmarks("doubleTap");
        }
    }

    /**
     * Shows the checkmark for status and hides the other two; an unknown int falls to default and
     * leaves all three as they were.
     */
    private void updateThemeCheckmarks(@AppearanceSettingStatus int status) {
        switch (status) {
            case AppearanceSettingStatus.FOLLOW_SYSTEM:
                followSystemCheck.setVisibility(View.VISIBLE);
                darkModeCheck.setVisibility(View.INVISIBLE);
                lightModeCheck.setVisibility(View.INVISIBLE);
                break;
            case AppearanceSettingStatus.DARK_MODE:
                darkModeCheck.setVisibility(View.VISIBLE);
                followSystemCheck.setVisibility(View.INVISIBLE);
                lightModeCheck.setVisibility(View.INVISIBLE);
                break;
            case AppearanceSettingStatus.LIGHT_MODE:
                lightModeCheck.setVisibility(View.VISIBLE);
                followSystemCheck.setVisibility(View.INVISIBLE);
                darkModeCheck.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the check for "tap" or "doubleTap" and hides the other one, while any other string
     * changes neither. A null argument would throw NullPointerException, because Java's switch on
     * a String dereferences it.
     */
    private void updateDrillCheckmarks(@WebViewBridgeService.Value.DRILL_METHOD String drillingMethod) {
        switch (drillingMethod) {
            case "tap":
                drillSingleCheck.setVisibility(View.VISIBLE);
                drillDoubleCheck.setVisibility(View.INVISIBLE);

                break;
            case "doubleTap":
                drillSingleCheck.setVisibility(View.INVISIBLE);
                drillDoubleCheck.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Persists the method under "drillMethod", the key initView reads, then sends a JSON object to
     * the bridge with the action name "change-drill-method". For example, "doubleTap" produces
     * {"method":"doubleTap"}.
     */
    private void saveDrillMethod(@WebViewBridgeService.Value.DRILL_METHOD String drillMethod) {
        preferenceStore.putValue("drillMethod", drillMethod);
        WebViewBridgeService bridgeService = findService(WebViewBridgeService.class);
        JsonObject json = new JsonObject();
        json.addProperty("method", drillMethod);
        bridgeService.sendAction(json, "change-drill-method");
    }

    // 该页面不使用 presenter
    @Override
    @NonNull
    public final MvpPresenter createPresenter() {
        return null;
    }

    /**
     * These are the same three values as in AppearanceSettingFragment, but declared separately, so
     * updateThemeCheckmarks here is annotated with this copy. The values 0, 1 and 2 are only
     * compared in the switch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppearanceSettingStatus {
        int FOLLOW_SYSTEM = 0;
        int DARK_MODE = 2;
        int LIGHT_MODE = 1;
    }
}
