/*
 * Adds cover fields to BaseListItemBean, ids defaulting to 0 and the url to null; @Keep preserves
 * their names when shrinking.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.list.bean.BaseListItemBean

/**
 * A folder row of the lists: the shared item fields plus the folder's cover (image id, its
 * group and url).
 */
@Keep
open class FolderBean : BaseListItemBean() {
    var bgImgId = 0L
    var groupId = 0L
    var bgImgUrl: String? = null
}
