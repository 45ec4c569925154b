/*
 * Saves a batch of collaborative data entries from the bridge as FileDetailRecord rows in one
 * Realm transaction and then answers the callback with an empty response. handle checks the list
 * and hands a SaveDataCallable to DataBaseManager.runOnFileDetailRealm; the task converts each
 * param to a record, writes all records with copyToRealmOrUpdate inside executeTransaction, logs
 * slow saves and finally calls onResponse. Errors reaching the subscription are logged and
 * reported to the callback as a failure.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import com.evtedor.app.contract.rnbridge.NativeResponse
import com.evtedor.app.contract.rnbridge.RNBridgeService.MessageHandler
import com.evtedor.app.contract.rnbridge.RNBridgeService.ResponseCallback
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filedetail.model.FileDetailRecord
import com.evtedor.app.util.AppLogger
import io.realm.Realm

/**
 * Stores collaborative data records from the RN bridge into the file detail database.
 */
class CollaborativeSaveDataHandler : MessageHandler<List<CollaborativeDataStoreParam>>() {
    override fun handle(args: List<CollaborativeDataStoreParam>?, callback: ResponseCallback?) {
        // Null and empty lists both take the failure branch, because ?: binds tighter than > and a
        // null size becomes 0.
        val cloudSpaceLogParams = args
        if (cloudSpaceLogParams?.size ?: 0 > 0) {
            val startTime = System.currentTimeMillis()
            DataBaseManager.runOnFileDetailRealm(
                SaveDataCallable(
                    cloudSpaceLogParams,
                    startTime,
                    callback
                )
            ).subscribe({ }, { throwable ->
                AppLogger.logError(TAG, "save data failed: " + throwable.message)
                // The message sent back is fixed; the throwable's own message only goes to the
                // log.
                callback?.onFailure("save data failed")
            })
        } else {
            AppLogger.logError(TAG, "param is empty")
            callback?.onFailure("param is empty")
        }
    }

    private class SaveDataCallable(
        private val list: List<CollaborativeDataStoreParam>?,
        private val startTime: Long,
        private val callback: ResponseCallback?
    ) :
        DataBaseManager.RealmTask<Any> {
        /**
         * Returns what onResponse returns, or null when there is no callback; the success handler
         * passed to subscribe ignores it.
         */
        override fun call(realm: Realm): Unit? {
            AppLogger.logDebug(TAG, "CollaborativeSaveDataRequestHandler request come in")
            val innerStartTime = System.currentTimeMillis()
            // handle only creates this task for a non-empty list, so the assertion holds on that
            // path.
            val records = convertToEntities(
                list!!
            )
            realm.executeTransaction(SaveTransaction(records))
            val endTime = System.currentTimeMillis()
            val realCostTime = endTime - startTime
            // realCostTime counts from handle, including any wait before the task runs, while
            // innerCostTime covers only conversion and the transaction; handle at 0 ms, task start
            // at 1200 ms and end at 1700 ms give 1700 ms, which is logged, and 500 ms inner.
            val innerCostTime = endTime - innerStartTime
            if (realCostTime > 1500L) {
                AppLogger.logError(
                    TAG,
                    "collaborative save data cost long time " + realCostTime +
                            " > " + "1.5s" + " innerCostTime: " + innerCostTime
                )
            }
            AppLogger.logDebug(TAG, "CollaborativeSaveDataRequestHandler request come end")
            // Sent only after executeTransaction returns, so a transaction that throws never
            // reaches onResponse.
            return callback?.onResponse(NativeResponse(Any()))
        }

        private class SaveTransaction(private val records: List<FileDetailRecord>) :
            Realm.Transaction {
            override fun execute(realm: Realm) {
                // A record whose id already exists replaces the stored row instead of adding
                // another, and the whole list commits or rolls back together.
                realm.copyToRealmOrUpdate(records)
            }
        }

        companion object {
            private fun convertToEntities(param: List<CollaborativeDataStoreParam>): List<FileDetailRecord> {
                val records: MutableList<FileDetailRecord> = ArrayList()
                for (storeParam in param) {
                    val entity = FileDetailRecord()
                    entity.tag = storeParam.content
                    entity.spaceId = storeParam.dataId
                    entity.userId = storeParam.fileId
                    entity.docId = storeParam.type
                    // The id is taken from uniqueKey after the four fields are set, so saving an
                    // entry with the same key again overwrites the stored row.
                    entity.setId(entity.uniqueKey)
                    records.add(entity)
                    AppLogger.logDebug(
                        TAG,
                        "save data fileId: " + (if (storeParam.fileId == null) "" else storeParam.fileId) +
                                " type: " + (if (storeParam.type == null) "" else storeParam.type) +
                                " dataId: " + (if (storeParam.dataId == null) "" else storeParam.dataId)
                    )
                }
                return records
            }
        }
    }

    companion object {
        private const val TAG = "CollaborativeSaveDataRequestHandler"
    }
}
