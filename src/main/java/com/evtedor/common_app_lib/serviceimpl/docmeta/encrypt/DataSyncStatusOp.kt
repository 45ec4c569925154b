/*
 * Sets or clears the dataChanged flag of each listed DocumentRecord from its sync status, all
 * inside one task on the default Realm. It reports whether any record's flag equalled the reported
 * finished value before the update. Each record found is written in its own transaction. The
 * Boolean result is wrapped in DocumentDataChange, and SyncResultMapper unwraps it from the
 * RealmResult that runOnDefaultRealm emits.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.param.DocDataSyncStatusInfo
import com.evtedor.app.contract.docmeta.model.DocumentDataChange
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

class DataSyncStatusOp(private val docDataSyncStatusInfoList: List<DocDataSyncStatusInfo>) : Operation {

    override fun observeDocuments(): Single<DocumentDataChange> {
        return DataBaseManager.runOnDefaultRealm(object : DataBaseManager.RealmTask<DocumentDataChange> {
            override fun call(realm: Realm): DocumentDataChange {
                var enableSync = false
                for (docDataSyncStatusInfo in docDataSyncStatusInfoList) {
                    val targetDocument = realm.where(DocumentRecord::class.java).equalTo("id", docDataSyncStatusInfo.id).findFirst()
                    if (targetDocument != null) {
                        if (!enableSync) {
                            // Compared before the transaction below overwrites dataChanged, so it
                            // reflects the old flag, and once true it stays true. Example:
                            // dataChanged true and finished true give true, and the flag then
                            // becomes false.
                            enableSync = targetDocument.dataChanged == docDataSyncStatusInfo.finished
                        }
                        realm.executeTransaction(DataSyncStatusTransaction(targetDocument, docDataSyncStatusInfo))
                    } else {
                        // Unknown ids are logged and skipped. An empty list or no matches yields
                        // DocumentDataChange(false).
                        AppLogger.logError("DocMeta->UpdateDataSyncStatusOp", "targetDocument is null id: " + docDataSyncStatusInfo.id)
                    }
                }
                return DocumentDataChange(enableSync)
            }
        }).map(SyncResultMapper.getInstance())
    }

    override fun observeDirty(): Single<Boolean> {
        // Always false, with no database access.
        return Single.just(false)
    }

    class DataSyncStatusTransaction(private val targetDocument: DocumentRecord, private val statusInfo: DocDataSyncStatusInfo) : Realm.Transaction {
        override fun execute(realm: Realm) {
            targetDocument.dataChanged = statusInfo.finished.not()
        }
    }

    /**
     * One shared instance serves every type pairing through unchecked casts. apply throws
     * ClassCastException when given anything but a RealmResult.
     */
    class SyncResultMapper<T : Any, R> private constructor() : Function<T, R> {
        override fun apply(o: T): R {
            val realmResult = o as DataBaseManager.RealmResult<DocumentDataChange>
            return realmResult.getValue() as R
        }

        companion object {
            private val instance = SyncResultMapper<Any, Any>()

            fun <T : Any, R> getInstance(): SyncResultMapper<T, R> {
                return instance as SyncResultMapper<T, R>
            }
        }
    }
}
