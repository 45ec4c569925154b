/*
 * Hosts a share dialog filled from the launching intent and closes itself when that dialog is
 * dismissed. onCreate runs the base creation, then posts a runnable through MainThread2 that calls
 * showShareDialog. That method reads five string extras, builds a ShareDialog with the UrlOpener
 * and ReportService found on the activity, and attaches a DismissListener that calls finish. Each
 * overridden or listener method first checks MossProxy.iS and, when it reports true, hands its
 * arguments to MossProxy.aD and returns early.
 */
package com.evtedor.app.share.widget

import android.content.DialogInterface
import android.os.Bundle
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.UrlOpener
import com.evtedor.app.facade.common.BaseActivity
import com.evtedor.app.facade.web.share.ShareDialog
import com.evtedor.app.util.MainThread2

class ShareWidgetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (MossProxy.iS(
                arrayOf<Any?>(savedInstanceState), this, moss, false, 5244,
                arrayOf<Class<*>>(Bundle::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(savedInstanceState), this, moss, false, 5244,
                arrayOf<Class<*>>(Bundle::class.java), Void.TYPE
            )
            // A taken-over onCreate returns here, so neither super.onCreate nor the posting of the
            // dialog runs from this method.
            return
        }
        ActivityAgent.onTrace("com.evtedor.app.share.widget.ShareWidgetActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        MainThread2.post(object : Runnable {
            // This moss belongs to the anonymous Runnable and shadows the activity's companion
            // field, so the check in run reads this one.
            @JvmField
            var moss: IMoss? = null

            override fun run() {
                if (MossProxy.iS(arrayOf<Any?>(), this, moss, false, 5251, arrayOf<Class<*>>(), Void.TYPE)) {
                    MossProxy.aD(arrayOf<Any?>(), this, moss, false, 5251, arrayOf<Class<*>>(), Void.TYPE)
                    return
                }
                // The qualified this passes the activity, not the Runnable.
                showShareDialog(this@ShareWidgetActivity)
            }
        })
        ActivityAgent.onTrace("com.evtedor.app.share.widget.ShareWidgetActivity", "onCreate", false)
    }

    override fun shouldSlideOutOnFinish(): Boolean {
        return false
    }

    private fun showShareDialog(activity: ShareWidgetActivity) {
        // Two checks run in turn. The first uses a null receiver and the static flag; the second
        // uses the activity as receiver. Whichever reports true ends the method before the dialog
        // is built.
        if (MossProxy.iS(
                arrayOf<Any?>(activity), null, moss, true, 5246,
                arrayOf<Class<*>>(ShareWidgetActivity::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(activity), null, moss, true, 5246,
                arrayOf<Class<*>>(ShareWidgetActivity::class.java), Void.TYPE
            )
            return
        }
        if (MossProxy.iS(arrayOf<Any?>(), activity, moss, false, 5245, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), activity, moss, false, 5245, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Missing extras come back as null and are passed on to setShareData unchanged.
        val title = activity.intent.getStringExtra("title")
        val msg = activity.intent.getStringExtra("msg")
        val url = activity.intent.getStringExtra("url")
        val contentType = activity.intent.getStringExtra("content_type")
        val icon = activity.intent.getStringExtra("icon")
        val shareDialog = ShareDialog(
            activity,
            activity.findService(UrlOpener::class.java),
            activity.findService(ReportService::class.java)
        )
        // The argument order puts icon before contentType, unlike the order in which the extras
        // are read.
        shareDialog.setShareData(title, msg, url, icon, contentType)
        // Dismissing the dialog ends the activity through DismissListener, so the activity stays
        // open only while the dialog is up.
        shareDialog.setOnDismissListener(DismissListener(activity))
        shareDialog.show()
    }

    /**
     * 执行销毁调用
     */
    internal class DismissListener(private val activity: ShareWidgetActivity) : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            if (MossProxy.iS(
                    arrayOf<Any?>(di), this, moss, false, 5252,
                    arrayOf<Class<*>>(DialogInterface::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(di), this, moss, false, 5252,
                    arrayOf<Class<*>>(DialogInterface::class.java), Void.TYPE
                )
                return
            }
            // When onDismiss is taken over, finish is not called from here.
            activity.finish()
        }

        companion object {
            @JvmField
            var moss: IMoss? = null
        }
    }

    // Dispatches super calls for the hotfix proxy, keyed by the hash of the method signature
    private fun proxySuper8c00(s: String, os: Array<Any?>): Any? {
        // A string whose hash matches none of the three branches calls nothing, and null is
        // returned in every case.
        when (s.hashCode()) {
            -198339831 -> super.onResume()
            -151319751 -> super.onCreate(os[0] as Bundle?)
            227209333 -> super.onWindowFocusChanged(os[0] as Boolean)
        }
        return null
    }

    override fun onResume() {
        if (MossProxy.iS(arrayOf<Any?>(), this, moss, false, 5249, arrayOf<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(), this, moss, false, 5249, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The start and end traces bracket only super.onResume.
        ActivityAgent.onTrace("com.evtedor.app.share.widget.ShareWidgetActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.evtedor.app.share.widget.ShareWidgetActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (MossProxy.iS(
                arrayOf<Any?>(hasFocus), this, moss, false, 5250,
                arrayOf<Class<*>>(Boolean::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(hasFocus), this, moss, false, 5250,
                arrayOf<Class<*>>(Boolean::class.java), Void.TYPE
            )
            return
        }
        ActivityAgent.onTrace("com.evtedor.app.share.widget.ShareWidgetActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Read by the activity's own methods, including showShareDialog. DismissListener and the
     * posted Runnable check their own moss fields instead.
     */
    companion object {
        @JvmField
        var moss: IMoss? = null
    }
}
