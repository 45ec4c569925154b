/*
 * Handles setting a document password for the first time. Both the current-password field and the
 * forgot-password link are hidden. submit ignores its currentPassword argument and sends only the
 * new and confirmed values to presenter.setDocumentPassword.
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
 * 设置文档密码策略
 * 隐藏当前密码输入框和忘记密码链接
 */
class SetDocPwdStrategy(
    private val context: Context,
    private val viewsHolder: ModifyPasswordActivity.ViewHolder,
    private val presenter: ModifyPasswordPresenter
) : PasswordPageStrategy {
   
    @StringRes
    override fun getTitleRes(): Int {
        return R.string.MubuNative_Setting_SetDocPwd
    }

    @StringRes
    override fun getSuccessMessageRes(): Int {
        // ModifyDocPwdStrategy returns the same success resource, so editing this string changes
        // both document pages.
        return R.string.MubuNative_Setting_YourPwdSetSuccessEnterPwdWhenBrowseEncryptedDoc
    }

    override fun setupViews() {
        // 隐藏当前密码输入框
        viewsHolder.currentPasswordEdit.visibility = View.GONE
        
        // 隐藏忘记密码链接
        viewsHolder.forgetPwdText.visibility = View.GONE
    }

    override fun submit(currentPassword: String, newPassword: String, confirmPassword: String) {
        // 直接验证新密码
        if (!PasswordValidator.validatePasswordMatch(context, newPassword, confirmPassword)) {
            return
        }
        viewsHolder.setButtonState(1)
        presenter.setDocumentPassword(newPassword, confirmPassword)
    }

}
