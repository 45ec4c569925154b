/*
 * Drives the bind-email screen. Once a BindEmailView is attached, it looks up services through
 * that view and then sends two kinds of requests through AccountApi.AccountService2. sendAuthCode2
 * asks for an email captcha, and the view's countdown is started or stopped depending on the
 * result. doBindEmail2 submits email, code, password and confirm; on success it refreshes the
 * account before the view shows success, and on error it calls onBindFailed. Each method first
 * makes a MossProxy call with its own number, and when that returns true a second MossProxy call
 * runs instead of the body.
 */
package com.evtedor.setting.account.bindemail;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.SetEmailCaptchaParams;
import com.evtedor.setting.account.model.SetEmailSubmitParams;

public class BindEmailPresenter extends BasePresenter<MvpView> {
    /**
     * Null until attachView sets it from serviceFactory, so both request methods need attachView
     * to have run first.
     */
    private AccountApi.AccountService2 emailBindApi;
    /**
     * Looked up from the attached view in attachView; it is the source of emailBindApi.
     */
    private AppDependencies serviceFactory;
    /**
     * Looked up from the view in attachView; it is used only after a successful bind, to refresh
     * the account.
     */
    private AccountService accountService;
    /**
     * Static handle passed with every MossProxy call of this class; each anonymous error consumer
     * below declares its own.
     */
    public static IMoss mossHandle;

    // Lets the Moss proxy reach super implementations, selected by the hash of the method name.
    @SuppressWarnings("unused")
    private Object proxySuper86ea(String methodName, Object[] args) {
        switch(methodName.hashCode()) {
            case 722051035:
                super.attachView((MvpView)args[0]);
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void attachView(@NonNull MvpView view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8541, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8541, new Class[]{MvpView.class}, Void.TYPE);
        } else {
            // The cast makes BindEmailView a precondition: a view that is only an MvpView fails
            // here with ClassCastException.
            BindEmailView view1 = (BindEmailView)view;
            if (MossProxy.iS(new Object[]{view1}, this, mossHandle, false, 8539, new Class[]{BindEmailView.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{view1}, this, mossHandle, false, 8539, new Class[]{BindEmailView.class}, Void.TYPE);
            } else {
                // The super call comes before the service lookups, because those read the view
                // back through getView().
                super.attachView(view1);
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 8540, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 8540, new Class[0], Void.TYPE);
                } else {
                    this.serviceFactory = ((BindEmailView)this.getView()).findService(AppDependencies.class);
                    this.accountService = ((BindEmailView)this.getView()).findService(AccountService.class);
                }

                // Needs serviceFactory from the lookups above, so it must follow them.
                this.emailBindApi = this.serviceFactory.getService(AccountApi.AccountService2.class);
            }
        }
    }

    final void sendAuthCode2(String email) {
        if (MossProxy.iS(new Object[]{email}, this, mossHandle, false, 8537, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email}, this, mossHandle, false, 8537, new Class[]{String.class}, Void.TYPE);
        } else {
            // Only the email goes into the captcha request, sent as passed with no local format
            // check.
            SetEmailCaptchaParams params = new SetEmailCaptchaParams();
            params.setEmail(email);
            // NetResponseTransformer is applied before subscribe, the success lambda hands the
            // result to onAuthCodeSent, and the subscription is registered through addDisposable.
            this.addDisposable(this.emailBindApi.sendSetEmailCaptcha(params).compose(new NetResponseTransformer<EmptyResponseData>()).subscribe((response) -> {
                this.onAuthCodeSent(response);
            }, new ToastErrorConsumer(((BindEmailView)this.getView()).getViewModel()) {
                public static IMoss mossHandle;

                @Override
                public final void onError(Throwable error) {
                    if (MossProxy.iS(new Object[]{error}, this, mossHandle, false, 8546, new Class[]{Throwable.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{error}, this, mossHandle, false, 8546, new Class[]{Throwable.class}, Void.TYPE);
                    } else {
                        // A failed send stops the view's countdown, while a success starts it in
                        // onAuthCodeSent.
                        AppLogger.logInfo("BindEmailPresenter", "sendAuthCode()... error", error);
                        ((BindEmailView)BindEmailPresenter.this.getView()).stopCountdown();
                    }

                }
            }));
        }
    }

    /**
     * Success callback of sendAuthCode2, so the countdown starts only after the server accepted
     * the request.
     */
    private void onAuthCodeSent(EmptyResponseData response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8543, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8543, new Class[]{EmptyResponseData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("BindEmailPresenter", "sendAuthCode()... accept");
            ((BindEmailView)this.getView()).startCountdown();
        }
    }

    final void doBindEmail2(String email, String code, String password, String confirm) {
        if (MossProxy.iS(new Object[]{email, code, password, confirm}, this, mossHandle, false, 8538, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{email, code, password, confirm}, this, mossHandle, false, 8538, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE);
        } else {
            // All four values go into the request as given; nothing here checks that they are
            // non-empty or that password and confirm match.
            SetEmailSubmitParams params = new SetEmailSubmitParams();
            params.setEmail(email);
            params.setCode(code);
            params.setPassword(password);
            params.setConfirm(confirm);
            this.addDisposable(this.emailBindApi.submitSetEmail(params).compose(new NetResponseTransformer<EmptyResponseData>()).subscribe((response) -> {
                this.onBindEmailSuccess(response);
            }, new ToastErrorConsumer(((BindEmailView)this.getView()).getViewModel()) {
                public static IMoss mossHandle;

                @Override
                public final void onError(Throwable error) {
                    if (MossProxy.iS(new Object[]{error}, this, mossHandle, false, 8547, new Class[]{Throwable.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{error}, this, mossHandle, false, 8547, new Class[]{Throwable.class}, Void.TYPE);
                    } else {
                        // On error only the view is told, through onBindFailed; the account is not
                        // refreshed.
                        AppLogger.logInfo("BindEmailPresenter", "doBindEmail()... error", error);
                        ((BindEmailView)BindEmailPresenter.this.getView()).onBindFailed();
                    }

                }
            }));
        }
    }

    private void onBindEmailSuccess(EmptyResponseData response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8542, new Class[]{EmptyResponseData.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8542, new Class[]{EmptyResponseData.class}, Void.TYPE);
        } else {
            AppLogger.logWarning("BindEmailPresenter", "doBindEmail()... accept");
            // The account is fetched again before the view shows success, so it shows the new email.
            this.accountService.refreshAccount();
            ((BindEmailView)this.getView()).showBindSuccess();
        }
    }
}
