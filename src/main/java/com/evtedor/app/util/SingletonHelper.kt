/*
 * Holds only one mutable IMoss field, which is null until assigned.
 */
package com.evtedor.app.util

import com.bytedance.moss.IMoss

object SingletonHelper {
    @JvmField
    var moss: IMoss? = null
}
