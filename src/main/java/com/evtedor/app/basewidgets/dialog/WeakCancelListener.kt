/*
 * Cancel listener that forwards each onCancel to a delegate it holds only weakly, so registering
 * it does not by itself keep the delegate alive.
 */
package com.evtedor.app.basewidgets.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * 弱引用cancel监听者
 */
class WeakCancelListener : DialogInterface.OnCancelListener {
    private val delegateRef: WeakReference<DialogInterface.OnCancelListener?>

    constructor(delegate: DialogInterface.OnCancelListener?) {
        delegateRef = WeakReference(delegate)
    }

    override fun onCancel(dialog: DialogInterface?) {
        val delegate = delegateRef.get()
        delegate?.onCancel(dialog)
    }
}
