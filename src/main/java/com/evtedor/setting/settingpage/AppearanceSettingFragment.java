/*
 * Shows an appearance picker with three rows (follow system, light, dark), each with its own
 * checkmark icon. onViewCreated runs initView and then initEvent. initView binds the views and
 * marks the row that matches the skin service's current state. initEvent makes this fragment the
 * click listener for the rows. A click applies the choice through the skin service, moves the
 * checkmark with updateThemeCheckmarks and reports the choice with a short label to the setting
 * reporter.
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

import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.AndroidVersion;
import com.evtedor.setting.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 切换外观模式
 */
public class AppearanceSettingFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Checkmark icons and their clickable rows are assigned in initView, so they stay null until
     * the fragment's view has been created.
     */
    private ImageView darkModeCheck;
    private ImageView lightModeCheck;
    private LinearLayout lightModeLayout;
    private LinearLayout darkModeLayout;
    private ImageView followSystemCheck;
    private LinearLayout followSystemLayout;


    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment_appearance_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, because initEvent attaches listeners to layout
        // fields that only initView assigns.
        initView();
        initEvent();
    }

    private void initView() {
        followSystemLayout = getView().findViewById(R.id.ll_follow_system);
        View followSystemDivider = getView().findViewById(R.id.divider_ll_follow_system);
        lightModeLayout = getView().findViewById(R.id.ll_light_mode);
        darkModeLayout = getView().findViewById(R.id.ll_dark_mode);
        followSystemCheck = getView().findViewById(R.id.iv_follow_system_successful);
        lightModeCheck = getView().findViewById(R.id.iv_light_mode_successful);
        darkModeCheck = getView().findViewById(R.id.iv_dark_mode_successful);

        // The follow-system row and its divider use GONE, so they take no space when the platform
        // check fails. The checkmarks use INVISIBLE instead, so each icon keeps its space in its
        // row.
        followSystemLayout.setVisibility(AndroidVersion.isFollowSystemSupported() ? View.VISIBLE : View.GONE);
        followSystemDivider.setVisibility(AndroidVersion.isFollowSystemSupported() ? View.VISIBLE : View.GONE);

        // The checks run in order, so a true result from isSkinDark selects follow system before
        // the skin name is compared. Otherwise "dark" or "white" picks the row, and any other name
        // leaves every checkmark as the layout declares it.
        if (getSkinService().isSkinDark()) {
            updateThemeCheckmarks(AppearanceSettingStatus.FOLLOW_SYSTEM);

        } else if (TextUtils.equals(getSkinService().getCurrentSkin(), "dark")) {
            updateThemeCheckmarks(AppearanceSettingStatus.DARK_MODE);

        } else if (TextUtils.equals(getSkinService().getCurrentSkin(), "white")) {
            updateThemeCheckmarks(AppearanceSettingStatus.LIGHT_MODE);
        }
    }

    private void initEvent() {
        followSystemLayout.setOnClickListener(this);
        darkModeLayout.setOnClickListener(this);
        lightModeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_follow_system) {
            // Each of the three branches repeats one sequence: fade style on the activity window,
            // then the skin call, the checkmark update and a tracking label.
            getActivity().getWindow().setWindowAnimations(R.style.SettingWindowAnimationFadeInOut);
            // Follow system calls refreshSkin instead of setSkinTheme with a name, and is tracked
            // with the label "system".
            getSkinService().refreshSkin();
            updateThemeCheckmarks(AppearanceSettingStatus.FOLLOW_SYSTEM);
            getSettingReporter().trackSettingsAppearanceClick("system");

        } else if (v.getId() == R.id.ll_light_mode) {
            getActivity().getWindow().setWindowAnimations(R.style.SettingWindowAnimationFadeInOut);
            getSkinService().setSkinTheme("white");
            updateThemeCheckmarks(AppearanceSettingStatus.LIGHT_MODE);
            getSettingReporter().trackSettingsAppearanceClick("light");

        } else if (v.getId() == R.id.ll_dark_mode) {
            getActivity().getWindow().setWindowAnimations(R.style.SettingWindowAnimationFadeInOut);
            getSkinService().setSkinTheme("dark");
            updateThemeCheckmarks(AppearanceSettingStatus.DARK_MODE);
            getSettingReporter().trackSettingsAppearanceClick("dark");
        }
    }

    /**
     * Shows the checkmark for status and hides the other two with INVISIBLE, so exactly one mark
     * is visible after a known status. An unknown value reaches default and changes nothing; for
     * example, 3 leaves the current marks as they are.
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

    // 该页面不使用 presenter
    @Override
    @NonNull
    public final MvpPresenter createPresenter() {
        return null;
    }

    /**
     * Int constants for the three rows, used as the parameter annotation on updateThemeCheckmarks.
     * SOURCE retention keeps the annotation out of the compiled class. The values (FOLLOW_SYSTEM
     * 0, LIGHT_MODE 1, DARK_MODE 2) are only compared in the switch and are not stored by this
     * code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppearanceSettingStatus {
        int FOLLOW_SYSTEM = 0;
        int DARK_MODE = 2;
        int LIGHT_MODE = 1;
    }
}
