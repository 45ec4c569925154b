/*
 * Abstract view side of the feedback popup MVP pair, bound to FeedbackPresenter through
 * PresenterHolder. Implementations show the guide, reward and NPS dialogs, refresh, and dismiss,
 * and give the presenter a Context and the services it looks up.
 */
package com.evtedor.app.main.feedback.guide

import android.content.Context
import com.evtedor.app.facade.mvp.PresenterHolder
import com.evtedor.app.main.feedback.presenter.FeedbackPresenter

/**
 * 用户反馈对话框抽象类
 *
 */
abstract class FeedbackPopupContract : PresenterHolder<FeedbackPopupContract, FeedbackPresenter>() {

    abstract fun showPopup(type: Int)

    abstract fun showRewardPopup(type: Int)

    abstract fun refresh()

    abstract fun showNpsPopup()

    abstract fun dismiss()
    /**
     * 返回Context
     */
    abstract fun getContext(): Context

    /** The services the presenter reads (the cloud config). */
    abstract fun <T> findService(service: Class<T>): T
}
