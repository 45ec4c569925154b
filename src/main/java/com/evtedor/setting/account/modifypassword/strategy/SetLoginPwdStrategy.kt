/*
 * Handles setting a login password for the first time. The current-password input and the
 * forgot-password link are hidden. submit checks only the new password pair before calling
 * presenter.modifyLoginPassword2, which takes no current password.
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
 * 设置登录密码策略
 * 隐藏当前密码输入框和忘记密码链接
 */
class SetLoginPwdStrategy(
    private val context: Context,
    private val viewsHolder: ModifyPasswordActivity.ViewHolder,
    private val presenter: ModifyPasswordPresenter
) : PasswordPageStrategy {
  
    @StringRes
    override fun getTitleRes(): Int {
        return R.string.MubuNative_Setting_SetLoginPwd
    }

    @StringRes
    override fun getSuccessMessageRes(): Int {
        // ModifyLoginPwdStrategy returns the same resource, so editing it affects both login
        // pages.
        return R.string.MubuNative_Setting_PwdConfigSuccessfullyUCanUseNewPwdNextTime
    }

    override fun setupViews() {
        // 隐藏当前密码输入框
        viewsHolder.currentPasswordEdit.visibility = View.GONE
        
        // 隐藏忘记密码链接
        viewsHolder.forgetPwdText.visibility = View.GONE
    }

    override fun submit(currentPassword: String, newPassword: String, confirmPassword: String) {
        // The currentPassword parameter is unused here. A failed check returns before
        // setButtonState, so neither the button nor the presenter is touched.
        if (!PasswordValidator.validateNewPassword(context, newPassword, confirmPassword)) {
            return
        }
        viewsHolder.setButtonState(1)
        presenter.modifyLoginPassword2(newPassword, confirmPassword)
    }
}
