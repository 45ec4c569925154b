/*
 * Plain dialog with the same listener handling as the bottom sheet variant: each setter stores the
 * listener in a private field as a strong reference and registers a weak wrapper with the
 * superclass.
 */
package com.evtedor.app.basewidgets.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

open class ListenerDialog @JvmOverloads constructor(
        context: Context,
        themeResId: Int
) : Dialog(context, themeResId) {

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var showListener: DialogInterface.OnShowListener? = null


    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        // The superclass never receives null here; a null listener becomes a wrapper that ignores
        // the event.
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
