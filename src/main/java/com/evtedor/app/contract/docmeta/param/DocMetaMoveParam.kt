package com.evtedor.app.contract.docmeta.param

/**
 * One move in a batch: the item (its meta type and id) and the folder it goes to.
 */
data class DocMetaMoveParam(val metaType: String?, val id: String, val folderId: String?)
