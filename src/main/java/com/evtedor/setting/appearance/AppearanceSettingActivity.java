/*
 * Lets the user choose how the app picks its theme: follow the system setting, use the light skin,
 * or use the dark skin. initViews inflates the layout and obtains the skin and report services.
 * initTitleBar then binds the rows and ticks the current choice, and initListener routes all three
 * rows to onClick. A click applies the choice through AppSkinService, moves the tick with
 * updateStatusIcon and reports it as "system", "light" or "dark". Most methods start with a
 * MossProxy.iS check under their own id; when it returns true, the arguments go to MossProxy.aD
 * and the method's own body is skipped.
 */
package com.evtedor.setting.appearance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.i;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity;
import com.evtedor.app.util.AndroidVersion;
import com.evtedor.setting.R;
import com.evtedor.setting.report.AppearanceReporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import skin.support.h.y;

/**
 * 设置 - 外观设置页面
 *
 */

public class AppearanceSettingActivity extends BaseFragmentationActivity implements View.OnClickListener, y {

    /**
     * Static field shared by all instances and passed to every MossProxy call in this class.
     */
    public static IMoss moss;

    /**
     * The row and check-image fields are null until initTitleBar assigns them, so initListener and
     * updateStatusIcon must run after it.
     */
    private LinearLayout followSystemLayout;
    private ImageView    followSystemCheck;
    private LinearLayout lightModeLayout;
    private ImageView    lightModeCheck;
    private LinearLayout darkModeLayout;
    private ImageView    darkModeCheck;

    /**
     * skinService is assigned in initViews before initTitleBar runs, because initTitleBar queries
     * it for the current skin.
     */
    private AppSkinService     skinService;
    private AppearanceReporter appearanceReporter;

    /**
     * The steps must stay in this order: super.initViews first, then the layout, then the
     * services, then initTitleBar (which reads skinService and assigns the rows), and last
     * initListener (which registers those rows).
     */
    @Override
    public final void initViews(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, moss, false, 6730, new Class[]{Bundle.class},
                void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, moss, false, 6730, new Class[]{Bundle.class},
                    void.class);
            return;
        }
        super.initViews(savedInstanceState);
        setContentView(R.layout.setting_activity_appearance_setting);
        skinService = provide(AppSkinService.class);
        appearanceReporter = new AppearanceReporter(provide(ReportService.class));
        initTitleBar();
        initListener();
    }

    /**
     * Besides styling the title bar, this binds the three rows and their check images and ticks
     * the choice that is currently stored.
     */
    private void initTitleBar() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6733, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6733, new Class[0], void.class);
            return;
        }
        CommonTitleBar titleBar = findViewById(R.id.common_title_bar);
        titleBar.setTitlePadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        titleBar.setTitle(getString(R.string.MubuNative_Setting_AppearanceSetting));
        titleBar.setBgColor(R.color.setting_title_bar_bg_color);
        followSystemLayout = findViewById(R.id.ll_follow_system);
        View lineFirst = findViewById(R.id.divider_ll_follow_system);
        lightModeLayout = findViewById(R.id.ll_light_mode);
        darkModeLayout = findViewById(R.id.ll_dark_mode);

        followSystemCheck = findViewById(R.id.iv_follow_system_successful);
        lightModeCheck = findViewById(R.id.iv_light_mode_successful);
        darkModeCheck = findViewById(R.id.iv_dark_mode_successful);

        // The follow-system row and its divider become GONE and take no space when
        // isFollowSystemSupported() is false; the row still gets a click listener later, but it
        // cannot be tapped while hidden.
        followSystemLayout.setVisibility(AndroidVersion.isFollowSystemSupported() ? View.VISIBLE : View.GONE);
        lineFirst.setVisibility(AndroidVersion.isFollowSystemSupported() ? View.VISIBLE : View.GONE);

        // Follow-system takes priority over the stored skin. For example, if isFollowSystem() is
        // false and getCurrentSkin() returns "dark", the dark row is ticked. If the skin is
        // neither "dark" nor "white", no branch runs and the check images keep the visibility set
        // in the layout. TextUtils.equals also handles a null skin.
        if (skinService.isFollowSystem()) {
            // 跟随系统
            updateStatusIcon(AppearanceSettingStatus.FOLLOW_SYSTEM);
        } else if (TextUtils.equals(skinService.getCurrentSkin(), "dark")) {
            // 切换为暗夜模式
            updateStatusIcon(AppearanceSettingStatus.DARK_MODE);
        } else if (TextUtils.equals(skinService.getCurrentSkin(), "white")) {
            // 切换为日间模式
            updateStatusIcon(AppearanceSettingStatus.LIGHT_MODE);
        }

    }

    /**
     * All three rows send clicks to this activity's onClick. Calling this before initTitleBar
     * would dereference null layouts.
     */
    private void initListener() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6732, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6732, new Class[0], void.class);
            return;
        }
        followSystemLayout.setOnClickListener(this);
        darkModeLayout.setOnClickListener(this);
        lightModeLayout.setOnClickListener(this);
    }

    /**
     * Because this method is static, it passes null as the instance and true as the static flag to
     * MossProxy. Otherwise it builds an explicit intent for this activity.
     */
    public static Intent createIntent(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, moss, true, 6731, new Class[]{Context.class}, Intent.class)) {
            return (Intent) MossProxy.aD(new Object[]{context}, null, moss, true, 6731, new Class[]{Context.class},
                    Intent.class);
        }
        return new Intent(context, AppearanceSettingActivity.class);
    }

    /**
     * ClickAgent.onClick runs for every click before dispatch by view id. Ids that match none of
     * the three rows do nothing more.
     */
    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, moss, false, 6734, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{v}, this, moss, false, 6734, new Class[]{View.class}, void.class);
            return;
        }
        ClickAgent.onClick(v);
        if (v.getId() == R.id.ll_follow_system) {
            skinService.followSystem();
            updateStatusIcon(AppearanceSettingStatus.FOLLOW_SYSTEM);
            appearanceReporter.reportAppearanceChange("system");
        } else if (v.getId() == R.id.ll_light_mode) {
            // The skin name "white" here must match the name initTitleBar checks, even though the
            // reported label is "light".
            skinService.switchSkin("white");
            updateStatusIcon(AppearanceSettingStatus.LIGHT_MODE);
            appearanceReporter.reportAppearanceChange("light");
        } else if (v.getId() == R.id.ll_dark_mode) {
            skinService.switchSkin("dark");
            updateStatusIcon(AppearanceSettingStatus.DARK_MODE);
            appearanceReporter.reportAppearanceChange("dark");
        }
    }


    /**
     * The annotation is kept only in source, so the IntDef lets lint check arguments to
     * updateStatusIcon. The values 0 to 2 are tick positions, not skin names.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AppearanceSettingStatus.FOLLOW_SYSTEM, AppearanceSettingStatus.LIGHT_MODE,
            AppearanceSettingStatus.DARK_MODE})
    public @interface AppearanceSettingStatus {
        int FOLLOW_SYSTEM = 0;
        int LIGHT_MODE    = 1;
        int DARK_MODE     = 2;
    }

    /**
     * Exactly one check image becomes VISIBLE and the other two INVISIBLE, which keeps their space
     * so the rows do not shift. Any value outside the three constants leaves all the images
     * unchanged.
     */
    private void updateStatusIcon(@AppearanceSettingStatus int status) {
        if (MossProxy.iS(new Object[]{status}, this, moss, false, 6735, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{status}, this, moss, false, 6735, new Class[]{int.class}, void.class);
            return;
        }
        switch (status) {
            case AppearanceSettingStatus.FOLLOW_SYSTEM:
                followSystemCheck.setVisibility(View.VISIBLE);
                darkModeCheck.setVisibility(View.INVISIBLE);
                lightModeCheck.setVisibility(View.INVISIBLE);
                break;
            case AppearanceSettingStatus.LIGHT_MODE:
                lightModeCheck.setVisibility(View.VISIBLE);
                followSystemCheck.setVisibility(View.INVISIBLE);
                darkModeCheck.setVisibility(View.INVISIBLE);
                break;
            case AppearanceSettingStatus.DARK_MODE:
                darkModeCheck.setVisibility(View.VISIBLE);
                followSystemCheck.setVisibility(View.INVISIBLE);
                lightModeCheck.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * When the MossProxy check passes, the delegate comes from MossProxy.aD cast to
     * AppCompatDelegate; otherwise it comes from i.b with this activity passed twice.
     */
    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6736, new Class[0], AppCompatDelegate.class)) {
            return (AppCompatDelegate) MossProxy.aD(new Object[0], this, moss, false, 6736, new Class[0],
                    AppCompatDelegate.class);
        }
        return i.b(this, this);
    }

    /**
     * Implements b from y by refreshing the status bar and then the navigation bar.
     */
    @Override
    public final void b() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6737, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6737, new Class[0], void.class);
            return;
        }
        refreshStatusBar();
        refreshNavigationBar();
    }

    /**
     * Returns a color resource id, not a resolved color, and skips the MossProxy check.
     */
    @Override
    public final int getStatusBarColorRes() {
        return R.color.setting_status_bar_color;
    }

    // Calls the super implementation picked by the hash of the given key.
    private Object proxySuper9862(String key, Object[] args) {
        // Each recognised hash calls exactly one superclass method, casting args to that method's
        // parameter types. Any other key calls nothing, and every path returns null.
        int hashCode = key.hashCode();
        if (hashCode != -198339831) {
            if (hashCode != -151319751) {
                if (hashCode != 227209333) {
                    if (hashCode != 1920445957) {
                        return null;
                    }
                    super.initViews((Bundle) args[0]);
                    return null;
                }
                super.onWindowFocusChanged((Boolean) args[0]);
                return null;
            }
            super.onCreate((Bundle) args[0]);
            return null;
        }
        super.onResume();
        return null;
    }

    /**
     * super.onCreate is placed between start (true) and end (false) onTrace markers that carry
     * this class and method name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, moss, false, 6738, new Class[]{Bundle.class},
                void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, moss, false, 6738, new Class[]{Bundle.class},
                    void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.appearance.AppearanceSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.evtedor.setting.appearance.AppearanceSettingActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, moss, false, 6739, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 6739, new Class[0], void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.appearance.AppearanceSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.setting.appearance.AppearanceSettingActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is boxed as byte 1 or 0 in the argument array, while the Class array declares
        // boolean.class.
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, moss, false, 6740,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, moss, false, 6740,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.appearance.AppearanceSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
