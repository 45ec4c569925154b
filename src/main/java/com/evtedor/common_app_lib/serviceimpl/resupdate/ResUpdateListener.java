/*
 * Relays resource-package update callbacks to the ResourceManagerServiceImpl given to the
 * constructor. Version-check and download failures reach notifyChannelChanged with code -2, and
 * activation failures with code -3. A successfully activated package goes to
 * handleDownloadedPackage, and the other callbacks only log.
 */
package com.evtedor.common_app_lib.serviceimpl.resupdate;

import com.bytedance.ies.geckoclient.j;
import com.bytedance.ies.geckoclient.model.GeckoPackage;
import com.evtedor.app.util.AppLogger;

import java.util.List;

/**
 * 自定义资源更新接口
 */
public final class ResUpdateListener implements j {

    /**
     * Receives every status change this listener forwards; if it is null, each forwarding callback
     * throws.
     */
    private ResourceManagerServiceImpl callback;

    public ResUpdateListener(ResourceManagerServiceImpl pCallback) {
        this.callback = pCallback;
    }

    // 本地包信息更新
    @Override
    public final void a(List<GeckoPackage> geckoUpdateModels) {
        AppLogger.logWarning("ResUpdateListener", "onLocalInfoUpdate: ");
    }

    // 检查服务端版本成功
    @Override
    public final void a() {
        AppLogger.logWarning("ResUpdateListener", "onCheckServerVersionSuccess ");

    }

    // 检查服务端版本失败
    @Override
    public final void a(Exception e) {
        AppLogger.logInfo("ResUpdateListener", "onCheckServerVersionFail ", e);
        // No package exists in this callback, so the channel is passed as an empty string, and a
        // null exception becomes an empty message.
        callback.notifyChannelChanged(-2, "", e != null ? e.getMessage() : "");

    }

    // 下载包成功
    @Override
    public final void a(int id, GeckoPackage geckoPackage) {
        AppLogger.logWarning("ResUpdateListener", "onDownloadPackageSuccess()... id = " + id + ", geckoPackage = " + geckoPackage);
    }

    // 下载包失败
    @Override
    public final void a(int id, GeckoPackage geckoPackage, Exception e) {
        callback.notifyChannelChanged(-2, geckoPackage.getChannel(), e.getMessage());
    }

    // 激活包成功
    @Override
    public final void b(int id, GeckoPackage geckoPackage) {
        AppLogger.logWarning(
                "ResUpdateListener",
                "onActivatePackageSuccess()... id = " + id
                        + ", geckoPackage = " + geckoPackage
        );
        // A null package stops after logging, so handleDownloadedPackage never receives null.
        if(geckoPackage == null) {
            return;
        }
        callback.handleDownloadedPackage(geckoPackage);
    }

    // 激活包失败
    @Override
    public final void b(int id, GeckoPackage geckoPackage, Exception e) {
        AppLogger.logWarning(
                "ResUpdateListener",
                "onActivatePackageFail()... id = " + id
                        + ", e = " + e.toString()
                        + ", geckoPackage = " + geckoPackage
        );
        if(geckoPackage == null) {
            return;
        }
        // Reached only with a non-null package, so its channel can be read here.
        callback.notifyChannelChanged(-3, geckoPackage.getChannel(), e.getMessage());
    }
}
