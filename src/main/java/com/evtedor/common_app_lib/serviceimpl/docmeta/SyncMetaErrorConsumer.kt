/*
 * Singleton RxJava Consumer that logs a Throwable under the tag "DocMeta->DocMetaServiceImpl" with
 * the message "mSyncMetaTimer". It makes one patchRedirect check on the raw argument and one on
 * the cast error. Each check returns early when it claims the call.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer

class SyncMetaErrorConsumer private constructor() : Consumer<Any> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = SyncMetaErrorConsumer()
    }

    override fun accept(t: Any?) {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6671, arrayOf<Class<*>>(Any::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6671, arrayOf<Class<*>>(Any::class.java), Void.TYPE)
            // This early return keeps the cast and the log below from running after a patched
            // call.
            return
        }
        // The input must be a Throwable. Any other value, including null, throws here from inside
        // accept.
        val error = t as Throwable
        if (MossProxy.iS(arrayOf<Any?>(error), this, patchRedirect, false, 6672, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)) {
            MossProxy.aD(arrayOf<Any?>(error), this, patchRedirect, false, 6672, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)
            return
        }
        // The error is logged at info level and not rethrown, so accept completes normally once
        // the message has been logged.
        AppLogger.logInfo("DocMeta->DocMetaServiceImpl", "mSyncMetaTimer", error)
    }

}
