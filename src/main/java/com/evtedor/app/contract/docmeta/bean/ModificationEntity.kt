/*
 * A kept, immutable record that pairs a key and type with an id and content.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep

@Keep
class ModificationEntity constructor(
    val key: String,
    val type: String,
    val folderType: Int,
    val id: String,
    val content: String
)
