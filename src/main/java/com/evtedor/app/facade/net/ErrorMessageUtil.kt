/*
 * Turns numeric error codes into localized message strings and can show them as an error toast.
 * getErrorMessage is a plain lookup from a code to a string resource, read through the given
 * Context. showErrorToast calls it first and shows a toast only when the lookup gives a non-empty
 * message. Code 0 is the only code mapped to an empty string, so it is the one code that never
 * produces a toast. No state is kept between calls.
 */
package com.evtedor.app.facade.net

import android.content.Context
import android.text.TextUtils
import com.evtedor.app.facade.R
import com.evtedor.app.util.MainThread2
import com.evtedor.app.widgets.CustomToast

/**
 * Singleton with no fields, so both functions can be called without any setup.
 */
object ErrorMessageUtil {
    /**
     * Resolves the message with a single when over the code, and several codes share one resource.
     * For example, 1, 3, the listed 70xx and 90xx codes and any unlisted code all give
     * MubuNative_Exception_ServerException, so a caller cannot tell them apart from the returned
     * text.
     */
    fun getErrorMessage(context: Context, errorCode: Int): String {
        // Codes not listed fall through to the else branch's generic server message, so a new code
        // needs its own branch here to get a specific message.
        return when (errorCode) {
            // 0 returns an empty string rather than a message, which showErrorToast treats as
            // nothing to show.
            0 -> ""
            1, 3 -> context.getString(R.string.MubuNative_Exception_ServerException)
            // The same token message is also returned for 2001.
            2 -> context.getString(R.string.MubuNative_Exception_TokenInvalid)
            4 -> context.getString(R.string.MubuNative_Exception_ClientVersionLow)
            5 -> context.getString(R.string.MubuNative_Exception_VerifyFailure)
            6 -> context.getString(R.string.MubuNative_Exception_PermissionDeny)
            1210 -> context.getString(R.string.MubuNative_Exception_CannotUnbound)
            1211 -> context.getString(R.string.MubuNative_Exception_AccountHasBeenBound)
            1308 -> context.getString(R.string.MubuNative_Exception_UserHasBoundPhone)
            1309 -> context.getString(R.string.MubuNative_Exception_UserHasBoundPlatform)
            1400 -> context.getString(R.string.MubuNative_Exception_UpgradeCodeNotExist)
            1401 -> context.getString(R.string.MubuNative_Exception_UpgradeCodeBeenUsed)

            // 被封号
            1208 -> context.getString(R.string.MubuNative_Exception_AccountHaveBeenBanned)

            // 6xxx  付费相关
            6001 -> context.getString(R.string.MubuNative_Exception_ProLinkNotExist)
            6002 -> context.getString(R.string.MubuNative_Exception_ProLinkExpired)
            6003 -> context.getString(R.string.MubuNative_Exception_ProLinkInvalid)
            6004 -> context.getString(R.string.MubuNative_Exception_RequestProLinkExceed)
            6005 -> context.getString(R.string.MubuNative_Exception_ProLinkUsedUp)
            6006 -> context.getString(R.string.MubuNative_Exception_OnlyOnceGetLink)

            6100 -> context.getString(R.string.MubuNative_Exception_RedeemCodeNotExist)
            6101 -> context.getString(R.string.MubuNative_Exception_RedeemCodeAlreadyUsed)

            // 70xx、90xx 服务器相关
            7001, 9001, 9002, 9003, 9004, 9005, 9006, 9007, 9008 -> context.getString(R.string.MubuNative_Exception_ServerException)

            // 10xx
            1000 -> context.getString(R.string.MubuNative_Exception_CodeIncorrect)
            1001 -> context.getString(R.string.MubuNative_Exception_CodeExpire)
            1002 -> context.getString(R.string.MubuNative_Exception_CodeSendFrequencyLimit)

            // 11xx
            1100 -> context.getString(R.string.MubuNative_Exception_PhoneFormatError)
            1101 -> context.getString(R.string.MubuNative_Exception_UnusualBehavior)
            1102 -> context.getString(R.string.MubuNative_Exception_PhoneHasRegistered)
            1103 -> context.getString(R.string.MubuNative_Exception_PhoneNotRegistered)
            1104 -> context.getString(R.string.MubuNative_Exception_EmailExist)
            1105 -> context.getString(R.string.MubuNative_Exception_EmailNotExist)
            1106 -> context.getString(R.string.MubuNative_Exception_IncorrentEmailFormat)

            1200 -> context.getString(R.string.MubuNative_Exception_TooManyAttempts)
            // 1201 and 1202 both resolve to the same not-registered message.
            1201, 1202 -> context.getString(R.string.MubuNative_Exception_PhoneNumberNotRegistered)
            1203 -> context.getString(R.string.MubuNative_Exception_NotSetLoginPwd)
            // IncorrentPwd is also used for 1302, so 1204 and 1302 give identical text.
            1204 -> context.getString(R.string.MubuNative_Exception_IncorrentPwd)
            1205 -> context.getString(R.string.MubuNative_Exception_LoginFailed)
            1206 -> context.getString(R.string.MubuNative_Exception_BindAccountError)

            // 13xx
            1300 -> context.getString(R.string.MubuNative_Exception_UserNotExist)
            1301 -> context.getString(R.string.MubuNative_Exception_PwdNotMatch)
            1302 -> context.getString(R.string.MubuNative_Exception_IncorrentPwd)
            1303 -> context.getString(R.string.MubuNative_Exception_OldPwdCannotEmpty)
            1304 -> context.getString(R.string.MubuNative_Exception_CannotAccessPro)
            1305 -> context.getString(R.string.MubuNative_Exception_ResetPwdError)
            1306 -> context.getString(R.string.MubuNative_Exception_PwdLengthError)

            //20xx
            2000 -> context.getString(R.string.MubuNative_Exception_FileAccessNotExist)
            2001 -> context.getString(R.string.MubuNative_Exception_TokenInvalid)
            2002 -> context.getString(R.string.MubuNative_Exception_DocumentNotShare)
            2003 -> context.getString(R.string.MubuNative_Exception_NeedDocumentPwd)

            //21xx
            2100 -> context.getString(R.string.MubuNative_Exception_DocumentShareNotExist)
            2101 -> context.getString(R.string.MubuNative_Exception_NoCrawlersAllowed)
            2102 -> context.getString(R.string.MubuNative_Exception_AccessDocumentNeedPwd)
            2103 -> context.getString(R.string.MubuNative_Exception_ShareTimesLimit)

            else -> context.getString(R.string.MubuNative_Exception_ServerException)
        }
    }

    /**
     * Looks up the message for errorCode and shows it as an error toast. For example, code 1000
     * shows the CodeIncorrect string, while code 0 returns without showing anything.
     */
    fun showErrorToast(context: Context, errorCode: Int) {
        val errorMsg = getErrorMessage(context, errorCode)
        // Skips code 0, whose empty message would otherwise produce a blank toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            // Only the toast runs inside the Runnable handed to MainThread2.runOnMainThread; the
            // lookup above runs on the calling thread.
            MainThread2.runOnMainThread(Runnable {
                CustomToast.showErrorMessage(context, errorMsg)
            })
        }
    }
}
