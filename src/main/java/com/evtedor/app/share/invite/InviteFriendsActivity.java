/*
 * Runs the invite-friends screen. postCreate resolves services, builds the reward hint and asks
 * the presenter to load the account and the invite count, whose results return through
 * onAccountLoaded, showInviteCount or hideInviteCount. The invite link is written into linkText
 * once the account arrives, and the copy, email and share buttons all read the link back from that
 * view. The isOverseas flag, read once in postCreate, decides which buttons are shown and which
 * reward config type is read. The exchange entry stays disabled until an account is stored,
 * because its click reads the account token.
 */
package com.evtedor.app.share.invite;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.mubupro.MubuProRewardBean;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.transnopro.TransnoProRewardBean;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.share.analytics.InvitationTracker;
import com.evtedor.app.share.beans.GetInviteCountResponse;
import com.evtedor.app.share.docshare.R;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.ClipboardUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.CustomToast;

import java.util.HashMap;
import java.util.Map;

public class InviteFriendsActivity extends BaseFragmentationMvpActivity<InviteFriendsPresenter> implements View.OnClickListener,
        InviteFriendsView {

    private UrlOpener shareHelper;

    private CommonTitleBar titleBar;

    private TextView linkText;
    private TextView inviteCountText;
    private ImageView moreButton;
    private ImageView emailButton;
    private TextView rewardTipText;
    private TextView exchangeVipText;
    private ImageView copyLinkButton;

    private boolean isOverseas;
    private AccountService.Account account;
    private InvitationTracker shareReporter;
    private TextView shareLinkText;
    private String mubuRecommendText;
    private String appRecommendText;

    @Override
    public final Context getContext() {
        return this;
    }

    @NonNull
    @Override
    public final InviteFriendsPresenter createPresenter() {
        return new InviteFriendsPresenter();
    }

    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        setContentView(R.layout.share_activity_invite_friends);

        // isOverseas has to be set before initView runs, because initView and initExchangeVipText
        // both branch on it.
        isOverseas = findService(InfoProvideService.class).isOverseas();
        shareHelper = findService(UrlOpener.class);
        shareReporter = new InvitationTracker(findService(ReportService.class));
        // Both recommend texts are kept in fields because the email and share branches of onClick
        // pass them to the URL opener as the share subject and body.
        appRecommendText = AppNameHelper.getAppNameText(this, R.string.MubuNative_Invite_AppRecommendMubu, isOverseas);
        mubuRecommendText = AppNameHelper.getAppNameText(this, R.string.MubuNative_Invite_MubuRecommendText, isOverseas);
        // initView must come first: initListener dereferences the view fields that initView
        // assigns.
        initView();
        initListener();
    }

    private void initView() {
        titleBar = findViewById(R.id.common_title_bar);
        titleBar.setTitlePadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        String inviteFriends = AppNameHelper.getAppNameText(this, R.string.MubuNative_Invite_InviteFriends, isOverseas);
        titleBar.setTitle(inviteFriends);
        linkText = findViewById(R.id.tv_link);
        emailButton = findViewById(R.id.iv_send_email);
        moreButton = findViewById(R.id.iv_more_overseas);
        inviteCountText = findViewById(R.id.tv_invite_count);
        rewardTipText = findViewById(R.id.tv_invite_reward_tip);
        copyLinkButton = findViewById(R.id.iv_copy_link_overseas);
        exchangeVipText = findViewById(R.id.tv_exchange_vip);
        shareLinkText = findViewById(R.id.tv_share_link_to_friends);
        // A disabled view does not deliver clicks, so the tv_exchange_vip branch of onClick cannot
        // run before onAccountLoaded has stored the account and enabled this view.
        exchangeVipText.setEnabled(false);

        // Both loads are asynchronous. The hint text is built in between without waiting, and the
        // results reach this activity later through the InviteFriendsView callbacks.
        getPresenter().loadAccount();
        initExchangeVipText();
        getPresenter().loadInviteCount();

    }

    private void initListener() {
        linkText.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        exchangeVipText.setOnClickListener(this);

    }

    private void initExchangeVipText() {
        // Overseas users get the email button and no exchange entry, and other users get the
        // reverse. The copy and "more" buttons are not toggled here.
        exchangeVipText.setVisibility(isOverseas ? View.GONE : View.VISIBLE);
        emailButton.setVisibility(isOverseas ? View.VISIBLE : View.GONE);
        // The reward months come from cloud config key "donor_pro_months". The key is read into a
        // TransnoProRewardBean for overseas users and a MubuProRewardBean otherwise.
        int inviteMonths = isOverseas
                ? findService(AppCloudConfigService.class)
                .getConfigByKey("donor_pro_months", new TransnoProRewardBean())
                .getInviteDonor()
                : findService(AppCloudConfigService.class)
                        .getConfigByKey("donor_pro_months", new MubuProRewardBean())
                        .getInviteDonor();
        // Only the length of this key is used. The first span covers that many characters from the
        // start of result, so the bold key is expected to open the sentence.
        String highLightText = getString(R.string.MubuNative_Invite_UserInvitedHintBoldKey);
        Map<String, String> params = new HashMap<>();
        // The month count fills the "inviteRewardMonth" placeholder; for example, 3 months puts
        // "3" into the reward phrase.
        params.put("inviteRewardMonth", String.valueOf(inviteMonths));
        String inviteRewardText = AppNameHelper.getTextWithAppName(this, R.string.MubuNative_Invite_RewardHintBoldKey, params,
                isOverseas);
        String result = AppNameHelper.getText(this, R.string.MubuNative_Invite_UserInvitedWillGetVipForFree, "inviteRewardStr",
                inviteRewardText);
        // This finds where the reward phrase landed inside the full sentence. For example, a
        // phrase starting at index 20 is styled from 20 to 20 plus its length. If it is not found
        // (-1), neither span is set and the text shows unstyled.
        int indexStart = result.indexOf(inviteRewardText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
        if (indexStart >= 0) {
            spannableStringBuilder.setSpan(new TextAppearanceSpan(this,
                            R.style.ShareHighLightTipStyle), 0, highLightText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new TextAppearanceSpan(this,
                            R.style.ShareHighLightTipStyle), indexStart, indexStart + inviteRewardText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        rewardTipText.setText(spannableStringBuilder);
        String shareTitle = AppNameHelper.getAppNameText(this, R.string.MubuNative_Invite_ShareYourLinkAndInviteFriends, isOverseas);
        shareLinkText.setText(shareTitle);
    }

    @Override
    public final void onAccountLoaded(AccountService.Account account) {
        // A null account ends the screen, since both the invite link and the exchange token depend
        // on it.
        if (account == null) {
            AppLogger.logWarning("InviteFriendsActivity", "onGetAccount()... account = null!");
            finish();
            return;
        }
        this.account = account;
        exchangeVipText.setEnabled(true);
        long userId = this.account.id;
        // The link is the current H5 base URL, then "/inv/", then the user id; for example, base B
        // with id 42 gives "B/inv/42".
        linkText.setText(String.format("%s%s%s", findService(H5PageJumpService.class).getCurrentUrl(), "/inv/", userId));
    }

    @Override
    public void onClick(View v) {
        // Any click that ClickUtil rejects is dropped before any branch runs.
        if (!ClickUtil.isAllowedClick()) {
            return;
        }
        // The link text and the copy icon both copy the link.
        if (v.getId() == R.id.tv_link) {
            copyLink();
        } else if (v.getId() == R.id.iv_copy_link_overseas) {
            copyLink();
        } else if (v.getId() == R.id.iv_send_email) {
            shareReporter.reportPageClick("email");
            // The shared body is the address label plus whatever linkText holds. showNoMailAppHint
            // is passed as the callback for the email route.
            shareHelper.openUrlWithCallback(this, appRecommendText, mubuRecommendText,
                    getString(R.string.MubuNative_Common_Address) + linkText.getText(), this::showNoMailAppHint);
        } else if (v.getId() == R.id.iv_more_overseas) {
            shareReporter.reportPageClick("way");
            shareHelper.openUrl(this, appRecommendText, mubuRecommendText,
                    getString(R.string.MubuNative_Common_Address) + linkText.getText());
        } else if (v.getId() == R.id.tv_exchange_vip) {
            // The token goes into a client redirect URL whose next parameter points to
            // /exchange/app. account is set by this point only because the view is enabled in
            // onAccountLoaded.
            String token = account.token;
            findService(H5PageJumpService.class).openUrl(findService(H5PageJumpService.class).getCurrentUrl()
                    + "/client_redirect/new?token="
                    + token + "&next=/exchange/app");
        }
    }

    private void copyLink() {
        shareReporter.reportPageClick("link");
        // The boolean returned by copyToClipboard selects the success toast or the error toast.
        if (ClipboardUtil.copyToClipboard(this, linkText.getText().toString())) {
            CustomToast.showMessage(this, getString(R.string.MubuNative_Document_LinkHasCopied));
        } else {
            CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Common_CopyFailed));
        }
    }

    private void showNoMailAppHint() {
        CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_InstallMailHint));
    }

    @Override
    public final void showInviteCount(GetInviteCountResponse data) {
        // This undoes hideInviteCount. The exchange entry is restored only for non-overseas users,
        // matching initExchangeVipText.
        inviteCountText.setVisibility(View.VISIBLE);
        if (!isOverseas) {
            exchangeVipText.setVisibility(View.VISIBLE);
        }
        // A count of 0 selects the plural form with quantity 1 but still formats the number 0. A
        // count of 5 selects by 5 and prints 5.
        String result = data.getInviteCount() == 0 ?
                getResources().getQuantityString(R.plurals.MubuNative_Invite_UHaveInvite, 1, data.getInviteCount()) :
                getResources().getQuantityString(R.plurals.MubuNative_Invite_UHaveInvite, data.getInviteCount(), data.getInviteCount());
        inviteCountText.setText(result);
    }

    @Override
    public final void hideInviteCount() {
        // INVISIBLE keeps the layout space of both views. The exchange entry is hidden here for
        // all users.
        inviteCountText.setVisibility(View.INVISIBLE);
        exchangeVipText.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean shouldSlideOnStartActivity() {
        return false;
    }
}
