/*
 * Drives the email verification step of the reset: sendAuthCode asks for a code to be mailed, and
 * submitAuthCode sends the email together with the entered code. Each call gets a Flowable from
 * AuthCodeRepository, subscribes it with a success Consumer and a ToastErrorConsumer, and hands
 * the subscription to BasePresenter's addDisposable. Both handlers log through AppLogger and reach
 * the view through requireView. Nothing here requires sendAuthCode to run before submitAuthCode.
 * Every method and handler starts with the same MossProxy.iS check; when it returns true,
 * MossProxy.aD runs and the rest of the body is skipped.
 */
package com.evtedor.app.reset.presenter

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.net.a.ToastErrorConsumer
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.reset.bean.SubmitAuthCodeResult
import com.evtedor.app.reset.repository.AuthCodeRepository
import com.evtedor.app.reset.view.ResetPwdView
import com.evtedor.app.util.AppLogger

import io.reactivex.functions.Consumer

/**
 *  申请获取邮箱验证码Presenter
 */
class ForgetPwdPresenter(netService: AppDependencies) : BasePresenter<ResetPwdView>() {
    companion object {
        /**
         * Static hook passed to the MossProxy checks of the presenter's own methods; each
         * anonymous handler declares its own field with this name, which shadows this one inside
         * that handler.
         */
        @JvmField
        var changeQuickRedirect: IMoss? = null

        /**
         * Static and given the presenter explicitly, because inside the anonymous handlers this is
         * the handler object, so they pass this@ForgetPwdPresenter.
         */
        private fun requireView(presenter: ForgetPwdPresenter): ResetPwdView {
            return if (MossProxy.iS(arrayOf(presenter), null, changeQuickRedirect, true, 5073, arrayOf(ForgetPwdPresenter::class.java), ResetPwdView::class.java)) {
                MossProxy.aD(arrayOf(presenter), null, changeQuickRedirect, true, 5073, arrayOf(ForgetPwdPresenter::class.java), ResetPwdView::class.java) as ResetPwdView
            } else presenter.view
        }
    }

    /** 验证码repository */
    private val repository: AuthCodeRepository

    /**
     * One repository per presenter, reusing the given AppDependencies for every request.
     */
    init {
        this.repository = AuthCodeRepository(netService)
    }

    /**
     * 请求验证码
     *
     * @param email 邮箱号
     */
    fun sendAuthCode(email: String) {
        // A true result means MossProxy.aD runs in place of the request and no subscription is
        // made.
        if (MossProxy.iS(arrayOf<Any>(email), this, changeQuickRedirect, false, 5071, arrayOf(String::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(email), this, changeQuickRedirect, false, 5071, arrayOf(String::class.java), Void.TYPE)
            return
        }
        // The error consumer reads view.context when it is constructed, which is at this call, so
        // the view has to be attached before sendAuthCode is invoked.
        addDisposable(repository.sendAuthCode(email).subscribe(object : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: IMoss? = null

            // The Consumer is typed as Any, so the item is cast back below; the repository emits
            // EmptyResponseData, so the cast holds for its values.
            override fun accept(o: Any) {
                if (MossProxy.iS(arrayOf(o), this, changeQuickRedirect, false, 5074, arrayOf(Any::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf(o), this, changeQuickRedirect, false, 5074, arrayOf(Any::class.java), Void.TYPE)
                    return
                }
                val response = o as EmptyResponseData
                // A second check, keyed on the typed response, can again take over the handler
                // before any logging.
                if (MossProxy.iS(arrayOf<Any>(response), this, changeQuickRedirect, false, 5075, arrayOf(EmptyResponseData::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any>(response), this, changeQuickRedirect, false, 5075, arrayOf(EmptyResponseData::class.java), Void.TYPE)
                    return
                }
                AppLogger.logDebug("ForgetPwdPresenter", "sendAuthCode success ")
                requireView(this@ForgetPwdPresenter).showLoading()
            }
        }, object : ToastErrorConsumer(view.context) {
            @JvmField
            var changeQuickRedirect: IMoss? = null

            // e may be null; it is handed to AppLogger unchanged.
            override fun onError(e: Throwable?) {
                if (MossProxy.iS(arrayOf<Any?>(e), this, changeQuickRedirect, false, 5076, arrayOf(Throwable::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(e), this, changeQuickRedirect, false, 5076, arrayOf(Throwable::class.java), Void.TYPE)
                    return
                }
                AppLogger.logInfo("ForgetPwdPresenter", "sendAuthCode error ", e)
                requireView(this@ForgetPwdPresenter).hideLoading()

            }
        }))
    }

    /**
     * 提交验证码校验
     *
     * @param email 邮箱号
     * @param authCode 验证码
     */
    fun submitAuthCode(email: String, authCode: String) {
        if (MossProxy.iS(arrayOf<Any>(email, authCode), this, changeQuickRedirect, false, 5072, arrayOf(String::class.java, String::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(email, authCode), this, changeQuickRedirect, false, 5072, arrayOf(String::class.java, String::class.java), Void.TYPE)
            return
        }
        // Same subscribe pattern as sendAuthCode, except the repository emits
        // SubmitAuthCodeResult.
        addDisposable(repository.submitAuthCode(email, authCode).subscribe(object : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: IMoss? = null

            override fun accept(o: Any) {
                if (MossProxy.iS(arrayOf(o), this, changeQuickRedirect, false, 5077, arrayOf(Any::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf(o), this, changeQuickRedirect, false, 5077, arrayOf(Any::class.java), Void.TYPE)
                    return
                }
                // This cast matches the repository's Flowable type; the token read below is the
                // one parsed from the submit response.
                val result = o as SubmitAuthCodeResult
                if (MossProxy.iS(arrayOf<Any>(result), this, changeQuickRedirect, false, 5078, arrayOf(SubmitAuthCodeResult::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any>(result), this, changeQuickRedirect, false, 5078, arrayOf(SubmitAuthCodeResult::class.java), Void.TYPE)
                    return
                }
                AppLogger.logDebug("ForgetPwdPresenter", "submitAuthCode ")
                requireView(this@ForgetPwdPresenter).showError(result.token)
            }
        }, object : ToastErrorConsumer(view.context) {
            @JvmField
            var changeQuickRedirect: IMoss? = null

            override fun onError(e: Throwable?) {
                if (MossProxy.iS(arrayOf<Any?>(e), this, changeQuickRedirect, false, 5079, arrayOf(Throwable::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(e), this, changeQuickRedirect, false, 5079, arrayOf(Throwable::class.java), Void.TYPE)
                    return
                }
                requireView(this@ForgetPwdPresenter).onResetSuccess()
                AppLogger.logInfo("ForgetPwdPresenter", "submitAuthCode ", e)
            }
        }))
    }
}
