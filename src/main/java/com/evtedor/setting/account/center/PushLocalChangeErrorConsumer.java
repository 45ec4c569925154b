/*
 * Error callback for the forcePushLocalChange request. When pushing local changes fails, it logs
 * the error, runs the presenter's sync check again with flagE false and then hides the logout
 * dialog.
 */
package com.evtedor.setting.account.center;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import io.reactivex.functions.Consumer;

public final class PushLocalChangeErrorConsumer implements Consumer {

    public static IMoss mossHandle;

    final AccountSettingPresenter presenter;
    PushLocalChangeErrorConsumer(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        if (MossProxy.iS(new Object[]{o}, this, mossHandle, false, 8642, new Class[]{Object.class}, void.class)) {
            MossProxy.aD(new Object[]{o}, this, mossHandle, false, 8642, new Class[]{Object.class}, void.class);
            return;
        }
        Throwable throwable = (Throwable) o;
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8641, new Class[]{Throwable.class},
                void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8641, new Class[]{Throwable.class},
                    void.class);
            return;
        }
        // With false, logoutWithSync can no longer start another push, so this consumer cannot be
        // re-entered from that check, and doLogout is never reached on this path.
        AppLogger.logInfo("AccountSettingPresenter", "pushLocalChange failure", throwable);
        // 推送失败
        presenter.logoutWithSync(false);
        // The dialog is hidden at once, without waiting for the sync check started above to
        // finish.
        presenter.hideLogoutDialog();
    }

}
