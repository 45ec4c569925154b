/*
 * Runs a document metadata sync check through DocMetaService as an RxJava Single, in two modes.
 * The manual mode returns the Single with side effects attached, so the bridge message and toasts
 * fire only once the caller subscribes. On success it posts a forceSyncDoc message over the React
 * Native bridge and shows a completion toast. On error it shows either a login prompt or a
 * try-later message. The silent mode subscribes by itself and discards both result and error.
 */
package com.evtedor.app.list.helper

import android.content.Context
import androidx.annotation.StringRes
import com.evtedor.app.contract.docmeta.DocMetaException
import com.evtedor.app.contract.docmeta.DocMetaService
import com.evtedor.app.contract.rnbridge.NativeMessage
import com.evtedor.app.contract.rnbridge.NativeParam
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.list.ListResources.ListStringResource
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.CustomToast
import io.reactivex.functions.Consumer
import io.reactivex.Single

object SyncUtil {

    // 手动同步
    fun manualSyncMeta(
        context: Context?,
        docMetaService: DocMetaService,
        rnBridgeService: RNBridgeService
    ): Single<Boolean> {
        AppLogger.logDebug("SyncUtil", "manualSyncMeta (line 15): ")

        // doOnSuccess and doOnError only add side effects, so the original result or error still
        // reaches the subscriber, and callers must handle the error themselves.
        return docMetaService.isDocMetaSynced()
            .doOnSuccess(ForceSyncConsumer(rnBridgeService, context))
            .doOnError(SyncErrorConsumer(context))
    }

    // 同步元数据，忽略结果和错误
    fun syncMeta(docMetaService: DocMetaService) {
        AppLogger.logDebug("SyncUtil", "syncMeta (line 21): ")
        // Supplying an error consumer keeps a failed check from reaching RxJava's global error
        // handler; the returned Disposable is not kept.
        docMetaService.isDocMetaSynced().subscribe(IgnoreResultConsumer, IgnoreErrorConsumer)
    }

    private fun showSyncResultToast(
        context: Context?,
        success: Boolean,
        @StringRes messageRes: Int
    ) {
        // A null context skips the toast without any other effect, while the sync outcome is still
        // delivered to the subscriber.
        if (context != null) {
            if (success) {
                CustomToast.showMessage(context, context.getString(messageRes))
            } else {
                CustomToast.showErrorMessage(context, context.getString(messageRes))
            }
        }
    }

    class SyncErrorConsumer(private val context: Context?) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLogger.logError("SyncUtil", "syncMeta fail")
            // A DocMetaException is shown as a sign-up or login prompt; every other error gets the
            // generic try-later message.
            if (t is DocMetaException) {
                showSyncResultToast(
                    context, false,
                    ListStringResource.MubuNative_Editor_PleaseSignUpOrLoginFirst
                )
            } else {
                showSyncResultToast(
                    context, false,
                    ListStringResource.MubuNative_Common_SyncFailedTryLater
                )
            }
        }
    }

    class ForceSyncConsumer(
        private val rnBridgeService: RNBridgeService,
        private val context: Context?
    ) : Consumer<Boolean> {
        /**
         * The Boolean is never read, so a false result still triggers the forced sync and the
         * completion toast.
         */
        override fun accept(meta: Boolean) {
            AppLogger.logWarning("SyncUtil", "force sync doc")
            val nativeMessage = NativeMessage("forceSyncDoc", NativeParam())
            rnBridgeService.postMessage(nativeMessage)
            showSyncResultToast(
                context, true,
                ListStringResource.MubuNative_List_SyncComplete
            )
        }
    }

    /**
     * Typed as Any? so a single instance fits both the result and the Throwable slot of subscribe.
     */
    private object IgnoreErrorConsumer : Consumer<Any?> {
        override fun accept(t: Any?) {
        }
    }

    private object IgnoreResultConsumer : Consumer<Any?> {
        override fun accept(t: Any?) {
        }
    }
}
