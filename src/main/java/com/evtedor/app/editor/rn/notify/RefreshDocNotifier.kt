/*
 * Receives a result from the RN bridge and reads it as a RefreshDocParam. It logs the code and
 * file id, then asks the injected RefreshListener to refresh. The listener is called even when the
 * value is null, because the log line uses safe calls.
 */
package com.evtedor.app.editor.rn.notify

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.util.AppLogger

class RefreshDocNotifier(private val refreshListener: RefreshListener) : RNBridgeService.ResultConsumer<Any?>() {
    companion object {
        @JvmField
        var quickRedirect: IMoss? = null
    }

    /**
     * Runs two redirect checks in order, first on the raw value and then on the cast parameter. If
     * MossProxy.iS answers true for either one, MossProxy.aD handles the call and doRefresh is
     * never reached.
     */
    override fun accept(value: Any?) {
        if (MossProxy.iS(arrayOf<Any?>(value), this, quickRedirect, false, 1872,
                        arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(value), this, quickRedirect, false, 1872,
                    arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            return
        }
        // A value of any other type throws ClassCastException here. A null value passes and is
        // logged as "code: null fileId: null".
        val refreshDocParam = value as RefreshDocParam?
        if (MossProxy.iS(arrayOf<Any?>(refreshDocParam), this, quickRedirect, false, 1871,
                        arrayOf<Class<*>>(RefreshDocParam::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(refreshDocParam), this, quickRedirect, false, 1871,
                    arrayOf<Class<*>>(RefreshDocParam::class.java), Void.TYPE)
            return
        }
        AppLogger.logDebug("RefreshDocNotify", "code: ${refreshDocParam?.code} fileId: ${refreshDocParam?.fileId}")
        refreshListener.doRefresh()
    }

    interface RefreshListener {
        /**
         * 业务接入方通知webview刷新某篇文档
         */
        fun doRefresh()
    }
}
