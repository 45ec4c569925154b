/*
 * Callbacks through which DocSharePresenter reports each request's outcome to its attached view,
 * which it casts to this type.
 */
package com.evtedor.app.share.docshare;

import com.evtedor.app.contract.docmeta.model.ShareData;
import com.evtedor.app.facade.mvp.MvpView;

public interface DocShareView  extends MvpView{

    void showOpenShare(ShareData data);

    void showDocShare(ShareData data);

    /**
     * psw is the password the presenter sent.
     */
    void onPasswordSet(String psw);

    void onShareClosed();

    void setCommunityShared(boolean shared);

    void onDocSyncedToCommunity();

    void onSyncFailed();

    void showRefreshedLink(ShareData data);
}
