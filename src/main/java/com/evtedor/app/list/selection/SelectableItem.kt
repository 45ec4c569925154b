/*
 * Lets an adapter decide, per position, whether an item may be selected.
 */
package com.evtedor.app.list.selection

import androidx.annotation.CheckResult

interface SelectableItem {

    /**
     * 是否可以被选中
     */
    @CheckResult
    fun isItemSelectable(position: Int): Boolean
}
