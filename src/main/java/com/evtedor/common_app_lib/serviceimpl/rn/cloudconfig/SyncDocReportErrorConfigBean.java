/*
 * Carries three report settings fixed at construction: the constructor is the only writer and the
 * getters the only readers, so a caller that wants other values builds a new instance. @Keep keeps
 * the class and its members from being removed or renamed by code shrinking.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.cloudconfig;

import androidx.annotation.Keep;

/**
 * Cloud setting "sync_doc_report_error_config": whether RN reports sync-doc change errors, how many
 * network errors it collects first, and whether it reports on Wi-Fi only.
 */
@Keep
public final class SyncDocReportErrorConfigBean {

    private boolean enableSyncDocChangeEventsError;
    private int reportNetErrorCollectTimes;
    private boolean onlyWifiReportSyncDocChangeEventsError;

    public SyncDocReportErrorConfigBean(boolean enableSyncDocChangeEventsError, int reportNetErrorCollectTimes,
            boolean onlyWifiReportSyncDocChangeEventsError) {
        this.enableSyncDocChangeEventsError = enableSyncDocChangeEventsError;
        // The count is stored as given; no range is checked, so zero or a negative number passes
        // through unchanged.
        this.reportNetErrorCollectTimes = reportNetErrorCollectTimes;
        this.onlyWifiReportSyncDocChangeEventsError = onlyWifiReportSyncDocChangeEventsError;
    }

    public boolean getEnableSyncDocChangeEventsError() {
        return enableSyncDocChangeEventsError;
    }

    public int getReportNetErrorCollectTimes() {
        return reportNetErrorCollectTimes;
    }

    public boolean isOnlyWifiReportSyncDocChangeEventsError() {
        return onlyWifiReportSyncDocChangeEventsError;
    }
}
