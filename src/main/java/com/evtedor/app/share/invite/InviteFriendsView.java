/*
 * Callbacks the presenter uses to drive the invite screen: a context for services, the account
 * result, and showing or hiding the invite count.
 */
package com.evtedor.app.share.invite;

import android.content.Context;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.share.beans.GetInviteCountResponse;

public interface InviteFriendsView extends MvpView {
    
    Context getContext();//放在具体页面的接口

    void onAccountLoaded(AccountService.Account account);

    void showInviteCount(GetInviteCountResponse data);

    void hideInviteCount();

}
