/*
 * Pairs an id with a type string; @Keep prevents minification renaming it.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep

@Keep
data class RelationEntity(val id: String, val type: String)
