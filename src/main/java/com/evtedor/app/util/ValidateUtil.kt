/*
 * Checks email addresses, phone numbers and passwords. The email and phone checks return true when
 * the input is invalid, and each passes through two MossProxy gates: one for the whole method and
 * one for just the validity test, whose result is still negated. The password checks return a
 * PwdValidateResult code after testing emptiness, then length, then, for a pair, equality.
 */
package com.evtedor.app.util

import android.text.TextUtils
import android.util.Patterns
import androidx.annotation.IntDef
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

object ValidateUtil {

    @JvmField
    var moss: IMoss? = null

    /**
     * 检测邮箱有效性
     *
     * @return 邮箱有效返回false,否则true
     */
    fun isEmailInvalid(str: String): Boolean {
        // A taken-over call returns aD's Boolean directly, skipping both the inner gate and the
        // negation.
        if (MossProxy.iS(
                arrayOf<Any?>(str), this, moss, false, 5883,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(str), this, moss, false, 5883,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            ) as Boolean
        }

        // A second key lets the inner test be taken over on its own, and its result is negated
        // below just like the built-in test.
        val valid: Boolean = if (MossProxy.iS(
                arrayOf<Any?>(str), this, moss, false, 5882,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(str), this, moss, false, 5882,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            ) as Boolean
        } else {
            // An empty string counts as invalid without running the pattern.
            !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches()
        }

        return !valid
    }

    /**
     * 验证手机号是否无效
     *
     * @param phoneNumber 需要验证的手机号
     * @return 手机号无效返回true,否则false
     */
    fun isPhoneInvalid(phoneNumber: String): Boolean {
        if (MossProxy.iS(
                arrayOf<Any?>(phoneNumber), this, moss, false, 5885,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(phoneNumber), this, moss, false, 5885,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            ) as Boolean
        }

        val valid: Boolean = if (MossProxy.iS(
                arrayOf<Any?>(phoneNumber), this, moss, false, 5884,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(phoneNumber), this, moss, false, 5884,
                arrayOf<Class<*>>(String::class.java), Boolean::class.java
            ) as Boolean
        } else {
            // The number must be exactly 11 characters before Patterns.PHONE is tried, so a 10- or
            // 12-character number is invalid whatever its format.
            !TextUtils.isEmpty(phoneNumber) &&
                    phoneNumber.length == 11 &&
                    Patterns.PHONE.matcher(phoneNumber).matches()
        }

        return !valid
    }

    /**
     * 验证密码是否有效
     * 1. 不可为空
     * 2. 长度不可小于6个字符
     * 3. 长度不可大于32个字符
     *
     * @param str 需要验证的密码
     * @return 校验结果，见 [PwdValidateResult]
     */
    @PwdValidateResult
    fun validatePassword(str: String): Int {
        if (MossProxy.iS(
                arrayOf<Any?>(str), this, moss, false, 5886,
                arrayOf<Class<*>>(String::class.java), Int::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(str), this, moss, false, 5886,
                arrayOf<Class<*>>(String::class.java), Int::class.java
            ) as Int
        }

        // Length is read before the empty test, and an empty string gives EMPTY rather than
        // LENGTH_ERROR.
        val length = str.length
        if (TextUtils.isEmpty(str)) {
            return PwdValidateResult.EMPTY
        }

        // For example, 5 characters give LENGTH_ERROR, 6 and 32 give SUCCESS, and 33 gives
        // LENGTH_ERROR.
        if (length in 6..32) {
            return PwdValidateResult.SUCCESS
        }

        return PwdValidateResult.LENGTH_ERROR
    }

    /**
     * 验证密码是否有效
     * 1. 不可为空
     * 2. 长度不可小于6个字符
     * 3. 长度不可大于32个字符
     * 4. 两次输入的密码必须相同
     *
     * @param pwd1 第一次输入的密码
     * @param pwd2 第二次输入的密码
     * @return 校验结果，见 [PwdValidateResult]
     */
    @PwdValidateResult
    fun validatePasswordPair(pwd1: String, pwd2: String): Int {
        if (MossProxy.iS(
                arrayOf<Any?>(pwd1, pwd2), this, moss, false, 5887,
                arrayOf<Class<*>>(String::class.java, String::class.java), Int::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(pwd1, pwd2), this, moss, false, 5887,
                arrayOf<Class<*>>(String::class.java, String::class.java), Int::class.java
            ) as Int
        }

        val length1 = pwd1.length
        val length2 = pwd2.length
        // If either entry is empty, the result is EMPTY even when the other one is long enough.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            return PwdValidateResult.EMPTY
        }

        // Length errors take priority over a mismatch: abc and abcdefg yield LENGTH_ERROR, not
        // INCONSISTENT.
        if (length1 < 6 || length2 < 6) {
            return PwdValidateResult.LENGTH_ERROR
        }

        if (length1 > 32 || length2 > 32) {
            return PwdValidateResult.LENGTH_ERROR
        }

        // SUCCESS comes only when both entries pass the length rule and match exactly.
        if (!TextUtils.equals(pwd1, pwd2)) {
            return PwdValidateResult.INCONSISTENT
        }

        return PwdValidateResult.SUCCESS
    }

    /**
     * Runtime retention keeps the annotation readable by reflection, and IntDef lets lint flag
     * annotated ints outside the four codes below.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(PwdValidateResult.SUCCESS, PwdValidateResult.EMPTY,
            PwdValidateResult.LENGTH_ERROR, PwdValidateResult.INCONSISTENT)
    annotation class PwdValidateResult {
        companion object {
            const val SUCCESS = 0
            const val EMPTY = 1
            const val LENGTH_ERROR = 2
            const val INCONSISTENT = 3
        }
    }
}
