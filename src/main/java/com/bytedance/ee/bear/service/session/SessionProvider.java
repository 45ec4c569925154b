/*
 * Holds one session id per process, which init sets once and any caller can read afterwards.
 */
package com.bytedance.ee.bear.service.session;

import java.util.UUID;

/**
 * The session of this process: made once at start, from the process name and a random id, so
 * that what each process reports can be told apart.
 */
public final class SessionProvider {
    private static volatile String sessionId;

    private SessionProvider() {
    }

    /**
     * Being synchronized and guarded by the null check, repeat calls keep the first id, and
     * getSessionId returns null until this runs. A null or empty name gives main-<random uuid>.
     */
    public static synchronized void init(String processName) {
        if (sessionId == null) {
            sessionId = (processName == null || processName.isEmpty() ? "main" : processName)
                    + "-" + UUID.randomUUID();
        }
    }

    public static String getSessionId() {
        return sessionId;
    }
}
