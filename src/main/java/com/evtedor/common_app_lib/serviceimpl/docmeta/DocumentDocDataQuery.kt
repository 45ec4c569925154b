/*
 * Realm task that loads one DocumentRecord by id and copies its fields into a new DocumentDetail.
 * call receives an open Realm from its caller and makes two patchRedirect checks. It then queries
 * on the "id" field and throws if no record matches. When the record's type is null it substitutes
 * the default create type, and it returns a new DocumentDetail built from the record's values, not
 * the record itself.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.docmeta.MetaFieldDefine
import com.evtedor.app.contract.docmeta.model.DocumentDetail
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import io.realm.Realm

/**
 * 用于查询文档文件数据属性元字段的查询
 */
class DocumentDocDataQuery(private val documentId: String) : DataBaseManager.RealmTask<DocumentDetail> {
    companion object {
        /** Hot-patch hook; when a patch claims a method, it runs instead of the body. */
        @JvmField
        var patchRedirect: IMoss? = null
    }

    override fun call(realm: Realm): DocumentDetail? {
        if (MossProxy.iS(arrayOf<Any?>(realm), this, patchRedirect, false, 6650, arrayOf<Class<*>>(Realm::class.java), Any::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(realm), this, patchRedirect, false, 6650, arrayOf<Class<*>>(Realm::class.java), Any::class.java) as DocumentDetail?
        }
        if (MossProxy.iS(arrayOf<Any?>(realm), this, patchRedirect, false, 6651, arrayOf<Class<*>>(Realm::class.java), DocumentDetail::class.java)) {
            return MossProxy.aD(arrayOf<Any?>(realm), this, patchRedirect, false, 6651, arrayOf<Class<*>>(Realm::class.java), DocumentDetail::class.java) as DocumentDetail?
        }
        // findFirst returns null when nothing matches. If several records share the id, only the
        // first one Realm returns is used.
        val document = realm.where(DocumentRecord::class.java)
                .equalTo("id", documentId)
                .findFirst()
        // A missing record is raised as RuntimeException rather than returned as null, although
        // call's return type allows null. The message carries the id that was looked up.
        if (document == null) {
            throw RuntimeException("getDocumentDocDataById failure id: $documentId document is not exist")
        }
        // Example: a record stored with a null type gets
        // MetaFieldDefine.DocCreateType.getDefaultValue(), while a record with a stored type keeps
        // that value unchanged.
        val type: Int = document.type ?: MetaFieldDefine.DocCreateType.getDefaultValue()
        // The four values after shareRememberId are fixed (0, "", 0, FolderType.getUnknownValue()) and
        // are not read from the document. The last argument is always "document".
        return DocumentDetail(document.createTime, document.deleteTime, document.deleted,
                document.encrypted, document.folderId, document.id, document.name,
                document.starIndex, document.stared, document.switched, document.updateTime,
                document.userId, document.shareId, document.isLockKeyboardSwitch, document.sharePassword,
                document.shareRememberId, 0, "", 0, MetaFieldDefine.FolderType.getUnknownValue(),
                document.metaChanged, document.dataChanged, type, "document")
    }
}
