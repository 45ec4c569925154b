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

/**
 * Copies a document on the server first and only then adds the copy to the local database, so a
 * failed request leaves no local copy.
 */
class CopyDocOperation(private val sourceId: String, private val copyNewName: String,
                       private val docType: Long, private val metaOpServerApi: DocMetaApi) : Operation {

    override fun observeDocuments(): Single<Boolean> {
        return DataBaseManager.runOnDefaultRealm(
                DataBaseManager.RealmTask<CopyDocParam> { realm ->
                    // Look up the local source document by id
                    val sourceDocument = realm.a(DocumentRecord::class.java).a("id",
                            sourceId).f() ?: throw RuntimeException("copy doc error sourceId: $sourceId")
                    // Comes from the device clock despite the name; the same value is used for
                    // both timestamps of the new document.
                    val currentServerTimeStamp = System.currentTimeMillis()

                    val newDoc = CopyDocParam.NewDocBean(
                            DocMetaUtil.generateRandomId(docType),
                            copyNewName,
                            sourceDocument.folderId,
                            docType,
                            currentServerTimeStamp,
                            currentServerTimeStamp
                    )
                    // The copy keeps the source's encrypted flag.
                    newDoc.encrypted = sourceDocument.encrypted
                    val sourceBean = CopyDocParam.SourceBean(
                            sourceDocument.id,
                            null,
                            -1)

                    val param = CopyDocParam()
                    param.setNewDoc(newDoc)
                    param.setSource(sourceBean)
                    param
                }
        ).b(CopyDocResultMapper)
                .a(Function<CopyDocParam, Single<Boolean>> { copyReqBean ->
                    metaOpServerApi.copyDoc(copyReqBean)
                            .b(SchedulerProvider.io())
                            .a(NetResponseTransformer())
                            .b(SchedulerProvider.io())
                            .c(CopyDocNetHandler(copyReqBean))
                            .b()
                })
    }

    /**
     * Unwraps the built request so it can be sent to the server.
     */
    object CopyDocResultMapper : Function<DataBaseManager.RealmResult<CopyDocParam>, CopyDocParam> {
        override fun apply(realmResult: DataBaseManager.RealmResult<CopyDocParam>): CopyDocParam {
            return realmResult.value
        }
    }

    // After the server copy succeeded, stores the new document in the local database
    class CopyDocNetHandler internal constructor(private val copyReqBean: CopyDocParam) : Function<ResponseBaseData<Void>, Single<Boolean>> {

        /**
         * The response body is Void and is not read.
         */
        override fun apply(response: ResponseBaseData<Void>): Single<Boolean> {
            AppLogger.logWarning("DocMeta->CopyOp", "copy net success")
            return DataBaseManager.runOnDefaultRealm(CopyDocLocalQuery())
                    .b(CopyDocSuccessMapper)
        }

        inner class CopyDocLocalQuery : DataBaseManager.RealmTask<Boolean> {
            override fun call(realm: Realm): Boolean {
                // Never reassigned, so the task returns true whenever the transaction call
                // returns.
                var result = true
                realm.a(CopyDocInsertTransaction())
                return result
            }

            inner class CopyDocInsertTransaction : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Creates the local record from the JSON form of the new document
                    realm.a(DocumentRecord::class.java, Gson().a(copyReqBean.newDoc))
                }
            }
        }

        object CopyDocSuccessMapper : Function<DataBaseManager.RealmResult<Boolean>, Boolean> {
            override fun apply(result: DataBaseManager.RealmResult<Boolean>): Boolean {
                return result.value
            }
        }
    }

    /**
     * Always false; this operation never reports dirty state.
     */
    override fun observeDirty(): Single<Boolean> {
        return Single.just(false)
    }
}
