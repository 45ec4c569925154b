/*
 * Called on the starting thread for stored ids, and on the registration worker for newly issued
 * ones.
 */
package com.ss.android.deviceregister;

/** Hears the device id and install id once registration has them (stored or newly issued). */
public interface DeviceRegisterListener {
    void onDeviceRegistered(String deviceId, String installId);
}
