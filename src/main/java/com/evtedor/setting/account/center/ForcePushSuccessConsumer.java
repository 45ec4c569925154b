/*
 * Success callback for the forcePushLocalChange request that AccountSettingPresenter sends over
 * the RN bridge. When a reply arrives, it starts the actual logout by calling the presenter's
 * doLogout.
 */
package com.evtedor.setting.account.center;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.rnbridge.JSBody;

import io.reactivex.functions.Consumer;

public final class ForcePushSuccessConsumer implements Consumer {

    public static IMoss mossHandle;

    final AccountSettingPresenter presenter;
    ForcePushSuccessConsumer(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        if (MossProxy.iS(new Object[]{o}, this, mossHandle, false, 8640, new Class[]{Object.class}, void.class)) {
            MossProxy.aD(new Object[]{o}, this, mossHandle, false, 8640, new Class[]{Object.class}, void.class);
            return;
        }
        // The reply is cast but never read, so any JSBody counts as success. A value of another
        // type would throw ClassCastException here.
        JSBody s = (JSBody) o;
        if (MossProxy.iS(new Object[]{s}, this, mossHandle, false, 8639, new Class[]{JSBody.class}, void.class)) {
            MossProxy.aD(new Object[]{s}, this, mossHandle, false, 8639, new Class[]{JSBody.class}, void.class);
            return;
        }
        presenter.doLogout();
    }

}
