/*
 * Base screen for the profile tab: it looks up the profile views, routes their clicks to page
 * navigation and tracking events, copies the account id to the clipboard, and switches the status
 * bar and shared top bar as the screen is entered or left. onCreate must run before any click,
 * since it builds the settings store and tracker and reads the paid-user flag. initViews must run
 * before bindClickListeners and openAccountPage, which dereference the view fields. The paid-user
 * flag picks both the tracking label and the target page for the settings entries. The presenter
 * is asked to refresh the account each time the enter animation ends.
 */
package com.evtedor.setting.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.topbar.TopBarConfig;
import com.evtedor.app.contract.topbar.TopBarViewModel;
import com.evtedor.app.facade.fragmentation.MvpSupportFragment;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.ClipboardUtil;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.setting.R;
import com.evtedor.setting.account.model.UserUseStatusResponse;
import com.evtedor.setting.tracking.SettingEventTracker;

public abstract class BaseProfileFragment extends MvpSupportFragment<ProfileView, ProfilePresenter>
        implements View.OnClickListener, ProfileView {
    protected AppSettingsManager localSettings;
    protected SettingEventTracker tracker;
    protected ImageView profileSettingRedDot;
    protected ImageView avatarView;
    protected TextView usernameView;
    protected TextView accountIdView;
    protected LinearLayout generalSettingLayout;
    protected ImageView settingIcon;
    protected TextView recommendTextView;
    protected LinearLayout trashLayout;
    protected LinearLayout helpManualLayout;
    protected LinearLayout recommendLayout;
    protected TextView dueDateView;
    /**
     * Starts as a fresh empty account rather than null.
     */
    protected AccountService.Account account = new AccountService.Account();
    /**
     * Read in onCreate; the showVipStatus parameter of the same name shadows this field and does
     * not write it.
     */
    protected boolean isPaidUser = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localSettings = new AppSettingsManager();
        tracker = new SettingEventTracker(findService(ReportService.class));
        isPaidUser = findService(InfoProvideService.class).m();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each field is looked up by id in the given view; an id missing from that layout leaves its
     * field null, which bindClickListeners would then dereference.
     */
    public void initViews(View view) {
        profileSettingRedDot = view.findViewById(R.id.iv_profile_setting_red_dot);
        trashLayout = view.findViewById(R.id.ll_trash);
        helpManualLayout = view.findViewById(R.id.ll_help_manual);
        recommendLayout = view.findViewById(R.id.ll_recommend);
        recommendTextView = view.findViewById(R.id.tv_recommend);
        settingIcon = view.findViewById(R.id.iv_setting);
        avatarView = view.findViewById(R.id.iv_avatar);
        usernameView = view.findViewById(R.id.tv_username);
        accountIdView = view.findViewById(R.id.tv_account_id);
        generalSettingLayout = view.findViewById(R.id.ll_general_setting);
        dueDateView = view.findViewById(R.id.tv_due_date);
    }

    /**
     * Every view routes its plain click to onClick; the account id also gets a long press that
     * copies, throttled by ClickUtil.isAllowedClick, while its plain click copies without that
     * check.
     */
    public void bindClickListeners() {
        settingIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        trashLayout.setOnClickListener(this);
        helpManualLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        generalSettingLayout.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        accountIdView.setOnClickListener(this);
        accountIdView.setOnLongClickListener(view -> {
            if (ClickUtil.isAllowedClick()) {
                copyUserId(((TextView) view).getText().toString());
            }
            // Returning true consumes the long press even when the throttle rejects it, so no
            // plain click follows it.
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the click agent before dispatching by id; ids not matched here,
        // such as the help manual row, do nothing unless a subclass overrides onClick.
        ClickAgent.onClick(v);
        if (v.getId() == R.id.iv_setting) {
            tracker.trackProfileClick("account_settings");
            openAccountPage();
        } else if (v.getId() == R.id.iv_avatar) {
            tracker.trackProfileClick("avatar");
            openAccountPage();
        } else if (v.getId() == R.id.ll_trash) {
            openTrash();
        } else if (v.getId() == R.id.tv_username) {
            openAccountPage();
        } else if (v.getId() == R.id.ll_recommend) {
            tracker.trackProfileClick("invite");
            tracker.trackInvitationPageShow("profile");
            // The invite row logs both the click and an invitation page show with source profile,
            // then routes straight to the invite path.
            findService(RouteService.class).newPostCard("/share/invite/activity").a();
        } else if (v.getId() == R.id.ll_general_setting) {
            openGeneralSetting();
        } else if (v.getId() == R.id.tv_account_id) {
            copyUserId(((TextView) v).getText().toString());
        }
    }

    /**
     * The copy click is logged first, then a success or error toast is shown depending on whether
     * the clipboard write reported success.
     */
    private void copyUserId(String info) {
        tracker.trackProfileClick("copy_uid");
        boolean res = ClipboardUtil.copyToClipboard(getContext(), info);
        if (res) {
            CustomToast.showMessage(getContext(),
                    getContext().getString(R.string.MubuNative_Profile_CopyUserIdSuccess));
        } else {
            CustomToast.showErrorMessage(getContext(),
                    getContext().getString(R.string.MubuNative_Common_CopyFailed));
        }
    }

    @Override
    public void showVipStatus(boolean isPaidUser) {
    }

    @Override
    public void showUserUseStatus(UserUseStatusResponse userUseStatusResponse) {
    }

    /**
     * Logs an upgrade page show event with source profile; nothing in this class calls it.
     */
    public void reportProfileShown() {
        tracker.trackUpgradePageShow("profile");
    }

    /**
     * Paid users are logged under appearance and others under setting, but both land on the
     * profile setting page opened at its general setting section.
     */
    public final void openGeneralSetting() {
        if (isPaidUser) {
            tracker.trackProfileClick("appearance");
        } else {
            tracker.trackProfileClick("setting");
        }
        findService(RouteService.class).newPostCard("/setting/profilesetting/activity").withStringExtra(
                "KEY_PROFILE_PAGE",
                "generalSettingPage").a();
    }

    /**
     * Opens an in-app web page through the page-jump service, passing the page selector 2 as
     * given.
     */
    public void openTipsForUse() {
        tracker.trackProfileClick("tips_for_use");
        findService(H5PageJumpService.class).openPage(
                2);
    }

    /**
     * After the enter transition this applies the settings status bar color, hides and resets the
     * shared top bar, then asks the presenter to refresh the account.
     */
    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        updateStatusBarColor(true);
        updateMainPageConfig();
        getPresenter().refreshAccount();
    }

    @Override
    public final void onFragmentPause() {
        super.onFragmentPause();
        updateStatusBarColor(false);
    }

    /**
     * The red dot is hidden and false is stored under its settings key only on a click that finds
     * it visible. Paid users then go to the account page; others go to the profile setting page at
     * its general setting section, the same target as openGeneralSetting.
     */
    public final void openAccountPage() {
        // 如果展示红点，首次点击时去掉红点
        if (profileSettingRedDot.getVisibility() == View.VISIBLE) {
            localSettings.putValue("setting_need_show_profile_setting_red_dot", Boolean.FALSE);
            profileSettingRedDot.setVisibility(View.GONE);
        }
        if (isPaidUser) {
            findService(RouteService.class).newPostCard("/setting/account/activity").a();
        } else {
            findService(RouteService.class).newPostCard("/setting/profilesetting/activity").withStringExtra(
                    "KEY_PROFILE_PAGE",
                    "generalSettingPage").a();
        }
    }

    public final void openTrash() {
        tracker.trackProfileClick("trash");
        findService(RouteService.class).newPostCard("/list/trash/activity").a();
    }

    /**
     * The skin is applied first because its boolean result is passed on as the light-color flag;
     * only the color itself depends on isEnter, settings color on enter and default color on
     * leave.
     */
    private void updateStatusBarColor(boolean isEnter) {
        boolean isLightColor = findService(AppSkinService.class).applySkin(getActivity());
        int statusBarColor = isEnter
                ? ContextCompat.getColor(getContext(),
                R.color.setting_status_bar_color)
                : ContextCompat.getColor(getContext(), R.color.base_default_status_bar_color);
        StatusBarUtil.setStatusBarColor3(getActivity(),
                statusBarColor, isLightColor);
    }

    /**
     * The top bar view model is scoped to the activity, so hiding it and resetting it to a default
     * config affects every fragment sharing that activity; without an activity this only reports
     * an exception instead of failing.
     */
    private void updateMainPageConfig() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TopBarViewModel topBarModel = ViewModelProviders.of(activity).get(TopBarViewModel.class);
            topBarModel.setVisibility(View.GONE);
            topBarModel.setTopBarConfig(new TopBarConfig());
        } else {
            AppLogger.reportException2("updateMainPageConfig getActivity is null ",
                    new IllegalStateException("activity is null"));
        }
    }
}
