/*
 * Singleton RxJava Function that takes the DocumentDetail out of a DataBaseManager.RealmResult.
 * Like the other unwrapping mappers, it checks patchRedirect once on the raw Any and once on the
 * cast result, then returns the held value.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.model.DocumentDetail
import com.evtedor.app.database.DataBaseManager
import io.reactivex.functions.Function

class DocumentToDocumentMetaMapper private constructor() : Function<Any, DocumentDetail> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocumentToDocumentMetaMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): DocumentDetail {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6652, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6652, arrayOf<Class<*>>(Any::class.java), Any::class.java) as DocumentDetail
        }
        // Only the RealmResult class is checked here because of type erasure. A RealmResult that
        // holds some other type fails later, when its value is treated as a DocumentDetail.
        val result: DataBaseManager.RealmResult<out DocumentDetail> = t as DataBaseManager.RealmResult<out DocumentDetail>
        if (MossProxy.iS(arrayOf<Any?>(result), this, patchRedirect, false, 6653, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), DocumentDetail::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(result), this, patchRedirect, false, 6653, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), DocumentDetail::class.java) as DocumentDetail
        }
        // An empty result, meaning getValue returns null, throws NullPointerException. RxJava 2
        // does not allow a null to be emitted, so the failure reaches the stream as an error.
        return result.getValue() ?: throw NullPointerException()
    }

}
