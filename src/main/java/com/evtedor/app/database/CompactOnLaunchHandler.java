/*
 * Decides, when Realm opens a file, whether to compact it: only when the file is over 100 MiB and
 * under half used. The handler built with index 1 also copies both byte counts into
 * DataBaseManager.
 */
package com.evtedor.app.database;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import io.realm.CompactOnLaunchCallback;

public final class CompactOnLaunchHandler implements CompactOnLaunchCallback {
    public static IMoss changeQuickRedirect;
    private final int realmIndex;

    public CompactOnLaunchHandler(int realmIndex) {
        this.realmIndex = realmIndex;
    }

    /**
     * Example: totalBytes 209715200 (200 MiB) with usedBytes 83886080 gives a ratio of 0.4, so it
     * compacts. A file of exactly 104857600 bytes never compacts, because the size test is strict.
     */
    @Override
    public boolean shouldCompact(long totalBytes, long usedBytes) {
        if (MossProxy.iS(new Object[]{totalBytes, usedBytes}, this, changeQuickRedirect, false, 379,
                new Class[]{long.class, long.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{totalBytes, usedBytes}, this, changeQuickRedirect, false, 379,
                    new Class[]{long.class, long.class}, boolean.class);
        }
        //总大小100MB,使用率低于50%会触发compact
        boolean shouldCompact = totalBytes > 100L * 1024L * 1024L && usedBytes / (double)totalBytes < 0.5;
        if (shouldCompact) {
            AppLogger.logWarning("CompactOnLaunchHandler", "totalBytes:" + totalBytes + " usedBytes:" + usedBytes);
        }
        if (realmIndex == 1) {
            DataBaseManager.setTotalBytes(totalBytes);
            DataBaseManager.setUsedBytes(usedBytes);
        }
        return shouldCompact;
    }
}
