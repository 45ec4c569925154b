/*
 * Drives the user's profile screen. On attach it takes the account service and service registry
 * from the view, gets the network repository from the registry, and registers an account observer
 * that redraws the account when it fires; detach removes that same observer. Each fetch method
 * sends one request through the repository, passes the stream through NetResponseTransformer,
 * registers the subscription with addDisposable, and routes success and error to handlers that
 * update the view. Three boolean flags keep the advertisement, red-dot and user-activity requests
 * from overlapping, and each flag is cleared in both its success and error path. The user-activity
 * reply is also saved as JSON so a later failed request can show the last saved value.
 */
package com.evtedor.setting.profile;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.Gson;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.a.ErrorConsumer;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.setting.account.api.AccountApi;
import com.evtedor.setting.account.model.EmptyParams;
import com.evtedor.setting.account.model.FeedbackGetVipResponse;
import com.evtedor.setting.account.model.GetAdvertisementParams;
import com.evtedor.setting.account.model.GetAdvertisementResponse;
import com.evtedor.setting.account.model.RedDotTipParams;
import com.evtedor.setting.account.model.RedDotTipResponse;
import com.evtedor.setting.account.model.UserUseStatusResponse;

import io.reactivex.functions.Consumer;

public class ProfilePresenter extends BasePresenter<ProfileView> {
    /**
     * Static, so one value is shared by every ProfilePresenter and passed to each guard check in
     * the outer class; each anonymous error consumer below declares its own separate field with
     * this name.
     */
    public static IMoss mossHandle;

    /**
     * In-flight flags: each is set just before its request is sent and reset by that request's
     * success or error handler, and while it is true the matching fetch method returns at once.
     * fetchReward has no such flag.
     */
    private boolean isAdvertisementRequesting = false;
    private boolean isUserActiveRequesting = false;
    private boolean isRedDotTipRequesting = false;
    private AppDependencies serviceRegistry;
    private AccountService accountService;
    /**
     * Set in attachView from serviceRegistry, so every fetch method needs attachView to have run
     * first.
     */
    private AccountApi.AccountService2 settingRepository;
    /**
     * Created with the presenter and used for one key only, which holds the last user-activity
     * reply as Gson JSON.
     */
    private AppSettingsManager localCache = new AppSettingsManager();
    /**
     * Kept in a field so detachView removes the very instance attachView added; a new lambda built
     * there would be a different object.
     */
    private AccountService.AccountChangeObserver accountListener;

    @Override
    public final void attachView(@NonNull ProfileView view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8975, new Class[]{MvpView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8975, new Class[]{MvpView.class}, Void.TYPE);
            return;
        }
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 8965, new Class[]{ProfileView.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 8965, new Class[]{ProfileView.class}, Void.TYPE);
            return;
        }
        super.attachView(view);
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8966, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8966, new Class[0], Void.TYPE);
        } else {
            // Both services are looked up on the view, so the view has to provide AccountService
            // and AppDependencies.
            accountService = getView().findService(AccountService.class);
            serviceRegistry = getView().findService(AppDependencies.class);
        }
        // All network calls in this class go through this repository.
        settingRepository = serviceRegistry.getService(AccountApi.AccountService2.class);
        accountListener = account -> {
            onAccountChanged(account);
        };
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8968, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8968, new Class[0], Void.TYPE);
        } else {
            // From here on, each change the service reports through this observer reaches
            // onAccountChanged until detachView removes it.
            accountService.addAccountObserver(accountListener);
        }
    }

    /**
     * Pushes the service's current account to the view; it is called directly and from the account
     * observer.
     */
    final void refreshAccountView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8964, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8964, new Class[0], Void.TYPE);
            return;
        }
        AccountService.Account account = accountService.getCurrentAccount();
        getView().showAccount(account);
    }

    /**
     * The account argument is not drawn: refreshAccountView calls getCurrentAccount() again, so
     * the view shows whatever the service holds when the observer fires.
     */
    private void onAccountChanged(AccountService.Account account) {
        if (MossProxy.iS(new Object[]{account}, this, mossHandle, false, 8982, new Class[]{AccountService.Account.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{account}, this, mossHandle, false, 8982, new Class[]{AccountService.Account.class}, Void.TYPE);
        } else {
            refreshAccountView();
        }
    }

    @Override
    public final void detachView() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8967, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8967, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8969, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8969, new Class[0], Void.TYPE);
        } else {
            // Removes the listener instance stored in attachView, so after detach account changes
            // no longer reach this presenter.
            accountService.removeAccountObserver(accountListener);
        }
    }

    /**
     * With no in-flight flag, each call sends a new request even if an earlier one has not
     * replied.
     */
    final void fetchReward() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8970, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8970, new Class[0], Void.TYPE);
            return;
        }
        addDisposable(settingRepository.getFeedbackVip()
                .compose(new NetResponseTransformer<>())
                .subscribe(feedbackGetVipResponse -> {
                    onRewardFetched(feedbackGetVipResponse);
                    }, new ToastErrorConsumer(getView().getContext()) {
                    // Belongs to the anonymous consumer, separate from the presenter's field of
                    // the same name; it is what this consumer's own guard check receives.
                    public static IMoss mossHandle;

                    // Only logs the failure; inside this consumer the guard's target is the
                    // consumer itself, not the presenter.
                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8985, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8985, new Class[]{Throwable.class}, Void.TYPE);
                        } else {
                            AppLogger.logInfo("ProfilePresenter", "getReward()... error", throwable);
                        }
                    }
                })
        );
    }

    /**
     * Only a reply whose isSuccess() is true asks the account service to refresh and shows the
     * loading state; any other reply is just logged. If the service then reports a change through
     * the observer added in attachView, refreshAccountView redraws the account.
     */
    private void onRewardFetched(FeedbackGetVipResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8981, new Class[]{FeedbackGetVipResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8981, new Class[]{FeedbackGetVipResponse.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("ProfilePresenter", "getReward()... succeed");
        if (response.isSuccess()) {
            refreshAccount();
            getView().showLoading();
        }
    }

    /**
     * The params carry type 2, the only field set on them here.
     */
    final void fetchAdvertisement() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8971, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8971, new Class[0], Void.TYPE);
            return;
        }
        // Example: two calls in a row send one request; the second returns here until
        // onAdvertisementFetched or the error handler resets the flag.
        if (isAdvertisementRequesting) {
            return;
        }
        isAdvertisementRequesting = true;
        GetAdvertisementParams params = new GetAdvertisementParams();
        params.type = 2;
        addDisposable(settingRepository.getAdvertisement(params)
                .compose(new NetResponseTransformer<>())
                .subscribe(getAdvertisementResponse -> {
                    onAdvertisementFetched(getAdvertisementResponse);
                    }, new ErrorConsumer() {
                    public static IMoss mossHandle;

                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8986, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8986, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        AppLogger.logInfo("ProfilePresenter", "getAdvertisement()... error", throwable);
                        // This writes the presenter's field from inside the anonymous consumer, so
                        // after a failure the next fetchAdvertisement call is let through; the
                        // loading state is hidden just as for a reply without a URL.
                        isAdvertisementRequesting = false;
                        ProfilePresenter.this.getView().hideLoading();
                    }
                })
        );
    }

    /**
     * The flag is reset before the branch, so both outcomes allow a new request. A reply whose
     * openUrl is null or "" only hides the loading state; one with a non-empty openUrl is handed
     * whole to showAdvertisement.
     */
    private void onAdvertisementFetched(GetAdvertisementResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8980, new Class[]{GetAdvertisementResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8980, new Class[]{GetAdvertisementResponse.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("ProfilePresenter", "getAdvertisement()... succeed");
        isAdvertisementRequesting = false;
        if (!TextUtils.isEmpty(response.openUrl)) {
            getView().showAdvertisement(response);
        }else {
            getView().hideLoading();
        }
    }

    /**
     * The params carry type 1 and nothing else.
     */
    final void fetchRedDotTip() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8972, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8972, new Class[0], Void.TYPE);
            return;
        }
        if (isRedDotTipRequesting) {
            return;
        }
        isRedDotTipRequesting = true;
        RedDotTipParams params = new RedDotTipParams();
        params.type = 1;
        addDisposable(settingRepository.getRedDotTip(params)
                .compose(new NetResponseTransformer<>())
                .subscribe((Consumer<RedDotTipResponse>) redDotTipResponse -> {
                    onRedDotTipFetched(redDotTipResponse);
                    }, throwable -> {
                    onRedDotTipError(throwable);
                    })
        );
    }

    /**
     * Logs the tip and clears the flag before passing response.tip straight to showVipStatus.
     */
    private void onRedDotTipFetched(RedDotTipResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8979, new Class[]{RedDotTipResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8979, new Class[]{RedDotTipResponse.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("ProfilePresenter", "getExploreRedDotTip()... succeed " + response.tip);
        isRedDotTipRequesting = false;
        getView().showVipStatus(response.tip);
    }

    /**
     * Clears the flag, then calls showVipStatus(false), so a failed request still updates the
     * view, and the next fetchRedDotTip call is allowed.
     */
    private void onRedDotTipError(Throwable throwable) throws Exception {
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8978, new Class[]{Throwable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8978, new Class[]{Throwable.class}, Void.TYPE);
            return;
        }
        AppLogger.logInfo("ProfilePresenter", "getExploreRedDotTip()... error", throwable);
        isRedDotTipRequesting = false;
        getView().showVipStatus(false);
    }

    /**
     * Only forwards to the account service; onRewardFetched calls it after a successful reward
     * reply.
     */
    final void refreshAccount() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8973, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8973, new Class[0], Void.TYPE);
        } else {
            accountService.refreshAccount();
        }
    }

    /**
     * Sends EmptyParams; the flag works as in fetchAdvertisement, so a second call before the
     * reply or failure sends nothing.
     */
    final void fetchUserActiveInfo() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8974, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8974, new Class[0], Void.TYPE);
            return;
        }
        if (isUserActiveRequesting) {
            return;
        }
        isUserActiveRequesting = true;
        addDisposable(settingRepository.getUserActiveInfo(new EmptyParams())
                .compose(new NetResponseTransformer<>())
                .doOnNext((Consumer<UserUseStatusResponse>) userUseStatusResponse -> {
                    cacheUserUseStatus(userUseStatusResponse);
                    })
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(userUseStatusResponse -> {
                    onUserActiveInfoFetched(userUseStatusResponse);
                    }, new ErrorConsumer() {
                    public static IMoss mossHandle;

                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8987, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8987, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        AppLogger.logInfo("ProfilePresenter", "getUserActiveInfo()... error", throwable);
                        ProfilePresenter.this.isUserActiveRequesting = false;
                        // Reads the JSON written by cacheUserUseStatus, with "" as the default
                        // when nothing was saved. Example: if the first request ever made fails,
                        // the value is "" and nothing is shown; if a later request fails after one
                        // success, the saved reply is parsed with Gson and shown as if it were
                        // fresh.
                        String str = localCache.getValue("setting_kel_heat_map_local_info", "");
                        if (!TextUtils.isEmpty(str)) {
                            ProfilePresenter.this.getView().showUserUseStatus(new Gson().fromJson(str, UserUseStatusResponse.class));
                        }
                    }
                })
        );
    }

    /**
     * Serialises the whole reply with a new Gson and overwrites the single key, so only the latest
     * successful reply is kept.
     */
    private void cacheUserUseStatus(UserUseStatusResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8977, new Class[]{UserUseStatusResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8977, new Class[]{UserUseStatusResponse.class}, Void.TYPE);
            return;
        }
        localCache.putValue("setting_kel_heat_map_local_info", new Gson().toJson(response));
    }

    /**
     * Shows the reply first and only then clears the flag, unlike the advertisement path, which
     * clears it before calling the view.
     */
    private void onUserActiveInfoFetched(UserUseStatusResponse response) throws Exception {
        if (MossProxy.iS(new Object[]{response}, this, mossHandle, false, 8976, new Class[]{UserUseStatusResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response}, this, mossHandle, false, 8976, new Class[]{UserUseStatusResponse.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("ProfilePresenter", "getUserActiveInfo()... succeed," + response);
        getView().showUserUseStatus(response);
        isUserActiveRequesting = false;
    }

    // Lets hotfix patches invoke superclass methods, keyed by the hash of the method signature.
    private Object proxySuper(String name, Object[] args) {
        // Two hash values of name are recognised: one runs the base attachView with args[0] cast
        // to ProfileView, the other the base detachView; any other name does nothing. Each case
        // returns null, since both base methods are void.
        int hashCode = name.hashCode();
        if (hashCode != -44574445) {
            if (hashCode != 722051035) {
                return null;
            }
            super.attachView((ProfileView) args[0]);
            return null;
        }
        super.detachView();
        return null;
    }
}
