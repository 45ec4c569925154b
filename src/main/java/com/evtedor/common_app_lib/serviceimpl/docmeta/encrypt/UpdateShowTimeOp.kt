/*
 * Finds a DocumentRecord by id on the default Realm and, in a transaction, sets its showTime to
 * the current time. Unlike ChangeContentOp, it records no modification. The Single emits true when
 * the record existed and was updated, and false after logging an error when it was missing.
 * observeDirty always emits false.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * 更新文档显示时间的 Operation
 */
class UpdateShowTimeOp(private val docId: String) : Operation {
    override fun observeDocuments(): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm { realm ->
            val targetDocument = realm.where(DocumentRecord::class.java).equalTo(
                "id",
                docId
            ).findFirst()
            if (targetDocument != null) {
                realm.executeTransaction(UpdateShowTimeTransaction(targetDocument))
                true
            } else {
                AppLogger.logError("DocMeta->UpdateShowTimeOp", "targetDocument is null")
                false
            }
        }.map(ValueMapper.INSTANCE)
    }

    override fun observeDirty(): Single<Boolean> {
        return Single.just(false)
    }

    /**
     * Realm 结果的映射器
     */
    private class ValueMapper : Function<Any, Boolean> {

        override fun apply(realmResult: Any): Boolean {
            // This assumes the emitted item is a RealmResult wrapping the lambda's Boolean, and
            // any other type throws ClassCastException.
            return (realmResult as DataBaseManager.RealmResult<*>).value as Boolean
        }

        companion object {
            val INSTANCE = ValueMapper()
        }

    }
}
