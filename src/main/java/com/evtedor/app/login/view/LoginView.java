/*
 * Declares what a login screen offers its presenter: progress, loading, keyboard, toast and
 * message display, a status getter and setter, and navigation to register, password, privacy and
 * agreement screens.
 */
package com.evtedor.app.login.view;

import android.content.Context;

import com.evtedor.app.facade.mvp.MvpView;

public interface LoginView extends MvpView {
    void showProgress();
    void hideProgress();
    void showError();
    Context getContext();
    void setStatus(int status);
    void hideKeyboard();
    void showKeyboard();
    void showToast(String text);
    void showToastWithDuration(String text, int duration);
    void setLoading(boolean loading);

    void clearInput();

    void hideContent();

    void onLoginSuccess();

    void showRegister();

    void showForgotPassword();

    void showPrivacy();

    void showAgreement();

    boolean isAgreementChecked();

    void refreshView();

    void showMessageWithType(String message, int type);

    int getStatus();

    /**
     * LoginActivity shows its animation area for statuses 0 and 1 and hides it for 2 to 4.
     */
    interface StatusListener {
        void onStatusChanged(int status);
    }
}
