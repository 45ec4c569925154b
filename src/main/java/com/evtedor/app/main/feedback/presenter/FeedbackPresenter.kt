/*
 * Drives the feedback popup from network results: it fetches whether feedback is open, reports a
 * score while checking reward eligibility, and claims the reward, then tells the attached view to
 * show a popup, refresh or dismiss. Every subscription is registered through addDisposable. The
 * reward value read in attachView is shared by the popups, so attachView must run before results
 * arrive, or the popups receive the default 0.
 */
package com.evtedor.app.main.feedback.presenter

import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.AppDependencies
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import com.evtedor.app.contract.transnopro.TransnoProRewardBean
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.facade.net.c.EmptyResponseData
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.main.MainResources
import com.evtedor.app.main.feedback.api.FeedbackService
import com.evtedor.app.main.feedback.bean.FeedbackCheckGetVipResponse
import com.evtedor.app.main.feedback.bean.FeedbackConfigResponse
import com.evtedor.app.main.feedback.bean.FeedbackGetVipResponse
import com.evtedor.app.main.feedback.bean.FeedbackReportScoreParam
import com.evtedor.app.main.feedback.guide.FeedbackPopupContract
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class FeedbackPresenter(netService: AppDependencies) :
    BasePresenter<FeedbackPopupContract>() {

    private val feedbackService: FeedbackService =
        netService.createApi(FeedbackService::class.java)

    /**
     * This is the reward value passed to showRewardPopup and showPopup, and it stays 0 until
     * attachView reads it.
     */
    private var feedDonor: Int = 0

    override fun attachView(view: FeedbackPopupContract) {
        super.attachView(view)
        // Reads the donor_pro_months config entry, passing a fresh TransnoProRewardBean as the
        // default value, and keeps only its feedDonor field.
        feedDonor = view.findService(AppCloudConfigService::class.java)
            .getConfigByKey("donor_pro_months", TransnoProRewardBean()).feedDonor
    }

    fun loadFeedbackConfig() {
        addDisposable(feedbackService.getFeedbackParam()
            .compose(NetResponseTransformer())
            .subscribe(Consumer<FeedbackConfigResponse> {
                AppLogger.logWarning(TAG, "feedbackIsOpen = ${it.feedbackIsOpen}")
                // feedbackIsOpen is nullable, so only the exact string "1" opens the NPS popup;
                // null or any other value leaves the view untouched.
                if (it.feedbackIsOpen?.equals("1") == true) {
                    view.showNpsPopup()
                }
            }, Consumer<Throwable> { err ->
                AppLogger.logInfo(TAG, err)
            }))
    }

    fun claimVipReward() {
        addDisposable(feedbackService.getFeedbackVip().compose(NetResponseTransformer())
            .subscribe(Consumer<FeedbackGetVipResponse> {
                AppLogger.logWarning(TAG, "getFeedbackReward ${it.success}")
                // When the server reports success as false, the view gets the same toast and
                // refresh as on a network error.
                if (it.success) {
                    view.showRewardPopup(feedDonor)
                } else {
                    CustomToast.showErrorMessage(
                        view.getContext(),
                        view.getContext().getText(MainResources.StringR.MubuNative_Common_NetError)
                    )
                    view.refresh()
                }
            }, Consumer<Throwable> { err ->
                CustomToast.showErrorMessage(
                    view.getContext(),
                    view.getContext().getText(MainResources.StringR.MubuNative_Common_NetError)
                )
                // Errors are handled like the unsuccessful case, with a toast and a refresh, and
                // the error is logged last.
                view.refresh()
                AppLogger.logInfo(TAG, err)
            })
        )
    }

    // Reports the score and checks in parallel whether the reward can be claimed
    fun reportScore(scoreParam: FeedbackReportScoreParam) {
        // zip waits for both requests and emits a single value from the pair. If either one fails,
        // the whole stream errors, so a failed score report also discards the eligibility result.
        addDisposable(Flowable.zip(
            feedbackService.reportScore(scoreParam).compose(NetResponseTransformer()),
            feedbackService.checkFeedbackVip().compose(NetResponseTransformer()),
            BiFunction<EmptyResponseData, FeedbackCheckGetVipResponse, Boolean> { _, response ->
                true == response.canGet
            }
        ).observeOn(SchedulerProvider.uiScheduler())
            .subscribe(Consumer<Boolean> { canGet ->
                AppLogger.logWarning(TAG, "report score result $canGet")
                if (canGet) {
                    // If the reward is available, the account data is refreshed and the popup is
                    // shown with feedDonor.
                    view.findService(AccountService::class.java).refreshAccount()
                    view.showPopup(feedDonor)
                } else {
                    view.refresh()
                }
            }, Consumer<Throwable> { err ->
                AppLogger.logInfo(TAG, "report score err", err)
                CustomToast.showErrorMessage(
                    view.getContext(),
                    view.getContext().getText(MainResources.StringR.MubuNative_Common_NetError)
                )
                // Any failure in either request dismisses the popup instead of refreshing it.
                view.dismiss()
            }))
    }

    companion object {
        private const val TAG = "FeedbackPresenter"
    }
}
