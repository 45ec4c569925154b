/*
 * Lets the user set a new password from the email and token passed in the intent. A tap on submit
 * trims and validates both typed passwords. Only a valid pair is sent to the presenter, together
 * with the email and token. While the request runs, the button shows a submitting label and is not
 * clickable. showError restores the button, while onResetSuccess shows a toast and closes the
 * screen. postCreate must set the layout before the listener, field and title bar setup, since
 * those steps touch its views.
 */
package com.evtedor.app.reset.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.mvp.BaseMvpActivity
import com.evtedor.app.login.LoginResources
import com.evtedor.app.reset.presenter.SubmitPwdPresenter
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.ValidateUtil
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.disableCopyPaste
import com.evtedor.app.widgets.setupClearButtonWithAction
import kotlinx.android.synthetic.main.login_activity_pwd_submit.*

class SubmitPwdActivity : BaseMvpActivity<SubmitPwdView, SubmitPwdPresenter>(), SubmitPwdView {
    // Set from the intent in initData, and left empty when an extra is missing. These values go to
    // the presenter unchanged.
    private var email = ""
    private var token = ""

    override fun createPresenter(): SubmitPwdPresenter = SubmitPwdPresenter(findService(AppDependencies::class.java))

    override fun getContext(): Context = this

    override fun onResetSuccess() {
        AppLogger.logWarning("SubmitPwdActivity", "onResetSuccess (line 19): ")
        CustomToast.showMessage(
            this,
            getString(LoginResources.StringResources.MubuNative_Login_ResetSuccess)
        )
        finish()
    }

    override fun showError(msg: String) {
        // An empty message skips the toast but still restores the button, so the user can try
        // again after any failure.
        if(!TextUtils.isEmpty(msg)) {
            CustomToast.showErrorMessage(this, msg)
        }
        mBtnSubmitPwd.text =  getString(LoginResources.StringResources.MubuNative_Login_Submit)
        mBtnSubmitPwd.isClickable = true
    }

    // setContentView comes first because initListener, initView and bindEvent all reach views that
    // this layout provides.
    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        setContentView(LoginResources.Layout.login_activity_pwd_submit)
        initListener()
        initData()
        initView()
        bindEvent()
    }

    private fun initListener() {
        mBtnSubmitPwd.setOnClickListener(SubmitClickListener(this))
    }

    private fun initData() {
        this.email = intent.getStringExtra("EMAIL") ?: ""
        this.token = intent.getStringExtra("TOKEN") ?: ""
    }

    private fun initView() {
        // Both password fields block copy and paste and get a clear button.
        disableCopyPaste(mEtPwd)
        disableCopyPaste(mEtPwdConfirm)

        mEtPwd.setupClearButtonWithAction()
        mEtPwdConfirm.setupClearButtonWithAction()
    }

    private fun bindEvent() {
        mCommonTitleBar.title = getString(LoginResources.StringResources.MubuNative_Login_ResetPwd)
        mCommonTitleBar.isLeftVisible = true
        mCommonTitleBar.leftIconVisibility = View.VISIBLE
        mCommonTitleBar.setLeftPadding(18, 20, 10)

        mCommonTitleBar.setLeftClickListener(BackClickListener(this))
        mCommonTitleBar.applyChanges()
    }

    companion object AgentProxy {

        @JvmStatic
        fun submit(activity: SubmitPwdActivity) {
            // Trimming means leading or trailing spaces never count toward the password or toward
            // the match check.
            val pwdFirst = activity.mEtPwd.text.toString().trim()
            val pwdConfirm = activity.mEtPwdConfirm.text.toString().trim()

            // ValidateUtil's code picks the outcome. Codes 1, 2 and 3 each show their own error
            // toast, and only 0 submits.
            when (ValidateUtil.validatePasswordPair(pwdFirst, pwdConfirm)) {
                1 -> CustomToast.showErrorMessage(
                    activity,
                    activity.getString(LoginResources.StringResources.MubuNative_Login_PleaseEnterPwd)
                )
                2 -> CustomToast.showErrorMessage(
                    activity,
                    activity.getString(LoginResources.StringResources.MubuNative_Setting_PwdShoudBe6To32Characters)
                )
                3 -> CustomToast.showErrorMessage(
                    activity,
                    activity.getString(LoginResources.StringResources.MubuNative_Login_PleaseConfirmPwdIsTheSame)
                )
                // The button is relabelled and made unclickable before the request, and stays that
                // way until showError restores it.
                0 -> {
                    //密码提交中文案
                    activity.mBtnSubmitPwd.text = activity.getString(LoginResources.StringResources.MubuNative_Login_Submitting)
                    activity.mBtnSubmitPwd.isClickable = false

                    // Both the password and its confirmation go to the presenter along with the
                    // intent's email and token.
                    activity.presenter
                        .submitPassword(activity.email, pwdFirst, pwdConfirm, activity.token)
                }
                else -> {

                }
            }
        }
    }


    // Holds its activity and sends each click through the companion's submit.
    class SubmitClickListener(
        private val activity: SubmitPwdActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            AppLogger.logDebug("SubmitPwdActivity", "initListener (line 19): ")
            submit(activity)
        }
    }

    class BackClickListener(
        private val activity: SubmitPwdActivity
    ) : View.OnClickListener {
        /**
         * The title bar's back arrow acts like the system back key.
         */
        override fun onClick(v: View?) {
            activity.onBackPressed()
        }
    }
}
