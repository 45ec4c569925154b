/*
 * A kept wrapper that carries tags as a primitive IntArray.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep

@Keep
class DocTags constructor(
    val tags: IntArray
)
