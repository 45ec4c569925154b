/*
 * Dialog whose show() hands it to PopupManager instead of appearing directly; it becomes visible
 * only in showSafely. Both dismiss and a failed show report completion to the manager. Ordering
 * and config come from a DefaultPopupView, so every instance has priority 1 and is not forced.
 */
package com.evtedor.app.popup

import android.app.Activity
import android.content.Context
import com.evtedor.app.basewidgets.dialog.ListenerDialog
import com.evtedor.app.util.AppLogger

class PopupDialog : ListenerDialog, PopupView {

    private val popupView: PopupView
    private val mContext: Context

    constructor(context: Context, themeResId: Int) : this(context, themeResId, DefaultPopupView())

    private constructor(context: Context, themeResId: Int, popupView: PopupView) : super(context, themeResId) {
        // Throws IllegalArgumentException for a context that is not an Activity.
        require(context is Activity) { "$context is not instance of Activity" }
        this.popupView = popupView
        this.mContext = context
    }

    override fun getActivityContext(): Context {
        return mContext
    }

    /**
     * 展示当前dialog，内部会走统一 Popup 控制逻辑
     */
    override fun show() {
        PopupManager.addView(this)
    }

    override fun dismiss() {
        super.dismiss()
        PopupManager.onPopupFinished()
    }

    override fun showSafely() {
        try {
            super.show()
        } catch (e: Exception) {
            AppLogger.logInfo("BaseDialog", "show BaseDialog err ", e)
            // A failed show still reports completion, just as dismiss does after a dialog that was
            // shown.
            PopupManager.onPopupFinished()
        }
    }

    override fun compareTo(other: PopupView): Int {
        return popupView.compareTo(other)
    }

    override fun getConfig(): PopupConfig {
        return popupView.getConfig()
    }
}
