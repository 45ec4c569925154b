/*
 * A process-wide singleton that maps string keys to HeaderInfo. The ConcurrentHashMap lets threads
 * store and read headers without an outer lock.
 */
package com.bytedance.apm.transport.core.header;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Report headers by key: each record id names its header, and the default key names the app's own.
 */
public final class HeaderInfoManager {
    private static final HeaderInfoManager INSTANCE = new HeaderInfoManager();

    private final ConcurrentHashMap<String, HeaderInfo> headers = new ConcurrentHashMap<>();

    public static HeaderInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when nothing was stored for the key. ConcurrentHashMap throws
     * NullPointerException for a null key.
     */
    public HeaderInfo getHeaderInfo(String key) {
        return headers.get(key);
    }

    /**
     * Replaces any header already stored under the key; a null key or value throws
     * NullPointerException.
     */
    public void putHeaderInfo(String key, HeaderInfo headerInfo) {
        headers.put(key, headerInfo);
    }
}
