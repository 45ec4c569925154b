/*
 * Drives the feedback dialogs on a BaseActivity. Each show method passes FeedbackWidget two
 * callbacks: the first opens an H5 page or calls the presenter, and the second calls closeModel.
 * It then reports an analytics event through ReportService. Every method and callback begins with
 * a MossProxy.iS check; when that check passes, the matching aD call runs or supplies the result,
 * and the rest of the body is skipped. The FeedbackPresenter built in createPresenter gets
 * AppDependencies from the activity through findService.
 */
package com.evtedor.app.main.feedback.guide

import android.content.Context
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.facade.mvp.MvpPresenter
import com.evtedor.app.main.feedback.bean.FeedbackReportScoreParam
import com.evtedor.app.main.feedback.presenter.FeedbackPresenter
import com.evtedor.app.util.MainThread2
import com.evtedor.app.widgets.feedback.FeedbackWidget

/**
 * 用户反馈对话框
 *
 */
class FeedbackPopupPresenter(private val baseActivity: BaseActivity) : FeedbackPopupContract() {
    companion object {
        @JvmField
        var changeQuickRedirect: IMoss? = null
    }

    /**
     * Optional listener that receives the raw Int score from the NPS dialog after the report has
     * started and loading is on; when it is null, the score is only reported.
     */
    var callback: ((Int) -> Unit)? = null

    //弹窗View
    private val popupView = FeedbackWidget(baseActivity)

    /**
     * Resolved once at construction, so baseActivity must already provide ReportService.
     */
    private val analytics = baseActivity.getService(ReportService::class.java)

    /**
     * Two MossProxy checks run first, one typed as MvpPresenter and one as FeedbackPresenter, and
     * either can supply the result. Otherwise a new FeedbackPresenter receives AppDependencies
     * resolved from baseActivity.
     */
    override fun createPresenter(): FeedbackPresenter {
        if (MossProxy.iS(
                arrayOf(), this,
                changeQuickRedirect, false, 4804,
                arrayOf(), MvpPresenter::class.java
            )
        ) return MossProxy.aD(
            arrayOf(), this,
            changeQuickRedirect, false, 4804,
            arrayOf(), MvpPresenter::class.java
        ) as FeedbackPresenter

        return if (MossProxy.iS(
                arrayOf(), this,
                changeQuickRedirect, false, 4803,
                arrayOf(), FeedbackPresenter::class.java
            )
        ) MossProxy.aD(
            arrayOf(), this,
            changeQuickRedirect, false, 4803,
            arrayOf(), FeedbackPresenter::class.java
        ) as FeedbackPresenter else FeedbackPresenter(
            findService(
                AppDependencies::class.java
            )
        )
    }

    /**
     * Closes the widget's dialog, then detaches the presenter through closeModel; the dialogs'
     * second callbacks call only closeModel and do not touch popupView.
     */
    override fun refresh() {
        if (MossProxy.iS(
                arrayOf(), this, changeQuickRedirect,
                false, 4806, arrayOf(), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(), this, changeQuickRedirect, false,
                4806, arrayOf(), Void.TYPE
            )
            return
        }
        popupView.dismissDialog()
        closeModel()
    }

    /**
     * Shared exit for refresh and for the second callback of every dialog; it only detaches the
     * presenter.
     */
    private fun closeModel() {
        if (MossProxy.iS(
                arrayOf(), this, changeQuickRedirect,
                false, 4807, arrayOf(), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(), this, changeQuickRedirect, false,
                4807, arrayOf(), Void.TYPE
            )
            return
        }
        presenter.detachView()
    }

    override fun showPopup(type: Int) {
        if (MossProxy.iS(
                arrayOf(type), this, changeQuickRedirect, false,
                4808, arrayOf(Int::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(type), this, changeQuickRedirect, false,
                4808, arrayOf(Int::class.java), Void.TYPE
            )
            return
        }
        // First callback: opens the feedback H5 page, then schedules claimVipReward on the
        // presenter.
        popupView.showGuide(type, {
            if (MossProxy.iS(
                    arrayOf(), this,
                    changeQuickRedirect, false, 4825,
                    arrayOf(), Void.TYPE
                )
            ) {
                MossProxy.aD(arrayOf(), this,
                    changeQuickRedirect, false, 4825,
                    arrayOf(), Void.TYPE
                )
                return@showGuide
            }
            showFeedbackPage()
            // Runs 1000 ms later; the delayed task checks its own MossProxy guard when it runs,
            // not when it is posted.
            MainThread2.postDelayed({
                if (MossProxy.iS(
                        arrayOf(), this,
                        changeQuickRedirect, false, 4826,
                        arrayOf(), Void.TYPE
                    )
                ) {
                    MossProxy.aD(arrayOf(), this,
                        changeQuickRedirect, false, 4826,
                        arrayOf(), Void.TYPE
                    )
                    return@postDelayed
                }
                presenter.claimVipReward()
            }, 1000)
        },
            {
                // Second callback only detaches the presenter.
                if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4828, arrayOf(), Void.TYPE)) {
                    MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4828, arrayOf(), Void.TYPE)
                    return@showGuide
                }
                closeModel()
            })
        // Checked after the guide is already shown, so if it passes the dialog stays up but no
        // event is reported.
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4815, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4815, arrayOf(), Void.TYPE)
            return
        }
        // Logged when the guide is shown, not when the user taps; the event carries no parameters.
        analytics.reportEvent("client_feedback_popup", emptyMap<String, Any>())
    }

    override fun showRewardPopup(type: Int) {
        if (MossProxy.iS(arrayOf(type), this, changeQuickRedirect, false, 4809, arrayOf(Int::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(type), this, changeQuickRedirect, false, 4809, arrayOf(Int::class.java), Void.TYPE)
            return
        }
        // First callback closes the dialog itself before opening the upgrade page; the guide's
        // first callback leaves the dialog open.
        popupView.showRewardDialog(type, {
            if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4821, arrayOf(), Void.TYPE)) {
                MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4821, arrayOf(), Void.TYPE)
                return@showRewardDialog
            }
            popupView.dismissDialog()
            showUpgradePage()
        },
            {
                if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4823, arrayOf(), Void.TYPE)) {
                    MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4823, arrayOf(), Void.TYPE)
                    return@showRewardDialog
                }
                closeModel()
            })
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4812, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4812, arrayOf(), Void.TYPE)
            return
        }
        // The from=feedback_popup tag is the same one that showUpgradePage and showFeedbackPage
        // send.
        val map = HashMap<String, Any>()
        map["from"] = "feedback_popup"
        analytics.reportEvent("client_feedback_reward", map)
    }

    override fun showNpsPopup() {
        if (MossProxy.iS(
                arrayOf(), this, changeQuickRedirect,
                false, 4810, arrayOf(), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf(), this, changeQuickRedirect, false, 4810,
                arrayOf(), Void.TYPE
            )
            return
        }
        // Score callback: the Int score becomes a String param (7 becomes "7") and is sent through
        // presenter.reportScore. The widget then shows loading, and callback receives the original
        // Int.
        popupView.showScoreDialog({ score ->
            if (MossProxy.iS(arrayOf(score), this, changeQuickRedirect, false, 4830, arrayOf(Int::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(score), this, changeQuickRedirect, false, 4830, arrayOf(Int::class.java), Void.TYPE)
                return@showScoreDialog
            }
            val param = FeedbackReportScoreParam()
            param.score = score.toString()
            presenter.reportScore(param)
            // Loading stays on until dismiss() turns it off; nothing else in this class clears it.
            popupView.setLoading(true)
            callback?.invoke(score)
        },
            {
                if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4832, arrayOf(), Void.TYPE)) {
                    MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4832, arrayOf(), Void.TYPE)
                    return@showScoreDialog
                }
                closeModel()
            })
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4816, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4816, arrayOf(), Void.TYPE)
            return
        }
        analytics.reportEvent("client_nps_popup", emptyMap<String, Any>())
    }

    /**
     * Only clears the loading state set by the NPS score callback; closing the dialog is done by
     * refresh.
     */
    override fun dismiss() {
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4811, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4811, arrayOf(), Void.TYPE)
            return
        }
        popupView.setLoading(false)
    }

    override fun getContext(): Context {
        return baseActivity
    }

    /**
     * Opens H5 page 1 through H5PageJumpService, then reports client_upgrade_page_show. The second
     * guard can skip the report after the page has already opened.
     */
    fun showUpgradePage() {
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4801, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4801, arrayOf(), Void.TYPE)
            return
        }
        findService(H5PageJumpService::class.java).openPage(1)
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4813, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4813, arrayOf(), Void.TYPE)
            return
        }
        val map = HashMap<String, Any>()
        map["from"] = "feedback_popup"
        analytics.reportEvent("client_upgrade_page_show", map)
    }

    /**
     * Same flow as showUpgradePage, but opens page 3 and reports client_feedback_visit; the guide
     * dialog's first callback calls it.
     */
    fun showFeedbackPage() {
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4802, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4802, arrayOf(), Void.TYPE)
            return
        }
        findService(H5PageJumpService::class.java).openPage(3)
        if (MossProxy.iS(arrayOf(), this, changeQuickRedirect, false, 4814, arrayOf(), Void.TYPE)) {
            MossProxy.aD(arrayOf(), this, changeQuickRedirect, false, 4814, arrayOf(), Void.TYPE)
            return
        }
        val map = HashMap<String, Any>()
        map["from"] = "feedback_popup"
        analytics.reportEvent("client_feedback_visit", map)
    }

    /**
     * Delegates to baseActivity.getService. The guarded path casts an Any result to T unchecked,
     * so a wrong type only fails where the caller uses the value.
     */
    override fun <T> findService(service: Class<T>): T {
        if (MossProxy.iS(arrayOf(service), this, changeQuickRedirect, false, 4817, arrayOf(Class::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf(service), this, changeQuickRedirect, false, 4817, arrayOf(Class::class.java), Any::class.java) as T
        }
        return baseActivity.getService(service)
    }
}
