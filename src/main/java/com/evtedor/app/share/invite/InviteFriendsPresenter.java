/*
 * Loads the account and the invite count for the invite screen and hands each result to the
 * attached InviteFriendsView. Every subscription is registered through addDisposable. attachView
 * must run before either load, because it resolves the services and the context from the view. It
 * casts the view to InviteFriendsView, so any other MvpView fails there. Account results are moved
 * to the UI scheduler, while the count stream is only composed with NetResponseTransformer here.
 */
package com.evtedor.app.share.invite;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.facade.net.a.ToastErrorConsumer;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.share.api.CommunityApi;
import com.evtedor.app.share.beans.GetInviteCountResponse;
import com.evtedor.app.util.AppLogger;

public class InviteFriendsPresenter extends BasePresenter<MvpView> {

    private AccountService accountService;
    private CommunityApi shareService;
    private AppDependencies serviceProvider;
    private Context context;

    @Override
    public final void attachView(@NonNull MvpView view) {
        // Each later getView() call is cast to InviteFriendsView, which relies on this attached
        // type.
        super.attachView((InviteFriendsView) view);
        serviceProvider = ((InviteFriendsView) view).findService(AppDependencies.class);
        accountService = ((InviteFriendsView) view).findService(AccountService.class);
        context = ((InviteFriendsView) view).getContext();
        // CommunityApi is looked up through AppDependencies, which is itself resolved from the
        // view.
        shareService = serviceProvider.getService(CommunityApi.class);
    }

    /**
     * A failed account load is only logged, so the screen stays open with no link and the exchange
     * entry stays disabled.
     */
    final void loadAccount() {
        addDisposable(
                accountService.fetchAccount()
                        .observeOn(SchedulerProvider.getUiScheduler())
                        .subscribe(account -> updateAccountUi(account), InviteFriendsPresenter::logError)
        );
    }

    private void updateAccountUi(AccountService.Account account) throws Exception {
        ((InviteFriendsView) getView()).onAccountLoaded(account);
    }

    private static void logError(Throwable throwable) throws Exception {
        AppLogger.logInfo("InviteFriendsPresenter", "getUserDataToUpdateUI()...", throwable);
    }

    /**
     * On failure, ToastErrorConsumer handles the user-facing error and the overridden onError
     * hides the count views.
     */
    final void loadInviteCount() {
        addDisposable(
                shareService.getInviteCount()
                        .compose(new NetResponseTransformer<>())
                        .subscribe(this::updateInviteCount,
                                new ToastErrorConsumer(context) {
                                    @Override
                                    public final void onError(Throwable e) {
                                        // The consumer has shown the error (for an ended token its
                                        // dialog); here it is logged and the count hidden.
                                        AppLogger.logInfo("InviteFriendsPresenter", "getInviteCount()... error", e);
                                        ((InviteFriendsView) getView()).hideInviteCount();
                                    }
                                }));
    }

    /**
     * Success is logged at warning level before the count is passed to the view.
     */
    private void updateInviteCount(GetInviteCountResponse data) throws Exception {
        AppLogger.logWarning("InviteFriendsPresenter", "getInviteCount()...success");
        ((InviteFriendsView) getView()).showInviteCount(data);
    }

}
