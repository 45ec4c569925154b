/*
 * Runnable that calls onRefresh on every RefreshListener that DocMetaServiceImpl returns from
 * getListeners.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.RefreshListener

class NotifyListenersTask(private val docMetaService: DocMetaServiceImpl) : Runnable {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
    }

    override fun run() {
        if (MossProxy.iS(emptyArray<Any?>(), this, patchRedirect, false, 6677, emptyArray<Class<*>>(), Void.TYPE)) {
            MossProxy.aD(emptyArray<Any?>(), this, patchRedirect, false, 6677, emptyArray<Class<*>>(), Void.TYPE)
            // Without this return, the listeners would still be notified after the patched call.
            return
        }
        // getListeners is read again on every run. A listener that throws ends the loop, and the
        // listeners after it are not notified.
        for (listener: RefreshListener in docMetaService.getListeners()) {
            listener.onRefresh()
        }
    }
}
