/*
 * An emptiness check that accepts null, and a string join.
 */
package com.bytedance.apm.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The separator goes only between items; for example, [a, b, c] with "," gives "a,b,c". A null
     * collection throws NullPointerException.
     */
    public static String join(Collection<String> items, String separator) {
        StringBuilder joined = new StringBuilder();
        for (String item : items) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
