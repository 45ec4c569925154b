/*
 * Exposes device initialization as a live-state service by passing each call to DeviceInitManager.
 * init sets the manager up with the application and onStart starts it. The live-state and
 * readiness queries read its shared instance.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.evtedor.app.contract.LiveStateServiceModule;
import com.evtedor.app.util.DeviceInitManager;

/**
 * 设备初始化服务
 */
public final class DeviceInitServiceImpl extends LiveStateServiceModule {

    @Override
    public final void onStart(Application application) {
        super.onStart(application);
        DeviceInitManager.get(application).start();
    }

    @Override
    public final LiveData<Boolean> getLiveState() {
        return DeviceInitManager.getInstance().getLiveState();
    }

    @Override
    public final boolean isLiveReady() {
        return DeviceInitManager.getInstance().isReady();
    }

    @Override
    public final void init(Application application) {
        DeviceInitManager.init(application);
    }
}
