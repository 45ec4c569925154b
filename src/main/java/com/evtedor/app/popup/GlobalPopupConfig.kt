/*
 * Holds a fixed 1000 ms popup interval; equality and hash use only that value.
 */
package com.evtedor.app.popup

class GlobalPopupConfig() {

    /**
     * 弹窗显示间隔
     */
    val intervalMillis: Long

    init {
        intervalMillis = 1000L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GlobalPopupConfig) return false

        return intervalMillis == other.intervalMillis
    }

    override fun hashCode(): Int {
        // Folds the high bits into the low ones: for 1000 the high half is 0, giving 1000.
        return (intervalMillis xor (intervalMillis ushr 32)).toInt()
    }

    override fun toString(): String {
        return "GlobalPopupConfig(intervalTimeInMill=$intervalMillis)"
    }
}
