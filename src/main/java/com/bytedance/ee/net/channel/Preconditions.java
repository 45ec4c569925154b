/*
 * A null check that throws AssertionError, an Error that catch blocks for Exception do not catch.
 */
package com.bytedance.ee.net.channel;

public final class Preconditions {

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new AssertionError("object is null");
        }
    }
}
