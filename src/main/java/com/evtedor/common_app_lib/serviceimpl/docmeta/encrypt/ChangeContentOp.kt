/*
 * Looks up a DocumentRecord by id on the default Realm, sets its update time to now inside a
 * ChangeContentTransaction, and reports through a Single whether the record was found. The lookup
 * lambda returns true or false, ValueMapper unwraps that Boolean from the RealmResult the database
 * call emits, and observeDirty always emits false.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * 更新文档的更新时间，并记录该修改
 */
class ChangeContentOp(private val docId: String) : Operation {
    override fun observeDocuments(): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm { realm ->
            val targetDocument =
                realm.where(DocumentRecord::class.java)
                    .equalTo("id", docId)
                    .findFirst()
            if (targetDocument != null) {
                // executeTransaction runs the write synchronously on this realm, so true is
                // returned only after the transaction has finished.
                realm.executeTransaction(ChangeContentTransaction(targetDocument))
                true
            } else {
                AppLogger.logError("DocMeta->ChangeContentOp", "targetDocument is null")
                false
            }
        }.map(ValueMapper.INSTANCE)
    }

    override fun observeDirty(): Single<Boolean> {
        return Single.just(false)
    }

    private class ValueMapper : Function<Any, Boolean> {

        override fun apply(realmResult: Any): Boolean {
            // Both casts are unchecked, so an item that is not a RealmResult or a value that is
            // not a Boolean fails with ClassCastException.
            return (realmResult as DataBaseManager.RealmResult<*>).value as Boolean
        }

        companion object {
            val INSTANCE = ValueMapper()
        }

    }
}
