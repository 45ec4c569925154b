/*
 * Response body of the auth-code submit call, extending ResponseBaseData with a single token field
 * that starts as an empty string.
 */
package com.evtedor.app.reset.bean

import androidx.annotation.Keep

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.bean.ResponseBaseData

/**
 * 提交验证码接口返回结果，token为后续接口的token
 */
@Keep
class SubmitAuthCodeResult : ResponseBaseData() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    /** 临时token */
    var token: String = ""
        set(value) {
            // If MossProxy.iS claims this assignment, MossProxy.aD handles it instead and the
            // backing field keeps its previous value.
            if (MossProxy.iS(arrayOf<Any>(value), this, changeQuickRedirect, false, 5067, arrayOf(String::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf<Any>(value), this, changeQuickRedirect, false, 5067, arrayOf(String::class.java), Void.TYPE)
                return
            }
            field = value
        }
}
