/*
 * Keeps a static set of tag strings and a cached comma-joined copy of it. getTags rebuilds that
 * copy lazily, and only after addTag or removeTag has marked it dirty.
 */
package com.bytedance.apm.trace.monitor;

import com.bytedance.apm.util.CollectionUtils;

import java.util.ConcurrentModificationException;
import java.util.HashSet;

public final class TagRegistry {
    private static boolean enabled = false;
    private static HashSet<String> tags = new HashSet<>();
    /**
     * The cache starts out empty and dirty, so the first getTags call performs a join.
     */
    private static String cachedTags = "";
    private static boolean tagsDirty = true;
    private static final Long shortDelayMillis = 200L;
    private static final Long longDelayMillis = 1000L;

    public static void enable() {
        enabled = true;
    }

    public static String getTags() {
        if (tagsDirty) {
            // If the set changes during the join, the exception is swallowed and the dirty flag
            // stays set. The previous cached string is returned, and the next call tries again.
            try {
                cachedTags = CollectionUtils.join(tags, ",");
                tagsDirty = false;
            } catch (ConcurrentModificationException e) {
            }
        }

        return cachedTags;
    }

    public static void addTag(String tag) {
        tagsDirty = true;
        tags.add(tag);
    }

    public static void removeTag(String tag) {
        tagsDirty = true;
        tags.remove(tag);
    }
}
