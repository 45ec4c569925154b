/*
 * Answers a JS bridge request by deleting file detail records from the Realm database and
 * reporting success or failure through the callback. handle checks the param, then hands a
 * DeleteTask to DataBaseManager, which runs its call with a Realm and emits the result to the
 * subscribe handlers.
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
 * Deletes the collaborative data records that match the param (a null field matches all) from the
 * file detail database.
 */
class CollaborativeDeleteDataHandler : MessageHandler<CollaborativeDataStoreParam>() {
    override fun handle(param: CollaborativeDataStoreParam?, callback: ResponseCallback?) {
        if (param == null) {
            AppLogger.logError(TAG, "param is empty")
            callback?.onFailure("param is empty")
            return
        }
        // The success answer carries an empty object, so the number of deleted records never
        // reaches JS; an error's message, possibly null, goes to onFailure.
        DataBaseManager.runOnFileDetailRealm(DeleteTask(param)).subscribe(
            { callback?.onResponse(NativeResponse(Any())) },
            { error -> callback?.onFailure(error.message) })
    }

    private class DeleteTask(private val param: CollaborativeDataStoreParam) : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm): Any {
            var query = realm.where(FileDetailRecord::class.java)
            // Filters combine as AND: fileId "a" with type "b" deletes only records matching both,
            // while all three null delete every FileDetailRecord.
            if (param.fileId != null) {
                query = query.equalTo("fileId", param.fileId)
            }
            if (param.type != null) {
                query = query.equalTo("type", param.type)
            }
            if (param.dataId != null) {
                query = query.equalTo("dataId", param.dataId)
            }
            val records = query.findAll()
            realm.executeTransaction { records.deleteAllFromRealm() }
            return records.size
        }
    }

    companion object {
        private const val TAG = "CollaborativeDeleteDataHandler"
    }
}
