/*
 * Pairs a password with its confirmation in one kept data object.
 */
package com.evtedor.setting.account.modifypassword.bean

import androidx.annotation.Keep

@Keep
data class SetEncryptPwdParams(
    private val password: String,
    private val confirm: String
)
