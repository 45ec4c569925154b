/*
 * Screen contract for binding an email, extending MvpView with the countdown and result callbacks
 * that BindEmailPresenter calls.
 */
package com.evtedor.setting.account.bindemail;

import android.content.Context;

import com.evtedor.app.facade.mvp.MvpView;

public interface BindEmailView extends MvpView {
    /** The view's context (the screen itself). */
    default Context getViewModel() {
        return getContext();
    }

    void stopCountdown();

    void startCountdown();

    void onBindFailed();

    void showBindSuccess();
}
