package com.evtedor.setting.account.modifypassword.strategy

import androidx.annotation.StringRes

/**
 * Lets the activity get a page variant's strings, adjust the shared views and forward submitted
 * input without knowing which variant it holds.
 */
interface PasswordPageStrategy {
    /**
     * 页面的标题
     */
    @StringRes
    fun getTitleRes(): Int
    
    /**
     * 设置成功提示信息
     */
    @StringRes
    fun getSuccessMessageRes(): Int
    
    /**
     * 设置页面特殊的UI元素（如忘记密码链接）
     */
    fun setupViews()
    
    /**
     * 处理密码提交
     */
    fun submit(currentPassword: String, newPassword: String, confirmPassword: String)
}
