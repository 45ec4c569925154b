/*
 * Runs the general settings page: it fills rows with account details, sends each row tap to a
 * dialog, activity, route or H5 page, and hands the real work to AccountSettingPresenter. The
 * presenter reports back through the AccountCenterView methods, which toggle the avatar and
 * student progress bars, show toasts and open or close the logout loading dialog. An avatar change
 * goes through several steps: choosePhoto2 or takePhoto2, then onActivityResult receives the
 * image, cropAvatar3 starts UCrop, and the crop result goes to uploadAvatar2. onViewCreated reads
 * isOverseas before it binds views and listeners, and onResume rebuilds the student, appearance
 * and enter-topic rows every time the page returns. Local storage holds the heat-map toggle, the
 * student red-dot flag and the drill method.
 */
package com.evtedor.setting.settingpage

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evtedor.app.basewidgets.dialog.ListenerDialog
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.EnginneringModeService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.RouteService
import com.evtedor.app.contract.permission.PermissionManager
import com.evtedor.app.facade.common.IntentListener
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ClickUtil
import com.evtedor.app.util.FileUtil
import com.evtedor.app.util.glide.ImageUrl
import com.evtedor.app.widgets.ListDialog
import com.evtedor.app.widgets.AlertDialog2
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.EnterNameDialog
import com.evtedor.app.widgets.skin.CommonSwitchView
import com.evtedor.setting.R
import com.evtedor.setting.account.bindphone.BindPhoneActivity
import com.evtedor.setting.account.center.AccountSettingPresenter
import com.evtedor.setting.account.center.AccountCenterView
import com.evtedor.setting.account.center.StudentCertificateDialog
import com.evtedor.setting.account.model.StudentCertificateConfigDesc
import com.evtedor.setting.account.model.StudentCertificateInfoResponse
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity
import com.evtedor.setting.avatar.AvatarUtil
import com.ss.android.lark.mediarecorder.model.MediaFileInfo
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Acts as the click listener for every row and as the view the presenter calls back, so both
 * onClick and the AccountCenterView overrides work on the same bound view fields.
 */
class GeneralSettingFragment : BaseSettingFragment<MvpView, AccountSettingPresenter>(),
        View.OnClickListener, IntentListener, AccountCenterView {
    /**
     * Set once in onViewCreated. When true it hides the student row, skips the promotion check and
     * picks the overseas default avatar.
     */
    private var isOverseas = false
    private var avatarLayout: LinearLayout? = null
    private var nicknameLayout: LinearLayout? = null
    private var changeLoginPasswordLayout: LinearLayout? = null
    private var changeDocumentPasswordLayout: LinearLayout? = null
    private var logoutLayout: LinearLayout? = null
    /**
     * Created on the first logout confirmation and reused after that. Only showLoadingDialog shows
     * it, and only hideDialog and showUnbindPhone dismiss it.
     */
    private var loadingDialog: Dialog? = null
    private var avatarProgressBar: ProgressBar? = null
    private var avatarImage: ImageView? = null
    private var nicknameText: TextView? = null
    private var termsOfServiceLayout: LinearLayout? = null
    private var checkVersionLayout: LinearLayout? = null
    private var versionText: TextView? = null
    private var phoneLayout: LinearLayout? = null
    private var phoneText: TextView? = null

    private var thirdPartyAccountLayout: LinearLayout? = null
    private var boundQqLayout: LinearLayout? = null
    private var boundWechatLayout: LinearLayout? = null
    private var changeLoginPasswordText: TextView? = null
    private var changeDocPasswordText: TextView? = null
    private var changeDocPasswordDivider: View? = null
    private var qqBoundIcon: ImageView? = null
    private var wechatBoundIcon: ImageView? = null
    private var qqBoundText: TextView? = null
    private var wechatBoundText: TextView? = null

    private var thirdPartySdkList: LinearLayout? = null
    private var requestPermissionsList: LinearLayout? = null
    private var thirdPartySdkDivider: View? = null
    private var requestPermissionsDivider: View? = null

    /**
     * Set only when a REQUEST_IMAGE result brings a media file. It is passed to
     * AvatarUtil.clearAvatar after the upload success or failure callback and stays null on the
     * other image paths.
     */
    private var photoFile: File? = null
    /**
     * Starts as an empty Account so click handlers can read phone, email, qqId and wxId before
     * showAccount runs. showAccount replaces it only with a non-null account.
     */
    private var account: AccountService.Account = AccountService.Account()

    private var studentLayout: LinearLayout? = null
    private var studentRedDot: View? = null
    private var studentProgressBar: ProgressBar? = null
    private var studentText: TextView? = null

    /**
     * Both certificate dialogs are kept in fields so dismissDialogs can close an earlier one
     * before a new one opens, and close them on destroy.
     */
    private var certificateDialog: AlertDialog2? = null
    private var certificationPopup: StudentCertificateDialog? = null
    private var appearanceLayout: View? = null
    private var pushMessageLayout: View? = null
    private var enterTopicLayout: View? = null
    private var appearanceChoiceText: TextView? = null
    private var enterTopicChoiceText: TextView? = null
    private var heatMapSwitch: CommonSwitchView? = null

    override fun createPresenter(): AccountSettingPresenter {
        return AccountSettingPresenter(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_fragment_general_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before initView, because the account rendering that initView triggers
        // reads isOverseas to choose the default avatar.
        isOverseas = findService(InfoProvideService::class.java).isOverseas()

        initView()
        initListener()
    }

    private fun initView() {
        // Every lookup uses ?., so a field stays null if its id is missing from the layout, and
        // later uses with ?. then do nothing.
        val rootView = view
        avatarLayout = rootView?.findViewById(R.id.ll_avatar)
        nicknameLayout = rootView?.findViewById(R.id.ll_nickname)
        changeLoginPasswordLayout = rootView?.findViewById(R.id.ll_change_login_password)
        changeDocumentPasswordLayout = rootView?.findViewById(R.id.ll_change_document_password)
        logoutLayout = rootView?.findViewById(R.id.ll_logout)

        avatarProgressBar = rootView?.findViewById(R.id.pgb_update_avatar)
        avatarImage = rootView?.findViewById(R.id.iv_avatar)
        nicknameText = rootView?.findViewById(R.id.tv_nickname)
        termsOfServiceLayout = rootView?.findViewById(R.id.ll_terms_of_service)
        checkVersionLayout = rootView?.findViewById(R.id.ll_check_version)
        versionText = rootView?.findViewById(R.id.tv_version)
        phoneLayout = rootView?.findViewById(R.id.ll_phone)
        phoneText = rootView?.findViewById(R.id.tv_phone)
        thirdPartyAccountLayout = rootView?.findViewById(R.id.ll_third_party_account)
        boundQqLayout = rootView?.findViewById(R.id.ll_bound_qq)
        boundWechatLayout = rootView?.findViewById(R.id.ll_bound_wechat)
        changeLoginPasswordText = rootView?.findViewById(R.id.tv_change_login_password)
        changeDocPasswordText = rootView?.findViewById(R.id.tv_change_doc_password)
        changeDocPasswordDivider = rootView?.findViewById(R.id.v_change_doc_password_divider)
        qqBoundIcon = rootView?.findViewById(R.id.iv_qq_bound)
        wechatBoundIcon = rootView?.findViewById(R.id.iv_wechat_bound)
        qqBoundText = rootView?.findViewById(R.id.tv_qq_bound)
        wechatBoundText = rootView?.findViewById(R.id.tv_wechat_bound)
        thirdPartySdkList = rootView?.findViewById(R.id.ll_third_party_sdk_list)
        requestPermissionsList = rootView?.findViewById(R.id.ll_request_permissions_list)
        thirdPartySdkDivider = rootView?.findViewById(R.id.divider_third_party_sdk_list)
        requestPermissionsDivider = rootView?.findViewById(R.id.divider_request_permissions_list)
        studentLayout = rootView?.findViewById(R.id.ll_student)
        studentRedDot = rootView?.findViewById(R.id.iv_student_red_dot)
        studentProgressBar = rootView?.findViewById(R.id.pgb_load_student_status)
        studentText = rootView?.findViewById(R.id.tv_student)
        appearanceLayout = rootView?.findViewById(R.id.ll_app_appearance)
        pushMessageLayout = rootView?.findViewById(R.id.ll_push_message_setting)
        enterTopicLayout = rootView?.findViewById(R.id.ll_enter_topic)
        appearanceChoiceText = rootView?.findViewById(R.id.tv_appearance_choice)
        enterTopicChoiceText = rootView?.findViewById(R.id.tv_enter_topic_choice)
        heatMapSwitch = rootView?.findViewById(R.id.sw_today_status)

        // This runs after every view is bound, so an account handed back to showAccount finds its
        // text and image views in place.
        presenter?.showAccount()

        // With no stored value, or a null one, the switch starts on. The sw_today_status click
        // writes the switch state back under the same key.
        heatMapSwitch?.setChecked(storage.getValue("setting_need_show_heat_map", true) ?: true)
    }

    /**
     * One listener serves all of these views, and onClick tells them apart by view id.
     */
    private fun initListener() {
        avatarLayout?.setOnClickListener(this)
        nicknameLayout?.setOnClickListener(this)
        changeLoginPasswordLayout?.setOnClickListener(this)
        changeDocumentPasswordLayout?.setOnClickListener(this)
        logoutLayout?.setOnClickListener(this)
        versionText?.setOnClickListener(this)
        checkVersionLayout?.setOnClickListener(this)
        termsOfServiceLayout?.setOnClickListener(this)
        phoneLayout?.setOnClickListener(this)
        boundQqLayout?.setOnClickListener(this)
        boundWechatLayout?.setOnClickListener(this)
        thirdPartySdkList?.setOnClickListener(this)
        requestPermissionsList?.setOnClickListener(this)
        studentLayout?.setOnClickListener(this)
        appearanceLayout?.setOnClickListener(this)
        pushMessageLayout?.setOnClickListener(this)
        enterTopicLayout?.setOnClickListener(this)
        heatMapSwitch?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The version label skips the fast-click guard because it counts repeated taps through
        // ClickUtil.isContinuousClick. When that returns true, it logs an event and resets the
        // engineering mode. It returns either way, so a version tap never reaches the when below.
        if (v.id == R.id.tv_version) {
            if (ClickUtil.isContinuousClick()) {
                settingReporter.reportSettingEvent("change_file_password")
                findService(EnginneringModeService::class.java).resetEngineering()
            }
            return
        }

        // Any other tap that ClickUtil sees as too fast is dropped here.
        if (!ClickUtil.isNotFastClick()) {
            return
        }

        when (v.id) {
            R.id.ll_avatar -> {
                settingReporter.reportProfileEvent("avatar")
                // Both menu items keep a reference to this fragment and forward to the presenter:
                // the gallery item calls choosePhoto2 and the capture item calls takePhoto2.
                ListDialog.Builder(context)
                        .setTitle(getString(R.string.MubuNative_Setting_ModifyAvatar))
                        .addMenuItem(ListDialog.MenuItem(getString(R.string.MubuNative_Setting_SelectFromGallery), AvatarGalleryListener(this)))
                        .addMenuItem(ListDialog.MenuItem(getString(R.string.MubuNative_Setting_Capture), AvatarCaptureListener(this)))
                        .withCancelItem()
                        .build()
                        .show()
            }
            R.id.ll_nickname -> {
                settingReporter.reportProfileEvent("user_name")
                // The current name is used as both the hint and the prefilled text. Only the
                // positive button has a callback, and it validates the input before renaming.
                EnterNameDialog.Builder(context)
                        .setTitle(getString(R.string.MubuNative_Setting_ModifyNickName))
                        .setHint(account.name)
                        .setContent(account.name)
                        .setNegativeButton(context?.getString(R.string.MubuNative_Setting_Cancel), null)
                        .setPositiveButton(context?.getString(R.string.MubuNative_Setting_Confirm), NicknameConfirmListener(this))
                        .showKeyboard()
                        .build()
                        .show()
            }
            R.id.ll_email -> {
                settingReporter.reportProfileEvent("email_bingding")
                findService(RouteService::class.java)
                        .newPostCard("/setting/account/bindemail/activity")
                        .navigation()
            }
            R.id.ll_phone -> {
                settingReporter.reportProfileEvent("cellphone_number")
                startActivity(BindPhoneActivity.newIntent(context))
            }
            R.id.ll_change_login_password -> {
                settingReporter.reportSettingEvent("setting_login_password")
                // A login password can be set only when a phone or an email is bound. With
                // neither, a tip dialog appears and the early return skips the password screen.
                if (TextUtils.isEmpty(account.phone) && TextUtils.isEmpty(account.email)) {
                    AlertDialog2.Builder(context)
                            .setTitle(getString(R.string.MubuNative_Setting_Tip))
                            .setContent(getString(R.string.MubuNative_Setting_UHavenBindPhoneCantSetPwdPleaseSetPhoneFirst))
                            .setPositiveText(getString(R.string.MubuNative_Setting_Confirm))
                            .build()
                            .show()
                    return
                }
                // Mode 1 is passed for the login-password row. The document-password row below
                // passes 2 to the same activity.
                startActivity(ModifyPasswordActivity.createIntent(context, 1))
            }
            R.id.ll_change_document_password -> {
                settingReporter.reportSettingEvent("change_file_password")
                startActivity(ModifyPasswordActivity.createIntent(context, 2))
            }
            R.id.ll_logout -> {
                settingReporter.reportSettingEvent("logout")
                // On confirm, LogoutConfirmListener shows the loading dialog and starts
                // syncBeforeLogout. The outcome arrives in hideDialog, which shows a failure
                // toast, or in showUnbindPhone, which navigates to login.
                AlertDialog2.Builder(context)
                        .setTitle(context?.getString(R.string.MubuNative_Setting_Logout))
                        .setContent(context?.getString(R.string.MubuNative_Setting_LogoutWarning))
                        .setNegativeText(context?.getString(R.string.MubuNative_Setting_Cancel))
                        .setPositiveText(context?.getString(R.string.MubuNative_Setting_Confirm))
                        .setOnPositiveClickListener(LogoutConfirmListener(this))
                        .build()
                        .show()
            }
            R.id.ll_check_version -> {
                // The promotion check runs only outside overseas mode. The update check always
                // runs and gets the region flag.
                if (!isOverseas) {
                    presenter?.checkPromotion2()
                }
                presenter?.checkAppUpdate2(isOverseas)
            }
            R.id.ll_terms_of_service -> {
                settingReporter.reportSettingEvent("terms_of_service")
                findService(H5PageJumpService::class.java).openPage(5)
            }
            R.id.ll_bound_qq -> {
                settingReporter.reportSettingEvent("qq_binding")
                // The bound state only picks the dialog title. Bound and unbound both show the
                // same text and a lone confirm button that does nothing more.
                showUnbindDialog(!TextUtils.isEmpty(account.qqId))
            }
            R.id.ll_bound_wechat -> {
                settingReporter.reportSettingEvent("wechat_binding")
                showUnbindDialog(!TextUtils.isEmpty(account.wxId))
            }
            R.id.ll_third_party_sdk_list -> {
                settingReporter.reportSettingEvent("third_party_list_of_sdk")
                findService(H5PageJumpService::class.java).openUrl("file:///android_asset/MubuThirdPartySDKList.html")
            }
            R.id.ll_request_permissions_list -> {
                settingReporter.reportSettingEvent("apply_for_permission")
                findService(H5PageJumpService::class.java).openUrl("file:///android_asset/MubuRequestPermissionsList.html")
            }
            R.id.ll_student -> {
                settingReporter.reportSettingEvent("student_operation")
                // The first tap stores false under the red-dot key, so initStudentEntry keeps the
                // dot hidden on every later resume.
                if (studentRedDot?.visibility == View.VISIBLE) {
                    storage?.putValue("setting_need_show_student_setting_red_dot", false)
                    studentRedDot?.visibility = View.GONE
                }
                studentProgressBar?.visibility = View.VISIBLE
                // The row tap passes true and onResume passes false. The progress bar shown here
                // is hidden again by showError or onRetry.
                presenter?.loadStudentCertificate(true)
            }
            R.id.ll_app_appearance -> {
                settingReporter.reportSettingEvent("appearance_setting")
                findService(RouteService::class.java).newPostCard("/setting/profilesetting/activity")
                        .withString("KEY_PROFILE_PAGE", "appearanceSettingPage")
                        .navigation()
            }
            R.id.ll_push_message_setting -> {
                settingReporter.reportProfileEvent("notification_setting")
                findService(RouteService::class.java).newPostCard("/setting/profilesetting/activity")
                        .withString("KEY_PROFILE_PAGE", "pushMessageSettingPage")
                        .navigation()
            }
            R.id.ll_enter_topic -> {
                settingReporter.reportSettingEvent("drilling")
                findService(RouteService::class.java).newPostCard("/setting/profilesetting/activity")
                        .withString("KEY_PROFILE_PAGE", "enterTopicPage")
                        .navigation()
            }
            R.id.sw_today_status -> {
                // If the switch is missing, true is stored.
                val isOpen = heatMapSwitch?.isChecked() ?: true
                storage.putValue("setting_need_show_heat_map", isOpen)
            }
        }
    }

    /**
     * The version label is updated before the null check, so it is filled in even when account is
     * null. A null account only logs and keeps the earlier account and row text.
     */
    override fun showAccount(account: AccountService.Account?) {
        //地区判断
        val info = findService(InfoProvideService::class.java)
        // The product name comes from a fresh call to the service, not from the cached isOverseas
        // field.
        val productInfo = if (info.isOverseas()) getString(R.string.MubuNative_Common_Transno) else getString(R.string.MubuNative_Common_Mubu)
        versionText?.run { text = String.format("%s %s", productInfo, info.getVersionName()) }

        if (account == null) {
            AppLogger.logWarning(TAG, "updateUI()... account = null!")
            return
        }
        this.account = account

        changeLoginPasswordText?.setText(if (this.account.passSecure) {
            R.string.MubuNative_Setting_ModifyLoginPwd
        } else {
            R.string.MubuNative_Setting_SetLoginPwd
        })

        val defaultImageRes = if (isOverseas) R.drawable.setting_ic_default_avatar_overseas else R.drawable.setting_ic_default_avatar
        // An empty photo loads the bundled default. Otherwise the URL is loaded with the same
        // default as a placeholder. Both branches need an attached context and a bound
        // avatarImage, because of the !!.
        if (TextUtils.isEmpty(account.photo)) {
            Glide.with(context!!).asBitmap().load(defaultImageRes).into(avatarImage!!)
        } else {
            Glide.with(context!!).asBitmap().load(ImageUrl(account.photo))
                    .placeholder(defaultImageRes)
                    .into(avatarImage!!)
        }
        nicknameText?.text = this.account.name
        // An empty phone shows the localized Unbound text in place of the number.
        phoneText?.text = if (TextUtils.isEmpty(this.account.phone)) getString(R.string.MubuNative_Common_Unbound) else this.account.phone
        // The document-password row shows a Set label when encryptPassword is empty and a Modify
        // label otherwise.
        changeDocPasswordText?.text = if (TextUtils.isEmpty(this.account.encryptPassword))
            getString(R.string.MubuNative_Setting_SetDocPwd) else getString(R.string.MubuNative_Setting_ModifyDocPwd)
        // Bound state is decided by the id, but the name is what gets shown. A set qqId with an
        // empty qqName therefore shows a blank label with the bound icon.
        qqBoundText?.text = if (TextUtils.isEmpty(this.account.qqId)) getString(R.string.MubuNative_Common_Unbound) else this.account.qqName
        wechatBoundText?.text = if (TextUtils.isEmpty(this.account.wxId)) getString(R.string.MubuNative_Common_Unbound) else this.account.wxName
        qqBoundIcon?.setImageResource(if (TextUtils.isEmpty(this.account.qqId)) R.drawable.setting_ic_unbound else R.drawable.setting_ic_bound)
        wechatBoundIcon?.setImageResource(if (TextUtils.isEmpty(this.account.wxId)) R.drawable.setting_ic_unbound else R.drawable.setting_ic_bound)
    }

    private fun openSchoolSeasonActivities() {
        // The URL is the H5 base URL with the school-season path added. The certificate alert uses
        // it for its positive button.
        findService(H5PageJumpService::class.java).openUrl(findService(H5PageJumpService::class.java).getBaseUrl() + "/go/schoolSeasonActivities")
    }

    private fun showUnbindDialog(isBound: Boolean) {
        AlertDialog2.Builder(context)
                .setTitle(getString(if (isBound) R.string.MubuNative_Setting_Unbind else R.string.MubuNative_Setting_BindThirdPartyAccount))
                .setContent(getString(R.string.MubuNative_Setting_UCanLoginMubuSetting))
                .setPositiveText(getString(R.string.MubuNative_Common_Confirm))
                .build()
                .show()
    }

    /**
     * These nested listeners hold the fragment so dialog callbacks can reach its presenter. If the
     * presenter is null, the call is skipped.
     */
    class AvatarGalleryListener constructor(private val fragment: GeneralSettingFragment) : ListDialog.OnItemClickListener {
        override fun onItemClick() {
            fragment.presenter?.choosePhoto2()
        }
    }

    class AvatarCaptureListener constructor(private val fragment: GeneralSettingFragment) : ListDialog.OnItemClickListener {
        override fun onItemClick() {
            fragment.presenter?.takePhoto2()
        }
    }

    class NicknameConfirmListener constructor(private val fragment: GeneralSettingFragment) : EnterNameDialog.InputCallback {

        override fun onClick(inputContent: String?) {
            // TextUtils.isEmpty is true for both null and "", so either one shows a warning and
            // never reaches rename.
            if (TextUtils.isEmpty(inputContent)) {
                CustomToast.showWarning(fragment.context, fragment.context?.getString(R.string.MubuNative_Setting_PleaseEnterNickname))
                return
            }
            fragment.presenter?.rename(inputContent)
        }
    }

    class LogoutConfirmListener constructor(private val fragment: GeneralSettingFragment) : AlertDialog2.OnMenuItemClickListener {
        override fun onMenuItemClick() {
            // The loading dialog cannot be cancelled, so it stays up until the presenter reports
            // the sync result through hideDialog or showUnbindPhone.
            fragment.showLoadingDialog()
            fragment.presenter?.syncBeforeLogout()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        AppLogger.logWarning(TAG, "onActivityResult()... requestCode = $requestCode resultCode = $resultCode")

        // The switch is on resultCode first. Only RESULT_OK looks at requestCode to choose the
        // image path.
        when (resultCode) {
            Activity.RESULT_OK -> {
                data?.let {
                    when (requestCode) {
                        // This is the result of the UCrop screen started by cropAvatar3. The
                        // output Uri goes straight to uploadAvatar2.
                        UCrop.REQUEST_CROP -> {
                            val file = UCrop.getOutput(it)
                            presenter?.uploadAvatar2(file)
                        }
                        // A REQUEST_PHOTO result carries the image as the intent's data Uri, which
                        // goes straight to cropping. If there is no Uri, nothing happens.
                        REQUEST_PHOTO -> it.data?.let {
                            cropAvatar3(it)
                        }
                        REQUEST_IMAGE -> {
                            // A REQUEST_IMAGE result carries a MediaFileInfo under "TOKEN_MEDIA",
                            // and the !! throws if it is missing. Its path is kept in photoFile so
                            // the upload callbacks can clear it later.
                            val mediaInfo: MediaFileInfo = it.getParcelableExtra("TOKEN_MEDIA")!!
                            photoFile = File(mediaInfo.path)
                            cropAvatar3(Uri.fromFile(photoFile))
                        }
                        else -> {}
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                // A cancelled REQUEST_IMAGE whose RECORDER_PERMISSION extra equals 256 shows the
                // camera and storage permission dialog and returns. Any other cancellation falls
                // through to showLoading.
                if (requestCode == REQUEST_IMAGE) {
                    val permission = data?.getIntExtra("RECORDER_PERMISSION", 0) ?: 0
                    if (permission == 256) {
                        val permissionTips = HashMap<String, String>(2)
                        permissionTips[Manifest.permission.CAMERA] = getString(R.string.MubuNative_Common_PermissionCamera)
                        permissionTips[Manifest.permission.WRITE_EXTERNAL_STORAGE] = getString(R.string.MubuNative_Common_PermissionStorage)
                        findService(PermissionManager::class.java).showPermissionDialog(activity, permissionTips)
                        return
                    }
                }

                // showLoading in this fragment shows the "no picture selected" warning toast.
                showLoading()
            }
            // A result code of 96 only shows the unsupported-image-format toast.
            96 -> {
                CustomToast.showError(context, getString(R.string.MubuNative_Common_NotSupportedImageFormat))
            }
        }
    }

    /**
     * The dialog is built once with the loading style and layout. setCancelable(false) stops back
     * or an outside tap from closing it while the logout sync runs.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ListenerDialog(context!!, R.style.WidgetsLoadingDialogStyle)
            loadingDialog?.setContentView(R.layout.setting_loading_dialog)
            loadingDialog?.setCancelable(false)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * This shows a warning toast rather than a progress view. It also serves the cancelled-pick
     * path in onActivityResult.
     */
    override fun showLoading() {
        CustomToast.showWarning(context, getString(R.string.MubuNative_Setting_HasNotSelectPic))
    }

    override fun hideLoading() {
        // The avatar progress bar is shown here. showBindPhone and showCertificateDialog hide it
        // again.
        avatarProgressBar?.visibility = View.VISIBLE
    }

    /**
     * This shows the avatar success toast, hides the avatar progress bar and passes photoFile to
     * AvatarUtil.clearAvatar. photoFile is null unless the REQUEST_IMAGE path set it.
     */
    override fun showBindPhone() {
        CustomToast.showSuccess(context, getString(R.string.MubuNative_Setting_ModifyAvatarSuccessfully))
        avatarProgressBar?.visibility = View.GONE
        AvatarUtil.clearAvatar(photoFile)
    }

    /**
     * The crop output goes to a new cache file. If the source Uri is null, or that file could not
     * be created, the method logs and returns without opening the cropper.
     */
    private fun cropAvatar3(uri: Uri?) {
        AppLogger.logWarning(TAG, "cropAvatar()...")
        val file = FileUtil.createCacheFile(context, context?.getExternalCacheDir())
        if (uri == null || file == null || !file.exists()) {
            AppLogger.logInfo(TAG, "cropAvatar failed")
            return
        }
        val options = UCrop.Options()
        // The crop screen uses the accent color for the status bar and the switch color for active
        // controls. Output is JPEG at quality 100.
        options.setStatusBarColor(resources.getColor(R.color.colorAccent))
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setActiveControlsWidgetColor(resources.getColor(R.color.space_kit_switch_color))
        options.setCompressionQuality(100)
        // Free-style crop lets the user resize the frame away from the 1:1 start ratio set below.
        // The result is still limited to 200×200, so a 4000×3000 crop is scaled down to fit inside
        // 200 pixels per side.
        options.setFreeStyleCropEnabled(true)

        // start(activity) delivers the result to the host activity with UCrop.REQUEST_CROP, which
        // is the case handled at the top of onActivityResult.
        UCrop.of(uri, Uri.fromFile(file))
                .withMaxResultSize(200, 200)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(activity!!)
    }

    /**
     * This only hides the avatar progress bar that hideLoading showed.
     */
    override fun showCertificateDialog() {
        avatarProgressBar?.visibility = View.GONE
    }

    /**
     * The error replaces the student progress bar, and its text goes in the student label.
     */
    override fun showError(errorMsg: String?) {
        studentProgressBar?.visibility = View.GONE
        studentText?.visibility = View.VISIBLE
        studentText?.text = errorMsg
    }

    /**
     * This hides both the student progress bar and the label, leaving the row with no status.
     */
    override fun onRetry() {
        studentProgressBar?.visibility = View.GONE
        studentText?.visibility = View.GONE
    }

    override fun showStudentCertificate(response: StudentCertificateInfoResponse) {
        // Any earlier popup or alert is closed first, so repeated loads never stack certificate
        // dialogs.
        dismissDialogs()
        // A record that is neither uncertified nor failed gets the detail popup. For example, a
        // certificated record shows the highlight status color, and any other such status shows
        // the normal field color. Uncertified or failed records skip to the alert below.
        if (!response.isUnCertification && !response.isCertificateFailed) {
            certificationPopup = StudentCertificateDialog.Builder(context)
                    .setTitle(getString(R.string.MubuNative_Setting_CertificationTitle))
                    .setName(response.nameEnc)
                    .setEducation(response.education)
                    .setSchool(response.school)
                    .setStatus(response.getStatusString(context))
                    .setExpireDate(response.studentExpiredTime)
                    .setCancelable()
                    .setStatusColor(if (response.isCertificated) {
                        ContextCompat.getColor(context!!, R.color.setting_student_certificate_info_highlight_color)
                    } else {
                        ContextCompat.getColor(context!!, R.color.setting_student_certificate_info_field_text_color)
                    })
                    .setContactClickListener(View.OnClickListener {
                        // The contact link uses the H5 base URL, adds the current account token as
                        // a query parameter and sets next to the feedback page.
                        findService(H5PageJumpService::class.java).openUrl(findService(H5PageJumpService::class.java).getBaseUrl() + "/client_redirect/new?token=" +
                                account.token + "&next=/feedback_talk")
                    })
                    .build()
            certificationPopup?.show()
            return
        }
        // The alert's positive button opens the school-season activities page through
        // openSchoolSeasonActivities.
        certificateDialog = AlertDialog2.Builder(context)
                .setCancelable(true)
                .setContent(getString(R.string.MubuNative_Setting_CertificationAlterContent))
                .setPositiveText(getString(R.string.MubuNative_Setting_CertificationGo))
                .setOnPositiveClickListener(object : AlertDialog2.OnMenuItemClickListener {
                    override fun onMenuItemClick() {
                        openSchoolSeasonActivities()
                    }
                })
                .build()
        certificateDialog?.show()
    }

    /**
     * This shows the upload-failed toast and clears photoFile the same way the success path does.
     */
    override fun refreshAccount() {
        CustomToast.showError(context, getString(R.string.MubuNative_Setting_UploadFailed))
        AvatarUtil.clearAvatar(photoFile)
    }

    override fun onCertificateDismissed() {
        CustomToast.showSuccess(context, getString(R.string.MubuNative_Setting_SuccessfullyChanged))
    }

    /**
     * This is the logout failure path: it closes the loading dialog and shows an error toast.
     */
    override fun hideDialog() {
        dismissLoadingDialog()
        CustomToast.showError(context, getString(R.string.MubuNative_Setting_LogoutFailed))
    }

    /**
     * This is the logout success path. It opens the login route with init_status 1, and NEW_TASK
     * plus CLEAR_TASK remove the current task's activities, including this settings page.
     */
    override fun showUnbindPhone() {
        dismissLoadingDialog()
        settingReporter.reportSettingEvent("change_file_password")
        findService(RouteService::class.java).newPostCard("/login/activity")
                .withInt("init_status", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
    }

    override fun handleNewIntent(intent: Intent?) {
        // Nothing to handle here.
    }

    /**
     * This runs every time the page returns, including after the profile-settings routes, so the
     * appearance and enter-topic labels show any choice made there. The student row is reloaded
     * too.
     */
    override fun onResume() {
        super.onResume()
        presenter?.clearAccountState()

        initStudentEntry()

        initAppearanceEntry()

        initEnterTopicEntry()
    }

    override fun onDestroy() {
        super.onDestroy()

        // This closes both certificate dialogs when the fragment is destroyed.
        dismissDialogs()
    }

    private fun dismissDialogs() {
        certificationPopup?.dismiss()
        certificateDialog?.dismiss()
    }

    private fun initStudentEntry() {
        val rootView = view
        val studentDivider = rootView?.findViewById<View>(R.id.divider_student)
        // Overseas mode always hides the row. Otherwise the cloud config flag decides, and false
        // is used when the config or the flag is null.
        val isStudentVerifyEnable = if (isOverseas) {
            false
        } else {
            cloudConfigService.getConfig(StudentCertificateConfigDesc())
                    ?.student_certificate_enable ?: false
        }
        if (!isStudentVerifyEnable) {
            studentLayout?.visibility = View.GONE
            studentDivider?.visibility = View.GONE
            return
        }

        studentLayout?.visibility = View.VISIBLE
        studentDivider?.visibility = View.VISIBLE
        // The stored default is true, so the red dot shows until the row is first tapped.
        val needShowRedDot = storage.getValue("setting_need_show_student_setting_red_dot", true)
        studentRedDot?.visibility = if (needShowRedDot == true) View.VISIBLE else View.GONE

        // This starts the student status load with false, while the row tap passes true. The
        // progress bar stays visible until showError or onRetry hides it.
        studentProgressBar?.visibility = View.VISIBLE
        presenter?.loadStudentCertificate(false)
    }

    private fun initAppearanceEntry() {
        // 设置外观选项选择文字显示
        when {
            // Follow-system is checked first and wins over the current skin. Only "dark" and
            // "white" map to labels, and any other skin keeps the previous text and logs an error.
            skinService.isFollowSystem() -> {
                appearanceChoiceText?.text = getString(R.string.MubuNative_Setting_FollowSystemSetting)
            }
            TextUtils.equals(skinService.getCurrentSkin(), "dark") -> {
                appearanceChoiceText?.text = getString(R.string.MubuNative_Setting_DarkMode)
            }
            TextUtils.equals(skinService.getCurrentSkin(), "white") -> {
                appearanceChoiceText?.text = getString(R.string.MubuNative_Setting_LightMode)
            }
            else -> {
                AppLogger.logError(TAG, "Appearance choice invalid")
            }
        }
    }

    private fun initEnterTopicEntry() {
        // An unset drill method counts as "tap". Values other than "tap" and "doubleTap" leave the
        // label unchanged and log an error.
        val drillMethod = storage.getValue("drillMethod", "tap")
        if ("tap" == drillMethod) {
            enterTopicChoiceText?.text = getString(R.string.MubuNative_Editor_TapZoomIn)
        } else if ("doubleTap" == drillMethod) {
            enterTopicChoiceText?.text = getString(R.string.MubuNative_Editor_DoubleTapZoomIn)
        } else {
            AppLogger.logError(TAG, "topic choice invalid")
        }
    }

    companion object {
        private const val TAG = "GeneralSettingFragment"
        /**
         * These are the request codes checked in onActivityResult. REQUEST_PHOTO results are read
         * as a data Uri, and REQUEST_IMAGE results as a MediaFileInfo extra.
         */
        private const val REQUEST_PHOTO = 0x100
        private const val REQUEST_IMAGE = 0x101
    }
}
