/*
 * Immutable body holding just docId, set once in the constructor; Keep leaves the private field's
 * name as written out.
 */
package com.evtedor.app.share.beans;

import androidx.annotation.Keep;

/** The request body naming the document (whose explore status is read). */
@Keep
public class ShareCommunityStatusParam {
    private final String docId;

    public ShareCommunityStatusParam(String docId) {
        this.docId = docId;
    }
}
