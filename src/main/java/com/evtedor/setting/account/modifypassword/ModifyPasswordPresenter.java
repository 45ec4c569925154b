/*
 * Drives the password-settings screen. Once a view is attached, it takes the dependency, account
 * and route services from that view. It then loads the account for display and sends
 * login-password and document-password changes through AccountApi.AccountService2. Each password
 * request ends either in showSuccess or in a logged error followed by hideLoading. Every method
 * first asks MossProxy.iS whether to divert the call and, if so, runs MossProxy.aD instead of its
 * own body. attachView must run before the request and navigation methods, because they read the
 * fields it fills.
 */
package com.evtedor.setting.account.modifypassword;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.SetPasswordParams;
import com.evtedor.setting.account.modifypassword.bean.SetEncryptPwdParams;

import io.reactivex.functions.Consumer;

public class ModifyPasswordPresenter extends BasePresenter<MvpView> {
    /**
     * Shared by every instance of the presenter and passed to each MossProxy check in its methods;
     * nothing in this class assigns it.
     */
    public static IMoss mossInstance;

    private AppDependencies contractService;

    private AccountService accountService;
    private RouteService routeService;
    /**
     * Filled last in attachView from contractService, and used by all three password requests.
     */
    private AccountApi.AccountService2 accountRepository;

    @Override
    public final void attachView(@NonNull MvpView view) {
        if (MossProxy.iS(new Object[]{view}, this, mossInstance, false, 8749, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossInstance, false, 8749, new Class[]{MvpView.class}, Void.TYPE);
            return;
        }
        // The cast throws ClassCastException unless the attached view is a ModifyPasswordView;
        // every later getView() call repeats the same cast.
        ModifyPasswordView modifyPasswordView = (ModifyPasswordView) view;
        // A second diversion check, keyed on the narrowed ModifyPasswordView type, runs after the
        // cast; either check returning true ends the method before super.attachView.
        if (MossProxy.iS(new Object[]{modifyPasswordView}, this, mossInstance, false, 8747, new Class[]{ModifyPasswordView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{modifyPasswordView}, this, mossInstance, false, 8747, new Class[]{ModifyPasswordView.class}, Void.TYPE);
            return;
        }
        // The base attach comes first because the service lookups below reach the view through
        // getView().
        super.attachView(modifyPasswordView);
        // Resolve the services this presenter needs from the attached view
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 8748, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 8748, new Class[0], Void.TYPE);
        } else {
            contractService = ((ModifyPasswordView) getView()).findService(AppDependencies.class);
            accountService = ((ModifyPasswordView) getView()).findService(AccountService.class);
            routeService = ((ModifyPasswordView) getView()).findService(RouteService.class);
        }
        // Reads contractService from the lookup above, so it has to stay after it.
        accountRepository = contractService.getService(AccountApi.AccountService2.class);
    }

    /**
     * Fetches the account and hands it to the view. A failure is only logged, so on error the view
     * gets no callback and keeps whatever it already showed.
     */
    final void loadAccountInfo() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 8741, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 8741, new Class[0], Void.TYPE);
        } else {
            // observeOn moves both callbacks onto the UI scheduler before either touches the view
            // or the log, and addDisposable keeps the subscription with the presenter.
            addDisposable(accountService.fetchAccount()
                            .observeOn(SchedulerProvider.getUiScheduler())
                            .subscribe((account) -> showAccount(account)
                                    , (throwable) -> logUserDataError(throwable)));
        }
    }

    /**
     * Static because it uses no presenter state; the throwable is passed as the last argument so
     * its details reach the log alongside the fixed message.
     */
    private static void logUserDataError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, null, mossInstance, true, 8756, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, null, mossInstance, true, 8756, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        AppLogger.logInfo("ModifyPasswordPresenter", "getUserDataToUpdateUI()...", throwable);
    }

    /**
     * Success side of loadAccountInfo; the account object goes to onGetAccount unchanged.
     */
    private void showAccount(AccountService.Account account) throws Exception {
        if (MossProxy.iS(new Object[]{account}, this, mossInstance, false, 8757, new Class[]{AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{account}, this, mossInstance, false, 8757, new Class[]{AccountService.Account.class}, Void.TYPE);
        } else {
            ((ModifyPasswordView) getView()).onGetAccount(account);
        }
    }


    /**
     * Sets the account login password without supplying the current one.
     */
    public final void modifyLoginPassword2(String newPassword, String newPasswordConfirm) {
        if (MossProxy.iS(new Object[]{newPassword, newPasswordConfirm}, this, mossInstance, false, 8742, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{newPassword, newPasswordConfirm}, this, mossInstance, false, 8742, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            submitLoginPassword("", newPassword, newPasswordConfirm);
        }
    }

    /**
     * submit account login password
     */
    public final void submitLoginPassword(String originPassword, String newPassword, String newPasswordConfirm) {
        if (MossProxy.iS(new Object[]{originPassword, newPassword, newPasswordConfirm}, this, mossInstance, false, 8743, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{originPassword, newPassword, newPasswordConfirm}, this, mossInstance, false, 8743, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // The three strings go out exactly as given: nothing here checks that newPassword equals
        // newPasswordConfirm or that any value is non-null.
        SetPasswordParams params = new SetPasswordParams();
        params.setCurrent(originPassword);
        params.setPassword(newPassword);
        params.setConfirm(newPasswordConfirm);
        // The ToastErrorConsumer gets the view's context once, at subscribe time, while its
        // onError calls getView() again when the error actually arrives.
        this.addDisposable(this.accountRepository.setPassword(params)
                .compose(new NetResponseTransformer<EmptyResponseData>())
                .subscribe((data) -> onLoginPasswordModified(data), new ToastErrorConsumer(((ModifyPasswordView) this.getView()).getContext()) {
                    // Static field of this anonymous class, separate from the presenter's own
                    // mossInstance; the MossProxy check in onError reads this one.
                    public static IMoss mossInstance;

                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossInstance, false, 8761, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossInstance, false, 8761, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        // ToastErrorConsumer has shown the server's message; the failure is
                        // logged and the loading hidden.
                        AppLogger.logInfo("ModifyPasswordPresenter", "modifyLoginPassword()... error", throwable);
                        ((ModifyPasswordView) getView()).hideLoading();
                    }
                }));
    }


    /**
     * Success path for submitLoginPassword: logs at warning level, then calls the same showSuccess
     * that both document-password requests use.
     */
    private void onLoginPasswordModified(EmptyResponseData data) throws Exception {
        if (MossProxy.iS(new Object[]{data}, this, mossInstance, false, 8755, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{data}, this, mossInstance, false, 8755, new Class[]{EmptyResponseData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ModifyPasswordPresenter", "modifyLoginPassword()... accept");
            ((ModifyPasswordView) getView()).showSuccess();
        }
    }

    /**
     * Sets a document password for the first time. Only the new value and its confirmation are
     * sent, wrapped in SetEncryptPwdParams and sent to setEncryptedPassword.
     */
    public final void setDocumentPassword(String docPassword, String docPasswordConfirm) {
        if (MossProxy.iS(new Object[]{docPassword, docPasswordConfirm}, this, mossInstance, false, 8744, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docPassword, docPasswordConfirm}, this, mossInstance, false, 8744, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        SetEncryptPwdParams params = new SetEncryptPwdParams(docPassword, docPasswordConfirm);
        // Same pipeline as submitLoginPassword: transform, then onDocumentPasswordSet on success,
        // or a log plus hideLoading on error.
        this.addDisposable(this.accountRepository.setEncryptedPassword(params)
                .compose(new NetResponseTransformer<EmptyResponseData>())
                .subscribe((data) -> onDocumentPasswordSet(data), new ToastErrorConsumer(((ModifyPasswordView) this.getView()).getContext()) {
                    // Each request's error consumer is its own anonymous subclass with its own
                    // static mossInstance.
                    public static IMoss mossInstance;

                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossInstance, false, 8762, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossInstance, false, 8762, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        AppLogger.logInfo("ModifyPasswordPresenter", "setDocumentPwd()... error", throwable);
                        ((ModifyPasswordView) getView()).hideLoading();
                    }
                }));
    }

    private void onDocumentPasswordSet(EmptyResponseData data) throws Exception {
        if (MossProxy.iS(new Object[]{data}, this, mossInstance, false, 8754, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{data}, this, mossInstance, false, 8754, new Class[]{EmptyResponseData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ModifyPasswordPresenter", "setDocumentPwd()... accept");
            ((ModifyPasswordView) getView()).showSuccess();
        }
    }

    /**
     * Changes an existing document password. It reuses SetPasswordParams, with docPassword as the
     * current value, but sends it to editEncryptedPassword instead of setPassword.
     */
    public final void modifyDocumentPassword(String docPassword, String docPasswordNew, String docPasswordConfirm) {
        if (MossProxy.iS(new Object[]{docPassword, docPasswordNew, docPasswordConfirm}, this, mossInstance, false, 8745, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{docPassword, docPasswordNew, docPasswordConfirm}, this, mossInstance, false, 8745, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        SetPasswordParams params = new SetPasswordParams();
        params.setCurrent(docPassword);
        params.setPassword(docPasswordNew);
        params.setConfirm(docPasswordConfirm);
        this.addDisposable(this.accountRepository.editEncryptedPassword(params)
                .compose(new NetResponseTransformer<EmptyResponseData>())
                .subscribe((data) -> onDocumentPasswordModified(data), new ToastErrorConsumer(((ModifyPasswordView) this.getView()).getContext()) {
                    public static IMoss mossInstance;

                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossInstance, false, 8763, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossInstance, false, 8763, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        AppLogger.logInfo("ModifyPasswordPresenter", "modifyDocumentPwd()... error", throwable);
                        ((ModifyPasswordView) getView()).hideLoading();
                    }
                }));
    }

    private void onDocumentPasswordModified(EmptyResponseData data) throws Exception {
        if (MossProxy.iS(new Object[]{data}, this, mossInstance, false, 8753, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{data}, this, mossInstance, false, 8753, new Class[]{EmptyResponseData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("ModifyPasswordPresenter", "modifyDocumentPwd()... accept");
            ((ModifyPasswordView) getView()).showSuccess();
        }
    }

    /**
     * Private; reached only through the Runnable built in checkLoginStatus.
     */
    private void navigateToLogin() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 8752, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 8752, new Class[0], Void.TYPE);
            return;
        }
        // Open the login screen in a new task, clearing the existing one
        routeService.newPostCard("/login/activity")
                .withInt("init_status", 1)
                .withString("login_type", "password")
                .addFlags(268435456)
                .addFlags(32768)
                .start();
    }

    /**
     * After the login password changed: signed out, then the login screen.
     */
    @SuppressLint("CheckResult")
    final void checkLoginStatus() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 8746, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 8746, new Class[0], Void.TYPE);
            return;
        }
        // Items from onNext are ignored. The Disposable returned by subscribe is neither kept nor
        // passed to addDisposable, which is why the CheckResult lint is suppressed.
        Runnable task = () -> navigateToLogin();
        // Login opens once signing out completes, or fails. The error is passed along but never
        // read.
        accountService.logout()
                .subscribe(o -> { }, o -> runOnError(task, o), () -> runOnSuccess(task, null));
    }

    /**
     * o is not used by the body; it only goes to the MossProxy check.
     */
    private static void runOnError(Runnable task, Object o) throws Exception {
        if (MossProxy.iS(new Object[]{task, o}, null, mossInstance, true, 8750, new Class[]{Runnable.class, Object.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{task, o}, null, mossInstance, true, 8750, new Class[]{Runnable.class, Object.class}, Void.TYPE);
        } else {
            task.run();
        }
    }

    /**
     * Called from the completion callback in checkLoginStatus with o always null.
     */
    private static void runOnSuccess(Runnable task, Object o) throws Exception {
        if (MossProxy.iS(new Object[]{task, o}, null, mossInstance, true, 8751, new Class[]{Runnable.class, Object.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{task, o}, null, mossInstance, true, 8751, new Class[]{Runnable.class, Object.class}, Void.TYPE);
        } else {
            task.run();
        }
    }

    /**
     * Calls BasePresenter.attachView directly, skipping this class's override with its cast and
     * service lookups, but only when str hashes to the one fixed value; any other str does
     * nothing. It returns null in every case.
     */
    private Object proxySuperAttachView(String str, Object[] objArr) {
        if (str.hashCode() != 722051035) {
            return null;
        }
        super.attachView((MvpView) objArr[0]);
        return null;
    }
}
