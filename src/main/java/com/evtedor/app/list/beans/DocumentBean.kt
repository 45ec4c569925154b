/*
 * Adds document-only fields to BaseListItemBean, defaulting to 0, null and false; @Keep preserves
 * their names when shrinking.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.list.bean.BaseListItemBean

/**
 * A document row of the lists: the shared item fields plus the document's own (share, switch,
 * local data change and create type).
 */
@Keep
open class DocumentBean : BaseListItemBean() {
    var switched = 0
    var shareId: String? = null
    var sharePassword: String? = null
    var shareRememberId: String? = null
    var dataChanged = false
    var type = 0

    /**
     * True only for a non-null, non-empty shareId, so an empty string counts as not shared.
     */
    fun getSharedBoolean(): Boolean = !shareId.isNullOrEmpty()
}
