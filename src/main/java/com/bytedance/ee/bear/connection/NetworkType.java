/*
 * NetworkTypeResolver returns these. NETWORK_NO means not connected; NETWORK_UNKNOWN means
 * connected on a type that is neither mobile, WiFi nor ethernet.
 */
package com.bytedance.ee.bear.connection;

/**
 * The kind of network the device is on.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
