/*
 * Provides the cloud configuration entry for sync-document error reporting: getKey returns a fixed
 * key and getDefaultValue returns the fallback value used for it.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.cloudconfig;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

/**
 * 同步文档错误上报的云配置
 */
public final class SyncDocReportErrorConfigProvider implements ConfigDesc {

    public static IMoss changeQuickRedirect;
    @Override
    public String getKey() {
        return "sync_doc_report_error_config";
    }

    @Override
    public Object getDefaultValue() {
        // When MossProxy.iS passes, the value from MossProxy.aD is returned and no bean is built.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false,
                7476, new Class[0], Object.class)) {
            return MossProxy.aD(new Object[0], this, changeQuickRedirect, false,
                    7476, new Class[0], Object.class);
        }
        // Otherwise the default is a new SyncDocReportErrorConfigBean(true, 3, true), unless this
        // second check passes and aD supplies the bean instead.
        if (!MossProxy.iS(new Object[0], this, changeQuickRedirect, false,
                7475, new Class[0], SyncDocReportErrorConfigBean.class)) {
            return new SyncDocReportErrorConfigBean(true, 3, true);
        }
        return (SyncDocReportErrorConfigBean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false,
                7475, new Class[0], SyncDocReportErrorConfigBean.class);
    }
}
