/*
 * Callbacks the presenter uses to hand back the account, report success or end loading, plus a
 * Context.
 */
package com.evtedor.setting.account.modifypassword;

import android.content.Context;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.facade.mvp.MvpView;

public interface ModifyPasswordView extends MvpView {

    Context getContext();
    void onGetAccount(AccountService.Account account);
    void showSuccess();
    void hideLoading();
}
