/*
 * Sends the given DocTags to the server through DocMetaApi.personalise and stores the
 * DocumentEntity it returns. The response passes through NetResponseTransformer to
 * DocumentResponseHandler. That handler runs DocumentInsertQuery on the default Realm, and
 * DocumentResultMapper unwraps the DocumentBase from the RealmResult. Because of singleOrError,
 * the Single fails if the upstream completes with no element or emits more than one. observeDirty
 * always emits false.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.contract.docmeta.model.DocumentBase
import com.evtedor.app.contract.docmeta.bean.DocTags
import com.evtedor.app.contract.docmeta.bean.DocumentEntity
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.facade.net.c.NetResponseTransformer
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaApi
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

class DocTagsOperation(private val tags: DocTags, private val metaOpServerApi: DocMetaApi) : Operation {

    override fun observeDocuments(): Single<DocumentBase> {
        return metaOpServerApi.personalise(tags)
                .compose(NetResponseTransformer())
                .flatMapSingle(DocumentResponseHandler)
                .singleOrError()
    }

    override fun observeDirty(): Single<Boolean> {
        return Single.just(false)
    }

    // Saves the document returned by the server locally and maps it to a DocumentBase
    object DocumentResponseHandler : Function<DocumentEntity, Single<DocumentBase>> {

        class DocumentInsertQuery(private val documentResponse: DocumentEntity) : DataBaseManager.RealmTask<DocumentBase> {

            override fun call(realm: Realm): DocumentBase {
                // The DocumentBase below is built from this converted record, not straight from
                // the entity, so both always carry the same values.
                val newDocument = DocMetaUtil.toDocumentRecord(documentResponse)
                realm.executeTransaction(DocumentSaveTransaction(newDocument))
                // The last argument is always the fixed type string "document", whatever the
                // entity holds.
                return DocumentBase(newDocument.id, newDocument.name,
                        newDocument.deleted, newDocument.encrypted, newDocument.folderId, "document")
            }

            class DocumentSaveTransaction(private val record: DocumentRecord) : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // insertOrUpdate replaces a stored record that has the same primary key
                    // instead of failing on it.
                    realm.insertOrUpdate(record)
                }
            }
        }

        override fun apply(documentResponse: DocumentEntity): Single<DocumentBase> {
            return DataBaseManager.runOnDefaultRealm(DocumentInsertQuery(documentResponse))
                    .map(DocumentResultMapper)
        }

        object DocumentResultMapper : Function<DataBaseManager.RealmResult<DocumentBase>, DocumentBase> {
            override fun apply(documentBaseRealmResult: DataBaseManager.RealmResult<DocumentBase>): DocumentBase {
                // A null value throws a NullPointerException, which fails the Single.
                return documentBaseRealmResult.getValue()!!
            }
        }
    }
}
