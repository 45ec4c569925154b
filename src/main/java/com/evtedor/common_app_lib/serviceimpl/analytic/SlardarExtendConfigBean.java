/*
 * Two mutable public booleans, both false by Java default until something assigns them.
 */
package com.evtedor.common_app_lib.serviceimpl.analytic;

/**
 * The cloud config "slardar_extend_config": whether the Alog files go with a crash, and with a reported exception,
 * only on Wi-Fi (off unless the config turns them on).
 */
public final class SlardarExtendConfigBean {
    public boolean isOnlyWifiUpdateCrashAlog;
    public boolean isOnlyWifiUpdateLogEAlog;
}
