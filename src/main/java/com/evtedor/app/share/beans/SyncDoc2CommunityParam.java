/*
 * Same shape as the explore status body: one docId fixed at construction, with its field name
 * kept.
 */
package com.evtedor.app.share.beans;

import androidx.annotation.Keep;

/** The request body naming the document (submitted to explore). */
@Keep
public class SyncDoc2CommunityParam {
    private final String docId;

    public SyncDoc2CommunityParam(String docId) {
        this.docId = docId;
    }
}
