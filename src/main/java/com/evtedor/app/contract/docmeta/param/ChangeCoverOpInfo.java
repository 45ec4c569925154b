/*
 * Immutable value for one cover change: the document id, a background image URL, its image id and
 * a group id, all set once in the constructor. Lists of it are the argument of
 * DocMetaService.batchUpdateCover.
 */
package com.evtedor.app.contract.docmeta.param;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public class ChangeCoverOpInfo {

    public static IMoss quickRedirect;
    private final String docId;
    private final String bgImgUrl;
    private final long bgImgId;
    private final long groupId;

    public final String getDocId() {
        return docId;
    }

    public final String getBgImgUrl() {
        return bgImgUrl;
    }

    public final long getBgImgId() {
        return bgImgId;
    }

    public final long getGroupId() {
        return groupId;
    }

    public ChangeCoverOpInfo(String docId, String bgImgUrl, long bgImgId, long groupId) {
        this.docId = docId;
        this.bgImgUrl = bgImgUrl;
        this.bgImgId = bgImgId;
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 255, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, quickRedirect, false, 255, new Class[0], String.class);
        }
        // Can be redirected through slot 255; otherwise the two long ids are printed inside
        // quotes, so a bgImgId of 7 appears as bgImgId='7'.
        return "ChangeCoverOpInfo{id='" + docId + "', bgImgUrl='" + bgImgUrl + "', bgImgId='" + bgImgId + "', groupId='" + groupId + "'}";
    }
}
