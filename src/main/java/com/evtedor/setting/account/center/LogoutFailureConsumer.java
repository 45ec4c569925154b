/*
 * Error callback for the logout request made in AccountSettingPresenter.doLogout. It logs the
 * failure under the presenter's tag and closes the view's dialog through getAccountView.
 */
package com.evtedor.setting.account.center;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import io.reactivex.functions.Consumer;

public final class LogoutFailureConsumer implements Consumer {

    public static IMoss mossHandle;

    final AccountSettingPresenter presenter;
    LogoutFailureConsumer(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        if (MossProxy.iS(new Object[]{o}, this, mossHandle, false, 8638, new Class[]{Object.class}, void.class)) {
            MossProxy.aD(new Object[]{o}, this, mossHandle, false, 8638, new Class[]{Object.class}, void.class);
            return;
        }
        Throwable throwable = (Throwable) o;
        if (MossProxy.iS(new Object[]{throwable}, this, mossHandle, false, 8637, new Class[]{Throwable.class},
                void.class)) {
            MossProxy.aD(new Object[]{throwable}, this, mossHandle, false, 8637, new Class[]{Throwable.class},
                    void.class);
            return;
        }
        AppLogger.logInfo("AccountSettingPresenter", "doLogout()... failed", throwable);
        // No retry follows and no presenter field is changed; closing the dialog is the only
        // effect on the screen.
        presenter.getAccountView().hideDialog();
    }

}
