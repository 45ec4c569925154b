/*
 * Runs the account settings screen. It binds the layout's rows, hides the rows that do not apply
 * to the overseas or the domestic build, and sends every tap through onClick to a dialog, another
 * screen or the AccountSettingPresenter. The presenter answers through the AccountCenterView
 * callbacks below, which fill in the account rows, show or hide avatar, logout and
 * student-certificate progress, and report results as toasts. A new avatar goes from a chooser
 * dialog to the presenter, comes back through onActivityResult, passes through a square UCrop step
 * and is then sent to uploadAvatar2. onResume reloads the student certificate row each time the
 * screen comes back.
 */
package com.evtedor.setting.account.center;

import android.Manifest;
import android.app.Activity;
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
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.glide.ImageUrl;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.EnterNameDialog;
import com.evtedor.app.widgets.ListDialog;
import com.evtedor.setting.R;
import com.evtedor.setting.account.bindphone.BindPhoneActivity;
import com.evtedor.setting.account.model.StudentCertificateConfigDesc;
import com.evtedor.setting.account.model.StudentCertificateInfoResponse;
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity;
import com.evtedor.setting.avatar.AvatarUtil;
import com.evtedor.setting.tracking.SettingEventTracker;
import com.ss.android.lark.mediarecorder.model.MediaFileInfo;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;

/**
 * The presenter built in createPresenter is cast back to AccountSettingPresenter wherever it is
 * used, so the type returned there and those casts must stay in step.
 */
@AppSkinService.Skinable
public class OverseaAccountSettingActivity extends BaseFragmentationMvpActivity implements View.OnClickListener, AccountCenterView {

    private LinearLayout avatarLayout;  //头像
    private LinearLayout nicknameLayout; //昵称
    private LinearLayout emailLayout; //邮箱
    private LinearLayout phoneLayout; // 手机号
    private LinearLayout changeLoginPasswordLayout;
    private LinearLayout changeDocPasswordLayout;

    private ProgressBar avatarProgress;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView emailText;
    private TextView phoneText;
    private LinearLayout checkVersionLayout;
    private LinearLayout termsLayout;

    private TextView versionText;

    private LinearLayout logoutLayout;
    private LinearLayout thirdPartyAccountLayout;
    private LinearLayout boundQqLayout;
    private LinearLayout boundWechatLayout;
    private TextView loginPasswordText;
    private TextView docPasswordText;
    private View changeDocPasswordDivider;
    private ImageView qqBoundIcon;
    private ImageView wechatBoundIcon;
    private TextView qqBoundText;
    private TextView wechatBoundText;

    private ImageView emailNavigationIcon;
    private LinearLayout thirdPartySdkList;
    private LinearLayout requestPermissionsList;
    private View thirdPartySdkDivider;
    private View requestPermissionsDivider;

    /**
     * Starts as an empty Account, so the nickname dialog and the password check in onClick read a
     * real object before showAccount has run. showAccount replaces it only when it receives a
     * non-null account.
     */
    private AccountService.Account account = new AccountService.Account();
    /**
     * Created on first use by showLoadingDialog and reused for every later logout attempt.
     */
    private Dialog loadingDialog;

    /**
     * Read once in postCreate. It decides which rows setupOverseasOptions hides, which default
     * avatar is used, whether checkPromotion2 runs and whether the student row can appear.
     */
    private boolean isOverseas;
    private LinearLayout studentLayout;
    private View studentRedDot;
    private ProgressBar studentProgress;
    private TextView studentStatusText;
    /**
     * Only the most recent dialog of each kind is held. dismissCertificateDialogs closes both
     * before a new one opens and again when the activity is destroyed.
     */
    private StudentCertificateDialog certificateInfoDialog;
    private AlertDialog2 certificationDialog;
    private AppCloudConfigService appCloudConfigService;
    /**
     * Read and written under the student red-dot key. A missing value counts as TRUE.
     */
    private AppSettingsManager keyValueStore;
    /**
     * Set only by the capture branch of onActivityResult, then passed to AvatarUtil.clearAvatar
     * after an upload succeeds or fails. After a gallery pick it keeps whatever value it had
     * before, which may be null.
     */
    private File avatarFile;
    private SettingEventTracker accountTracker;

    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        // The presenter receives this activity as its view, so every AccountCenterView callback
        // below runs on this instance.
        return new AccountSettingPresenter(this);
    }

    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_account_setting);
        InfoProvideService infoProvideService = findService(InfoProvideService.class);
        isOverseas = infoProvideService.isOverseas();
        appCloudConfigService = findService(AppCloudConfigService.class);
        keyValueStore = new AppSettingsManager();
        accountTracker = new SettingEventTracker(findService(ReportService.class));

        // The services are looked up before initView because setupOverseasOptions reads
        // isOverseas. initView must also run before initClickEvent and showAccount, since both use
        // the view fields it assigns.
        initView();
        //初始化点击事件
        initClickEvent();
        ((AccountSettingPresenter) getPresenter()).showAccount();
    }

    /**
     * Binds every view field used later. The student divider is the only view looked up again
     * elsewhere, in updateStudentCertSettings.
     */
    private void initView() {
        final CommonTitleBar titleBar = ((CommonTitleBar) findViewById(R.id.common_title_bar));
        titleBar.setContentPadding(getResources().getInteger(R.integer.base_title_left_padding), 0, 0);
        titleBar.setTitle(getString(R.string.MubuNative_Setting_AccountSetting));
        titleBar.setBgColor(R.color.setting_title_bar_bg_color);
        avatarLayout = findViewById(R.id.ll_avatar);
        nicknameLayout = findViewById(R.id.ll_nickname);
        emailLayout = findViewById(R.id.ll_email);
        changeLoginPasswordLayout = findViewById(R.id.ll_change_login_password);
        changeDocPasswordLayout = findViewById(R.id.ll_change_document_password);
        logoutLayout = findViewById(R.id.ll_logout);

        avatarProgress = findViewById(R.id.pgb_update_avatar);
        avatarImage = findViewById(R.id.iv_avatar);
        nicknameText = findViewById(R.id.tv_nickname);
        emailText = findViewById(R.id.tv_email);
        termsLayout = findViewById(R.id.ll_terms_of_service);
        checkVersionLayout = findViewById(R.id.ll_check_version);
        versionText = findViewById(R.id.tv_version);
        //手机号
        phoneLayout = findViewById(R.id.ll_phone);
        phoneText = findViewById(R.id.tv_phone);
        //第三方账号
        thirdPartyAccountLayout = findViewById(R.id.ll_third_party_account);
        boundQqLayout = findViewById(R.id.ll_bound_qq);
        boundWechatLayout = findViewById(R.id.ll_bound_wechat);
        loginPasswordText = findViewById(R.id.tv_change_login_password);
        docPasswordText = findViewById(R.id.tv_change_doc_password);
        changeDocPasswordDivider = findViewById(R.id.v_change_doc_password_divider);
        qqBoundIcon = findViewById(R.id.iv_qq_bound);
        wechatBoundIcon = findViewById(R.id.iv_wechat_bound);
        qqBoundText = findViewById(R.id.tv_qq_bound);
        wechatBoundText = findViewById(R.id.tv_wechat_bound);

        emailNavigationIcon = findViewById(R.id.iv_email_navigation);
        thirdPartySdkList = findViewById(R.id.ll_third_party_sdk_list);
        requestPermissionsList = findViewById(R.id.ll_request_permissions_list);
        thirdPartySdkDivider = findViewById(R.id.divider_third_party_sdk_list);
        requestPermissionsDivider = findViewById(R.id.divider_request_permissions_list);

        //学生认证
        studentLayout = findViewById(R.id.ll_student);
        studentRedDot = findViewById(R.id.iv_student_red_dot);
        studentProgress = findViewById(R.id.pgb_load_student_status);
        studentStatusText = findViewById(R.id.tv_student);
        // Visibility for the build variant is set once here. The student row is handled separately
        // on every resume.
        setupOverseasOptions(isOverseas);
    }

    /**
     * Overseas builds hide the document-password row and its divider, the phone row, the
     * third-party account block and both asset-page rows with their dividers. Domestic builds hide
     * only the email row. Hidden rows keep their listeners but cannot be tapped while GONE.
     */
    private void setupOverseasOptions(boolean isOverseas) {
        if (isOverseas) {
            //海外版
            changeDocPasswordLayout.setVisibility(View.GONE);
            changeDocPasswordDivider.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            thirdPartyAccountLayout.setVisibility(View.GONE);
            thirdPartySdkList.setVisibility(View.GONE);
            thirdPartySdkDivider.setVisibility(View.GONE);
            requestPermissionsList.setVisibility(View.GONE);
            requestPermissionsDivider.setVisibility(View.GONE);
        } else {
            //国内版
            emailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each row gets this activity as its listener, and onClick dispatches by view id. A row added
     * to the layout also needs a branch there.
     */
    private void initClickEvent() {
        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        changeLoginPasswordLayout.setOnClickListener(this);
        changeDocPasswordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        versionText.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        boundQqLayout.setOnClickListener(this);
        boundWechatLayout.setOnClickListener(this);

        thirdPartySdkList.setOnClickListener(this);
        requestPermissionsList.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The version label is checked before isAllowedClick. Its taps therefore go straight to
        // ClickUtil.isFiveClicks and bypass the click gate that guards every other row.
        if (view.getId() == R.id.tv_version) {
            //连续点击进入研发模式
            if (ClickUtil.isFiveClicks()) {
                findService(EnginneringModeService.class).resetEngineering();
            }
        } else if (ClickUtil.isAllowedClick()) {
            if (view.getId() == R.id.ll_avatar) {
                accountTracker.trackProfileClick("avatar");
                // Both list entries hand off to the presenter. The chosen image comes back later
                // through onActivityResult.
                new ListDialog.ListDialogBuilder(getContext())
                        .setTitle(getString(R.string.MubuNative_Setting_ModifyAvatar))
                        .addItem(new ListDialog.Item(getString(R.string.MubuNative_Setting_SelectFromGallery),
                                this::selectAvatarFromGallery))
                        .addItem(new ListDialog.Item(getString(R.string.MubuNative_Setting_Capture),
                                this::captureAvatar))
                        .setCancelable().create().show();
            } else if (view.getId() == R.id.ll_nickname) {
                accountTracker.trackProfileClick("user_name");
                // The current name fills both the text and the hint. Confirm passes the entered
                // string to submitNickname, which rejects an empty value.
                new EnterNameDialog.Builder(getContext())
                        .setTitle(getString(R.string.MubuNative_Setting_ModifyNickName))
                        .setText(account.name)
                        .setHint(account.name)
                        .setCancelButton(getContext().getString(R.string.MubuNative_Setting_Cancel), null)
                        .setSureButton(getContext().getString(R.string.MubuNative_Setting_Confirm), this::submitNickname)
                        .setGravityCenter()
                        .disableOutsideTouchCancel()
                        .show();

            } else if (view.getId() == R.id.ll_email) {
                accountTracker.trackProfileClick("email_bingding");
                findService(RouteService.class).newPostCard("/setting/account/bindemail/activity").navigate();
            } else if (view.getId() == R.id.ll_phone) {
                accountTracker.trackProfileClick("cellphone_number");
                startActivity(BindPhoneActivity.newIntent(getContext()));
            } else if (view.getId() == R.id.ll_change_login_password) {
                accountTracker.trackSettingPanelClick("setting_login_password");
                // Example: phone "" and email "" give true, so only a tip dialog appears. A phone
                // with email "" gives false, so the password screen opens with mode 1.
                boolean shouldBindPhoneOrEmail = TextUtils.isEmpty(account.phone) && TextUtils.isEmpty(account.email);
                if (shouldBindPhoneOrEmail) {
                    new AlertDialog2.AlertDialogBuilder(getContext())
                            .setTitle(getString(R.string.MubuNative_Setting_Tip))
                            .setMessage(getString(R.string.MubuNative_Setting_UHavenBindPhoneCantSetPwdPleaseSetPhoneFirst))
                            .setRightText(getString(R.string.MubuNative_Setting_Confirm))
                            .create()
                            .show();
                } else {
                    startActivity(ModifyPasswordActivity.createIntent(getContext(), 1));
                }
            } else if (view.getId() == R.id.ll_change_document_password) {
                accountTracker.trackSettingPanelClick("change_file_password");
                startActivity(ModifyPasswordActivity.createIntent(getContext(), 2));
            } else if (view.getId() == R.id.ll_logout) {
                accountTracker.trackSettingPanelClick("logout");
                new AlertDialog2.AlertDialogBuilder(getContext())
                        .setTitle(getContext().getString(R.string.MubuNative_Setting_Logout))
                        .setMessage(getContext().getString(R.string.MubuNative_Setting_LogoutWarning))
                        .setLeftText(getContext().getString(R.string.MubuNative_Setting_Cancel))
                        .setRightText(getContext().getString(R.string.MubuNative_Setting_Confirm))
                        .setRightListener(this::performLogout).create().show();
            } else if (view.getId() == R.id.ll_check_version) {
                // Domestic builds run checkPromotion2 first. Both builds then run checkAppUpdate2
                // with the build flag.
                if (!isOverseas) {
                    ((AccountSettingPresenter) getPresenter()).checkPromotion2();
                }
                ((AccountSettingPresenter) getPresenter()).checkAppUpdate2(isOverseas);
            } else if (view.getId() == R.id.ll_terms_of_service) {
                accountTracker.trackSettingPanelClick("terms_of_service");
                findService(H5PageJumpService.class).openPage(5);
            } else if (view.getId() == R.id.ll_bound_qq) {
                accountTracker.trackSettingPanelClick("qq_binding");
                // The binding state passed here changes only the dialog title. Neither third-party
                // row starts a bind or unbind flow from this screen.
                showThirdPartyBindDialog(!TextUtils.isEmpty(account.qqId));
            } else if (view.getId() == R.id.ll_bound_wechat) {
                accountTracker.trackSettingPanelClick("wechat_binding");
                showThirdPartyBindDialog(!TextUtils.isEmpty(account.wxId));
            } else if (view.getId() == R.id.ll_third_party_sdk_list) {
                accountTracker.trackSettingPanelClick("third_party_list_of_sdk");
                findService(H5PageJumpService.class).openUrl("file:///android_asset/MubuThirdPartySDKList.html");
            } else if (view.getId() == R.id.ll_request_permissions_list) {
                accountTracker.trackSettingPanelClick("apply_for_permission");
                findService(H5PageJumpService.class).openUrl("file:///android_asset/MubuRequestPermissionsList.html");
            } else if (view.getId() == R.id.ll_student) {
                accountTracker.trackSettingPanelClick("student_operation");
                // The red dot is cleared on the first tap, and FALSE is stored so
                // updateStudentCertSettings keeps it hidden on later resumes. The spinner is shown
                // before the request; showError and onRetry are the callbacks here that hide it.
                if (studentRedDot.getVisibility() == View.VISIBLE) {
                    keyValueStore.putValue("setting_need_show_student_setting_red_dot", Boolean.FALSE);
                    studentRedDot.setVisibility(View.GONE);
                }
                studentProgress.setVisibility(View.VISIBLE);
                ((AccountSettingPresenter) getPresenter()).loadStudentCertificate(true);
            }
        }
    }

    @Override
    public final void showAccount(AccountService.Account account) {
        InfoProvideService infoProvideService = findService(InfoProvideService.class);
        // The label reads the app name, one space, then getVersionName(). It is written even for a
        // null account, because it comes before the null check.
        String appName = infoProvideService.isOverseas() ? getString(R.string.MubuNative_Common_Transno)
                : getString(R.string.MubuNative_Common_Mubu);
        versionText.setText(String.format("%s %s", appName, infoProvideService.getVersionName()));
        // A null account leaves the previous account and every account row unchanged.
        if (account == null) {
            AppLogger.logWarning("AccountSettingActivity", "updateUI()... account = null!");
            return;
        }
        this.account = account;
        // passSecure chooses the "modify" wording; otherwise the row offers to set a login
        // password.
        loginPasswordText.setText(this.account.passSecure ? R.string.MubuNative_Setting_ModifyLoginPwd
                : R.string.MubuNative_Setting_SetLoginPwd);
        int defaultAvatar;
        if (isOverseas) {
            defaultAvatar = R.drawable.setting_ic_default_avatar_overseas;
        } else {
            defaultAvatar = R.drawable.setting_ic_default_avatar;
        }
        // An empty photo loads the build's default avatar directly. Otherwise the URL loads, with
        // the default avatar as placeholder until the image arrives.
        if (TextUtils.isEmpty(account.photo)) {
            Glide.with(getContext()).load(Integer.valueOf(defaultAvatar)).into(avatarImage);
        } else {
            Glide.with(getContext()).load(new ImageUrl(account.photo))
                    .placeholder(defaultAvatar).into(avatarImage);
        }
        nicknameText.setText(this.account.name);
        emailText.setText(TextUtils.isEmpty(this.account.email) ? getString(R.string.MubuNative_Setting_Unbounded)
                : this.account.email);
        // The email row can be tapped only while no email is bound. The arrow becomes INVISIBLE
        // rather than GONE, so it still takes up its layout space.
        emailLayout.setEnabled(TextUtils.isEmpty(this.account.email));
        emailNavigationIcon.setVisibility(!TextUtils.isEmpty(this.account.email) ? View.INVISIBLE : View.VISIBLE);
        phoneText.setText(TextUtils.isEmpty(this.account.phone) ? getString(R.string.MubuNative_Common_Unbound)
                : this.account.phone);
        docPasswordText.setText(TextUtils.isEmpty(this.account.encryptPassword)
                ? getString(R.string.MubuNative_Setting_SetDocPwd)
                : getString(R.string.MubuNative_Setting_ModifyDocPwd));
        // For each binding row the choice rests on the id alone. The display name is only shown
        // when an id is present, with the bound icon beside it.
        qqBoundText.setText(TextUtils.isEmpty(this.account.qqId) ? getString(R.string.MubuNative_Common_Unbound)
                : this.account.qqName);
        wechatBoundText.setText(TextUtils.isEmpty(this.account.wxId) ? getString(R.string.MubuNative_Common_Unbound)
                : this.account.wxName);
        qqBoundIcon.setImageResource(TextUtils.isEmpty(this.account.qqId) ? R.drawable.setting_ic_unbound
                : R.drawable.setting_ic_bound);
        wechatBoundIcon.setImageResource(TextUtils.isEmpty(this.account.wxId) ? R.drawable.setting_ic_unbound
                : R.drawable.setting_ic_bound);
    }

    private void selectAvatarFromGallery() {
        ((AccountSettingPresenter) getPresenter()).choosePhoto2();
    }

    private void captureAvatar() {
        ((AccountSettingPresenter) getPresenter()).takePhoto2();
    }

    /**
     * Null or empty input shows a prompt and renames nothing. Any other text, including whitespace
     * only, goes to the presenter's rename.
     */
    private void submitNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            CustomToast.showPlainMessage(getContext(), getContext().getString(R.string.MubuNative_Setting_PleaseEnterNickname));
        } else {
            ((AccountSettingPresenter) getPresenter()).rename(nickname);
        }
    }

    private void openSchoolSeasonPage() {
        // Opens the current base URL from H5PageJumpService with "/go/schoolSeasonActivities"
        // appended.
        findService(H5PageJumpService.class).openUrl(findService(H5PageJumpService.class).getCurrentUrl()
                + "/go/" + "schoolSeasonActivities");
    }

    private void showThirdPartyBindDialog(boolean isBound) {
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());

        // The message and the confirm button are the same for both states, and no listener is
        // attached to confirm.
        String title = isBound ? getString(R.string.MubuNative_Setting_Unbind) :
                getString(R.string.MubuNative_Setting_BindThirdPartyAccount);
        builder.setTitle(title)
                .setMessage(getString(R.string.MubuNative_Setting_UCanLoginMubuSetting))
                .setRightText(getString(R.string.MubuNative_Common_Confirm))
                .create().show();
    }

    /**
     * The loading dialog cannot be cancelled, so it stays up until showUnbindPhone or hideDialog
     * dismisses it.
     */
    private void performLogout() {
        showLoadingDialog();
        ((AccountSettingPresenter) getPresenter()).syncBeforeLogout();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ListenerDialog(getContext(), R.style.WidgetsLoadingDialogStyle);
            loadingDialog.setContentView(R.layout.setting_loading_dialog);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logWarning("AccountSettingActivity",
                "onActivityResult()... requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only OK results with data reach the switch. A cancel goes to the second branch, and any
        // other result code is checked only against UCrop.RESULT_ERROR.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // The Uri of the cropped file from UCrop is passed to the presenter for upload.
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    ((AccountSettingPresenter) getPresenter()).uploadAvatar2(resultUri);
                    break;
                // Request 256 delivers a Uri in getData(). A null Uri ends the flow silently.
                case 256:
                    //相册拿到uri，打开裁剪页面
                    if (data.getData() != null) {
                        cropAvatar2(data.getData());
                    }
                    break;
                case 257:
                    // 拿到返回的拍照返回码，跳到cropAvatar方法中
                    MediaFileInfo path = data.getParcelableExtra("TOKEN_MEDIA");
                    avatarFile = new File(path.getPath());
                    cropAvatar2(Uri.fromFile(avatarFile));
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // For request 257, the RECORDER_PERMISSION extra separates a permission refusal (value
            // 256) from a plain cancel. Missing data leaves it at 0, which is treated as a cancel.
            if (requestCode == 257) {
                // 相机页面的返回码，需要区分是权限错误还是取消拍摄
                int recorderPermission = 0;
                if (data != null) {
                    recorderPermission = data.getIntExtra("RECORDER_PERMISSION", 0);
                }
                // The permission dialog lists the camera and storage permissions, each with its
                // readable label.
                if (recorderPermission == 256) {
                    HashMap<String, String> permissions = new HashMap<>(2);
                    permissions.put(Manifest.permission.CAMERA, getString(R.string.MubuNative_Common_PermissionCamera));
                    permissions
                            .put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.MubuNative_Common_PermissionStorage));
                    findService(PermissionManager.class).showPermissionDialog(this, permissions);
                } else {
                    // showLoading here only shows the "no picture selected" toast.
                    showLoading();
                }
            } else {
                // 用户取消裁剪与用户取消图片选择
                showLoading();
            }
        } else {
            // Results other than OK and CANCELED show a format error only when they equal
            // UCrop.RESULT_ERROR; any other code is ignored.
            if (resultCode == UCrop.RESULT_ERROR) {
                CustomToast.showErrorMessage(getContext(), getString(R.string.MubuNative_Common_NotSupportedImageFormat));
            }
        }
    }

    @Override
    public final void showLoading() {
        // Shows only the "no picture selected" toast; nothing else changes on screen.
        CustomToast.showPlainMessage(getContext(), getString(R.string.MubuNative_Setting_HasNotSelectPic));
    }

    @Override
    public final void hideLoading() {
        // Makes the avatar upload spinner visible. showBindPhone and showCertificateDialog hide it
        // again.
        avatarProgress.setVisibility(View.VISIBLE);
    }


    /**
     * On a successful avatar change: success toast, spinner hidden, and the captured file handed
     * to AvatarUtil.clearAvatar.
     */
    @Override
    public final void showBindPhone() {
        CustomToast.showMessage(getContext(), getString(R.string.MubuNative_Setting_ModifyAvatarSuccessfully));
        avatarProgress.setVisibility(View.GONE);
        AvatarUtil.clearAvatar(avatarFile);
    }

    private void cropAvatar2(Uri uri) {
        AppLogger.logWarning("AccountSettingActivity", "cropAvatar()...");
        // A new cache file under the external cache directory is the crop target. If the source
        // Uri or that file is missing, cropping is skipped and only a log line is written.
        File destinationUri = FileUtil.createCacheFile(this, getExternalCacheDir());
        if (uri != null && destinationUri != null && destinationUri.exists()) {
            //使用ucrop进行裁剪
            UCrop.Options options = new UCrop.Options();
            options.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setActiveControlsWidgetColor(getResources().getColor(R.color.space_kit_switch_color));
            // The output is JPEG at quality 100, at most 200 by 200 pixels, starting from a 1:1
            // frame with free-style cropping on. UCrop reports back to onActivityResult with
            // REQUEST_CROP.
            options.setCompressionQuality(100);
            options.setFreeStyleCropEnabled(true);
            UCrop.of(uri, Uri.fromFile(destinationUri))
                    .withMaxResultSize(200, 200)
                    .withAspectRatio(1.0f, 1.0f)
                    .withOptions(options)
                    .start(this);
        } else {
            AppLogger.logInfo("AccountSettingActivity", "cropAvatar failed");
        }
    }

    @Override
    public final void showCertificateDialog() {
        // Only hides the avatar spinner.
        avatarProgress.setVisibility(View.GONE);
    }

    @Override
    public final void showError(String message) {
        // When the student state fails to load, the spinner is hidden and the message replaces the
        // status text.
        studentProgress.setVisibility(View.GONE);
        studentStatusText.setVisibility(View.VISIBLE);
        studentStatusText.setText(message);
    }

    @Override
    public final void onRetry() {
        // Hides both the spinner and the status text, leaving the row bare.
        studentProgress.setVisibility(View.GONE);
        studentStatusText.setVisibility(View.GONE);
    }

    @Override
    public final void showStudentCertificate(StudentCertificateInfoResponse studentCertificateInfo) {
        // Earlier dialogs are closed first, so repeated loads never stack. Uncertified or failed
        // states offer a button to the school-season page. Any other state shows the details
        // dialog, with the status highlighted only when certified.
        dismissCertificateDialogs();
        if (studentCertificateInfo.isUnCertification() || studentCertificateInfo.isCertificateFailed()) {
            certificationDialog = new AlertDialog2.AlertDialogBuilder(this)
                    .setCancelable(true)
                    .setMessage(getString(R.string.MubuNative_Setting_CertificationAlterContent))
                    .setRightText(getString(R.string.MubuNative_Setting_CertificationGo))
                    .setRightListener(this::openSchoolSeasonPage).create();
            certificationDialog.show();
        } else {
            StudentCertificateDialog.Builder builder = new StudentCertificateDialog.Builder(this)
                    .setTitle(getString(R.string.MubuNative_Setting_CertificationTitle))
                    .setName(studentCertificateInfo.getNameEnc())
                    .setEducation(studentCertificateInfo.getEducation())
                    .setSchool(studentCertificateInfo.getSchool())
                    .setStatus(studentCertificateInfo.getStatusString(this))
                    .setExpireDate(studentCertificateInfo.getStudentExpiredTime())
                    .setCancelable()
                    .setStatusColor(studentCertificateInfo.isCertificated()
                            ? ContextCompat.getColor(this, R.color.setting_student_certificate_info_highlight_color)
                            : ContextCompat.getColor(this, R.color.setting_student_certificate_info_field_text_color))
                    .setContactClickListener(view -> {
                        //打开反馈页面
                        openFeedback(view);
                    });
            certificateInfoDialog = builder.build();
            certificateInfoDialog.show();
        }
    }

    private void openFeedback(View view) {
        // The URL is the current base URL plus "/client_redirect/new?token=", then the account
        // token, then "&next=/feedback_talk".
        findService(H5PageJumpService.class).openUrl(findService(H5PageJumpService.class).getCurrentUrl()
                + "/client_redirect/new?token=" + account.token + "&next=/feedback_talk");
    }

    @Override
    public final void refreshAccount() {
        // On upload failure: error toast, and the captured file is handed to
        // AvatarUtil.clearAvatar.
        CustomToast.showErrorMessage(getContext(), getString(R.string.MubuNative_Setting_UploadFailed));
        AvatarUtil.clearAvatar(avatarFile);
    }

    @Override
    public final void onCertificateDismissed() {
        // Shows the "successfully changed" toast and nothing else.
        CustomToast.showMessage(getContext(), getString(R.string.MubuNative_Setting_SuccessfullyChanged));
    }

    @Override
    public final void hideDialog() {
        // Logout failure path: closes the loading dialog, then shows the error toast.
        dismissLoadingDialog();
        CustomToast.showErrorMessage(getContext(), getString(R.string.MubuNative_Setting_LogoutFailed));
    }

    @Override
    public final void showUnbindPhone() {
        dismissLoadingDialog();
        // Logout success path: opens the login route with init_status 1. NEW_TASK together with
        // CLEAR_TASK removes this activity and the rest of its task, so Back cannot return to the
        // signed-in screens.
        findService(RouteService.class).newPostCard("/login/activity")
                .withInt("init_status", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigate();
    }

    @Override
    public void onResume() {
        // On every resume the presenter's account state is cleared first, then the student row is
        // rebuilt.
        super.onResume();
        ((AccountSettingPresenter) getPresenter()).clearAccountState();
        updateStudentCertSettings();
    }

    private void updateStudentCertSettings() {
        View divider = findViewById(R.id.divider_student);
        // The row is hidden for overseas builds or when the cloud config flag is off. Both are
        // checked on each resume, so a config change shows up the next time the screen returns.
        if (isOverseas || !appCloudConfigService.getConfig(new StudentCertificateConfigDesc()).student_certificate_enable) {
            studentLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        studentLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        // A missing key defaults to TRUE, so the dot shows until the first tap stores FALSE.
        boolean shouldShowRedDot = keyValueStore.getValue("setting_need_show_student_setting_red_dot", Boolean.TRUE).booleanValue();
        studentRedDot.setVisibility(shouldShowRedDot ? View.VISIBLE : View.GONE);
        // 提前显示进度条，立即反馈
        studentProgress.setVisibility(View.VISIBLE);
        ((AccountSettingPresenter) getPresenter()).loadStudentCertificate(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both certificate dialogs along with the activity so neither outlives its window.
        dismissCertificateDialogs();
    }

    private void dismissCertificateDialogs() {
        if (certificateInfoDialog != null) {
            certificateInfoDialog.dismiss();
        }
        if (certificationDialog != null) {
            certificationDialog.dismiss();
        }
    }


    @Override
    public final int getStatusBarColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.setting_status_bar_color;
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so dialogs, toasts and Glide requests in this class all use
        // the activity context.
        return this;
    }
}
