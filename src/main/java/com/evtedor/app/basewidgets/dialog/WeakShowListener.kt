/*
 * Relays onShow to a delegate kept behind a WeakReference; once nothing else holds the delegate
 * strongly it may be collected, and events are then ignored.
 */
package com.evtedor.app.basewidgets.dialog

import android.content.DialogInterface
import java.lang.ref.WeakReference

/**
 * 弱引用show监听者
 */
class WeakShowListener : DialogInterface.OnShowListener {
    private val delegateRef: WeakReference<DialogInterface.OnShowListener?>

    constructor(delegate: DialogInterface.OnShowListener?) {
        delegateRef = WeakReference(delegate)
    }

    override fun onShow(dialog: DialogInterface?) {
        val delegate = delegateRef.get()
        delegate?.onShow(dialog)
    }
}
