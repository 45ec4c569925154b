package io.realm;

/** Stand-in for Realm's CompactOnLaunchCallback (see {@link Realm}): asked once per process and file. */
public interface CompactOnLaunchCallback {
    boolean shouldCompact(long totalBytes, long usedBytes);
}
