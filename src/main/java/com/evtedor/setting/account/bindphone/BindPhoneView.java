/*
 * Declares the callbacks that BindPhonePresenter uses to report each step of the phone change,
 * with one success method and one error method per request.
 */
package com.evtedor.setting.account.bindphone;

import android.content.Context;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.facade.mvp.MvpView;

public interface BindPhoneView extends MvpView {

    /** The view's context (the screen itself). */
    default Context getViewModel() {
        // The presenter passes this to ToastErrorConsumer for its error handling.
        return getContext();
    }

    void showAccount(AccountService.Account account);

    void onAuthCodeSent();

    void onAuthCodeError();

    void onPhoneValidated();

    void onPhoneValidationError();

    void onBindPhoneSuccess();

    void onBindPhoneError();
}
