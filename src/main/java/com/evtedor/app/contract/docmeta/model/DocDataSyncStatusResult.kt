package com.evtedor.app.contract.docmeta.model

/**
 * The outcome of a batch update of document data sync states: the ids that were updated.
 */
class DocDataSyncStatusResult(val updatedIds: List<String> = emptyList())
