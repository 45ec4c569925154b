/*
 * Runs the phone-change screen. It loads the current account, asks for an SMS code, checks that
 * code for the current phone, and then submits the new phone, reporting each outcome to a
 * BindPhoneView. attachView must run first, because it casts the view and looks up the account
 * service and API that every other method uses. Each request is a reactive chain whose
 * subscription goes to addDisposable. Failures reach a ToastErrorConsumer subclass whose onError
 * logs them and calls the matching view error callback.
 */
package com.evtedor.setting.account.bindphone;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.EmptyResponseData;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import org.reactivestreams.Publisher;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.ChangePhoneCaptchaParams;
import com.evtedor.setting.account.model.ChangePhoneChangeParams;
import com.evtedor.setting.account.model.ChangePhoneConfirmParams;
import com.evtedor.setting.account.model.GetSmsResponse;

public class BindPhonePresenter extends BasePresenter<MvpView> {

    /**
     * These are set only in attachView. Until then they are null, and any request method throws
     * NullPointerException.
     */
    private AccountService      accountService;
    private AccountApi.AccountService2 accountApi;
    private AppDependencies     contractService;

    @Override
    public final void attachView(@NonNull MvpView view) {
        // The cast makes BindPhoneView a precondition: any other MvpView fails here with
        // ClassCastException before any service is stored.
        super.attachView((BindPhoneView) view);
        this.contractService = ((BindPhoneView) getView()).findService(AppDependencies.class);
        this.accountService = ((BindPhoneView) getView()).findService(AccountService.class);
        // This uses the contractService found on the line above, so these lookups must keep this
        // order.
        this.accountApi = contractService.getService(AccountApi.AccountService2.class);
    }

    final void loadUserAccount() {
        // Results move to the UI scheduler before showAccount touches the view. A failed fetch is
        // only logged, so the view gets no error callback.
        addDisposable(accountService.fetchAccount()
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe(this::showAccount, BindPhonePresenter::logError)
        );
    }

    private void showAccount(AccountService.Account account) throws Exception {
        ((BindPhoneView) getView()).showAccount(account);
    }

    private static void logError(Throwable throwable) throws Exception {
        AppLogger.i("BindPhonePresenter", "getUserDataToUpdateUI()...", throwable);
    }

    /**
     * Two requests run in sequence. The SMS token is fetched and unwrapped by
     * NetResponseTransformer, and only then is the captcha sent with it. A failure in either step
     * ends in the same onError below.
     */
    final void sendAuthCode3(String phone, int serviceName) {
        addDisposable(this.accountApi.getSmsToken()
                .compose(new NetResponseTransformer<GetSmsResponse>())
                .flatMap(smsResponse -> buildCaptchaRequest(phone, serviceName, smsResponse))
                .subscribe(this::onAuthCodeSent, new ToastErrorConsumer(((BindPhoneView) getView()).getViewModel()) {
                    @Override
                    public final void onError(Throwable throwable) {
                        AppLogger.i("BindPhonePresenter", "sendAuthCode()... error", throwable);
                        ((BindPhoneView) getView()).onAuthCodeError();
                    }
                }));
    }

    /**
     * Builds the captcha body from the phone, the token just received and serviceName as text, so
     * a serviceName of 3 is sent as the tag "3".
     */
    private Publisher<EmptyResponseData> buildCaptchaRequest(String phone, int serviceName, GetSmsResponse smsResponse) throws Exception {
        final ChangePhoneCaptchaParams params = new ChangePhoneCaptchaParams();
        params.setPhone(phone);
        params.setSmsToken(smsResponse.getToken());
        params.setTag(String.valueOf(serviceName));
        return this.accountApi.sendChangePhoneCaptcha(params).compose(new NetResponseTransformer<EmptyResponseData>());
    }

    private void onAuthCodeSent(EmptyResponseData emptyResponseData) throws Exception {
        AppLogger.w("BindPhonePresenter", "sendAuthCode()... accept");
        ((BindPhoneView) getView()).onAuthCodeSent();
    }

    /**
     * Sends the code typed for the current phone. The view learns the result only through
     * onPhoneValidated or onPhoneValidationError.
     */
    final void validateCurrentPhone2(String phone, String txCode) {
        final ChangePhoneConfirmParams params = new ChangePhoneConfirmParams();
        params.setCode(txCode);
        params.setPhone(phone);
        addDisposable(this.accountApi.confirmChangePhone(params)
                .compose(new NetResponseTransformer<EmptyResponseData>())
                .subscribe(this::onCurrentPhoneValidated, new ToastErrorConsumer(((BindPhoneView) getView()).getViewModel()) {
                    @Override
                    public final void onError(Throwable throwable) {
                        AppLogger.i("BindPhonePresenter", "validateCurrentPhone()... error", throwable);
                        ((BindPhoneView) getView()).onPhoneValidationError();
                    }
                }));
    }

    private void onCurrentPhoneValidated(EmptyResponseData emptyResponseData) throws Exception {
        AppLogger.w("BindPhonePresenter", "validateCurrentPhone()... accept");
        ((BindPhoneView) getView()).onPhoneValidated();
    }

    /**
     * phone is the number being replaced and mobile is the new one. mobile goes into setPhone and
     * phone into setOldPhone, so swapping the arguments would send them the other way round.
     */
    final void doBindPhone2(String phone, String mobile, String txCode) {
        ChangePhoneChangeParams params = new ChangePhoneChangeParams();
        params.setCode(txCode);
        params.setPhone(mobile);
        params.setOldPhone(phone);
        addDisposable(this.accountApi.changePhone(params)
                .compose(new NetResponseTransformer<EmptyResponseData>())
                .subscribe(this::onPhoneBound, new ToastErrorConsumer(((BindPhoneView) getView()).getViewModel()) {
                    @Override
                    public final void onError(Throwable throwable) {
                        AppLogger.i("BindPhonePresenter", "doBindPhone()... error", throwable);
                        ((BindPhoneView) getView()).onBindPhoneError();
                    }
                }));
    }

    private void onPhoneBound(EmptyResponseData emptyResponseData) throws Exception {
        AppLogger.w("BindPhonePresenter", "doBindPhone()... accept");
        // The account is fetched again before the view hears of success, so it shows the new phone.
        this.accountService.refreshAccount();
        ((BindPhoneView) getView()).onBindPhoneSuccess();
    }
}
