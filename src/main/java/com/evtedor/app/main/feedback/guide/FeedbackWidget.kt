/*
 * Shows a centered rating-guide dialog with three choices: review the app in a store, open a web
 * feedback page, or close. initView inflates the layout, wires the three click handlers and posts
 * showDialog to the main thread. showDialog lazily builds a single AlertDialog, shows it and sizes
 * it to the screen width minus side margins. The dialog field is shared by showDialog, dismiss and
 * cancelDialog: only cancelling reaches CancelListener and reportClose, while the store and
 * feedback paths dismiss, so the close event is never sent alongside "like" or "advise". Every
 * method first calls MossProxy.iS and, when that returns true, passes its arguments to
 * MossProxy.aD and returns without running its own body.
 */
package com.evtedor.app.main.feedback.guide

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.AccountService
import com.evtedor.app.contract.H5PageJumpService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.main.R
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.MainThread2
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.widgets.Alpha8ClickLayout

/**
 * The channel string picks which store app receives the review link; the three services handle
 * analytics events, web page navigation and the current account's token.
 */
class FeedbackWidget(private val activity: Activity, private val channel: String,
                     private val analyticService: ReportService,
                     private val h5PageJumpService: H5PageJumpService,
                     private val accountService: AccountService) {

    /**
     * Set by initView and read later by the posted runnable, so it must be assigned before that
     * runnable runs.
     */
    private var container: ViewGroup? = null

    /**
     * Stays null until the first showDialog call, so dismiss and cancelDialog do nothing before
     * then.
     */
    private var dialog: AlertDialog? = null

    /**
     * Turns a dialog cancel (close button, back press or outside touch) into reportClose, holding
     * the widget for as long as the dialog keeps the listener.
     */
    class CancelListener(private val widget: FeedbackWidget) : DialogInterface.OnCancelListener {

        override fun onCancel(dialog: DialogInterface) {
            // When the redirect check passes, the cancel goes to MossProxy.aD and no close event
            // is reported here.
            if (MossProxy.iS(arrayOf(dialog), this, moss, false, 4847,
                             arrayOf<Class<*>>(
                                     DialogInterface::class.java), Void.TYPE)) {
                MossProxy.aD(arrayOf(dialog), this, moss, false, 4847,
                             arrayOf<Class<*>>(
                                     DialogInterface::class.java), Void.TYPE)
                return
            }
            widget.reportClose()
        }

        companion object {
            // Hotfix redirect hook consulted at the start of each method
            @JvmField
            var moss: IMoss? = null
        }
    }

    /**
     * Must run before the dialog can appear. A second call inflates a new container, but an
     * existing dialog keeps its first view, because showDialog only sets the view when it creates
     * the dialog.
     */
    fun initView() {
        if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4833,
                         arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(), this, moss, false, 4833,
                         arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Inflated without a parent because the dialog, not an activity view group, becomes its
        // host.
        container = View.inflate(activity, R.layout.main_mubu_feedback_layout, null) as ViewGroup
        // The non-null assertions throw at once if the layout lacks any of the three ids.
        val showFeedback = container!!.findViewById<Alpha8ClickLayout>(R.id.mToFeedbackLayout)!!
        val toMarketLayout = container!!.findViewById<Alpha8ClickLayout>(R.id.mToMarketLayout)!!
        val cancelLayout = container!!.findViewById<Alpha8ClickLayout>(R.id.mCancelLayout)!!
        toMarketLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (MossProxy.iS(arrayOf(v), this, moss, false, 4843,
                                 arrayOf<Class<*>>(
                                         View::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf(v), this, moss, false, 4843,
                                 arrayOf<Class<*>>(
                                         View::class.java), Void.TYPE)
                    return
                }
                ClickAgent.onClick(v)
                openAppStoreMarket()
                // Dismiss rather than cancel, so CancelListener does not also report a close after
                // the "like" event.
                dismiss()
            }
        })

        cancelLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (MossProxy.iS(arrayOf(v), this, moss, false, 4844,
                                 arrayOf<Class<*>>(
                                         View::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf(v), this, moss, false, 4844,
                                 arrayOf<Class<*>>(
                                         View::class.java), Void.TYPE)
                    return
                }
                ClickAgent.onClick(v)
                // Cancel rather than dismiss, so the dialog's cancel listener fires and the close
                // event is reported.
                cancelDialog()
            }
        })

        showFeedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (MossProxy.iS(arrayOf(v), this, moss, false, 4845,
                                 arrayOf<Class<*>>(
                                         View::class.java), Void.TYPE)) {
                    MossProxy.aD(arrayOf(v), this, moss, false, 4845,
                                 arrayOf<Class<*>>(
                                         View::class.java), Void.TYPE)
                    return
                }
                ClickAgent.onClick(v)
                // openFeedbackPage dismisses the dialog itself after opening the page.
                openFeedbackPage()
            }
        })

        // Posting defers the show until the current main-thread work finishes; container is read
        // when the runnable runs, not when it is posted.
        MainThread2.post(object : Runnable {
            override fun run() {
                if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4846,
                                 arrayOf<Class<*>>(), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any>(), this, moss, false, 4846,
                                 arrayOf<Class<*>>(), Void.TYPE)
                    return
                }
                showDialog(container!!)
            }
        })
    }

    fun dismiss() {

        if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4835,
                         arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(), this, moss, false, 4835,
                         arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Both dismiss and cancelDialog act only on a dialog that exists and is showing, so
        // repeated calls are harmless.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    fun cancelDialog() {

        if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4836,
                         arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(), this, moss, false, 4836,
                         arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.cancel()
        }
    }

    fun reportClose() {

        if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4837,
                         arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(), this, moss, false, 4837,
                         arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        analyticService.reportEvent("evaluation_guide_click", mapOf("button" to "close"))
    }

    private fun openFeedbackPage() {

        if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4834,
                         arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(), this, moss, false, 4834,
                         arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The target is the service's current URL followed by the redirect path, the current
        // account's token and a next parameter pointing at the feedback talk page.
        h5PageJumpService
                .openUrl(h5PageJumpService
                                 .getCurrentUrl() + "/client_redirect/new?token=" +
                                 accountService.getCurrentAccount()?.token
                                 + "&next=/feedback_talk")
        dismiss()
        // The event is reported after dismiss, so it is sent whether or not the dialog was
        // showing.
        analyticService.reportEvent("evaluation_guide_click", mapOf("button" to "advise"))
    }

    private fun showDialog(view: View) {

        if (MossProxy.iS(arrayOf(view), this, moss, false, 4839,
                         arrayOf<Class<*>>(
                                 View::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf(view), this, moss, false, 4839,
                         arrayOf<Class<*>>(
                                 View::class.java), Void.TYPE)
            return
        }
        // Built once; later calls reuse the same dialog and ignore the view passed in.
        if (dialog == null) {
            val dialogBuilder = AlertDialog.Builder(activity, R.style.WidgetsDialogStyle)
            dialog = dialogBuilder.setOnCancelListener(
                    CancelListener(this)).setView(view).create()
        }
        // Skips show when the dialog is already visible or the activity is destroyed, and an
        // exception from show is only logged.
        if (!dialog!!.isShowing && !activity.isDestroyed) {
            try {
                dialog!!.show()
            } catch (e: Exception) {
                AppLogger.logInfo("MubuFeedbackWidget", "show mDialog err ", e)
            }

        }
        // Sizing is applied even when show was skipped above.
        val window = dialog!!.window
        val params = window!!.attributes
        window.setGravity(Gravity.CENTER)
        // For example, a 1080 px wide screen where dp2px(36) returns 108 gives a width of 1080 −
        // 216 = 864 px.
        val size = ScreenUtil.getScreenWidth(view.context) - 2 * ScreenUtil.dp2px(36)
        params.width = size
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        // The exposure event is reported on every call, including when the dialog was already
        // showing.
        analyticService.reportEvent("evaluation_guide", emptyMap<String, Any>())
    }

    private fun openAppStoreMarket() {

        if (MossProxy.iS(arrayOf<Any>(), this, moss, false, 4838,
                         arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any>(), this, moss, false, 4838,
                         arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The activity serves as the context, so the market link carries this app's own package
        // name.
        val context: Context = activity
        AppLogger.log("AppStorePackageUtils", "channel....$channel")
        // Store app package matching the distribution channel
        val marketPackage = when (channel) {
            "store_yingyonghui_cpd" -> "com.yingyonghui.market"
            "tengxun" -> "com.tencent.android.qqdownloader"
            "wandoujia" -> "com.wandoujia.phoenix2"
            "gionee" -> "com.gionee.aora.market"
            "huawei" -> "com.huawei.appmarket"
            "xiaomi" -> "com.xiaomi.market"
            "coolmart" -> "com.yulong.android.coolmart"
            "91" -> "com.dragon.android.pandaspace"
            "GP" -> "com.android.vending"
            "PP" -> "com.pp.assistant"
            "360" -> "com.qihoo.appstore"
            "gfan" -> "com.mappn.gfan"
            "oppo" -> "com.oppo.market"
            "vivo" -> "com.bbk.appstore"
            "lephone" -> "com.lenovo.leos.appstore"
            "baidu" -> "com.baidu.appsearch"
            "goapk" -> "cn.goapk.market"
            "hiapk" -> "com.hiapk.marketpho"
            "meizu" -> "com.meizu.mstore"
            "sougouAD" -> "com.sogou.androidtool"
            "samsung" -> "com.sec.android.app.samsungapps"
            else -> ""
        }
        // With an empty package name no market intent is started, yet the "like" event below is
        // still reported.
        if (!TextUtils.isEmpty(context.packageName)) {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                // An unknown channel maps to an empty package, which leaves the intent open to any
                // handler for the market scheme.
                if (!TextUtils.isEmpty(marketPackage)) {
                    intent.setPackage(marketPackage)
                }
                // FLAG_ACTIVITY_NEW_TASK starts the store in its own task rather than stacking it
                // on this activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                AppLogger.logInfo("AppStorePackageUtils", "launch market...", e)
                // Fall back to any app that can handle the market link
                try {
                    // Clearing the package lets the system choose any app that can open the market
                    // link. A second failure is only logged.
                    intent.setPackage(null)
                    context.startActivity(intent)
                } catch (e2: Exception) {
                    AppLogger.logInfo("AppStorePackageUtils", "launch default market...", e2)
                }
            }
        }
        analyticService.reportEvent("evaluation_guide_click", mapOf("button" to "like"))
    }

    /**
     * Shared by the widget's own methods and by the anonymous listeners created in initView, which
     * read this same field.
     */
    companion object {
        // Hotfix redirect hook consulted at the start of each method
        @JvmField
        var moss: IMoss? = null
    }
}
