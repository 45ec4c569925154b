/*
 * Read-only response reporting whether a document was submitted to the community, with an explore
 * document id.
 */
package com.evtedor.app.share.beans;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.bean.ResponseBaseData;

@Keep
public class ShareCommunityStatusResponse extends ResponseBaseData {

    /**
     * DocSharePresenter treats only the value 1 as submitted.
     */
    private int hasSubmitted;
    private String exploreDocId;

    public static IMoss changeQuickRedirect;

    public int getHasSubmitted() {
        return hasSubmitted;
    }

    public String getExploreDocId() {
        return exploreDocId;
    }

}
