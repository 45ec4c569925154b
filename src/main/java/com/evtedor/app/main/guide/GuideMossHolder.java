/*
 * Holds one static IMoss reference and has no other state or behavior.
 */
package com.evtedor.app.main.guide;

import com.bytedance.moss.IMoss;

public final class GuideMossHolder {
    public static IMoss mossInstance;
}
