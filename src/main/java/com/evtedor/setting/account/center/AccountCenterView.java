/*
 * Declares what an account-center screen exposes to its caller: a loading state, phone bind and
 * unbind entries, display of the account and the student certificate, error text, dialog control
 * and retry. It declares no behaviour of its own.
 */
package com.evtedor.setting.account.center;

import android.content.Context;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.setting.account.model.StudentCertificateInfoResponse;

public interface AccountCenterView extends MvpView {

    void showLoading();

    void hideLoading();

    void showBindPhone();

    void showUnbindPhone();

    void showCertificateDialog();

    void refreshAccount();

    void showAccount(AccountService.Account account);

    void showStudentCertificate(StudentCertificateInfoResponse data);

    void showError(String errorMessage);

    void onCertificateDismissed();

    void hideDialog();

    Context getContext();

    void onRetry();
}
