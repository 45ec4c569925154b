/*
 * Wraps one document id as the request body; the field stays public, so it can still be reassigned
 * after construction.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

/**
 * Body of /v3/api/document/clean: the document whose duplicated nodes the server removes.
 */
@Keep
public class CleanDocumentParam {
    public String id;

    public CleanDocumentParam(String id) {
        this.id = id;
    }
}
