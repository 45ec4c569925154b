/*
 * Drives the profile screen for the overseas layout. It shows either an anonymous view with a
 * create-account button, or a signed-in view with name, account id, Pro status and avatar. After
 * the view is created, initViews looks up the widgets and asks the presenter to refresh the
 * account, and showAccount applies the result by toggling visibility and text on these widgets and
 * on fields from BaseProfileFragment. Clicks pass through ClickUtil and are routed by view id to
 * tracking calls, the H5 page service or the account-binding route. Both Pro entries and the
 * feedback reward dialog lead into reportProfileShown, which opens H5 page 1.
 */
package com.evtedor.setting.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.transnopro.TransnoProRewardBean;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.glide.ImageUrl;
import com.evtedor.app.widgets.feedback.FeedbackWidget;
import com.evtedor.fragmentation.ISupportFragment;
import com.evtedor.setting.R;
import com.evtedor.setting.account.model.GetAdvertisementResponse;

import org.jetbrains.annotations.NotNull;

public class ProfileFragment extends BaseProfileFragment {
    /** PRO状态图标 */
    private ImageView ivCheckPro;
    /**
     * Label next to the upgrade row; showAccount sets it to the view-upgrade-options text for VIP
     * accounts and to the upgrade-now text otherwise.
     */
    private TextView tvUpgrade;
    /** 点击PRO，用来跳转升级页 */
    private TextView tvLevelPro;
    /** 创建账号按钮 */
    private Button btnCreateAccount;
    /** 以下是升级、反馈和联系我们的布局 */
    private LinearLayout llUpgrade;
    private LinearLayout llFeedback;
    private LinearLayout llContactUs;
    /** 匿名的头像 */
    private ImageView ivAnonymousAvatar;
    /** Feedback的分割线 */
    private View dividerFeedback;

    /**
     * Creates the ProfilePresenter whose refreshAccountView and fetchReward this fragment calls
     * through getPresenter.
     */
    @Override
    @NonNull
    public final ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    /** 外部通过这个方法来获取ProfileFragment */
    public static ISupportFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment_profile_overseas, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before bindClickListeners, since the listeners are set on the views
        // that initViews looks up; in the reverse order those fields would still be null.
        initViews(view);
        bindClickListeners();
    }

    @Override
    public final void initViews(View view) {
        // Base views are set up first, as recommendTextView, used below, is not declared in this
        // class.
        super.initViews(view);
        btnCreateAccount = view.findViewById(R.id.btn_create_account);
        llUpgrade = view.findViewById(R.id.ll_upgrade);
        ivCheckPro = view.findViewById(R.id.iv_check_pro);
        llFeedback = view.findViewById(R.id.ll_feedback);
        llContactUs = view.findViewById(R.id.ll_contact_us);
        tvUpgrade = view.findViewById(R.id.tv_upgrade);
        tvLevelPro = view.findViewById(R.id.tv_level_pro);
        ivAnonymousAvatar = view.findViewById(R.id.iv_anonymous_avatar);
        dividerFeedback = view.findViewById(R.id.divider_feedback);
        recommendTextView.setText(AppNameHelper
                .getAppNameText(getContext(), R.string.MubuNative_Invite_InviteFriends, true));
        // Requested last so that every field above is already assigned when account data is
        // applied.
        getPresenter().refreshAccountView();
    }

    @Override
    public final void bindClickListeners() {
        super.bindClickListeners();
        llFeedback.setOnClickListener(this);
        btnCreateAccount.setOnClickListener(this);
        llUpgrade.setOnClickListener(this);
        llContactUs.setOnClickListener(this);
        tvLevelPro.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When ClickUtil rejects the click, neither the base handling nor any branch here runs.
        if (ClickUtil.isAllowedClick()) {
            super.onClick(view);
            if (view.getId() == R.id.ll_feedback) {
                tracker.trackClick("feedback");
                tracker.trackPageShow("profile");
                // The reward is fetched only for signed-in users, while anonymous users still
                // reach page 3.
                if (!account.isAnonymUser()) {
                    getPresenter().fetchReward();
                }
                findService(H5PageJumpService.class).openPage(3);
            }else
            // 切换到匿名、登录页
            if (view.getId() == R.id.btn_create_account) {
                // Opens the account-binding route in a new task with both flags passed as false.
                findService(RouteService.class).newPostCard("/anonymousbindaccount/activity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withBoolean("anonymous_bind_account_guide_flag", false)
                        .withBoolean("anonymous_bind_account_jump_mainlist", false)
                        .navigate();
            } else
            // 跳转到升级页面
            if (view.getId() == R.id.ll_upgrade) {
                tracker.trackClick("pro");
                // Same action as the tv_level_pro branch: track "pro", then open the upgrade page
                // through reportProfileShown.
                reportProfileShown();
            } else
            // 跳转到客服页面
            if (view.getId() == R.id.ll_contact_us) {
                tracker.trackClick("chat_with_us");
                findService(H5PageJumpService.class).openPage(4);
            } else
            // 跳转到升级页面
            if (view.getId() == R.id.tv_level_pro) {
                tracker.trackClick("pro");
                reportProfileShown();
            } else if (view.getId() == R.id.ll_help_manual) {
                openTipsForUse();
            }
        }
    }

    @Override
    public final void showAccount(AccountService.Account account) {
        // A null account is logged and ignored, leaving this.account and every widget as they
        // were.
        if (account == null) {
            AppLogger.logWarning("ProfileFragment", "updateUI()... account = null!");
            return;
        }
        this.account = account;
        // 匿名登录
        if (this.account.isAnonymUser()) {
            btnCreateAccount.setVisibility(View.VISIBLE);
            ivAnonymousAvatar.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            usernameView.setVisibility(View.GONE);
            llUpgrade.setVisibility(View.GONE);
            accountIdView.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            tvLevelPro.setVisibility(View.GONE);
            dividerFeedback.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.VISIBLE);
            accountIdView.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.VISIBLE);
            llUpgrade.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            dividerFeedback.setVisibility(View.VISIBLE);
            btnCreateAccount.setVisibility(View.GONE);
            ivAnonymousAvatar.setVisibility(View.GONE);
        }
        // For signed-in users, tvLevelPro and dueDateView visibility is decided here by VIP
        // status, since the branch above does not set them.
        if (!this.account.isAnonymUser()) {
            usernameView.setText(this.account.name);
            accountIdView.setText(String.format("%s%s", getString(R.string.MubuNative_Setting_AccountId), this.account.id));
            boolean isVip = this.account.isVip();
            boolean lifetimeVip = this.account.isLifetimeVip();
            if (isVip) {
                avatarView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.setting_bg_vip_avatar));
                ivCheckPro.setImageResource(R.drawable.setting_ic_check_pro);
                tvLevelPro.setVisibility(View.VISIBLE);
                dueDateView.setVisibility(View.VISIBLE);
                tvUpgrade.setText(getString(R.string.MubuNative_Common_ViewUpgradeOptions));
                // A lifetime VIP shows the lifetime text; otherwise the end date is shown only
                // when present, and an empty date leaves dueDateView's earlier text in place.
                if (lifetimeVip) {
                    dueDateView.setText(getString(R.string.MubuNative_Setting_LifetimePro));
                } else if (!TextUtils.isEmpty(this.account.vipEndDate)) {
                    StringBuilder sb = new StringBuilder(this.account.vipEndDate);
                    // An 8-character date gets slashes after its fourth and sixth characters:
                    // "12345678" becomes "1234/5678", then inserting at 7 gives "1234/56/78".
                    // Other lengths are shown unchanged.
                    if (sb.length() == 8) {
                        sb.insert(4, "/");
                        sb.insert(7, "/");
                    }
                    dueDateView.setText(String.format("%s %s", sb, getString(R.string.MubuNative_Setting_Expire)));
                }
            } else {
                avatarView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.setting_bg_basic_avatar));
                ivCheckPro.setImageResource(R.drawable.setting_ic_upgrade);
                tvLevelPro.setVisibility(View.GONE);
                dueDateView.setVisibility(View.GONE);
                tvUpgrade.setText(getString(R.string.MubuNative_Editor_UpgradeNow));
            }
        }
        // 更新头像
        if (this.account.isAnonymUser()) {
            Glide.with(getContext()).load(R.drawable.setting_ic_default_avatar_overseas).into(ivAnonymousAvatar);
        } else if (TextUtils.isEmpty(this.account.photo)) {
            Glide.with(getContext()).load(R.drawable.setting_ic_default_avatar_overseas).into(avatarView);
        } else {
            Glide.with(getContext()).load(new ImageUrl(this.account.photo))
                    .placeholder(R.drawable.setting_ic_default_avatar_overseas).into(avatarView);
        }
    }

    @Override
    public final void reportProfileShown() {
        // Runs the base reporting, then opens H5 page 1; both Pro entries and the reward dialog's
        // confirm action end here.
        super.reportProfileShown();
        findService(H5PageJumpService.class).openPage(1);
    }

    @Override
    public final void showAdvertisement(GetAdvertisementResponse advertisementResponse) {

    }

    @Override
    public final void showLoading() {
        // tracking Page Loading Start
        tracker.trackLoadingStart("profile");
        // 延后1000ms再检查是否展示反馈奖励弹窗
        MainThread2.postDelayed(() -> showDonorFeedback(), 1000);
    }

    @Override
    public final void hideLoading() {

    }

    /** 查看反馈页是否需要奖励 */
    private void showDonorFeedback() {
        // Reads the reward from cloud config under donor_pro_months, passing an empty bean as the
        // fallback; this read happens before the activity check.
        TransnoProRewardBean rewardBean = findService(AppCloudConfigService.class)
                .getConfigByKey("donor_pro_months", new TransnoProRewardBean());
        int month = rewardBean.getFeedDonor();
        FragmentActivity activity = getActivity();
        // The delayed call may fire after the fragment has left its activity, so it stops when
        // there is no live activity to host the dialog.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        FeedbackWidget feedbackWidget = new FeedbackWidget(activity);
        // The confirm callback dismisses the dialog and opens the upgrade page; the other callback
        // does nothing.
        feedbackWidget.showRewardDialog(month,
                () -> {
                    feedbackWidget.dismissDialog();
                    reportProfileShown();
                    return null;
                },
                () -> null);
    }
}
