/*
 * Singleton RxJava Function that unwraps a DataBaseManager.RealmResult into the DocumentBase it
 * holds. The first patchRedirect check sees the raw input and the second sees the cast
 * RealmResult. After that, apply returns the wrapped value or throws if the value is null.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.model.DocumentBase
import com.evtedor.app.database.DataBaseManager
import io.reactivex.functions.Function

class DocumentToDocMetaDataMapper private constructor() : Function<Any, DocumentBase> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
        val instance = DocumentToDocMetaDataMapper()
    }

    @Throws(Exception::class)
    override fun apply(t: Any): DocumentBase {
        if (MossProxy.iS(arrayOf<Any?>(t), this, patchRedirect, false, 6648, arrayOf<Class<*>>(Any::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(t), this, patchRedirect, false, 6648, arrayOf<Class<*>>(Any::class.java), Any::class.java) as DocumentBase
        }
        // Generics are erased at runtime, so this cast only checks that the input is a
        // RealmResult. The element type is checked when the value returned from getValue is used
        // as a DocumentBase.
        val result: DataBaseManager.RealmResult<out DocumentBase> = t as DataBaseManager.RealmResult<out DocumentBase>
        if (MossProxy.iS(arrayOf<Any?>(result), this, patchRedirect, false, 6649, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), DocumentBase::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(result), this, patchRedirect, false, 6649, arrayOf<Class<*>>(DataBaseManager.RealmResult::class.java), DocumentBase::class.java) as DocumentBase
        }
        // A RealmResult that holds null becomes a NullPointerException, so the stream errors
        // instead of emitting null, which RxJava 2 does not allow.
        return result.getValue() ?: throw NullPointerException()
    }

}
