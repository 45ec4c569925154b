package com.evtedor.app.reset.view

import android.content.Context
import com.evtedor.app.facade.mvp.MvpView

/**
 * Declares what the new-password screen offers its presenter: context, error display and a success
 * callback.
 */
interface SubmitPwdView : MvpView {
    override fun getContext(): Context
    fun showError(msg: String)
    fun onResetSuccess()
}
