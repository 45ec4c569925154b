/*
 * Checks password input and shows a toast that describes the first problem found. Two of the
 * methods map the numeric codes returned by ValidateUtil to messages, and the third compares the
 * two new-password fields directly without any length check. Every toast is followed by a false
 * return.
 */
package com.evtedor.setting.account.modifypassword

import android.content.Context
import android.text.TextUtils
import com.evtedor.app.util.ValidateUtil
import com.evtedor.app.widgets.CustomToast
import com.evtedor.setting.R

/**
 * 密码验证工具类
 */
object PasswordValidator {
    /**
     * 验证新密码
     * @return true表示验证通过，false表示验证失败
     */
    @JvmStatic
    fun validateNewPassword(context: Context, newPassword: String, confirmPassword: String): Boolean {
        // 1: 新密码为空, 2: 长度不符, 3: 两次输入不一致
        when (ValidateUtil.validatePasswordPair(newPassword, confirmPassword)) {
            // An empty new password gets a plain toast, while the length and mismatch cases use
            // the error style.
            1 -> {
                CustomToast.showPlainMessage(context, context.getString(R.string.MubuNative_Setting_PleaseEnterNewPwd))
                return false
            }
            2 -> {
                CustomToast.showErrorMessage(context, context.getString(R.string.MubuNative_Setting_PwdShoudBe6To32Characters))
                return false
            }
            // Codes other than 1, 2 and 3 reach the else branch and are treated as a pass.
            3 -> {
                CustomToast.showErrorMessage(context, context.getString(R.string.MubuNative_Setting_TwoPwdMismatch))
                return false
            }
            else -> return true
        }
    }

    /**
     * 验证两次输入的密码均不为空且一致
     * @return true表示验证通过，false表示验证失败
     */
    @JvmStatic
    fun validatePasswordMatch(context: Context, newPassword: String, confirmPassword: String): Boolean {
        // Either field being empty shows the same enter-new-password prompt, and no length is
        // checked, so "ab" with "ab" returns true.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            CustomToast.showPlainMessage(context, context.getString(R.string.MubuNative_Setting_PleaseEnterNewPwd))
            return false
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            CustomToast.showErrorMessage(context, context.getString(R.string.MubuNative_Setting_TwoPwdMismatch))
            return false
        }
        return true
    }

    /**
     * 验证当前密码
     * @return true表示验证通过，false表示验证失败
     */
    @JvmStatic
    fun validateCurrentPassword(context: Context, currentPwd: String, showToast: Boolean): Boolean {
        // 1: 密码为空, 2: 长度不符
        when (ValidateUtil.validatePassword(currentPwd)) {
            // An empty current password is always rejected with a toast, whatever showToast is.
            1 -> {
                CustomToast.showPlainMessage(context, context.getString(R.string.MubuNative_Setting_PleaseEnterCurrentPwd))
                return false
            }
            2 -> {
                // showToast decides both the toast and the result: with true, a wrong-length
                // password shows a toast and returns false; with false, it returns true silently,
                // so the length rule is skipped.
                if (showToast) {
                    CustomToast.showErrorMessage(context, context.getString(R.string.MubuNative_Setting_PwdShoudBe6To32Characters))
                }
                return !showToast
            }
            else -> return true
        }
    }
}
