/*
 * Declares what a password-reset screen offers its presenter: context, error display, success
 * handling and a loading indicator.
 */
package com.evtedor.app.reset.view

import android.content.Context
import com.evtedor.app.facade.mvp.MvpView

interface ResetPwdView : MvpView {
    override fun getContext(): Context
    fun showError(msg: String)
    fun onResetSuccess()
    fun showLoading()
    fun hideLoading()
}
