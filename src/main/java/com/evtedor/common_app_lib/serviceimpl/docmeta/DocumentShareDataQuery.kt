/*
 * Realm task that looks up one DocumentRecord by id and returns only its sharing fields as a
 * ShareData. call makes two patchRedirect checks, then runs the query. It throws when no record
 * has the id and otherwise copies four fields into a new object.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.model.ShareData
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import io.realm.Realm

/**
 * 获取分享相关的数据的查询
 */
class DocumentShareDataQuery(private val documentId: String) : DataBaseManager.RealmTask<ShareData> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
    }

    override fun call(realm: Realm): ShareData? {
        if (MossProxy.iS(arrayOf<Any?>(realm), this, patchRedirect, false, 6654, arrayOf<Class<*>>(Realm::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(realm), this, patchRedirect, false, 6654, arrayOf<Class<*>>(Realm::class.java), Any::class.java) as ShareData?
        }
        if (MossProxy.iS(arrayOf<Any?>(realm), this, patchRedirect, false, 6655, arrayOf<Class<*>>(Realm::class.java), ShareData::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(realm), this, patchRedirect, false, 6655, arrayOf<Class<*>>(Realm::class.java), ShareData::class.java) as ShareData?
        }
        // The query matches on the "id" field. findFirst gives null for no match, and with
        // duplicate ids it gives whichever record Realm returns first.
        val document = realm.where(DocumentRecord::class.java)
                .equalTo("id", documentId)
                .findFirst()
        // A missing document becomes an exception, not a null ShareData, so callers do not see
        // null for an unknown id.
        if (document == null) {
            throw RuntimeException("getDocumentShareDataById failure id: $documentId document is not exist")
        }
        // The fields are copied in constructor order: name, shareId, shareRememberId,
        // sharePassword.
        return ShareData(document.name, document.shareId, document.shareRememberId, document.sharePassword)
    }
}
