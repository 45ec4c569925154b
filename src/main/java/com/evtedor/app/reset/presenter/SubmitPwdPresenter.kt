/*
 * Sends the final password reset: submitPassword passes the email, new password, confirmation and
 * the token from the verification step to PwdResetRepository and subscribes to the result. On
 * success it logs and calls onResetSuccess on the view. On failure it logs and calls showError
 * with the server's errorMessage when the throwable is an ErrorCodeException, otherwise with an
 * empty string. The subscription goes through BasePresenter's addDisposable, and each method and
 * handler can be taken over by the MossProxy.iS / aD check at its start.
 */
package com.evtedor.app.reset.presenter

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.net.a.ToastErrorConsumer
import com.evtedor.app.facade.net.b.ErrorCodeException
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.reset.repository.PwdResetRepository
import com.evtedor.app.reset.view.SubmitPwdView
import com.evtedor.app.util.AppLogger

import io.reactivex.functions.Consumer

/**
 * 修改密码Presenter
 */
class SubmitPwdPresenter(netService: AppDependencies) : BasePresenter<SubmitPwdView>() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null

        /**
         * Static, so the anonymous handlers, where this is the handler object, reach the view by
         * passing this@SubmitPwdPresenter.
         */
        private fun requireView(presenter: SubmitPwdPresenter): SubmitPwdView {
            return if (MossProxy.iS(arrayOf(presenter), null, changeQuickRedirect, true, 5081, arrayOf(SubmitPwdPresenter::class.java), SubmitPwdView::class.java)) {
                MossProxy.aD(arrayOf(presenter), null, changeQuickRedirect, true, 5081, arrayOf(SubmitPwdPresenter::class.java), SubmitPwdView::class.java) as SubmitPwdView
            } else presenter.view
        }
    }

    /** repository */
    private val repository: PwdResetRepository

    init {
        // Built once per presenter, sharing the given AppDependencies.
        this.repository = PwdResetRepository(netService)
    }

    /**
     * 提交密码接口
     *
     * @param email 邮箱号
     * @param password 要修改的密码
     * @param confirm 确认密码，和password一致
     * @param token 验证邮箱时服务器返回的临时token
     */
    fun submitPassword(email: String, password: String, confirm: String, token: String) {
        // Neither this method nor PwdResetRepository compares password with confirm; both are sent
        // exactly as given.
        if (MossProxy.iS(arrayOf<Any>(email, password, confirm, token), this, changeQuickRedirect, false, 5080, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(email, password, confirm, token), this, changeQuickRedirect, false, 5080, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java), Void.TYPE)
            return
        }
        // view.context is read here to build the error consumer, so the view must already be
        // attached when submitPassword is called.
        addDisposable(repository.submitPassword(email, password, confirm, token).subscribe(object : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: IMoss? = null

            override fun accept(o: Any) {
                if (MossProxy.iS(arrayOf(o), this, changeQuickRedirect, false, 5082, arrayOf(Any::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf(o), this, changeQuickRedirect, false, 5082, arrayOf(Any::class.java), Void.TYPE)
                    return
                }
                // The repository emits EmptyResponseData, so this cast matches the values it
                // produces.
                val response = o as EmptyResponseData
                if (MossProxy.iS(arrayOf<Any>(response), this, changeQuickRedirect, false, 5083, arrayOf(EmptyResponseData::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any>(response), this, changeQuickRedirect, false, 5083, arrayOf(EmptyResponseData::class.java), Void.TYPE)
                    return
                }
                AppLogger.logDebug("SubmitPwdPresenter", "submitPwd  ")
                requireView(this@SubmitPwdPresenter).onResetSuccess()
            }
        }, object : ToastErrorConsumer(view.context) {
            @JvmField
            var changeQuickRedirect: IMoss? = null

            override fun onError(e: Throwable?) {
                if (MossProxy.iS(arrayOf<Any?>(e), this, changeQuickRedirect, false, 5084, arrayOf(Throwable::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(e), this, changeQuickRedirect, false, 5084, arrayOf(Throwable::class.java), Void.TYPE)
                    return
                }
                AppLogger.logInfo("SubmitPwdPresenter", "submitPwd ", e)
                // Example: an ErrorCodeException shows its errorMessage, while any other
                // throwable, or a null e (the is check is false), shows an empty string.
                requireView(this@SubmitPwdPresenter).showError(if (e is ErrorCodeException) e.errorMessage else "")

            }
        }))
    }

}
