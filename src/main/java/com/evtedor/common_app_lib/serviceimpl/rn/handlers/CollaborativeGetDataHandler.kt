/*
 * Answers a bridge request for stored collaborative data by querying FileDetailRecord rows that
 * match the non-null fileId, type and dataId of the param and returning them as
 * CollaborativeGetDataBody objects. handle passes a QueryCallable to
 * DataBaseManager.runOnFileDetailRealm, unwraps the resulting Single with ObservableUnwrapper, and
 * sends the outcome to GetDataSuccessConsumer or GetDataErrorConsumer, which call the callback.
 * Inside the Realm task the query runs with findAllAsync, and a change listener turns the first
 * loaded result into the one emission that the Single takes. Both the query step and the whole
 * request log an error when they take longer than 1.5 seconds.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import com.evtedor.app.contract.rnbridge.NativeResponse
import com.evtedor.app.contract.rnbridge.RNBridgeService.MessageHandler
import com.evtedor.app.contract.rnbridge.RNBridgeService.ResponseCallback
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filedetail.model.FileDetailRecord
import com.evtedor.app.util.AppLogger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmQuery
import io.realm.RealmResults

/**
 * Reads collaborative data records from the file detail database for the RN bridge.
 */
class CollaborativeGetDataHandler : MessageHandler<CollaborativeDataStoreParam>() {
    override fun handle(args: CollaborativeDataStoreParam?, callback: ResponseCallback?) {
        val param = args
        // A null param never reaches the database; the callback gets onFailure with "param is
        // empty" instead.
        if (param != null) {
            AppLogger.logDebug(
                TAG, "get data fileId: " + (if (param.fileId == null) "" else param.fileId) +
                    " type: " + (if (param.type == null) "" else param.type) +
                    " dataId: " + (if (param.dataId == null) "" else param.dataId)
            )
            // Taken before the task is queued, so the success consumer's cost covers any wait, the
            // query and the conversion.
            val startTime = System.currentTimeMillis()
            // The task's result wraps a Single, so flatMap with ObservableUnwrapper subscribes to
            // that inner Single and the consumers receive the list it emits or its error.
            DataBaseManager.runOnFileDetailRealm(QueryCallable(param)).flatMap(ObservableUnwrapper())
                .subscribe(
                    GetDataSuccessConsumer(startTime, param, callback),
                    GetDataErrorConsumer(callback)
                )
        } else {
            AppLogger.logError(TAG, "param is empty")
            callback?.onFailure("param is empty")
        }
    }

    /**
     * Copies four columns of each record into a new body in result order; a null result set gives
     * an empty list. The column pairs mirror those the save handler writes, so a saved value comes
     * back in the same body field.
     */
    private fun buildBodies(fileDetailRecords: RealmResults<FileDetailRecord>?): MutableList<CollaborativeGetDataBody> {
        val collaborativeGetDataBodies: MutableList<CollaborativeGetDataBody> =
            ArrayList()
        if (fileDetailRecords == null) {
            return collaborativeGetDataBodies
        }
        for (fileDetailRecord in fileDetailRecords) {
            val body: CollaborativeGetDataBody = CollaborativeGetDataBody()
            body.content = fileDetailRecord.tag
            body.dataId = fileDetailRecord.spaceId
            body.fileId = fileDetailRecord.userId
            body.type = fileDetailRecord.docId
            collaborativeGetDataBodies.add(body)
        }
        return collaborativeGetDataBodies
    }

    private class GetDataSuccessConsumer(
        private val startTime: Long,
        private val param: CollaborativeDataStoreParam,
        private val callback: ResponseCallback?
    ) : Consumer<Any> {
        override fun accept(o: Any) {
            val collaborativeGetDataBodies = o as List<CollaborativeGetDataBody?>
            val response = NativeResponse(collaborativeGetDataBodies)
            val endTime = System.currentTimeMillis()
            val realCostTime = endTime - startTime
            // For example, a request started at 10000 ms and finishing at 11600 ms costs 1600 ms,
            // which is over 1500 and is logged; the response is sent either way.
            if (realCostTime > 1500L) {
                AppLogger.logError(
                    TAG, "collaborative get data fileId:" + param.fileId + "  type: " + param.type +
                        " startTime: " + startTime + " cost long time " +
                        realCostTime + " > " + "1.5s"
                )
            }
            callback?.onResponse(response)
        }
    }

    private class GetDataErrorConsumer(private val callback: ResponseCallback?) : Consumer<Any> {
        override fun accept(o: Any) {
            val throwable = o as Throwable
            // Error subclasses such as OutOfMemoryError are reported through reportException2,
            // while ordinary exceptions are only logged at info level; in both cases the callback
            // receives the throwable's message, which may be null.
            if (throwable is Error) {
                //上报Error
                AppLogger.reportException2("getData Error", throwable)
            } else {
                AppLogger.logInfo(TAG, "getData Error", throwable)
            }
            callback?.onFailure(throwable.message)
        }
    }

    private inner class QueryCallable(private val param: CollaborativeDataStoreParam) :
        DataBaseManager.RealmTask<Single<List<CollaborativeGetDataBody>>> {
        @Throws(Exception::class)
        override fun call(realm: Realm): Single<List<CollaborativeGetDataBody>> {
            AppLogger.logDebug(TAG, "CollaborativeGetDataRequestHandler request come in")
            val realmQuery = realm.where(FileDetailRecord::class.java)
            var query: RealmQuery<FileDetailRecord> = realmQuery
            // Each non-null field adds an equality condition followed by and(); a null field
            // leaves that column unfiltered, and with all three null the query has no conditions.
            if (param.fileId != null) {
                query = realmQuery.equalTo("fileId", param.fileId)
                query = query.and()
            }
            if (param.type != null) {
                query = query.equalTo("type", param.type)
                query = query.and()
            }
            if (param.dataId != null) {
                query = query.equalTo("dataId", param.dataId)
            }
            // BUFFER keeps the emitted list until downstream requests it, and firstOrError turns
            // the single emission into a Single, failing if the Flowable completes without one.
            return Flowable.create(QueryObservable(query, realm), BackpressureStrategy.BUFFER).firstOrError()
        }

        private inner class QueryObservable(
            private val query: RealmQuery<FileDetailRecord>,
            private val realm: Realm
        ) :
            FlowableOnSubscribe<List<CollaborativeGetDataBody>> {
            override fun subscribe(emitter: FlowableEmitter<List<CollaborativeGetDataBody>>) {
                try {
                    val startTime = System.currentTimeMillis()
                    // findAllAsync returns at once with an unloaded result; the rows arrive later
                    // through the change listener registered next.
                    val results = query.findAllAsync()
                    results.addChangeListener(QueryResultListener(results, emitter, startTime))
                } catch (e: Exception) {
                    AppLogger.logInfo(TAG, e)
                    if (!emitter.isCancelled()) {
                        emitter.onError(e)
                    } else {
                        AppLogger.logError(TAG, "query is canceled")
                    }
                }
            }

            private inner class QueryResultListener(
                private val results: RealmResults<FileDetailRecord>,
                private val emitter: FlowableEmitter<List<CollaborativeGetDataBody>>,
                private val startTime: Long
            ) : RealmChangeListener<RealmResults<FileDetailRecord>> {
                override fun onChange(fileDetailRecords: RealmResults<FileDetailRecord>) {
                    // All listeners are removed first so later changes to the table cannot trigger
                    // a second emission after the first one was taken.
                    results.removeAllChangeListeners()
                    if (!emitter.isCancelled()) {
                        val collaborativeGetDataBodies: MutableList<CollaborativeGetDataBody> =
                            buildBodies(fileDetailRecords)
                        emitter.onNext(collaborativeGetDataBodies)
                        emitter.onComplete()
                        val endTime = System.currentTimeMillis()
                        val realCostTime = endTime - startTime
                        if (realCostTime > 1500L) {
                            // The full table count is queried only when the step is slow, so the
                            // log can compare matched rows against all rows.
                            val recordCount = realm.where(FileDetailRecord::class.java).count()
                            val queryCount = fileDetailRecords.size
                            AppLogger.logError(
                                TAG, "collaborative queryData fileId:" + param.fileId + "  type: " + param.type +
                                    " startTime: " + startTime +
                                    " cost long time " + realCostTime + " > " +
                                    "1.5s" + " queryCount: " + queryCount +
                                    " recordCount: " + recordCount
                            )
                        }
                    } else {
                        AppLogger.logError(TAG, "query is canceled")
                    }
                    AppLogger.logDebug(TAG, "CollaborativeGetDataRequestHandler query end")
                }
            }
        }
    }

    private class ObservableUnwrapper :
        Function<DataBaseManager.RealmResult<Single<List<CollaborativeGetDataBody>>>, Single<List<CollaborativeGetDataBody>>> {
        override fun apply(result: DataBaseManager.RealmResult<Single<List<CollaborativeGetDataBody>>>): Single<List<CollaborativeGetDataBody>> {
            // The not-null assertion throws if the Realm task produced no value, and flatMap
            // passes that exception to the error consumer.
            return result.value!!
        }
    }

    companion object {
        private const val TAG = "CollaborativeGetDataRequestHandler"
    }
}
