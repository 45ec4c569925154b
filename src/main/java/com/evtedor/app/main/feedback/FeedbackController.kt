/*
 * Decides, after each page creation, whether a logged-in, non-anonymous user sees a market-rating
 * dialog, an in-app feedback popup, or nothing. It keeps that decision's state as one
 * FeedbackStatus object stored under cacheKey. onPageCreate first bumps a page counter, then
 * checks for a stored high rating, then applies the counter or version-and-interval rules. The
 * feedback popup's callback writes the rating, time and version back, and later page creations
 * read them. showFeedbackPage runs separately on its own stored counters and timestamp.
 */
package com.evtedor.app.main.feedback

import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.main.feedback.bean.FeedbackStatus
import com.evtedor.app.main.feedback.guide.FeedbackPopupPresenter
import com.evtedor.app.main.feedback.guide.FeedbackWidget
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.app.widgets.feedback.MarketScoreView

/**
 * 以 Activity 为作用域全局产品体验弹窗的分发者
 */
class FeedbackController(val baseActivity: BaseActivity) {

    companion object {
        private const val TAG = "FeedbackController"
        // 缓存打分状态的 key
        private var cacheKey = "FeedbackLocalConfig"
        /** 主页弹窗次数限制 3 次*/
        private var maxMainPageShowCount = 3
        /**
         * Days that must pass after a recorded feedback show before shouldShowFeedback allows
         * another; it is multiplied out to milliseconds there.
         */
        private var reshowIntervalDays: Long = 45
    }

    /**
     * Set by ShowFeedbackTask so onPageDestroy can dismiss the market dialog.
     */
    private var feedbackView: MarketScoreView? = null
    private val accountService: AccountService = baseActivity.getService(AccountService::class.java)
    private val infoProvideService: InfoProvideService = baseActivity.getService(InfoProvideService::class.java)
    private val analyticService: ReportService = baseActivity.getService(ReportService::class.java)
    // 是否登录
    private var isLogin = accountService.isLogin
    // 是否匿名
    private var isAnonymous: Boolean

    init {
        // Login and anonymity are read once, when the controller is built, so later account
        // changes are not seen by this instance. Anonymous means the account flag equals 1.
        isAnonymous = if (isLogin) accountService.currentAccount?.anonymUserFlag == 1L else false
    }

    private val keyValueStore = AppSettingsManager()

    private var feedbackPresenter: FeedbackPopupPresenter? = null

    fun onPageCreate() {
        AppLogger.logWarning(TAG, "onPageCreate")
        if (!isLogin || isAnonymous) {
            return
        }
        // The posted block runs on a later main-thread turn, and the feature switch is checked
        // inside it.
        MainThread2.post {
            // 先检查是否开启功能
            if (!infoProvideService.isFeedbackEnabled) {
                return@post
            }
            // The counter is bumped before any check, so this page creation already counts toward
            // the limit.
            val status = increaseMainPageShowCount()
            val shouldShowScore = if (status != null) {
                // A market prompt needs a rating of at least 7, shown still false, and a positive
                // lastShowTime, which recordMainPageShow sets. For example, a rating of 8 leads to
                // the market dialog once; ShowFeedbackTask then sets shown to true.
                status.rating >= 7 && !status.shown &&
                        status.lastShowTime > 0
            } else {
                false
            }
            // 先判断是否属于需要市场评分
            if (shouldShowScore) {
                AppLogger.logWarning(TAG, "showMarketScore")
                showMarketScore()
                return@post
            }
            // 判断是否属于功能反馈
            if (shouldShowFeedback(status)) {
                AppLogger.logWarning(TAG, "showFeedBack")
                showFeedbackDialog()
                return@post
            }
            AppLogger.logWarning(TAG, "wont show")
        }
    }

    /**
     * 曝光邀请反馈对话框
     */
    fun showFeedbackPage() {
        // 先检查是否开启功能，如果已经开启，无需提示
        var needPopupFeedback = false
        if (!infoProvideService.isFeedbackEnabled) {
            // Only considered while the feature switch is off. Elapsed days use integer division,
            // so 44.9 days counts as 44 and does not qualify.
            val lastPopupTimeStamp = keyValueStore.getValue("show_mubu_feedback_time_stamp", 0L)!!
            if ((System.currentTimeMillis() - lastPopupTimeStamp) / 1000 / 60 / 60 / 24 >= 45) {
                val createDocCount = keyValueStore.getValue("create_doc_count_for_mubu_feedback", 0)
                val shareCount = keyValueStore.getValue("share_count_for_mubu_feedback", 0)
                // Either at least 3 created documents or at least one share is enough.
                needPopupFeedback = createDocCount!! >= 3 || shareCount!! > 0
            }
        }
        if (needPopupFeedback) {
            FeedbackWidget(
                baseActivity,
                infoProvideService.channelName,
                analyticService,
                baseActivity.getService(H5PageJumpService::class.java),
                accountService
            ).initView()
            // Zeroing both counters and stamping the current time starts a new 45-day window.
            keyValueStore.putValue("create_doc_count_for_mubu_feedback", 0)
            keyValueStore.putValue("share_count_for_mubu_feedback", 0)
            keyValueStore.putValue("show_mubu_feedback_time_stamp", System.currentTimeMillis())
        }
    }

    fun onPageDestroy() {
        feedbackView?.dismissDialog()
        feedbackPresenter?.refresh()
    }

    /**
     * 返回 状态是否符合二次弹出功能反馈
     */
    fun shouldShowFeedback(status: FeedbackStatus?): Boolean {
        if (null == status) {
            return false
        }
        // A negative lastShowTime means no show has been recorded. The count is capped at 3 by
        // increaseMainPageShowCount, so once it reaches 3 this returns true on every call until a
        // show is recorded.
        if (status.lastShowTime < 0) {
            // 还没弹窗过
            AppLogger.logWarning(TAG, "mainPageShowCount ${status.popupType}")
            return status.popupType >= maxMainPageShowCount
        }
        val now = System.currentTimeMillis()
        val verCode = infoProvideService.currentVersion
        AppLogger.logWarning(TAG, "has shown feedback")
        // showTime holds the version code saved at the last show. A reshow needs a newer version
        // and more than 45 days, which is 3,888,000,000 ms, computed in Long.
        if (verCode > status.showTime) {
            if (now - status.lastShowTime > reshowIntervalDays * 24 * 3600 * 1000L) {
                AppLogger.logWarning(TAG, "has shown feedback and update")
                return true
            }
        }
        return false
    }

    /**
     * 展示功能反馈窗口
     */
    fun showFeedbackDialog() {
        // Each call builds a new presenter, and it replaces the previous reference that
        // onPageDestroy refreshes.
        feedbackPresenter = FeedbackPopupPresenter(baseActivity)
        // The popup asks the server whether feedback is open, then shows the score popup.
        feedbackPresenter!!.presenter.attachView(feedbackPresenter!!)
        feedbackPresenter!!.presenter.loadFeedbackConfig()
        // The rating passed back is stored through recordMainPageShow.
        feedbackPresenter!!.callback = {
            // 记录到本地
            recordMainPageShow(it)
        }
    }

    /**
     * 描述：展示产品评分
     */
    private fun showMarketScore() {
        // 延迟500毫秒
        MainThread2.postDelayed(ShowFeedbackTask(this), 500)
    }

    /**
     * 展示应用市场评分弹窗，并记录为已展示
     */
    class ShowFeedbackTask(private val controller: FeedbackController) : Runnable {
        /**
         * After showing the dialog, it reloads the stored status, or starts a new one, and marks
         * it shown.
         */
        override fun run() {
            controller.feedbackView = MarketScoreView(controller.baseActivity)
            controller.feedbackView!!.showDialog()
            var record = controller.getRecord()
            if (null == record) {
                record = FeedbackStatus()
            }
            record.shown = true
            controller.persistRecord(record)
        }
    }

    /**
     * Every read and write of the status goes through this one key.
     */
    private fun getRecord(): FeedbackStatus? {
        return keyValueStore.getObject(cacheKey, FeedbackStatus::class.java)
    }

    private fun persistRecord(status: FeedbackStatus) {
        keyValueStore.putObject(cacheKey, status)
    }

    /**
     * 记录一次 MainPage 展示机会
     * @param rating 弹窗回调的评分值
     */
    private fun recordMainPageShow(rating: Int) {
        var status = getRecord()
        if (null == status) {
            status = FeedbackStatus()
        }
        // A positive time moves shouldShowFeedback onto its version-and-interval path. Resetting
        // shown to false lets a rating of 7 or more trigger the market dialog next time.
        status.lastShowTime = System.currentTimeMillis()
        status.rating = rating
        status.showTime = infoProvideService.currentVersion.toLong()
        status.shown = false
        persistRecord(status)
    }

    /**
     * 增加主页弹窗计数
     */
    private fun increaseMainPageShowCount(): FeedbackStatus {
        var status = getRecord()
        if (null == status) {
            status = FeedbackStatus()
        }
        // Increments only while popupType is at most 2, so it stops at 3 and storage writes stop
        // too.
        if (status.popupType <= maxMainPageShowCount - 1) {
            AppLogger.logWarning(TAG, "increaseMainPageShowCount ${status.popupType}")
            status.popupType++
            persistRecord(status)
        }
        return status
    }
}
