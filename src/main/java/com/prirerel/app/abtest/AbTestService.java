/*
 * Supplies the base config service's A/B-testing hooks by forwarding to AppLog and
 * ExperimentManager. getExperimentValue knows one key, zoom_in_click_times, which it reads as an
 * Integer defaulting to 1; other keys give null. Every method but getSettingsUrl first checks
 * MossProxy.iS with its own id and, when that is true, returns MossProxy.aD's result instead.
 */
package com.prirerel.app.abtest;

import androidx.annotation.Nullable;

import com.bytedance.dataplatform.ExperimentManager;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.abtest.ZoomInClickTimesExperiment;
import com.evtedor.common_app_lib.serviceimpl.BaseAbTestConfigService;
import com.ss.android.common.applog.AppLog;

/**
 * AB能力实现
 *
 */
public final class AbTestService extends BaseAbTestConfigService {

    public static IMoss mossHandler;

    @Override
    public final String buildRequestUrl(String server_device_id) {
        // The request URL is the AppLog tag value for the given device id.
        return MossProxy.iS(new Object[]{server_device_id}, this, mossHandler, false, 9207, new Class[]{String.class}, String.class) ? (String) MossProxy.aD(new Object[]{server_device_id}, this, mossHandler, false, 9207, new Class[]{String.class}, String.class) : AppLog.getTagValue(server_device_id);
    }

    @Nullable
    @Override
    public final <T> T getExperimentValue(String of) {
        if (MossProxy.iS(new Object[]{of}, this, mossHandler, false, 9209, new Class[]{String.class}, Object.class)) {
            return (T) MossProxy.aD(new Object[]{of}, this, mossHandler, false, 9209, new Class[]{String.class}, Object.class);
        }
        // Switching on a null key throws NullPointerException.
        switch (of) {
            case "zoom_in_click_times": {
                ZoomInClickTimesExperiment experiment = new ZoomInClickTimesExperiment();
                // A new experiment object is built on each call; its default comes through id 235
                // on ZoomInClickTimesExperiment.mossStub, or is 1 otherwise.
                Integer defaultValue = MossProxy.iS(new Object[0], experiment, ZoomInClickTimesExperiment.mossStub, false, 235, new Class[0], Integer.class) ? (Integer) MossProxy.aD(new Object[0], experiment, ZoomInClickTimesExperiment.mossStub, false, 235, new Class[0], Integer.class) : Integer.valueOf(1);
                // The cast to T is unchecked, so a caller expecting another type than Integer
                // fails only where it uses the result.
                return (T) ExperimentManager.getValue("zoom_in_click_times", Integer.class, defaultValue);
            }
            default:
                return null;
        }
    }

    @Override
    public final void recordExposure(String experiment) {
        if (MossProxy.iS(new Object[]{experiment}, this, mossHandler, false, 9210, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{experiment}, this, mossHandler, false, 9210, new Class[]{String.class}, Void.TYPE);
        } else {
            // The experiment name is handed to AppLog as its AB SDK version.
            AppLog.setAbSdkVersion(experiment);
        }
    }

    @Override
    public final void loadExperiments() {
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 9208, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandler, false, 9208, new Class[0], Void.TYPE);
        } else {
            AppLog.flushDeviceInfo();
        }
    }

    @Override
    public final String getSettingsUrl() {
        // Returned as a constant, with no MossProxy check.
        return "https://abtest-va.example/common";
    }
}
