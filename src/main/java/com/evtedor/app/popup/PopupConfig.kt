/*
 * Value type for one popup's ordering priority and force-show flag, compared by both fields.
 */
package com.evtedor.app.popup

class PopupConfig(val priority: Int = 1, val isForceShow: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PopupConfig) return false

        if (priority != other.priority) return false
        return isForceShow == other.isForceShow
    }

    override fun hashCode(): Int {
        var result = priority
        // Example: priority 1 with forced gives 31 * 1 + 1 = 32, and unforced gives 31.
        result = 31 * result + if (isForceShow) 1 else 0
        return result
    }

    override fun toString(): String {
        return "PopupConfig(priority=$priority, forceShow=$isForceShow)"
    }
}
