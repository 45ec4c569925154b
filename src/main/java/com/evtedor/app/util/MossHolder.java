/*
 * Holds one public static IMoss field, moss, and nothing else.
 */
package com.evtedor.app.util;

import com.bytedance.moss.IMoss;

public final class MossHolder {
    public static IMoss moss;
}
