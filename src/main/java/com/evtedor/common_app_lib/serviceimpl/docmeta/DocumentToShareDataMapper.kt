/*
 * Singleton RxJava Function that extracts the ShareData held by a DataBaseManager.RealmResult. It
 * makes two patchRedirect checks, on the raw input and then on the cast result, before unwrapping.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.model.ShareData
import com.evtedor.app.database.DataBaseManager
import io.reactivex.functions.Function

class DocumentToShareDataMapper private constructor() : Function<Any, ShareData> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocumentToShareDataMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): ShareData {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6656, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6656, arrayOf<Class<*>>(Any::class.java), Any::class.java) as ShareData
        }
        // Unlike the other unwrapping mappers, this cast uses ShareData directly instead of out
        // ShareData. At runtime only the RealmResult class is checked either way.
        val result = t as DataBaseManager.RealmResult<ShareData>
        if (MossProxy.iS(arrayOf<Any?>(result), this, patchRedirect, false, 6657, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), ShareData::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(result), this, patchRedirect, false, 6657, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), ShareData::class.java) as ShareData
        }
        // A null value in the result is turned into a NullPointerException, which becomes a stream
        // error instead of a null emission.
        return result.getValue() ?: throw NullPointerException()
    }

}
