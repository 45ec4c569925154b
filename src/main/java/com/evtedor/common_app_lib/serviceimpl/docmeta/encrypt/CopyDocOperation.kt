/*
 * Copies a document on the server and then records the copy locally. The source DocumentRecord is
 * read from the default Realm and used to build a CopyDocParam with a freshly generated id, the
 * new name, the source's folder and the given type. That request is sent through
 * DocMetaApi.copyDoc on the io scheduler. Only when a response arrives does CopyDocNetHandler
 * write the new document into Realm, by turning the request's newDoc into JSON. The resulting
 * Single emits true once that insert completes, and observeDirty always emits false.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.bytedance.ee.bear.thread.SchedulerProvider
import com.google.gson.Gson
import com.evtedor.app.contract.bean.ResponseBaseData
import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.bean.CopyDocParam
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.app.util.AppLogger
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaApi
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

class CopyDocOperation(private val sourceId: String, private val copyNewName: String,
                       private val docType: Long, private val metaOpServerApi: DocMetaApi) : Operation {

    override fun observeDocuments(): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm(
                DataBaseManager.RealmTask<CopyDocParam> { realm ->
                    // Look up the local source document by id
                    val sourceDocument = realm.where(DocumentRecord::class.java).equalTo("id",
                            sourceId).findFirst() ?: throw RuntimeException("copy doc error sourceId: $sourceId")
                    // The device clock supplies this value, and the same value is passed for both
                    // timestamp arguments of the new document.
                    val currentServerTimeStamp = System.currentTimeMillis()

                    val newDoc = CopyDocParam.NewDocBean(
                            DocMetaUtil.generateRandomId(docType),
                            copyNewName,
                            sourceDocument.folderId,
                            docType,
                            currentServerTimeStamp,
                            currentServerTimeStamp
                    )
                    // The copy carries over the source's encrypted flag rather than taking a
                    // default.
                    newDoc.encrypted = sourceDocument.encrypted
                    val sourceBean = CopyDocParam.SourceBean(
                            sourceDocument.id,
                            null,
                            -1)

                    // The finished parameter is the value of the Realm task, which
                    // runOnDefaultRealm wraps in a RealmResult.
                    val param = CopyDocParam()
                    param.setNewDoc(newDoc)
                    param.setSource(sourceBean)
                    param
                }
        ).map(CopyDocResultMapper)
                .flatMap(Function<CopyDocParam, Single<Boolean>> { copyReqBean ->
                    metaOpServerApi.copyDoc(copyReqBean)
                            .subscribeOn(SchedulerProvider.io())
                            .compose(NetResponseTransformer())
                            .observeOn(SchedulerProvider.io())
                            .flatMapSingle(CopyDocNetHandler(copyReqBean))
                            .singleOrError()
                })
    }

    object CopyDocResultMapper : Function<DataBaseManager.RealmResult<CopyDocParam>, CopyDocParam> {
        override fun apply(realmResult: DataBaseManager.RealmResult<CopyDocParam>): CopyDocParam {
            // A null value here fails the chain with a NullPointerException instead of sending a
            // request.
            return realmResult.getValue()!!
        }
    }

    // After the server copy succeeded, stores the new document in the local database
    class CopyDocNetHandler internal constructor(private val copyReqBean: CopyDocParam) : Function<ResponseBaseData, Single<Boolean>> {

        /**
         * The incoming response is only logged; the local record comes entirely from the request
         * the handler was built with.
         */
        override fun apply(response: ResponseBaseData): Single<Boolean> {
            AppLogger.logWarning("DocMeta->CopyOp", "copy net success")
            return DataBaseManager.runOnDefaultRealm(CopyDocLocalQuery())
                    .map(CopyDocSuccessMapper)
        }

        inner class CopyDocLocalQuery : DataBaseManager.RealmTask<Boolean> {
            override fun call(realm: Realm): Boolean {
                // The result stays true. A transaction that throws is cancelled by Realm and
                // rethrown, so the Single fails instead of emitting false.
                var result = true
                realm.executeTransaction(CopyDocInsertTransaction())
                return result
            }

            inner class CopyDocInsertTransaction : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Creates the local record from the JSON form of the new document
                    realm.createObjectFromJson(DocumentRecord::class.java, Gson().toJson(copyReqBean.newDoc))
                }
            }
        }

        object CopyDocSuccessMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {
            override fun apply(result: DataBaseManager.RealmResult<Boolean>): Boolean {
                // The Boolean from CopyDocLocalQuery is unwrapped, and a null value throws.
                return result.getValue()!!
            }
        }
    }

    override fun observeDirty(): Single<Boolean> {
        return Single.just(false)
    }
}
