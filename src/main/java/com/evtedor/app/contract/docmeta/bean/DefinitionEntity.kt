/*
 * An immutable record, exempted from shrinking by @Keep, holding an id, definition text, version,
 * event strings and a changed flag.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep

@Keep
class DefinitionEntity constructor(
    val id: String,
    val definition: String?,
    val version: Long,
    val changeEvents: String?,
    val updateEvents: String?,
    val committingUpdateEvents: String?,
    val changed: Boolean
)
