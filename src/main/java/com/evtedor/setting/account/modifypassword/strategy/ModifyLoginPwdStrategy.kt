/*
 * Handles the modify-login-password page: it shows the current-password field and hides the
 * forgot-password link. Both visibilities are set explicitly, so the page does not depend on the
 * layout's defaults. submit runs two checks in order and only then passes all three strings to
 * presenter.submitLoginPassword.
 */
package com.evtedor.setting.account.modifypassword.strategy

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.evtedor.setting.R
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity
import com.evtedor.setting.account.modifypassword.ModifyPasswordPresenter
import com.evtedor.setting.account.modifypassword.PasswordValidator

/**
 * 修改登录密码策略
 * 显示当前密码输入框，不显示忘记密码链接
 */
class ModifyLoginPwdStrategy(
    private val context: Context,
    private val viewsHolder: ModifyPasswordActivity.ViewHolder,
    private val presenter: ModifyPasswordPresenter
) : PasswordPageStrategy {
  
    @StringRes
    override fun getTitleRes(): Int {
        return R.string.MubuNative_Setting_ModifyLoginPwd
    }

    @StringRes
    override fun getSuccessMessageRes(): Int {
        return R.string.MubuNative_Setting_PwdConfigSuccessfullyUCanUseNewPwdNextTime
    }

    override fun setupViews() {
        // 显示当前密码输入框
        viewsHolder.currentPasswordEdit.visibility = View.VISIBLE
        
        // 隐藏忘记密码链接
        viewsHolder.forgetPwdText.visibility = View.GONE
    }

    override fun submit(currentPassword: String, newPassword: String, confirmPassword: String) {
        // Here showToast is true. A failed check returns without touching the button state or the
        // presenter.
        if (!PasswordValidator.validateCurrentPassword(context, currentPassword,
                        showToast = true)) {
            return
        }
        // 验证新密码
        if (!PasswordValidator.validateNewPassword(context, newPassword, confirmPassword)) {
            return
        }
        viewsHolder.setButtonState(1)
        presenter.submitLoginPassword(currentPassword, newPassword, confirmPassword)
    }

}
