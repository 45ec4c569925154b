/*
 * Treats only -1 as an invalid index; every other value, negative ones included, counts as valid.
 */
package com.evtedor.app.list.helper

object IndexValidator {

    /**
     * 索引有效性检查
     */
    @JvmStatic
    fun isValidIndex(index: Int): Boolean {
        return index != -1
    }
}
