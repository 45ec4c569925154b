/*
 * Runs the account settings screen, where the user sees and edits avatar, nickname, email, phone,
 * login and document passwords, QQ and WeChat bindings, version, terms of service and logout.
 * initView reads the overseas flag, looks up the views, attaches this activity as their click
 * listener and asks the presenter to load the account. The presenter answers through updateUI2,
 * which caches the Account in the account field that the click handlers read. An avatar change
 * goes from an action sheet to the gallery or the camera, then through onActivityResult,
 * cropAvatar2 and UCrop, and ends in the presenter's upload and the success or failure callbacks.
 * Most methods begin with a MossProxy guard: when MossProxy.iS returns true, MossProxy.aD is
 * called and the rest of the body is skipped.
 */
package com.evtedor.setting.account.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.h;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.PermissionService;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.rnbridge.route.RouteParams;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.facade.image.PhotoUrlModel;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.ListDialog;
import com.evtedor.app.widgets.ConfirmDialog;
import com.evtedor.app.widgets.EnterNameDialog;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.setting.R;
import com.evtedor.setting.account.bindphone.BindPhoneActivity;
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity;
import com.evtedor.setting.util.AvatarUtil;
import com.ss.android.lark.mediarecorder.RecordConfig;
import com.ss.android.lark.mediarecorder.RecordLauncher;
import com.ss.android.lark.mediarecorder.model.MediaFileInfo;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;

import skin.support.h.y;

/**
 * 账号设置页面
 *
 */
public class AccountSettingActivity extends BaseFragmentationMvpActivity<AccountSettingPresenter>
        implements View.OnClickListener, AccountSettingView, y {

    /**
     * Static runtime object passed to every MossProxy guard in this class that targets the
     * activity itself. The presenter guards below use AccountSettingPresenter.mossRuntime instead.
     */
    public static IMoss mossRuntime;

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView emailText;
    private TextView versionText;
    /**
     * Shown only while no email is bound, so it matches the enabled state of emailLayout that
     * updateUI2 sets.
     */
    private ImageView emailNavigationIcon;
    private TextView phoneText;
    private TextView loginPasswordText;
    private TextView docPasswordText;
    private TextView qqBoundText;
    private TextView wechatBoundText;
    private ImageView qqBoundIcon;
    private ImageView wechatBoundIcon;
    private LinearLayout phoneLayout;
    private LinearLayout avatarLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout emailLayout;
    private LinearLayout loginPasswordLayout;
    private LinearLayout docPasswordLayout;
    private LinearLayout logoutLayout;
    private LinearLayout checkVersionLayout;
    private LinearLayout termsLayout;
    private LinearLayout thirdPartyLayout;
    private LinearLayout qqBoundLayout;
    private LinearLayout wechatBoundLayout;
    private ProgressBar avatarProgressBar;
    /**
     * Hidden together with the document password row on overseas builds.
     */
    private View docPasswordDivider;

    /**
     * Set only when a camera result (request 257) arrives, and then deleted after an upload
     * succeeds or fails. After a gallery pick it still holds whatever value it had before, and
     * that value, possibly null, is what AvatarUtil.deleteFile receives.
     */
    private File tempAvatarFile;
    /**
     * Created lazily by showSyncDialog and reused on later logouts. It stays null until the first
     * logout attempt, which is why dismissLoadingDialog checks it.
     */
    private Dialog loadingDialog;

    /**
     * Set once in initView. It decides which rows initViews hides, whether a version check also
     * calls notifyNewVersion, which terms page opens and which default avatar drawable is used.
     */
    private boolean overseas;
    /**
     * Starts as an empty Account rather than null, so click handlers that read its fields before
     * the first updateUI2 see empty strings or nulls instead of failing on a null object.
     * updateUI2 replaces it only with a non-null value.
     */
    private AccountService.Account account = new AccountService.Account();

    @Override
    @NonNull
    public final AccountSettingPresenter createPresenter() {
        // When the guard does not fire, a new presenter is built with this activity as its view.
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6573, new Class[0],
                AccountSettingPresenter.class)) {
            return (AccountSettingPresenter) MossProxy.aD(new Object[0], this, mossRuntime, false, 6573, new Class[0], AccountSettingPresenter.class);
        }
        return new AccountSettingPresenter(this);
    }

    @Override
    public final void initView(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossRuntime, false, 6574, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossRuntime, false, 6574, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.initView(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up every view with
        // findViewById.
        setContentView(R.layout.setting_activity_account_setting);
        // 注入业务接口
        InfoProvideService infoProvideService = getService(InfoProvideService.class);

        // Read before initViews runs, because initViews uses this flag to hide rows by region.
        overseas = infoProvideService.isOverseas();

        // Order matters: initViews assigns the view fields that initEvents then attaches listeners
        // to. Swapping the two calls would set listeners on null fields.
        initViews();
        initEvents();
    }

    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossRuntime, false, 6577, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, mossRuntime, false, 6577, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Called before either click filter, so it also sees clicks that the filters then drop.
        ClickAgent.onClick(v);
        // 版本号 点击事件在连续点击的时候, 使用ClickFilter.isValidClick()会导致无法使用"工程模式"功能, 所以version单独处理
        if (v.getId() == R.id.tv_version) {
            // A version click that isMultiClick does not accept ends here and does nothing. The
            // version row never reaches the isValidClick branch.
            if (ClickUtil.isMultiClick()) {
                showEngineMode();
                return;
            }
        } else if (ClickUtil.isValidClick()) {
            if (v.getId() == R.id.ll_avatar) {
                showSelectAvatarDialog();
            } else if (v.getId() == R.id.ll_nickname) {
                showModifyNicknameDialog();
            } else if (v.getId() == R.id.ll_email) {
                // This branch, and the phone, password and terms branches below, each carry their
                // own guard id. When it fires, only that branch's action is skipped.
                if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6583, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossRuntime, false, 6583, new Class[0], Void.TYPE);
                    return;
                }
                // 跳转到邮箱绑定页面
                getService(RouteService.class).build("/setting/account/bindemail/activity")
                        .navigate();
            } else if (v.getId() == R.id.ll_phone) {
                if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6582, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossRuntime, false, 6582, new Class[0], Void.TYPE);
                    return;
                }
                // 跳转到手机号绑定页面
                startActivity(BindPhoneActivity.newIntent(this));
            } else if (v.getId() == R.id.ll_change_login_password) {
                if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6584, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossRuntime, false, 6584, new Class[0], Void.TYPE);
                    return;
                }
                // 如果没有手机号和邮箱，则弹提示框，引导用户去绑定手机号
                if (TextUtils.isEmpty(account.phone) && TextUtils.isEmpty(account.email)) {
                    showNoPhoneWarning();
                    return;
                }
                // 进入"修改登录密码"页面
                startActivity(ModifyPasswordActivity.newIntent(this, 1));
            } else if (v.getId() == R.id.ll_change_document_password) {
                if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6585, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossRuntime, false, 6585, new Class[0], Void.TYPE);
                    return;
                }
                // 进入"修改文档密码"页面
                startActivity(ModifyPasswordActivity.newIntent(this, 2));
            } else if (v.getId() == R.id.ll_logout) {
                showLogoutDialog();
            } else if (v.getId() == R.id.ll_check_version) {
                // Domestic builds call notifyNewVersion first, and both kinds of build then call
                // checkVersion with the overseas flag.
                if (!overseas) {
                    getPresenter().notifyNewVersion();
                }
                // 主动检查新版本
                getPresenter().checkVersion(overseas);
            } else if (v.getId() == R.id.ll_terms_of_service) {
                if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6586, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossRuntime, false, 6586, new Class[0], Void.TYPE);
                    return;
                }
                // 服务条款
                if (overseas) {
                    getService(H5PageJumpService.class).jumpToPage(5);
                } else {
                    RouteParams params = new RouteParams("/setting/tos");
                    getService(RNBridgeService.class).openPage(this, params);
                }
            } else if (v.getId() == R.id.ll_bound_qq) {
                // The bound state comes only from whether qqId is non-empty. The dialog shown is
                // informational for both the bound and the unbound case.
                boolean isQQBound = !TextUtils.isEmpty(account.qqId);
                showThirdPartyDialog(isQQBound);
            } else if (v.getId() == R.id.ll_bound_wechat) {
                boolean isWeChatBound = !TextUtils.isEmpty(account.wxId);
                showThirdPartyDialog(isWeChatBound);
            }
        }
    }

    @Override
    public final void updateUI2(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, mossRuntime, false, 6578, new Class[]{AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{account}, this, mossRuntime, false, 6578, new Class[]{AccountService.Account.class}, Void.TYPE);
            return;
        }
        InfoProvideService info = getService(InfoProvideService.class);
        // The version label is set before the null check, so it still appears when the presenter
        // delivers a null account. With a label "v" and a version name "1.2", for example, the
        // text reads "v 1.2".
        String no = getString(R.string.MubuNative_Common_Transno);
        versionText.setText(String.format("%s %s", no, info.getVersionName()));
        // On null the previous account, either the empty initial one or the last one delivered,
        // stays cached and the other rows keep their old text.
        if (account == null) {
            AppLogger.i("AccountSettingActivity", "updateUI()... account = null!");
            return;
        }

        // 这里account不能为null
        this.account = account;

        // 初始化登录密码
        int descTextId = this.account.passSecure ? R.string.MubuNative_Setting_ModifyLoginPwd :
                R.string.MubuNative_Setting_SetLoginPwd;
        loginPasswordText.setText(descTextId);

        // With no photo URL, a bitmap is generated from the account name. Otherwise the URL is
        // wrapped in PhotoUrlModel and loaded through Glide into avatarImage, along with a default
        // drawable chosen by region.
        if (TextUtils.isEmpty(account.photo)) {
            Bitmap defaultAvatar = AvatarUtil.createDefaultAvatar(this, this.account.name, false);
            avatarImage.setImageBitmap(defaultAvatar);
        } else {
            int resId = overseas ? R.drawable.setting_ic_default_avatar_overseas :
                    R.drawable.setting_ic_default_avatar;
            ((h) com.bumptech.glide.b_2.b(this)
                    .d()
                    .b(new PhotoUrlModel(account.photo))
                    .a(resId))
                    .a(avatarImage);
        }

        // 初始化昵称
        nicknameText.setText(this.account.name);

        // 初始化邮箱
        emailText.setText(TextUtils.isEmpty(this.account.email) ? getString(R.string.MubuNative_Setting_Unbounded) :
                this.account.email);
        // The email row can be clicked only while no email is bound. Once an email exists, the
        // bind page can no longer be reached from here.
        emailLayout.setEnabled(TextUtils.isEmpty(this.account.email));
        emailNavigationIcon.setVisibility(TextUtils.isEmpty(this.account.email) ? View.VISIBLE :
                View.INVISIBLE);

        // 初始化手机号
        phoneText.setText(TextUtils.isEmpty(this.account.phone) ? getString(R.string.MubuNative_Common_Unbound) :
                this.account.phone);

        // 初始化文档加密密码
        docPasswordText.setText(TextUtils.isEmpty(this.account.encryptPassword) ? getString(R.string
                .MubuNative_Setting_SetDocPwd) : getString(R.string.MubuNative_Setting_ModifyDocPwd));

        // 初始化第三方账号
        // qq
        qqBoundText.setText(TextUtils.isEmpty(this.account.qqId) ? getString(R.string.MubuNative_Common_Unbound) :
                this.account.qqName);
        // 微信
        wechatBoundText.setText(TextUtils.isEmpty(this.account.wxId) ? getString(R.string.MubuNative_Common_Unbound)
                : this.account.wxName);
        // icon的绑定状态
        qqBoundIcon.setImageResource(TextUtils.isEmpty(this.account.qqId)
                ? R.drawable.setting_ic_unbound
                : R.drawable.setting_ic_bound);
        wechatBoundIcon.setImageResource(TextUtils.isEmpty(this.account.wxId)
                ? R.drawable.setting_ic_unbound
                : R.drawable.setting_ic_bound);
    }

    /**
     * 处理图库、拍照和裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MossProxy.iS(new Object[]{requestCode, resultCode, data}, this, mossRuntime, false, 6591, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{requestCode, resultCode, data}, this, mossRuntime, false, 6591, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.i("AccountSettingActivity", "onActivityResult()... requestCode = " + requestCode + " resultCode = "
                + resultCode);
        // Only a successful result that carries an Intent reaches the switch. An OK result with
        // null data matches none of the branches below and is ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // This request carries its image as a content Uri in getData. A null Uri is
                // skipped without any message.
                case 256:
                    if (data.getData() != null) {
                        cropAvatar2(data.getData());
                    }
                    break;
                // The camera screen returns a MediaFileInfo under "TOKEN_MEDIA". Its file is kept
                // in tempAvatarFile so it can be deleted after the upload, and is cropped through
                // a file Uri.
                case 257:
                    MediaFileInfo result = data.getParcelableExtra("TOKEN_MEDIA");
                    tempAvatarFile = new File(result.getPath());
                    cropAvatar2(Uri.fromFile(tempAvatarFile));
                    break;
                // The cropped output Uri goes to the presenter for upload. The presenter reports
                // back through the progress and avatar callbacks below.
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    getPresenter().uploadAvatar(resultUri);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            int flag = 0;
            if (requestCode == 257) {
                flag = data != null ? data.getIntExtra("RECORDER_PERMISSION", 0) : 0;
            }
            if (flag == 256) {
                showPermissionDeny();
            } else {
                showNoImageSelected();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            CustomToast.showError(this, getString(R.string.MubuNative_Common_NotSupportedImageFormat));
        }
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6604, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6604, new Class[0], Void.TYPE);
            return;
        }
        // The start and end trace markers bracket super.onResume and the account refresh.
        ActivityAgent.onTrace("com.evtedor.setting.account.center.AccountSettingActivity", "onResume", true);
        super.onResume();
        // 刷新账号信息
        getPresenter().refreshAccount();
        ActivityAgent.onTrace("com.evtedor.setting.account.center.AccountSettingActivity", "onResume", false);
    }

    /**
     * 执行注销之前,需要进行sync
     */
    private void syncBeforeLogout() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6608, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6608, new Class[0], Void.TYPE);
            return;
        }
        // The non-cancelable dialog appears before the sync starts. onLogoutSuccess or
        // onLogoutFailed later dismiss it.
        showSyncDialog();
        AccountSettingPresenter presenter = getPresenter();
        // From here on the presenter's logout-sync steps run inline against the presenter's own
        // fields, each behind one of the presenter's guard ids.
        if (MossProxy.iS(new Object[0], presenter, AccountSettingPresenter.mossRuntime, false, 6622, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0], presenter, AccountSettingPresenter.mossRuntime, false, 6622, new Class[0],
                    Void.TYPE);
            return;
        }
        AppLogger.i("AccountSettingPresenter", "doSyncBeforeLogout()...");
        // All four completion and success flags are cleared, so results left over from an earlier
        // sync are not counted for this logout.
        presenter.metaSyncCompleted = false;
        presenter.metaSyncSucceeded = false;
        presenter.definitionSyncCompleted = false;
        presenter.definitionSyncSucceeded = false;
        // 监听同步完成事件
        if (MossProxy.iS(new Object[0], presenter, AccountSettingPresenter.mossRuntime, false, 6626, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0], presenter, AccountSettingPresenter.mossRuntime, false, 6626, new Class[0],
                    Void.TYPE);
        } else {
            // Both listeners are registered before startSync, so the completion events of this
            // sync have a listener waiting for them.
            presenter.eventBridge.register("metaSyncComplete", presenter.metaSyncCompleteListener);
            presenter.eventBridge.register("definitionSyncComplete", presenter.definitionSyncCompleteListener);
        }
        presenter.startSync();
    }

    @Override
    public final void showNoImageSelected() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6594, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6594, new Class[0], Void.TYPE);
            return;
        }
        // Shown after any cancel that is not a camera permission refusal.
        CustomToast.showTip(this, getString(R.string.MubuNative_Setting_HasNotSelectPic));
    }

    /**
     * 显示没有关联手机号的提示对话框
     */
    private void showNoPhoneWarning() {
        // A single confirm button with no listener, so the dialog only informs and the user stays
        // on this screen.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.title = getString(R.string.MubuNative_Setting_Tip);
        builder.message = getString(R.string.MubuNative_Setting_UHavenBindPhoneCantSetPwdPleaseSetPhoneFirst);
        builder.positiveText = getString(R.string.MubuNative_Setting_Confirm);
        builder.build()
                .show();
    }

    @Override
    public final void showAvatarProgress() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6595, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6595, new Class[0], Void.TYPE);
            return;
        }
        // Shows the bar; hideAvatarProgress and onAvatarUpdateSuccess hide it.
        avatarProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideAvatarProgress() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6598, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6598, new Class[0], Void.TYPE);
            return;
        }
        avatarProgressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onAvatarUpdateSuccess() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6596, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6596, new Class[0], Void.TYPE);
            return;
        }
        // The success path hides the progress bar itself, besides showing the toast.
        CustomToast.showSuccess(this, getString(R.string.MubuNative_Setting_ModifyAvatarSuccessfully));
        avatarProgressBar.setVisibility(View.GONE);
        // 删除临时文件
        AvatarUtil.deleteFile(tempAvatarFile);
    }

    @Override
    public final void onAvatarUpdateFailed() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6599, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6599, new Class[0], Void.TYPE);
            return;
        }
        CustomToast.showError(this, getString(R.string.MubuNative_Setting_UploadFailed));
        // The temp camera file is removed on failure as well, so a later attempt starts from a new
        // capture or pick.
        AvatarUtil.deleteFile(tempAvatarFile);
    }

    @Override
    public final void onChangeSuccess() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6601, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6601, new Class[0], Void.TYPE);
            return;
        }
        CustomToast.showSuccess(this, getString(R.string.MubuNative_Setting_SuccessfullyChanged));
    }

    @Override
    public final void onLogoutSuccess() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6603, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6603, new Class[0], Void.TYPE);
            return;
        }
        // The loading dialog is dismissed first. navigateToLogin then clears the task that holds
        // this activity.
        dismissLoadingDialog();
        navigateToLogin();
    }

    @Override
    public final void onLogoutFailed() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6602, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6602, new Class[0], Void.TYPE);
            return;
        }
        // The user stays on this screen after a failed logout and can try again.
        dismissLoadingDialog();
        CustomToast.showError(this, getString(R.string.MubuNative_Setting_LogoutFailed));
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6605, new Class[0], AppCompatDelegate.class)) {
            return (AppCompatDelegate) MossProxy.aD(new Object[0], this, mossRuntime, false, 6605, new Class[0], AppCompatDelegate.class);
        }
        return androidx.appcompat.app.i.b(this, this);
    }

    @Override
    public final void initData() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6606, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6606, new Class[0], Void.TYPE);
            return;
        }
        //修改状态栏颜色
        applyStatusBarColor();
    }

    @Override
    public final int getStatusBarColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.setting_status_bar_color;
    }

    @Override
    public final Context getContext() {
        // Lets the presenter use this activity as its Context.
        return this;
    }

    private void initViews() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6575, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6575, new Class[0], Void.TYPE);
            return;
        }
        CommonTitleBar titleBar = findViewById(R.id.common_title_bar);
        // The left padding comes from an integer resource; top and right are zero.
        titleBar.setContentPadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        titleBar.setTitle(getString(R.string.MubuNative_Setting_AccountSetting));
        titleBar.setBgColor(R.color.setting_title_bar_bg_color);

        avatarLayout = findViewById(R.id.ll_avatar);
        nicknameLayout = findViewById(R.id.ll_nickname);
        emailLayout = findViewById(R.id.ll_email);
        loginPasswordLayout = findViewById(R.id.ll_change_login_password);
        docPasswordLayout = findViewById(R.id.ll_change_document_password);
        logoutLayout = findViewById(R.id.ll_logout);

        avatarProgressBar = findViewById(R.id.pgb_update_avatar);
        avatarImage = findViewById(R.id.iv_avatar);
        nicknameText = findViewById(R.id.tv_nickname);
        emailText = findViewById(R.id.tv_email);
        termsLayout = findViewById(R.id.ll_terms_of_service);
        checkVersionLayout = findViewById(R.id.ll_check_version);
        versionText = findViewById(R.id.tv_version);

        // 手机号码
        phoneLayout = findViewById(R.id.ll_phone);
        phoneText = findViewById(R.id.tv_phone);

        // 第三方账号
        thirdPartyLayout = findViewById(R.id.ll_third_party_account);
        qqBoundLayout = findViewById(R.id.ll_bound_qq);
        wechatBoundLayout = findViewById(R.id.ll_bound_wechat);

        loginPasswordText = findViewById(R.id.tv_change_login_password);
        docPasswordText = findViewById(R.id.tv_change_doc_password);
        docPasswordDivider = findViewById(R.id.v_change_doc_password_divider);
        qqBoundIcon = findViewById(R.id.iv_qq_bound);
        wechatBoundIcon = findViewById(R.id.iv_wechat_bound);
        qqBoundText = findViewById(R.id.tv_qq_bound);
        wechatBoundText = findViewById(R.id.tv_wechat_bound);
        emailNavigationIcon = findViewById(R.id.iv_email_navigation);

        // 海外版去掉文档密码、手机号和第三方账号入口，否则去掉邮箱入口
        if (MossProxy.iS(new Object[]{overseas ? (byte) 1 : (byte) 0}, this, mossRuntime, false, 6579, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{overseas ? (byte) 1 : (byte) 0}, this, mossRuntime, false, 6579, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (overseas) {
            docPasswordLayout.setVisibility(View.GONE);
            docPasswordDivider.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            thirdPartyLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        // Loading starts after the region rows are hidden. The result arrives through updateUI2.
        getPresenter().loadAccount();
    }

    private void initEvents() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6576, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6576, new Class[0], Void.TYPE);
            return;
        }
        // Rows hidden with GONE are still registered, but they cannot be tapped while hidden.
        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        loginPasswordLayout.setOnClickListener(this);
        docPasswordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // The version text has its own listener so that onClick can treat it with the multi-click
        // check.
        versionText.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        qqBoundLayout.setOnClickListener(this);
        wechatBoundLayout.setOnClickListener(this);
    }

    /**
     * 打开工程模式
     */
    private void showEngineMode() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6589, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6589, new Class[0], Void.TYPE);
            return;
        }
        // Reached only through the multi-click branch of onClick.
        getService(EnginneringModeService.class).openEngineeringMode();
    }

    /**
     * 选择图片对话框
     */
    private void showSelectAvatarDialog() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6580, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6580, new Class[0], Void.TYPE);
            return;
        }
        // Two items, gallery then camera, plus a cancel entry enabled below.
        ListDialog.ActionSheetBuilder builder = new ListDialog.ActionSheetBuilder(this);
        builder.title = getString(R.string.MubuNative_Setting_ModifyAvatar);
        builder.addItem(new ListDialog.ActionSheetItem(getString(R.string.MubuNative_Setting_SelectFromGallery), () -> {
            // 从图库选择
            selectFromGallery();
        }))
                .addItem(new ListDialog.ActionSheetItem(getString(R.string.MubuNative_Setting_Capture), () -> {
                    // 拍照
                    takePhoto2();
                }));
        builder.showCancel = true;
        builder.build()
                .show();
    }

    /**
     * 从图库选择图片
     */
    private void selectFromGallery() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6611, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6611, new Class[0], Void.TYPE);
            return;
        }
        // 打开图库
        getPresenter().openGallery();
    }

    /**
     * 使用拍照
     */
    private void takePhoto2() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6610, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6610, new Class[0], Void.TYPE);
            return;
        }
        // Runs the presenter's camera logic inline against its fields, behind the presenter's own
        // guard id.
        AccountSettingPresenter presenter = getPresenter();
        if (MossProxy.iS(new Object[0], presenter, AccountSettingPresenter.mossRuntime, false, 6619, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0], presenter, AccountSettingPresenter.mossRuntime, false, 6619, new Class[0],
                    Void.TYPE);
            return;
        }
        AppLogger.i("AccountSettingPresenter", "takePhoto()...");
        // 使用相机拍照
        RecordConfig.Builder builder = RecordConfig.newBuilder();
        // The file paths come from the presenter's activity. Its result comes back to
        // onActivityResult with request code 257.
        builder.setThumbnailPath(FileUtil.getThumbnailPath(presenter.activity))
                .setPath(FileUtil.getRecordFilePath(presenter.activity))
                .setMode(257);
        // The intent is built and started on presenter.activity, not directly on this activity.
        Intent intent = RecordLauncher.Companion.createIntent(presenter.activity, builder.build());
        presenter.activity.startActivityForResult(intent, 257);
    }

    private void cropAvatar2(Uri uri) {
        if (MossProxy.iS(new Object[]{uri}, this, mossRuntime, false, 6597, new Class[]{Uri.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{uri}, this, mossRuntime, false, 6597, new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        AppLogger.i("AccountSettingActivity", "cropAvatar()...");
        // The crop output is a new temp file in the external cache directory. Without both a Uri
        // and an existing output file, only an error is logged and no crop screen opens.
        File outFile = FileUtil.createTempFile(this, getExternalCacheDir());
        if (uri != null && outFile != null && outFile.exists()) {
            UCrop.Options options = new UCrop.Options();
            // Colors are read from resources on each call. The output is JPEG at quality 100.
            options.setToolbarColor(getResources().getColor(R.color.colorAccent));
            options.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setActiveWidgetColor(getResources().getColor(R.color.colorTitle));
            options.setCompressionQuality(100);
            // The crop is fixed to a 1:1 ratio and at most 200 by 200 pixels. Its result returns
            // to onActivityResult with UCrop.REQUEST_CROP.
            UCrop.of(uri, Uri.fromFile(outFile))
                    .withMaxResultSize(200, 200)
                    .withAspectRatio(1, 1)
                    .withOptions(options)
                    .start(this);
        } else {
            AppLogger.e("AccountSettingActivity", "cropAvatar failed");
        }
    }

    private void showModifyNicknameDialog() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6581, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6581, new Class[0], Void.TYPE);
            return;
        }
        // The current name serves as both hint and initial text. The cancel button has no
        // listener, and only the confirm button leads to saveNickname.
        new EnterNameDialog.Builder(this).setTitle(getString(R.string.MubuNative_Setting_ModifyNickName))
                .setHint(account.name)
                .setText(account.name)
                .setNegativeButton(getString(R.string.MubuNative_Setting_Cancel), null)
                .setPositiveButton(getString(R.string.MubuNative_Setting_Confirm),
                        newName -> {
                            // 执行针对昵称的下一步操作
                            saveNickname(newName);
                        })
                .setSingleLine()
                .build()
                .show();
    }

    private void saveNickname(String newName) {
        if (MossProxy.iS(new Object[]{newName}, this, mossRuntime, false, 6609, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{newName}, this, mossRuntime, false, 6609, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // TextUtils.isEmpty treats only null or "" as empty. A name of spaces such as "  "
        // therefore goes to the presenter unchanged.
        if (TextUtils.isEmpty(newName)) {
            CustomToast.showTip(this, getString(R.string.MubuNative_Setting_PleaseEnterNickname));
        } else {
            // 执行保存新的昵称
            getPresenter().updateNickname(newName);
        }
    }

    /**
     * 显示绑定/解绑第三方账号的对话框（不能绑定或解绑）
     *
     * @param isBound 是否已绑定
     */
    private void showThirdPartyDialog(boolean isBound) {
        if (MossProxy.iS(new Object[]{isBound ? (byte) 1 : (byte) 0}, this, mossRuntime, false, 6587, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{isBound ? (byte) 1 : (byte) 0}, this, mossRuntime, false, 6587, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The QQ and WeChat rows share this dialog. Only the title depends on isBound, the message
        // is the same, and the single confirm button has no listener, so nothing is bound or
        // unbound here.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder
                (this);
        builder.title = isBound ? getString(R.string.MubuNative_Setting_Unbind) : getString(
                R.string.MubuNative_Setting_BindThirdPartyAccount);
        builder.message = getString(R.string.MubuNative_Setting_UCanLoginMubuSetting);
        builder.positiveText = getString(R.string.MubuNative_Common_Confirm);
        builder.build().show();
    }

    private void showLogoutDialog() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6590, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6590, new Class[0], Void.TYPE);
            return;
        }
        // Cancel only closes the dialog. Confirm starts the sync that comes before logout.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.title = getString(R.string.MubuNative_Setting_Logout);
        builder.message = getString(R.string.MubuNative_Setting_LogoutWarning);
        builder.negativeText = getString(R.string.MubuNative_Setting_Cancel);
        builder.positiveText = getString(R.string.MubuNative_Setting_Confirm);
        builder.onConfirmListener = () -> {
            // 执行注销
            syncBeforeLogout();
        };
        builder.build().show();
    }

    private void navigateToLogin() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6588, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6588, new Class[0], Void.TYPE);
            return;
        }
        // The login route receives init_status 1. NEW_TASK together with CLEAR_TASK removes the
        // current task, so Back cannot return to this screen.
        getService(RouteService.class).build("/login/activity").withInt("init_status",
                1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent
                .FLAG_ACTIVITY_CLEAR_TASK).navigate();
    }

    /**
     * 相机权限被拒绝时提示所需权限
     */
    private void showPermissionDeny() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6600, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6600, new Class[0], Void.TYPE);
            return;
        }
        // Maps each Android permission name to its display text for the denial dialog. The
        // capacity 2 matches the two entries.
        HashMap<String, String> permissions = new HashMap<>(2);
        permissions.put("android.permission.CAMERA",
                getString(R.string.MubuNative_Common_PermissionCamera));
        permissions.put("android.permission.WRITE_EXTERNAL_STORAGE",
                getString(R.string.MubuNative_Common_PermissionStorage));
        getService(PermissionService.class).showPermissionDeniedDialog(this, permissions);
    }

    private void showSyncDialog() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6592, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6592, new Class[0], Void.TYPE);
            return;
        }
        // Built only on first use. setCancelable(false) also keeps the Back key from closing it
        // while the sync runs.
        if (loadingDialog == null) {
            loadingDialog = new ListenerDialog(this, R.style.WidgetsLoadingDialogStyle);
            loadingDialog.setContentView(R.layout.setting_loading_dialog);
            //preventing dialogs close on touching outside of dialog bounds
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (MossProxy.iS(new Object[0], this, mossRuntime, false, 6593, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossRuntime, false, 6593, new Class[0], Void.TYPE);
            return;
        }
        // The logout callbacks can run before any sync dialog exists, so a null dialog is skipped.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossRuntime, false, 6613, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossRuntime, false, 6613, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only the start marker is recorded here, before super.onWindowFocusChanged.
        ActivityAgent.onTrace("com.evtedor.setting.account.center.AccountSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossRuntime, false, 6612, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossRuntime, false, 6612, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The start and end trace markers bracket super.onCreate.
        ActivityAgent.onTrace("com.evtedor.setting.account.center.AccountSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.evtedor.setting.account.center.AccountSettingActivity", "onCreate", false);
    }
}
