/*
 * Groups the moved objects, an optional moveDownObject and the sortFolderId.
 */
package com.evtedor.app.contract.docmeta.param

import java.util.ArrayList

data class SortFolderOpInfo(val moveObjects: ArrayList<MoveObject>,
                            val moveDownObject: MoveObject?,
                            val sortFolderId: String) {

    /**
     * Each moved entry is an id with a type string.
     */
    data class MoveObject(val id: String, val type: String)
}
