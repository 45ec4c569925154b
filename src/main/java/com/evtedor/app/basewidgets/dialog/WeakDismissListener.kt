/*
 * Forwards each onDismiss to a weakly held delegate.
 */
package com.evtedor.app.basewidgets.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * 弱引用dismiss监听者
 */
class WeakDismissListener : DialogInterface.OnDismissListener {
    private val delegateRef: WeakReference<DialogInterface.OnDismissListener?>

    constructor(delegate: DialogInterface.OnDismissListener?) {
        delegateRef = WeakReference(delegate)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The reference is read once; if the delegate was null or already collected, the event is
        // silently dropped.
        val delegate = delegateRef.get()
        delegate?.onDismiss(dialog)
    }
}
