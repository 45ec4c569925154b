/*
 * A Realm transaction that stamps the given document's showTime with the current millisecond clock
 * and writes nothing else.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.database.filemeta.model.DocumentRecord
import io.realm.Realm

/**
 * 更新文档显示时间的 Realm 事务
 */
class UpdateShowTimeTransaction(private val targetDocument: DocumentRecord) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        targetDocument.showTime = System.currentTimeMillis()
    }
}
