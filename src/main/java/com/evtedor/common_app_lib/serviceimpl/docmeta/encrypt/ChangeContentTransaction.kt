/*
 * A Realm transaction that sets a document's updateTime to the current time and records that
 * change as a modification of kind document.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaUtil
import io.realm.Realm
import org.json.JSONObject

/**
 * 更新文档更新时间并记录该修改的 Realm 事务
 */
class ChangeContentTransaction(private val targetDocument: DocumentRecord) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        targetDocument.updateTime = System.currentTimeMillis()
        val fields = JSONObject()
        // The value is read back from the record, so the recorded field matches the stored time
        // exactly.
        fields.put("updateTime", targetDocument.updateTime)
        DocMetaUtil.updateModification(
            "document",
            targetDocument.id,
            fields,
            realm
        )
    }
}
