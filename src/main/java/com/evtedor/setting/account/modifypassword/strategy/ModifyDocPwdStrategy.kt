/*
 * Drives the modify-document-password page: it supplies the title and success-message strings,
 * shows the current-password field and a forgot-password link, and gates submission. It changes
 * the activity's shared ViewHolder directly, so setupViews must run before the user can submit.
 * submit checks the input, sets the button state and then hands all three strings to the
 * presenter, which makes the request.
 */
package com.evtedor.setting.account.modifypassword.strategy

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.evtedor.app.widgets.AlertDialog2
import com.evtedor.setting.R
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity
import com.evtedor.setting.account.modifypassword.ModifyPasswordPresenter
import com.evtedor.setting.account.modifypassword.PasswordValidator

/**
 * 修改文档密码策略
 * 显示当前密码输入框和忘记密码链接
 */
class ModifyDocPwdStrategy(
    private val context: Context,
    private val viewsHolder: ModifyPasswordActivity.ViewHolder,
    private val presenter: ModifyPasswordPresenter
) : PasswordPageStrategy {
   
    @StringRes
    override fun getTitleRes(): Int {
        return R.string.MubuNative_Setting_ModifyDocPwd
    }

    @StringRes
    override fun getSuccessMessageRes(): Int {
        return R.string.MubuNative_Setting_YourPwdSetSuccessEnterPwdWhenBrowseEncryptedDoc
    }

    override fun setupViews() {
        // 显示当前密码输入框
        viewsHolder.currentPasswordEdit.visibility = View.VISIBLE
        
        // 显示忘记密码链接
        viewsHolder.forgetPwdText.visibility = View.VISIBLE
        // Tapping the link opens a dialog with a title, a message and only a right-hand confirm
        // label, with no handler attached here. ClickAgent.onClick receives the view before the
        // dialog is built.
        viewsHolder.forgetPwdText.setOnClickListener { view ->
            ClickAgent.onClick(view)
            AlertDialog2.AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.MubuNative_Setting_ForgotDocPwd))
                .setMessage(context.getString(R.string.MubuNative_Setting_UCanLoginMubuAndResetPwdInPersonalSetting))
                .setRightText(context.getString(R.string.MubuNative_Setting_Confirm))
                .create()
                .show()
            
        }
    }

    override fun submit(currentPassword: String, newPassword: String, confirmPassword: String) {
        // This call passes false as the third argument, where the login strategy passes showToast
        // = true. Each check returns at its first failure, so rejected input never reaches the
        // presenter.
        if (!PasswordValidator.validateCurrentPassword(context, currentPassword, false)) {
            return
        }
        if (!PasswordValidator.validatePasswordMatch(context, newPassword, confirmPassword)) {
            return
        }
        viewsHolder.setButtonState(1)
        presenter.modifyDocumentPassword(currentPassword, newPassword, confirmPassword)
    }
}
