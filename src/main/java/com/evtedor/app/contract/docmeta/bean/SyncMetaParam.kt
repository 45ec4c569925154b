/*
 * Carries a master version and a list of modifications, kept under minification.
 */
package com.evtedor.app.contract.docmeta.bean

import androidx.annotation.Keep

@Keep
class SyncMetaParam(
        val masterVersion: Long,
        val modification: List<ModificationEntity>)
