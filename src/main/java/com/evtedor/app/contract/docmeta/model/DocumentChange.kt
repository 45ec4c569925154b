package com.evtedor.app.contract.docmeta.model

/**
 * Whether an operation changed the documents.
 */
data class DocumentChange(val changed: Boolean)
