/*
 * Filled by DeviceRegistrar.resetDevice with the ids held before the reset; either may be null
 * when none was held.
 */
package com.ss.android.deviceregister;

/** What a device reset keeps: the ids in use before it, reported with the new registration. */
public final class ResetInfo {
    public String oldDeviceId;
    public String oldInstallId;
}
