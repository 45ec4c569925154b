/*
 * Drives the profile tab of the settings screen. It inflates the profile layout, caches its views,
 * and answers taps by logging a tracking event and opening web pages, routed screens or the
 * upgrade route. Account, advertisement and usage data arrive through the show callbacks. The
 * presenter is asked to refresh and fetch at the end of initViews and again in
 * onEnterAnimationEnd. The last usage status is cached in a field so the heat-map section and the
 * heat-map screen can reuse it. Most methods first ask MossProxy.iS whether to hand the call, with
 * the same arguments and a numeric id, to MossProxy.aD, and run their own body only when that
 * check is false.
 */
package com.evtedor.setting.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.SyncStateService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;
import com.evtedor.app.contract.transnopro.TransnoProRewardBean;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.UrlUtil;
import com.evtedor.app.util.glide.ImageUrl;
import com.evtedor.app.widgets.feedback.FeedbackWidget;
import com.evtedor.fragmentation.ISupportFragment;
import com.evtedor.setting.R;
import com.evtedor.setting.account.model.GetAdvertisementResponse;
import com.evtedor.setting.account.model.StudentActivityConfigDesc;
import com.evtedor.setting.account.model.UserUseStatusResponse;
import com.evtedor.setting.heat.HeatMapAdapter;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * View fields stay null until initViews runs, and the click handler and show callbacks use them
 * without null checks, so they rely on onViewCreated having completed first.
 */
public class ProfileFragment2 extends BaseProfileFragment {
    /**
     * Static, so it is shared by all instances; it is passed as the state argument to every
     * MossProxy.iS and MossProxy.aD call in this class.
     */
    public static IMoss mossProxyState;

    private LinearLayout itemContainerOne;
    private LinearLayout itemContainerTwo;
    private ImageView vipDiamondImage;
    private RecyclerView heatMapRecycler;
    private LinearLayout userStatusDesContainer;
    private View heatMapDivider;
    private View heatMapDividerLine;
    private View heatMapDividerBottomLine;
    private View useStatusDesDivider;
    private TextView useDayText;
    private TextView docNumText;
    private TextView editWordNumText;
    private TextView todayStatusEmojiText;
    private TextView todayStatusText;
    private LinearLayout exploreContainer;
    private TextView exploreText;
    private LinearLayout myCollectionContainer;
    private LinearLayout upgradeNoteContainer;
    private LinearLayout studentActivityContainer;
    /**
     * Read once from cloud config in onCreate. initViews uses it to show or hide the
     * student-activity entry, so it must be set before the view is built.
     */
    private boolean studentActivityEntryShow;
    private LinearLayout recommendV2Container;
    private View userLayout;
    private LinearLayout noviceRewardContainer;
    private TextView vipTipText;
    private LinearLayout contactUsContainer;
    private ConstraintLayout adSenseContainer;
    private ImageView adSenseImage;
    private TextView adSenseText;
    private ImageView exploreRedDot;
    private ImageView studentActivityRedDot;
    private ImageView recommendV2RedDot;
    private ImageView noviceRewardRedDot;
    private TextView noviceRewardText;
    /**
     * Looked up in onCreate. initViews reads its pending-changes and syncing flags to choose which
     * invite entry is visible, so onCreate must have run first.
     */
    private SyncStateService memberService;
    /**
     * Created lazily by ensureHeatMapAdapter the first time the heat map is shown, then reused for
     * every later data update.
     */
    private HeatMapAdapter heatMapAdapter;
    /**
     * Last status passed to showUserUseStatus. While it is null, refreshHeatMapSection does
     * nothing and the heat-map click passes null to the heat-map screen.
     */
    private UserUseStatusResponse userUseStatus;
    private LinearLayout heatMapContainer;
    private FlutterBridgeService flutterBridgeService;


    /**
     * Returns a new fragment unless MossProxy.iS diverts the call; in that case the result of
     * MossProxy.aD is cast and returned. The receiver is null and the static flag is true because
     * the method has no instance.
     */
    public static ISupportFragment newInstance() {
        if (MossProxy.iS(new Object[0], null, mossProxyState, true, 8925, new Class[0], ISupportFragment.class)) {
            return (ISupportFragment) MossProxy.aD(new Object[0], null, mossProxyState, true, 8925, new Class[0], ISupportFragment.class);
        } else {
            return new ProfileFragment2();
        }
    }

    /**
     * Two checks run in turn: the first diverts with the MvpPresenter return type, and the second
     * with ProfilePresenter. Only when both are false is a fresh ProfilePresenter built.
     */
    @NonNull
    @Override
    public final ProfilePresenter createPresenter() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8958, new Class[0], MvpPresenter.class)) {
            return (ProfilePresenter) MossProxy.aD(new Object[0], this, mossProxyState, false, 8958, new Class[0], MvpPresenter.class);
        } else {
            return MossProxy.iS(new Object[0], this, mossProxyState, false, 8926, new Class[0], ProfilePresenter.class) ? (ProfilePresenter) MossProxy.aD(new Object[0], this, mossProxyState, false, 8926, new Class[0], ProfilePresenter.class) : new ProfilePresenter();
        }
    }

    /**
     * Services are looked up here, before any view exists, because initViews reads memberService
     * and studentActivityEntryShow. Both fields must therefore be filled before onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossProxyState, false, 8927, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossProxyState, false, 8927, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            this.memberService = this.findService(SyncStateService.class);
            // A new StudentActivityConfigDesc is passed as the config descriptor, and only its
            // student_activity_entry_show flag is kept.
            this.studentActivityEntryShow = this.findService(AppCloudConfigService.class).getConfig(new StudentActivityConfigDesc()).student_activity_entry_show;
            this.flutterBridgeService = this.findService(FlutterBridgeService.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to container, because the fragment framework attaches the
        // returned view itself.
        return !MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossProxyState, false, 8928, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class) ? inflater.inflate(R.layout.setting_fragment_profile, container, false) : (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossProxyState, false, 8928, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
    }

    /**
     * Order matters here: initViews must fill the view fields before bindClickListeners sets
     * listeners on them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossProxyState, false, 8929, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossProxyState, false, 8929, new Class[]{View.class, Bundle.class}, Void.TYPE);
        } else {
            super.onViewCreated(view, savedInstanceState);
            this.initViews(view);
            this.bindClickListeners();
        }
    }

    /**
     * Calls the superclass first, then caches every view of the layout. recommendLayout,
     * recommendTextView and localSettings are inherited and used below. It then sets the initial
     * visibility of the invite and student-activity entries and finally asks the presenter to load
     * data.
     */
    @Override
    public final void initViews(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossProxyState, false, 8930, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossProxyState, false, 8930, new Class[]{View.class}, Void.TYPE);
        } else {
            super.initViews(view);
            this.itemContainerOne = (LinearLayout) view.findViewById(R.id.ll_item_container_one);
            this.itemContainerTwo = (LinearLayout) view.findViewById(R.id.ll_item_container_two);
            this.vipDiamondImage = (ImageView) view.findViewById(R.id.iv_vip_diamond);
            this.exploreContainer = (LinearLayout) view.findViewById(R.id.ll_explore);
            this.exploreText = (TextView) view.findViewById(R.id.tv_explore);
            this.exploreRedDot = (ImageView) view.findViewById(R.id.iv_explore_red_dot);
            this.myCollectionContainer = (LinearLayout) view.findViewById(R.id.ll_my_collection);
            this.upgradeNoteContainer = (LinearLayout) view.findViewById(R.id.ll_upgrade_note);
            this.studentActivityContainer = (LinearLayout) view.findViewById(R.id.ll_student_activity);
            this.studentActivityRedDot = (ImageView) view.findViewById(R.id.iv_student_activity_red_dot);
            this.recommendV2Container = (LinearLayout) view.findViewById(R.id.ll_recommend_v2);
            this.recommendV2RedDot = (ImageView) view.findViewById(R.id.iv_recommend_v2_red_dot);
            this.noviceRewardRedDot = (ImageView) view.findViewById(R.id.iv_novice_reward_red_dot);
            this.noviceRewardText = (TextView) view.findViewById(R.id.tv_novice_reward);
            this.noviceRewardContainer = (LinearLayout) view.findViewById(R.id.ll_novice_reward);
            this.adSenseContainer = (ConstraintLayout) view.findViewById(R.id.csl_ad_sense);
            this.adSenseImage = (ImageView) view.findViewById(R.id.iv_ad_sense);
            this.adSenseText = (TextView) view.findViewById(R.id.tv_ad_sense);
            this.vipTipText = (TextView) view.findViewById(R.id.tv_vip_tip);
            this.contactUsContainer = (LinearLayout) view.findViewById(R.id.ll_contact_us);
            this.heatMapRecycler = (RecyclerView) view.findViewById(R.id.rv_hot_foot_map);
            this.useDayText = (TextView) view.findViewById(R.id.tv_use_day);
            this.docNumText = (TextView) view.findViewById(R.id.tv_doc_num);
            this.editWordNumText = (TextView) view.findViewById(R.id.tv_edit_word_num);
            this.todayStatusEmojiText = (TextView) view.findViewById(R.id.tv_user_today_status_emoji);
            this.todayStatusText = (TextView) view.findViewById(R.id.tv_user_today_status);
            this.userStatusDesContainer = (LinearLayout) view.findViewById(R.id.ll_user_status_des);
            this.heatMapContainer = (LinearLayout) view.findViewById(R.id.ll_heat_map);
            this.heatMapDivider = view.findViewById(R.id.heat_map_divider);
            this.heatMapDividerLine = view.findViewById(R.id.heat_map_divider_line);
            this.heatMapDividerBottomLine = view.findViewById(R.id.heat_map_divider_bottom_line);
            this.useStatusDesDivider = view.findViewById(R.id.use_status_des_divider);
            this.userLayout = view.findViewById(R.id.rl_user_layout);
            // Three cases pick the invite entry; visibility 0 is View.VISIBLE and 8 is View.GONE.
            // With pending changes and syncing, the V2 container shows and the old layout hides.
            // With pending changes but not syncing, the reverse happens. Without pending changes,
            // both are hidden.
            if (this.memberService.hasPendingChanges()) {
                if (this.memberService.isSyncing()) {
                    this.recommendV2Container.setVisibility(0);
                    this.recommendLayout.setVisibility(8);
                } else {
                    this.recommendV2Container.setVisibility(8);
                    this.recommendLayout.setVisibility(0);
                }
            } else {
                this.recommendLayout.setVisibility(8);
                this.recommendV2Container.setVisibility(8);
            }

            // Defaults to true, so the student-activity dot shows until the click handler stores
            // false under this same key.
            boolean needShowStudentActivityRedDot = this.localSettings.get("setting_need_show_student_activity_red_dot", Boolean.TRUE).booleanValue();
            this.studentActivityRedDot.setVisibility(needShowStudentActivityRedDot ? 0 : 8);
            this.studentActivityContainer.setVisibility(this.studentActivityEntryShow ? 0 : 8);

            this.exploreText.setText(AppNameHelper.getAppNameText(getContext(), R.string.MubuNative_Setting_MubuJingXuan, false));
            TextView recommendText = this.recommendTextView;
            String inviteFriendsText = AppNameHelper.getAppNameText(getContext(), R.string.MubuNative_Invite_InviteFriends, false);
            recommendText.setText(inviteFriendsText);
            // These four requests run each time the view is created; onEnterAnimationEnd repeats
            // the advertisement and user-activity fetches.
            this.getPresenter().refreshAccountView();
            this.getPresenter().fetchAdvertisement();
            this.getPresenter().fetchRedDotTip();
            this.getPresenter().fetchUserActiveInfo();
        }
    }

    /**
     * Sends taps from ten views to this fragment's onClick. The advertisement container gets its
     * own listener later, in showAdvertisement.
     */
    @Override
    public final void bindClickListeners() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8931, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8931, new Class[0], Void.TYPE);
        } else {
            super.bindClickListeners();
            this.vipTipText.setOnClickListener(this);
            this.exploreContainer.setOnClickListener(this);
            this.myCollectionContainer.setOnClickListener(this);
            this.upgradeNoteContainer.setOnClickListener(this);
            this.studentActivityContainer.setOnClickListener(this);
            this.recommendV2Container.setOnClickListener(this);
            this.noviceRewardContainer.setOnClickListener(this);
            this.contactUsContainer.setOnClickListener(this);
            this.heatMapContainer.setOnClickListener(this);
            this.userLayout.setOnClickListener(this);
        }
    }

    /**
     * Taps are dropped when ClickUtil.isAllowedClick returns false. Otherwise the superclass
     * handles the click first, then the view id selects one branch. Several branches hold their
     * own MossProxy check, which can replace only that branch's body while the tracking and
     * red-dot steps before it still run.
     */
    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossProxyState, false, 8932, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, mossProxyState, false, 8932, new Class[]{View.class}, Void.TYPE);
        } else if (ClickUtil.isAllowedClick()) {
            super.onClick(v);
            if (v.getId() == R.id.ll_explore) {
                // Hides the explore dot in the view only. Nothing is written to localSettings, so
                // showVipStatus can make it visible again.
                if (this.exploreRedDot.getVisibility() == 0) {
                    this.exploreRedDot.setVisibility(8);
                }

                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8943, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8943, new Class[0], Void.TYPE);
                } else {
                    this.tracker.trackClick("explore");
                }
            } else if (v.getId() == R.id.rl_user_layout) {
                this.openAccountPage();
            } else if (v.getId() == R.id.ll_my_collection) {
                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8944, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8944, new Class[0], Void.TYPE);
                } else {
                    this.tracker.trackClick("explore_collect");
                    // Builds the collection URL from the current H5 base: with a token T it
                    // becomes base + /client_redirect/new?token=T&next=/collect.
                    this.findService(H5PageJumpService.class).openUrl(findService(H5PageJumpService.class).getCurrentUrl() + "/client_redirect/new?token=" + this.account.token + "&next=/collect");
                }
            } else if (v.getId() == R.id.ll_upgrade_note) {
                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8945, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8945, new Class[0], Void.TYPE);
                } else {
                    this.tracker.trackClick("change_log");
                    // Adds header=0 to the update-log path, then UrlUtil.appendParams adds the
                    // appAppendOpenSource tracking parameter. The account token is handed to
                    // ProfileWebActivity separately.
                    this.getActivity().startActivity(ProfileWebActivity.newIntent(this.getActivity(), UrlUtil.appendParams(findService(H5PageJumpService.class).getCurrentUrl() + "/update_log?header=0", this.buildTrackingParams()), this.account.token));
                }
            } else if (v.getId() == R.id.ll_student_activity) {
                this.tracker.trackClick("student_active");
                // The dot's current visibility decides whether the stored flag is cleared, so a
                // repeat tap with the dot already hidden writes nothing.
                if (this.studentActivityRedDot.getVisibility() == 0) {
                    this.localSettings.put("setting_need_show_student_activity_red_dot", Boolean.FALSE);
                    this.studentActivityRedDot.setVisibility(8);
                }

                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8935, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8935, new Class[0], Void.TYPE);
                } else {
                    this.findService(H5PageJumpService.class).openUrl(findService(H5PageJumpService.class).getCurrentUrl() + "/go/schoolSeasonActivities");
                }
            } else if (v.getId() == R.id.tv_vip_tip) {
                this.tracker.trackClick("renew");
                // reportProfileShown, as overridden in this class, opens the /setting/upgrade
                // route through the RN bridge.
                this.reportProfileShown();
            } else if (v.getId() == R.id.ll_novice_reward) {
                this.tracker.trackClick("novice_reward");
                // Stores false for the novice-reward dot, hides it and resets the label to the
                // normal item text colour. This key is written here but not read in this class.
                if (this.noviceRewardRedDot.getVisibility() == 0) {
                    this.localSettings.put("setting_need_show_novice_reward_red_dot", Boolean.FALSE);
                    this.noviceRewardRedDot.setVisibility(8);
                    this.noviceRewardText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.setting_profile_item_text_color));
                }

                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8937, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8937, new Class[0], Void.TYPE);
                }
            } else if (v.getId() == R.id.ll_recommend_v2) {
                this.tracker.trackClick("invite");
                if (this.recommendV2RedDot.getVisibility() == 0) {
                    // Same pattern as the other dots: the stored flag is cleared only when the dot
                    // is currently visible.
                    this.localSettings.put("setting_need_show_recommend_v2_red_dot", Boolean.FALSE);
                    this.recommendV2RedDot.setVisibility(8);
                }

                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8936, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8936, new Class[0], Void.TYPE);
                }
            } else if (v.getId() == R.id.ll_contact_us) {
                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8933, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8933, new Class[0], Void.TYPE);
                } else {
                    this.tracker.trackClick("chat_with_us");
                    this.findService(H5PageJumpService.class).openPage(4);
                }
            } else if (v.getId() == R.id.ll_help_manual) {
                if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8934, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8934, new Class[0], Void.TYPE);
                } else {
                    this.tracker.trackClick("tips_for_use");
                    RouteService routeService = this.findService(RouteService.class);
                    // Opens the profile-setting screen, and the KEY_PROFILE_PAGE extra tells it to
                    // show the help-manual page.
                    routeService.newPostCard("/setting/profilesetting/activity").putExtra("KEY_PROFILE_PAGE", "helpManualPage").navigate();
                }
            } else if (v.getId() == R.id.ll_heat_map) {
                this.tracker.trackClick("heat_map");
                RouteService routeService = this.findService(RouteService.class);
                // Passes the cached usage status, which is null if showUserUseStatus has not run
                // yet, plus the account's VIP flag, photo, name and id. The screen slides in from
                // the bottom. account fields are read without a null check.
                routeService.newPostCard("/setting/hotfoot/activity").putExtra("KEY_PROFILE_HEAT_MAP", this.userUseStatus).putExtra("KEY_PROFILE_VIP", this.account.isVip()).putExtra("KEY_PROFILE_USER_PHOTO", this.account.photo).putExtra("KEY_PROFILE_USER_NAME", this.account.name).putExtra("KEY_PROFILE_ACCOUNT_ID", this.account.id).withTransition(R.anim.widgets_activity_slide_in_up, R.anim.widgets_activity_slide_out_bottom).navigate();
            }
        }
    }

    /**
     * Adds nothing beyond the MossProxy check before delegating to the superclass.
     */
    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8938, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8938, new Class[0], Void.TYPE);
        } else {
            super.onResume();
        }
    }

    /**
     * Adds nothing beyond the MossProxy check before delegating to the superclass.
     */
    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8939, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8939, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
        }
    }

    /**
     * A null account only logs a warning and leaves the previously shown values in place.
     * Otherwise the account is stored for later clicks. Three blocks, each with its own MossProxy
     * check, then fill the name and id, the VIP styling, and the avatar; diverting one block
     * leaves the others to run.
     */
    @Override
    public final void showAccount(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, mossProxyState, false, 8941, new Class[]{AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{account}, this, mossProxyState, false, 8941, new Class[]{AccountService.Account.class}, Void.TYPE);
        } else {
            if (account == null) {
                AppLogger.logWarning("ProfileFragment", "updateUI()... account = null!");
            } else {
                this.account = account;
                if (!MossProxy.iS(new Object[0], this, mossProxyState, false, 8956, new Class[0], Void.TYPE)) {
                    this.usernameView.setText(this.account.name);
                    // Joins the account-id label and the numeric id with no separator, so a label
                    // "ID:" and id 42 give "ID:42".
                    this.accountIdView.setText(String.format("%s%s", this.getString(R.string.MubuNative_Setting_AccountId), Long.valueOf(this.account.id)));

                    if (!MossProxy.iS(new Object[0], this, mossProxyState, false, 8955, new Class[0], Void.TYPE)) {
                        boolean vip = this.account.isVip();
                        boolean lifetimeVip = this.account.isLifetimeVip();
                        StringBuilder endDate = new StringBuilder();
                        // An empty or null vipEndDate leaves endDate empty. The expiry text then
                        // holds an empty date, and indexOf of an empty string returns 0, so no
                        // colour span is added.
                        if (!TextUtils.isEmpty(this.account.vipEndDate)) {
                            endDate = new StringBuilder(this.account.vipEndDate);
                            // yyyyMMdd -> yyyy/MM/dd
                            if (endDate.length() == 8) {
                                // The second insert is at 7, not 6, because the first slash shifts
                                // later characters by one: 12345678 becomes 1234/5678, then
                                // 1234/56/78.
                                endDate.insert(4, "/");
                                endDate.insert(7, "/");
                            }
                        }

                        // VIP accounts get the VIP avatar background, the diamond and a due-date
                        // line. Lifetime VIP shows a fixed label instead of a date.
                        if (vip) {
                            this.avatarView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.setting_bg_vip_avatar));
                            this.dueDateView.setVisibility(0);
                            this.vipDiamondImage.setVisibility(0);
                            this.vipDiamondImage.setImageResource(R.drawable.setting_ic_vip_diamond);
                            if (lifetimeVip) {
                                this.dueDateView.setText(this.getString(R.string.MubuNative_Profile_LifeTimePro));
                            } else {
                                String expiredText = AppNameHelper.getText(this.getContext(), R.string.MubuNative_Profile_ExpiredToDate, "date", endDate.toString());
                                SpannableString spanString = new SpannableString(expiredText);
                                // The date is coloured only when it is found after the first
                                // character; a result of 0 or -1 leaves the text plain. For
                                // example, a date at index 6 that is 10 characters long is
                                // coloured over 6 to 16.
                                int pos = expiredText.indexOf(endDate.toString());
                                if (pos > 0) {
                                    ForegroundColorSpan dateSpan = new ForegroundColorSpan(ContextCompat.getColor(this.getContext(), R.color.setting_profile_vip_due_date_text_color));
                                    spanString.setSpan(dateSpan, pos, pos + endDate.toString().length(), 17);
                                }

                                this.dueDateView.setText(spanString);
                            }
                        } else {
                            // Non-VIP accounts get the basic avatar background and have the
                            // diamond and the VIP tip hidden. The VIP branch does not make the tip
                            // visible again.
                            this.avatarView.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.setting_bg_basic_avatar));
                            String pro = this.getString(R.string.MubuNative_Profile_ProDescription);
                            String normalText = AppNameHelper.getText(this.getContext(), R.string.MubuNative_Profile_NormalDescription, "proText", pro);
                            SpannableString spanString = new SpannableString(normalText);
                            int pos = normalText.indexOf(pro);
                            if (pos > 0) {
                                // Only the pro phrase inside the description is clickable, through
                                // UpgradeClickableSpan, and only when it is found after the first
                                // character.
                                spanString.setSpan(new UpgradeClickableSpan(this), pos, pro.length() + pos, 33);
                            }

                            this.dueDateView.setVisibility(0);
                            this.dueDateView.setText(spanString);
                            vipTipText.setVisibility(View.GONE);
                            // LinkMovementMethod is needed so that taps on the TextView reach the
                            // span's onClick.
                            this.dueDateView.setMovementMethod(LinkMovementMethod.getInstance());
                            this.vipDiamondImage.setVisibility(8);
                        }
                    } else {
                        MossProxy.aD(new Object[0], this, mossProxyState, false, 8955, new Class[0], Void.TYPE);
                    }
                } else {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8956, new Class[0], Void.TYPE);
                }

                if (!MossProxy.iS(new Object[0], this, mossProxyState, false, 8957, new Class[0], Void.TYPE)) {
                    // An empty or null photo loads the bundled default avatar. Otherwise the
                    // remote photo loads through ImageUrl, with the default avatar as Glide's
                    // placeholder until it arrives.
                    if (TextUtils.isEmpty(this.account.photo)) {
                        com.bumptech.glide.Glide.with(this.getContext()).asBitmap().load(Integer.valueOf(R.drawable.setting_ic_default_avatar))
                                .into(this.avatarView);
                    } else {
                        com.bumptech.glide.Glide.with(this.getContext()).asBitmap().load(new ImageUrl(this.account.photo))
                                .placeholder(R.drawable.setting_ic_default_avatar)
                                .into(this.avatarView);
                    }
                } else {
                    MossProxy.aD(new Object[0], this, mossProxyState, false, 8957, new Class[0], Void.TYPE);
                }
            }
        }
    }


    /**
     * Runs the superclass version, then opens the /setting/upgrade route through RNBridgeService
     * with the current activity. The renew tip, UpgradeClickableSpan and the donor-dialog confirm
     * all end here.
     */
    @Override
    public final void reportProfileShown() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8942, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8942, new Class[0], Void.TYPE);
        } else {
            super.reportProfileShown();
            RouteParams param = new RouteParams("/setting/upgrade");
            RNBridgeService rnBridgeService = this.findService(RNBridgeService.class);
            FragmentActivity activity = this.getActivity();
            rnBridgeService.openRoute(activity, param);
        }
    }

    /**
     * Records a profile page view and schedules showDonorDialog one second later through
     * MainThread2.postDelayed.
     */
    @Override
    public final void showLoading() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8946, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8946, new Class[0], Void.TYPE);
        } else {
            this.tracker.trackPageView("profile");
            MainThread2.postDelayed(() -> showDonorDialog(), 1000L);
        }
    }

    /**
     * Reads the month count from the donor_pro_months cloud config, with a new
     * TransnoProRewardBean as the default. The dialog shows only when the activity exists and is
     * neither destroyed nor finishing, because after the one-second delay the screen may be gone.
     */
    private void showDonorDialog() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8960, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8960, new Class[0], Void.TYPE);
        } else {
            TransnoProRewardBean config = findService(AppCloudConfigService.class).getConfigByKey("donor_pro_months", new TransnoProRewardBean());
            final int proMonth = config.getFeedDonor();
            FragmentActivity currentActivity = getActivity();
            if (currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing()) {
                final FeedbackWidget feedbackWidget = new FeedbackWidget(currentActivity);
                // Confirm closes the dialog and opens the upgrade route; cancel takes no action.
                feedbackWidget.showRewardDialog(proMonth, () -> onDonorRewardConfirm(feedbackWidget), () -> onDonorRewardCancel());
            }
        }
    }

    /**
     * Dismisses the widget's dialog, then opens the upgrade route through reportProfileShown, and
     * returns null as the Unit result.
     */
    private Unit onDonorRewardConfirm(FeedbackWidget feedbackWidget) {
        if (MossProxy.iS(new Object[]{feedbackWidget}, this, mossProxyState, false, 8961, new Class[]{FeedbackWidget.class}, Unit.class)) {
            return (Unit) MossProxy.aD(new Object[]{feedbackWidget}, this, mossProxyState, false, 8961, new Class[]{FeedbackWidget.class}, Unit.class);
        } else {
            feedbackWidget.dismissDialog();
            reportProfileShown();
            return null;
        }
    }

    /**
     * Builds a fresh mutable map on each call, with one entry naming the profile tab as the
     * source. Callers pass it to UrlUtil.appendParams.
     */
    private Map<String, String> buildTrackingParams() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8947, new Class[0], Map.class)) {
            return (Map) MossProxy.aD(new Object[0], this, mossProxyState, false, 8947, new Class[0], Map.class);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("appAppendOpenSource", "mobile_profile_tab");
            return map;
        }
    }

    /**
     * Shows the banner container, then fills the image and text only when each is non-empty, so an
     * empty field keeps whatever the view already held. The click listener captures this
     * advertisement, so the latest call decides which URL opens.
     */
    @Override
    public final void showAdvertisement(@NotNull GetAdvertisementResponse advertisement) {
        if (MossProxy.iS(new Object[]{advertisement}, this, mossProxyState, false, 8948, new Class[]{GetAdvertisementResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{advertisement}, this, mossProxyState, false, 8948, new Class[]{GetAdvertisementResponse.class}, Void.TYPE);
        } else {
            this.adSenseContainer.setVisibility(0);
            if (!TextUtils.isEmpty(advertisement.picture)) {
                com.bumptech.glide.Glide.with(this.getContext()).asBitmap().load(new ImageUrl(advertisement.picture)).into(this.adSenseImage);
            }

            if (!TextUtils.isEmpty(advertisement.content)) {
                this.adSenseText.setText(advertisement.content);
            }

            this.adSenseContainer.setOnClickListener(view -> onAdvertisementClick(advertisement, view));
        }
    }

    private void onAdvertisementClick(GetAdvertisementResponse advertisement, View view) {
        if (MossProxy.iS(new Object[]{advertisement, view}, this, mossProxyState, false, 8959, new Class[]{GetAdvertisementResponse.class, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{advertisement, view}, this, mossProxyState, false, 8959, new Class[]{GetAdvertisementResponse.class, View.class}, Void.TYPE);
        } else {
            this.tracker.trackClick("ad_banner");
            // Adds the tracking parameters to the advertisement's openUrl before opening it.
            this.findService(H5PageJumpService.class).openUrl(UrlUtil.appendParams(advertisement.openUrl, buildTrackingParams()));
        }
    }

    /**
     * The flag only toggles the explore red dot: visible for true and gone for false. For
     * MossProxy the boolean is sent as byte 1 or 0, while the declared type stays Boolean.TYPE.
     */
    @Override
    public final void showVipStatus(boolean isVip) {
        if (MossProxy.iS(new Object[]{isVip ? (byte) 1 : (byte) 0}, this, mossProxyState, false, 8949, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{isVip ? (byte) 1 : (byte) 0}, this, mossProxyState, false, 8949, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            this.exploreRedDot.setVisibility(isVip ? 0 : 8);
        }
    }

    /**
     * Hides only the advertisement container and touches nothing else.
     */
    @Override
    public final void hideLoading() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8950, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8950, new Class[0], Void.TYPE);
        } else {
            this.adSenseContainer.setVisibility(8);
        }
    }

    /**
     * Stores the status for the heat-map section and the heat-map screen, shows the counters row,
     * fills the three counters and then redraws the heat map.
     */
    @Override
    public final void showUserUseStatus(@NotNull UserUseStatusResponse userUseStatus) {
        if (MossProxy.iS(new Object[]{userUseStatus}, this, mossProxyState, false, 8951, new Class[]{UserUseStatusResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{userUseStatus}, this, mossProxyState, false, 8951, new Class[]{UserUseStatusResponse.class}, Void.TYPE);
        } else {
            super.showUserUseStatus(userUseStatus);
            this.userUseStatus = userUseStatus;
            this.userStatusDesContainer.setVisibility(View.VISIBLE);
            this.docNumText.setText(String.valueOf(userUseStatus.docCount));
            this.editWordNumText.setText(userUseStatus.wordCount);
            this.useDayText.setText(String.valueOf(userUseStatus.registerDays));
            this.refreshHeatMapSection();
        }
    }

    /**
     * Does nothing until a status has been stored. The setting defaults to true. When it is true,
     * the map, its bottom line and today's status show, and the three other dividers hide. When it
     * is false, the visibility of all five views flips.
     */
    private void refreshHeatMapSection() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8952, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8952, new Class[0], Void.TYPE);
        } else if (this.userUseStatus == null) {
        } else {
            boolean needShowHeatMap = this.localSettings.get("setting_need_show_heat_map", Boolean.TRUE).booleanValue();
            if (needShowHeatMap) {
                this.heatMapContainer.setVisibility(View.VISIBLE);
                this.heatMapDividerBottomLine.setVisibility(View.VISIBLE);
                this.heatMapDivider.setVisibility(View.GONE);
                this.heatMapDividerLine.setVisibility(View.GONE);
                this.useStatusDesDivider.setVisibility(View.GONE);
                this.todayStatusEmojiText.setText(this.userUseStatus.getTodayStatusEmoji());
                this.todayStatusText.setText(this.userUseStatus.getTodayStatus(getResources().getString(R.string.MubuNative_Setting_Default_Status_Des)));
                this.ensureHeatMapAdapter();
                this.heatMapAdapter.setData(this.userUseStatus);
            } else {
                this.heatMapContainer.setVisibility(View.GONE);
                this.heatMapDividerBottomLine.setVisibility(View.GONE);
                this.heatMapDivider.setVisibility(View.VISIBLE);
                this.heatMapDividerLine.setVisibility(View.VISIBLE);
                this.useStatusDesDivider.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Creates and attaches the adapter only once, so every setData call targets the same adapter
     * bound to heatMapRecycler.
     */
    private void ensureHeatMapAdapter() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8953, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8953, new Class[0], Void.TYPE);
        } else if (this.heatMapAdapter == null) {
            this.heatMapAdapter = new HeatMapAdapter();
            this.heatMapAdapter.attachToRecyclerView(this.heatMapRecycler, 0);
        }
    }

    /**
     * After the enter animation, fetches the advertisement and user activity again and redraws the
     * heat map from the cached status. The redraw does nothing when no status is stored yet.
     */
    @Override
    public final void onEnterAnimationEnd() {
        if (MossProxy.iS(new Object[0], this, mossProxyState, false, 8954, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossProxyState, false, 8954, new Class[0], Void.TYPE);
        } else {
            super.onEnterAnimationEnd();
            this.getPresenter().fetchAdvertisement();
            this.getPresenter().fetchUserActiveInfo();
            this.refreshHeatMapSection();
        }
    }

    /**
     * Cancel callback for the donor dialog; it takes no action and returns null.
     */
    private static Unit onDonorRewardCancel() {
        return null;
    }

    // Invokes the superclass implementation selected by the hash of the method name.
    private Object dispatchSuper(String methodName, Object[] args) {
        // Each matched case calls the superclass method with its arguments cast from args and
        // returns null. A hash with no case returns null without calling anything.
        switch (methodName.hashCode()) {
            case -2071760426:
                super.onClick((View) args[0]);
                return null;
            case -1965464390:
                super.onDestroy();
                return null;
            case -1921314759:
                super.showUserUseStatus((UserUseStatusResponse) args[0]);
                return null;
            case -1703923877:
                super.reportProfileShown();
                return null;
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) args[0]);
                return null;
            case -67457737:
                super.initViews((View) args[0]);
                return null;
            case -64839378:
                super.onViewCreated((View) args[0], (Bundle) args[1]);
                return null;
            case 1376624090:
                super.bindClickListeners();
                return null;
            case 1551896898:
                super.onEnterAnimationEnd();
                return null;
            default:
                return null;
        }
    }
}
