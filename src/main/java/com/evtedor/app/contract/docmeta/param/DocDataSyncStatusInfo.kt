package com.evtedor.app.contract.docmeta.param

/**
 * Pairs an id with a finished flag, compared by value.
 */
data class DocDataSyncStatusInfo(val id: String, val finished: Boolean)
