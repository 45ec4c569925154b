/*
 * A data class with one changed flag, so equality compares only that flag.
 */
package com.evtedor.app.contract.docmeta.model

data class DocumentDataChange constructor(val changed: Boolean)
