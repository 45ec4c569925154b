package com.evtedor.app.contract.docmeta.param

/**
 * Wraps one metaType string; a plain class, so equality is by reference.
 */
class DocMetaTypeParam(val metaType: String)
