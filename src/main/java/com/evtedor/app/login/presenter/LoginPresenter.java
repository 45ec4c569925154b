/*
 * Drives a login screen: it reads the view's numeric status to pick one step of an email flow
 * (check whether the address is registered, then log in or register with an emailed code), an
 * anonymous sign-in, or a Google sign-in, and reports each outcome back to the LoginView.
 * attachView must run first, because it resolves the LoginApi, LoginRepository and AccountService
 * that the flows use. Most flows fetch an account, pass it to AccountService.login, switch to the
 * UI scheduler for callbacks and register the subscription with addDisposable. Success calls
 * onLoginSuccess on the view, and sign-ups also record a register event and a start time. Each
 * method first asks MossProxy.iS whether to hand the call to MossProxy.aD instead, and returns
 * early when it does.
 */
package com.evtedor.app.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.login.bean.EmailVerifyResponse;
import com.evtedor.app.contract.login.bean.VerifyEmailParams;
import com.evtedor.app.facade.login.AnonymousLoginHelper;
import com.evtedor.app.facade.login.LoginApi;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.ErrorMessageUtil;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.login.LoginResources.StringResources;
import com.evtedor.app.login.repository.LoginRepository;
import com.evtedor.app.login.view.LoginView;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ValidateUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.CustomToast;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.ObservableSource;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;

/**
 * Presenter bound to a LoginView although typed on MvpView; every view access casts getView() to
 * LoginView, so a view of another type fails at the cast in attachView.
 */
public class LoginPresenter extends BasePresenter<MvpView> {
    /**
     * Passed as the handle argument to each of this class's own MossProxy checks; each anonymous
     * callback below declares its own field of the same name for its checks.
     */
    public static IMoss mossHandle;

    /**
     * Resolved from AppDependencies in attachView; used directly for the email-registration check
     * and the anonymous sign-up.
     */
    private LoginApi loginApi;
    /**
     * Built in attachView around the same AppDependencies; supplies the email login, register,
     * code-sending and Google sign-in streams.
     */
    private LoginRepository loginModel;
    /**
     * Package-private and set in attachView; login turns each fetched account into a signed-in
     * session, and getCurrentAccount feeds the anonymous-binding check and the Google completion
     * step.
     */
    AccountService accountService;
    /** Whether the Google sign-in in progress created its account. */
    private boolean googleNewUser;

    @Override
    public final void attachView(@NonNull final MvpView mvpView) {
        // If MossProxy.iS returns true, the call goes to MossProxy.aD with the same arguments and
        // this body is skipped; every method and callback below repeats this pattern with its own
        // fixed integer.
        if (MossProxy.iS(new Object[]{mvpView}, this, LoginPresenter.mossHandle, false, 4512, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{mvpView}, this, LoginPresenter.mossHandle, false, 4512, new Class[]{MvpView.class}, Void.TYPE);
            return;
        }
        // The cast comes before a second check keyed on LoginView, so a view that is not a
        // LoginView throws ClassCastException here.
        final LoginView loginView = (LoginView) mvpView;
        if (MossProxy.iS(new Object[]{loginView}, this, LoginPresenter.mossHandle, false, 4499, new Class[]{LoginView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{loginView}, this, LoginPresenter.mossHandle, false, 4499, new Class[]{LoginView.class}, Void.TYPE);
            return;
        }
        // Attach first: getView() on the next lines reads the view stored by super.attachView, and
        // the services are looked up through that view.
        super.attachView(loginView);
        final AppDependencies service = ((LoginView) getView()).findService(AppDependencies.class);
        this.loginApi = service.getService(LoginApi.class);
        // A fresh repository is built on each attach; before the first attach loginApi, loginModel
        // and accountService are null, so every flow below needs attachView to have run.
        this.loginModel = new LoginRepository(service);
        this.accountService = ((LoginView) getView())
                .findService(AccountService.class);
    }

    /**
     * Dispatches a submit on the view's status, stepping through the email flow: 1 moves the view
     * to 2, 2 checks the address and moves to 4 or 3, 3 logs in and 4 registers, while 0 signs in
     * anonymously. Any other status does nothing. password is only read for statuses 3 and 4,
     * authCode only for 4.
     */
    public final void login(final String email, final String password, final String authCode) {
        if (MossProxy.iS(new Object[]{email, password, authCode}, this, LoginPresenter.mossHandle, false, 4500, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email, password, authCode}, this, LoginPresenter.mossHandle, false, 4500, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        final int status = ((LoginView) getView()).getStatus();
        switch (status) {
            case 3:
                doEmailLogin(email, password);
                break;
            case 2:
                emailVerify(email);
                break;
            case 4:
                doMailRegister(email, password, authCode);
                break;
            case 0:
                // The click event is reported right after the anonymous stream is subscribed, not
                // after it succeeds, with an empty parameter map.
                doAnonymousLogin();
                ((LoginView) getView()).findService(ReportService.class).reportEvent(
                        "client_click_login_free", new HashMap<>());
                break;
            // Only changes the view's status, with no validation or network call, so the next
            // submit runs emailVerify.
            case 1:
                ((LoginView) getView()).setStatus(2);
                break;
        }
    }

    /**
     * Asks the server whether the email is registered, shows the agreement, then moves the view to
     * status 4 when it is not registered and 3 when it is. An invalid address turns the loading
     * state off and stops before any request.
     */
    private void emailVerify(String email) {
        if (MossProxy.iS(new Object[]{email}, this, LoginPresenter.mossHandle, false, 4507, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email}, this, LoginPresenter.mossHandle, false, 4507, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (!validateEmail(email)) {
            ((LoginView) getView()).setLoading(false);
            return;
        }
        ((LoginView) getView()).hideContent();
        VerifyEmailParams params = new VerifyEmailParams();
        params.email = email;
        // The response passes through NetResponseTransformer before the consumer receives an
        // EmailVerifyResponse.
        this.addDisposable(loginApi.verifyEmailRegister(params)
                .compose(new NetResponseTransformer<EmailVerifyResponse>())
                .subscribe(new Consumer<EmailVerifyResponse>() {
                    public static IMoss mossHandle;

                    @Override
                    public void accept(final EmailVerifyResponse response) throws Exception {
                        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 4558, new Class[]{EmailVerifyResponse.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 4558, new Class[]{EmailVerifyResponse.class}, Void.TYPE);
                            return;
                        }
                        ((LoginView) getView()).showAgreement();
                        // 0: not registered yet, 1: already registered
                        if (response.getRegisterFlag() == 0) {
                            ((LoginView) getView()).setStatus
                                    (4);
                        } else if (response.getRegisterFlag() == 1) {
                            ((LoginView) getView()).setStatus
                                    (3);
                        } else {
                            // Any flag other than 0 or 1 throws inside the consumer; RxJava then
                            // disposes the subscription and routes the exception to the error
                            // consumer given below.
                            throw new IllegalStateException("unkown RegisterFlag");
                        }
                    }
                }, new ToastErrorConsumer(((LoginView) getView()).getContext()) {
                    public static IMoss mossHandle;

                    @Override
                    public void onError(@NonNull final Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 4539, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 4539, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        // Logs the failure and clears the view's loading state.
                        AppLogger.logInfo("LoginPresenter", "emailVerify error", throwable);
                        ((LoginView) LoginPresenter.this.getView()).setLoading(false);
                    }
                }));
    }

    /**
     * Registers a new email account with the emailed code, signs it in and reports success. The
     * email is checked first, then the code and the password, each check stopping the next, so at
     * most one validation toast appears per submit.
     */
    private void doMailRegister(final String email, final String password, final String authCode) {
        if (MossProxy.iS(new Object[]{email, password, authCode}, this, LoginPresenter.mossHandle, false, 4501, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email, password, authCode}, this, LoginPresenter.mossHandle, false, 4501, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        if (!this.validateEmail(email)) {
            return;
        }
        // Example: valid email and empty code show the code toast and return without checking the
        // password; a code plus a password rejected by ValidateUtil shows that toast and sends
        // nothing.
        if (this.validateAuthCode(authCode) && this.validatePassword(password)) {
            ((LoginView) this.getView()).hideContent();
            // A signed-in anonymous account selects the anonymous variant (binding the email to it)
            // of both register and, in sendVerifyCode, the code request. The same password is
            // passed for both password arguments.
            this.addDisposable((isBindingAnonymousAccount()
                    ? this.loginModel.registerAnonymous(email, authCode, password, password)
                    : this.loginModel.register(email, authCode, password, password))
                    .subscribeOn(SchedulerProvider.getComputeScheduler()).flatMap((Function) new Function<AccountService.Account, Publisher<?>>() {
                public static IMoss mossHandle;

                @Override
                public Publisher<?> apply(final AccountService.Account account) throws Exception {
                    if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 4549, new Class[]{AccountService.Account.class}, Publisher.class)) {
                        return (Publisher<?>) MossProxy.aD(new Object[]{account}, this, mossHandle, false, 4549, new Class[]{AccountService.Account.class}, Publisher.class);
                    }
                    // A failure opening the session reaches the same error handler as a failed
                    // register.
                    return LoginPresenter.this.accountService.login(account);
                }
            }).observeOn(SchedulerProvider.getUiScheduler()).subscribe(Functions.emptyConsumer(), new ToastErrorConsumer(((LoginView) this.getView()).getContext()) {
                public static IMoss mossHandle;

                @Override
                public void handleError(final int errorCode, @NonNull final Throwable throwable) {
                    if (MossProxy.iS(new Object[]{errorCode, throwable}, this, mossHandle, false, 4538, new Class[]{Integer.TYPE, Throwable.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{errorCode, throwable}, this, mossHandle, false, 4538, new Class[]{Integer.TYPE, Throwable.class}, Void.TYPE);
                        return;
                    }
                    // Maps the numeric error code to a message through ErrorMessageUtil and passes
                    // both message and code to showMessageWithType.
                    final String errorMessage = ErrorMessageUtil.INSTANCE.getErrorMessage(((LoginView) LoginPresenter.this.getView()).getContext(), errorCode);
                    ((LoginView) LoginPresenter.this.getView()).showMessageWithType(errorMessage, errorCode);
                }
            }, new Action() {
                public static IMoss mossHandle;

                @Override
                public void run() throws Exception {
                    if (MossProxy.iS(new Object[0], this, mossHandle, false, 4548, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], this, mossHandle, false, 4548, new Class[0], Void.TYPE);
                        return;
                    }
                    // A completed registration counts as a sign-up: the register event and start
                    // time are recorded before the view is told of success, whether or not an
                    // anonymous account was bound.
                    LoginPresenter.this.onAnonymousLoginResult();
                    ((LoginView) LoginPresenter.this.getView()).onLoginSuccess();
                }
            }));
        }
    }


    /**
     * Signs in with email and password through the repository, then opens the session via
     * AccountService.login, using the same scheduling and error handling as registration.
     */
    private void doEmailLogin(final String email, final String password) {
        if (MossProxy.iS(new Object[]{email, password}, this, LoginPresenter.mossHandle, false, 4503, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email, password}, this, LoginPresenter.mossHandle, false, 4503, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        if (!this.validateEmail(email)) {
            return;
        }
        // A rejected password shows its toast and returns without a request; the content stays
        // visible because hideContent runs only past this check.
        if (this.validatePassword(password)) {
            ((LoginView) this.getView()).hideContent();
            // Same shape as doMailRegister: compute scheduler for the request, flatMap into
            // AccountService.login, UI scheduler for the callbacks.
            this.addDisposable(this.loginModel.login(email, password).subscribeOn(SchedulerProvider.getComputeScheduler()).flatMap((Function) new Function<AccountService.Account, Publisher<?>>() {
                public static IMoss mossHandle;

                @Override
                public Publisher<?> apply(final AccountService.Account account) throws Exception {
                    if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 4553, new Class[]{AccountService.Account.class}, Publisher.class)) {
                        return (Publisher<?>) MossProxy.aD(new Object[]{account}, this, mossHandle, false, 4553, new Class[]{AccountService.Account.class}, Publisher.class);
                    }
                    return LoginPresenter.this.accountService.login(account);
                }
            }).observeOn(SchedulerProvider.getUiScheduler()).subscribe(Functions.emptyConsumer(), new ToastErrorConsumer(((LoginView) this.getView()).getContext()) {
                public static IMoss mossHandle;

                @Override
                public void handleError(final int errorCode, @NotNull final Throwable throwable) {
                    if (MossProxy.iS(new Object[]{errorCode, throwable}, this, mossHandle, false, 4551, new Class[]{Integer.TYPE, Throwable.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{errorCode, throwable}, this, mossHandle, false, 4551, new Class[]{Integer.TYPE, Throwable.class}, Void.TYPE);
                        return;
                    }
                    final String errorMessage = ErrorMessageUtil.INSTANCE.getErrorMessage(((LoginView) LoginPresenter.this.getView()).getContext(), errorCode);
                    ((LoginView) LoginPresenter.this.getView()).showMessageWithType(errorMessage, errorCode);
                }
            }, new Action() {
                public static IMoss mossHandle;

                @Override
                public void run() throws Exception {
                    if (MossProxy.iS(new Object[0], this, mossHandle, false, 4552, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], this, mossHandle, false, 4552, new Class[0], Void.TYPE);
                        return;
                    }
                    // Apart from the debug log this differs from registration only in skipping
                    // onAnonymousLoginResult, so no register event or start time is written.
                    AppLogger.logDebug("LoginPresenter", "emailLoginSuccess");
                    ((LoginView) LoginPresenter.this.getView()).onLoginSuccess();
                }
            }));
        }
    }

    /**
     * Creates an anonymous account through AnonymousLoginHelper with the raw LoginApi and signs it
     * in. Unlike the email flows this chain is an Observable with no subscribeOn of its own, and
     * success is handled per emitted item in onLoginResult rather than on completion.
     */
    private void doAnonymousLogin() {
        if (MossProxy.iS(new Object[0], this, LoginPresenter.mossHandle, false, 4506, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, LoginPresenter.mossHandle, false, 4506, new Class[0], Void.TYPE);
            return;
        }
        ((LoginView) this.getView()).hideContent();
        this.addDisposable(AnonymousLoginHelper.registerAnonymous(this.loginApi).flatMap((Function) new Function<AccountService.Account, ObservableSource<?>>() {
            public static IMoss mossHandle;

            @Override
            public ObservableSource<?> apply(final AccountService.Account account) throws Exception {
                if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 4556, new Class[]{AccountService.Account.class}, ObservableSource.class)) {
                    return (ObservableSource<?>) MossProxy.aD(new Object[]{account}, this, mossHandle, false, 4556, new Class[]{AccountService.Account.class}, ObservableSource.class);
                }
                // The login result that other flows return as a Publisher is converted with
                // toObservable to fit this Observable chain.
                return LoginPresenter.this.accountService.login(account).toObservable();
            }
        }).observeOn(SchedulerProvider.getUiScheduler()).subscribe(o -> this.onLoginResult(o), new ToastErrorConsumer(((LoginView) this.getView()).getContext()) {
            public static IMoss mossHandle;

            @Override
            public void onError(final Throwable throwable) {
                if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 4555, new Class[]{Throwable.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 4555, new Class[]{Throwable.class}, Void.TYPE);
                    return;
                }
                // After logging, the view is asked to show the privacy content.
                AppLogger.logInfo("LoginPresenter", "anonymousLogin error", throwable);
                ((LoginView) LoginPresenter.this.getView()).showPrivacy();
            }
        }));
    }

    /**
     * Maps ValidateUtil's code to feedback: 0 passes, 1 toasts the enter-password prompt, 2 toasts
     * the length message and refreshes the view, and any other value is only logged. Every
     * non-zero code returns false, e.g. 2 gives toast, refreshView, false.
     */
    private boolean validatePassword(final String s) {
        if (MossProxy.iS(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4504, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4504, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        final Context context = ((LoginView) this.getView()).getContext();
        final int validatePassword = ValidateUtil.INSTANCE.validatePassword(s);
        if (validatePassword == 0) {
            return true;
        }
        if (validatePassword == 1) {
            ((LoginView) this.getView()).showToast(context.getString(StringResources.MubuNative_Login_PleaseEnterPwd));
            return false;
        }
        if (validatePassword != 2) {
            AppLogger.logInfo("LoginPresenter", "validatePwdFormat: unknown format" + validatePassword);
        } else {
            ((LoginView) this.getView()).showToast(context.getString(StringResources.MubuNative_Setting_PwdShoudBe6To32Characters));
            ((LoginView) this.getView()).refreshView();
        }
        return false;
    }

    /**
     * Rejects null or empty input first, then anything ValidateUtil flags as malformed, each with
     * its own CustomToast error; returns true only when both checks pass.
     */
    private boolean validateEmail(final String s) {
        if (MossProxy.iS(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4505, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4505, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        final Context context = ((LoginView) this.getView()).getContext();
        if (TextUtils.isEmpty(s)) {
            CustomToast.showErrorMessage(context, context.getString(StringResources.MubuNative_Login_PleaseEnterEmail));
            return false;
        }
        if (ValidateUtil.INSTANCE.isEmailInvalid(s)) {
            CustomToast.showErrorMessage(context, context.getString(StringResources.MubuNative_Login_PleaseEnterCorrectEmail));
            return false;
        }
        return true;
    }

    /**
     * Only checks that the code is non-empty; no format or length check is made here.
     */
    private boolean validateAuthCode(final String s) {
        if (MossProxy.iS(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4502, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4502, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        final Context context = ((LoginView) this.getView()).getContext();
        if (TextUtils.isEmpty(s)) {
            CustomToast.showErrorMessage(context, context.getString(StringResources.MubuNative_Login_PleaseEnterAuthCode));
            return false;
        }
        return true;
    }

    /** An anonymous account is signed in: registering binds the email to it. */
    private boolean isBindingAnonymousAccount() {
        // With no signed-in account the plain register and code-sending paths are used; only an
        // anonymous current account selects the binding variants.
        final AccountService.Account current = accountService.getCurrentAccount();
        return current != null && current.isAnonymUser();
    }

    /**
     * Runs once for each item of the anonymous sign-in stream, without reading the item; throws
     * Exception lets the lambda consumer call it directly.
     */
    private void onLoginResult(final Object o) throws Exception {
        if (MossProxy.iS(new Object[]{o}, this, LoginPresenter.mossHandle, false, 4513, new Class[]{Object.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{o}, this, LoginPresenter.mossHandle, false, 4513, new Class[]{Object.class}, Void.TYPE);
            return;
        }
        this.onAnonymousLoginResult();
        ((LoginView) this.getView()).onLoginSuccess();
    }

    /**
     * Records a sign-up: reports the tracked "register" event with null params, then writes the
     * current time under register_start and false under need_save_register_start. Called after an
     * anonymous sign-in, an email registration, and a Google sign-in whose account was newly
     * created.
     */
    private void onAnonymousLoginResult() {
        if (MossProxy.iS(new Object[0], this, LoginPresenter.mossHandle, false, 4511, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, LoginPresenter.mossHandle, false, 4511, new Class[0], Void.TYPE);
            return;
        }
        ((LoginView) this.getView()).findService(ReportService.class).reportTrackedEvent("register", null);
        // A new AppSettingsManager is made per call; the values are written through it, not held
        // by the presenter.
        final AppSettingsManager appSettingsManager = new AppSettingsManager();
        appSettingsManager.putValue("register_start", System.currentTimeMillis());
        appSettingsManager.putValue("need_save_register_start", false);
    }

    /**
     * Requests an emailed verification code for address s. The address checks match validateEmail
     * but show their toasts inline, and a second MossProxy check follows them with the address and
     * Context as arguments.
     */
    public final void sendVerifyCode(final String s) {
        if (MossProxy.iS(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4508, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{s}, this, LoginPresenter.mossHandle, false, 4508, new Class[]{String.class}, Void.TYPE);
            return;
        }
        final Context context = ((LoginView) this.getView()).getContext();
        if (TextUtils.isEmpty(s)) {
            CustomToast.showErrorMessage(context, context.getString(StringResources.MubuNative_Login_PleaseEnterEmail));
            return;
        }
        if (ValidateUtil.INSTANCE.isEmailInvalid(s)) {
            CustomToast.showErrorMessage(context, context.getString(StringResources.MubuNative_Login_PleaseEnterCorrectEmail));
            return;
        }
        if (MossProxy.iS(new Object[]{s, context}, this, LoginPresenter.mossHandle, false, 4509, new Class[]{String.class, Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{s, context}, this, LoginPresenter.mossHandle, false, 4509, new Class[]{String.class, Context.class}, Void.TYPE);
            return;
        }
        ((LoginView) this.getView()).hideKeyboard();
        // The anonymous variant is chosen by the same check that picks registerAnonymous in
        // doMailRegister, evaluated at this call.
        this.addDisposable((isBindingAnonymousAccount()
                ? this.loginModel.sendAnonymousCode(s)
                : this.loginModel.sendCode(s)).observeOn(SchedulerProvider.getUiScheduler()).subscribe((Consumer) new Consumer<EmptyResponseData>() {
            public static IMoss mossHandle;

            @Override
            public void accept(final EmptyResponseData emptyResponseData) throws Exception {
                if (MossProxy.iS(new Object[]{emptyResponseData}, this, mossHandle, false, 4540, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{emptyResponseData}, this, mossHandle, false, 4540, new Class[]{EmptyResponseData.class}, Void.TYPE);
                    return;
                }
                AppLogger.logDebug("LoginPresenter", "accept: " + emptyResponseData);
                ((LoginView) LoginPresenter.this.getView()).showToast(context.getString(StringResources.MubuNative_Login_HasSent));
            }
        }, new ToastErrorConsumer(context) {
            public static IMoss mossHandle;

            @Override
            public void onError(final Throwable throwable) {
                if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 4542, new Class[]{Throwable.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 4542, new Class[]{Throwable.class}, Void.TYPE);
                    return;
                }
                AppLogger.logInfo("LoginPresenter", "doSendCode error", throwable);
                ((LoginView) LoginPresenter.this.getView()).clearInput();
            }
        }));
    }

    /**
     * Exchanges a completed Google sign-in Task for an account via the repository, notes whether
     * the account is new, signs it in, and on completion reports success, recording a sign-up only
     * for new accounts.
     */
    public final void loginWithGoogle(final Task<GoogleSignInAccount> task, final Context context) {
        if (MossProxy.iS(new Object[]{task, context}, this, LoginPresenter.mossHandle, false, 4510, new Class[]{Task.class, Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{task, context}, this, LoginPresenter.mossHandle, false, 4510, new Class[]{Task.class, Context.class}, Void.TYPE);
            return;
        }
        this.addDisposable(this.loginModel.loginWithGoogle(task, context).flatMap((Function) new Function<AccountService.Account, Publisher<?>>() {
            public static IMoss mossHandle;

            @Override
            public Publisher<?> apply(final AccountService.Account account) throws Exception {
                if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 4546, new Class[]{AccountService.Account.class}, Publisher.class)) {
                    return (Publisher<?>) MossProxy.aD(new Object[]{account}, this, mossHandle, false, 4546, new Class[]{AccountService.Account.class}, Publisher.class);
                }
                // Written in the mapping step and read in the completion action below; newUserFlag
                // 1 marks a new account, any other value (e.g. 0) an existing one.
                googleNewUser = account.newUserFlag == 1;
                return LoginPresenter.this.accountService.login(account);
            }
        }).observeOn(SchedulerProvider.getUiScheduler()).subscribe(Functions.emptyConsumer(), new ToastErrorConsumer(((LoginView) this.getView()).getContext()) {
            public static IMoss mossHandle;

            @Override
            public void handleError(final int errorCode, @NotNull final Throwable e) {
                if (MossProxy.iS(new Object[]{errorCode, e}, this, mossHandle, false, 4543, new Class[]{Integer.TYPE, Throwable.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{errorCode, e}, this, mossHandle, false, 4543, new Class[]{Integer.TYPE, Throwable.class}, Void.TYPE);
                    return;
                }
                // ApiException carries a Google status code; any other error falls back to
                // ToastErrorConsumer's own handleError via super.
                if (e instanceof ApiException) {
                    final int statusCode = ((ApiException) e).getStatusCode();
                    // Google sign-in specific status codes
                    String statusMessage;
                    // 12500, 12501 and 12502 get fixed English texts; any other code is named by
                    // CommonStatusCodes.getStatusCodeString.
                    if (statusCode == 12500) {
                        statusMessage = "A non-recoverable sign in failure occurred";
                    } else if (statusCode == 12501) {
                        statusMessage = "Sign in action cancelled";
                    } else if (statusCode == 12502) {
                        statusMessage = "Sign-in in progress";
                    } else {
                        statusMessage = CommonStatusCodes.getStatusCodeString(statusCode);
                    }
                    // Cancel (12501) and in-progress (12502) show their own localized toasts and
                    // drop statusMessage; e.g. 12500 shows the Google error string followed by " A
                    // non-recoverable sign in failure occurred".
                    if (statusCode == 12501) {
                        CustomToast.showErrorMessage(((LoginView) LoginPresenter.this.getView()).getContext(), ((LoginView) LoginPresenter.this.getView()).getContext().getText(StringResources.MubuNative_Login_CancelGoogleLogin));
                    } else if (statusCode == 12502) {
                        CustomToast.showErrorMessage(((LoginView) LoginPresenter.this.getView()).getContext(), ((LoginView) LoginPresenter.this.getView()).getContext().getText(StringResources.MubuNative_Login_InProgress));
                    } else {
                        CustomToast.showErrorMessage(((LoginView) LoginPresenter.this.getView()).getContext(), ((LoginView) LoginPresenter.this.getView()).getContext().getString(StringResources.MubuNative_Login_GoogleLoginError) + " " + statusMessage);
                    }
                } else {
                    super.handleError(errorCode, e);
                }
            }

            @Override
            public void onError(@Nullable final Throwable throwable) {
                if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 4544, new Class[]{Throwable.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 4544, new Class[]{Throwable.class}, Void.TYPE);
                    return;
                }
                // Logs the throwable's string form and hides the progress indicator.
                AppLogger.logInfo("LoginPresenter", "googleSignInFailed " + throwable);
                ((LoginView) LoginPresenter.this.getView()).hideProgress();
            }
        }, new Action() {
            public static IMoss mossHandle;

            @Override
            public void run() throws Exception {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 4545, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 4545, new Class[0], Void.TYPE);
                    return;
                }
                AppLogger.logDebug("LoginPresenter", "google login success");
                // The stored account is read back from AccountService after login; whether the
                // sign-in created it comes from the stream (the store keeps no such mark).
                final AccountService.Account currentAccount = ((LoginView) LoginPresenter.this.getView()).findService(AccountService.class).getCurrentAccount();
                // Example: newUserFlag 1 and a stored account record the register event, then
                // report success; a returning user or no stored account reports success only, so
                // onLoginSuccess runs in both branches.
                if (currentAccount == null || !googleNewUser) {
                    ((LoginView) LoginPresenter.this.getView()).onLoginSuccess();
                } else {
                    LoginPresenter.this.onAnonymousLoginResult();
                    ((LoginView) LoginPresenter.this.getView()).onLoginSuccess();
                }
            }
        }));
    }
}
