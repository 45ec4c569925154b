package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.StringDef

/**
 * Only these two strings are allowed; lint flags any other literal passed where this annotation
 * applies.
 */
@StringDef(RelationDocType.FOLDER, RelationDocType.DOC)
annotation class RelationDocType {

    companion object {
        const val DOC = "doc"
        const val FOLDER = "folder"

        // Anything other than a folder is treated as a document
        fun resolveType(metaType: String): String {
            if (metaType == FOLDER) {
                return FOLDER
            }
            return RelationDocType.DOC
        }
    }
}
