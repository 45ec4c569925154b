/*
 * Bottom sheet dialog that gives the superclass only weak wrappers for its dismiss, show and
 * cancel listeners. It keeps each listener strongly in its own field, so the listener stays
 * reachable as long as the dialog is. A null listener still gets a wrapper, whose callbacks then
 * do nothing.
 */
package com.evtedor.app.basewidgets.dialog

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog

open class ListenerBottomSheetDialog constructor(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var showListener: DialogInterface.OnShowListener? = null


    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        super.setOnDismissListener(WeakDismissListener(listener))
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        showListener = listener
        super.setOnShowListener(WeakShowListener(listener))
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
        super.setOnCancelListener(WeakCancelListener(listener))
    }
}
