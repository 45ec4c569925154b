/*
 * Runs a password-reset screen where the user enters an email and an auth code. postCreate
 * inflates the layout, then sets up the title bar, the clear buttons and the send-code labels. It
 * then attaches the click listeners and prefills the email from the "EMAIL" intent extra. The
 * listeners pass the activity to companion functions, which check the trimmed inputs, show a toast
 * and stop at the first failure, and otherwise call the presenter. The ResetPwdView callbacks
 * start or stop the send-code countdown, restore the submit button, or open SubmitPwdActivity with
 * the email and a token and close this screen.
 */
package com.evtedor.app.reset.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.evtedor.app.basewidgets.CommonTitleBar
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.mvp.BaseMvpActivity
import com.evtedor.app.login.R
import com.evtedor.app.reset.presenter.ForgetPwdPresenter
import com.evtedor.app.util.ValidateUtil
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.SendCodeTextView
import com.evtedor.app.widgets.setupClearButtonWithAction

class ForgetPwdActivity : BaseMvpActivity<ResetPwdView, ForgetPwdPresenter>(), ResetPwdView {

    override fun createPresenter(): ForgetPwdPresenter {
        // The presenter gets the AppDependencies service that findService looks up for this
        // activity.
        return ForgetPwdPresenter(findService(AppDependencies::class.java))
    }

    override fun getContext(): Context {
        return this
    }

    override fun showError(token: String) {
        // Sends the email currently typed (not the one this screen was opened with) and the given
        // token on to SubmitPwdActivity. finish() takes this screen off the back stack, so going
        // back does not return here.
        val intent = Intent(this, SubmitPwdActivity::class.java)
        intent.putExtra("EMAIL", viewModel)
        intent.putExtra("TOKEN", token)
        startActivity(intent)
        finish()
    }

    override fun onResetSuccess() {
        // Undoes what submitAuthCode did: the button takes taps again and its "Requesting" label
        // goes back to the reset-password text.
        requireViewById<Button>(R.id.mBtnSubmitAuthCode).isClickable = true
        requireViewById<Button>(R.id.mBtnSubmitAuthCode).text =
            getString(R.string.MubuNative_Login_ResetPwd)
    }

    override fun showLoading() {
        requireViewById<SendCodeTextView>(R.id.mTvSendCode).startCountDown()
    }

    override fun hideLoading() {
        requireViewById<SendCodeTextView>(R.id.mTvSendCode).stopCountDown()
    }

    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        // setContentView must come before the three init calls, because each one uses
        // requireViewById, which throws if the id is not in the current view hierarchy.
        setContentView(R.layout.login_activity_forget_pwd)

        initView()
        initEvent()
        initData()
    }

    private fun initEvent() {
        requireViewById<SendCodeTextView>(R.id.mTvSendCode).setOnClickListener(SendCodeClickListener(this))
        requireViewById<Button>(R.id.mBtnSubmitAuthCode).setOnClickListener(SubmitClickListener(this))
    }

    private fun initData() {
        // If the extra is missing this is null, and setText(null) leaves the field empty.
        val email = intent.getStringExtra("EMAIL")
        requireViewById<EditText>(R.id.mEtEmail).setText(email)
    }

    private fun initView() {
        requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).title = getString(R.string.MubuNative_Login_ResetPwd)
        requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftVisible(true)
        requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftIconVisibility(View.VISIBLE)
        requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftPadding(18, 20, 10)
        requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).setLeftClickListener(BackClickListener(this@ForgetPwdActivity))
        requireViewById<CommonTitleBar>(R.id.mCommonTitleBar).applyChanges()

        val editTextEmail = requireViewById<EditText>(R.id.mEtEmail)
        editTextEmail.setupClearButtonWithAction()

        val editTextAuthCode = requireViewById<EditText>(R.id.mEtAuthCode)
        editTextAuthCode.setupClearButtonWithAction()

        requireViewById<SendCodeTextView>(R.id.mTvSendCode).setTexts(
            getString(R.string.MubuNative_Login_SendAuthCode),
            getString(R.string.MubuNative_Login_HasSent)
        )
    }

    // Email currently entered in the input field, with surrounding whitespace removed
    private val viewModel: String
        get() {
            val editTextEmail = requireViewById<EditText>(R.id.mEtEmail)
            val email = editTextEmail.text.toString()
            return email.trim()
        }

    /**
     * Each listener keeps a reference to the activity and forwards the click to a companion
     * function that has access to private members.
     */
    class SendCodeClickListener(private val mActivity: ForgetPwdActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            ForgetPwdActivity.sendAuthCode(mActivity)
        }
    }

    class SubmitClickListener(private val mActivity: ForgetPwdActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            ForgetPwdActivity.submitAuthCode(mActivity)
        }
    }

    class BackClickListener(private val mActivity: ForgetPwdActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            mActivity.onBackPressed()
        }
    }

    companion object {

        private fun sendAuthCode(activity: ForgetPwdActivity) {
            val email = activity.viewModel
            // An empty or whitespace-only entry (empty after trimming) is caught here, so the user
            // sees the "enter email" message instead of the format error below.
            if (TextUtils.isEmpty(email)) {
                CustomToast.showErrorMessage(
                    activity,
                    activity.getString(R.string.MubuNative_Login_PleaseEnterEmail)
                )
                return
            }
            if (ValidateUtil.isEmailInvalid(email)) {
                CustomToast.showErrorMessage(
                    activity,
                    activity.getString(R.string.MubuNative_Login_PleaseEnterCorrectEmail)
                )
                return
            }
            val sendCodeTextView = activity.requireViewById<SendCodeTextView>(R.id.mTvSendCode)
            val text = activity.getString(R.string.MubuNative_Login_Sending)
            // The view shows its sending label before the request starts; the countdown only
            // starts once showLoading is called.
            sendCodeTextView.showSendingText(text)
            activity.presenter.sendAuthCode(email)
        }

        private fun submitAuthCode(activity: ForgetPwdActivity) {
            val email = activity.viewModel
            val authCodeEditText = activity.requireViewById<EditText>(R.id.mEtAuthCode)
            val authCodeText = authCodeEditText.text.toString()
            // The code is trimmed the same way as the email, so a code made only of spaces fails
            // the empty check below.
            val authCode = authCodeText.trim()
            // The checks run in the same order as in sendAuthCode, with the auth-code check added
            // last, so the email problem is reported first.
            if (TextUtils.isEmpty(email)) {
                CustomToast.showErrorMessage(
                    activity,
                    activity.getString(R.string.MubuNative_Login_PleaseEnterEmail)
                )
                return
            }
            if (ValidateUtil.isEmailInvalid(email)) {
                CustomToast.showErrorMessage(
                    activity,
                    activity.getString(R.string.MubuNative_Login_PleaseEnterCorrectEmail)
                )
                return
            }
            if (TextUtils.isEmpty(authCode)) {
                CustomToast.showErrorMessage(
                    activity,
                    activity.getString(R.string.MubuNative_Login_PleaseEnterAuthCode)
                )
                return
            }
            val btnSubmitAuthCode = activity.requireViewById<Button>(R.id.mBtnSubmitAuthCode)
            btnSubmitAuthCode.text = activity.getString(R.string.MubuNative_Login_Requesting)
            // This is reset only by onResetSuccess. Until it is called, taps on the submit button
            // are ignored and the label stays "Requesting".
            activity.requireViewById<Button>(R.id.mBtnSubmitAuthCode).isClickable = false
            activity.presenter.submitAuthCode(email, authCode)
        }
    }
}
