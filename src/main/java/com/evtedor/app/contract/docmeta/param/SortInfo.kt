/*
 * Holds a sort mode, its direction and a name placeholder, with the mode limited to three IntDef
 * constants.
 */
package com.evtedor.app.contract.docmeta.param

import androidx.annotation.IntDef

class SortInfo(@SortType val sortType: Int, val ascend: Boolean, val namePlaceHolder: String) {

    /**
     * Lint flags any sortType value outside these three ints.
     */
    @IntDef(SortType.CUSTOM_SORT, SortType.EDIT_TIME, SortType.NAME)
    annotation class SortType {
        companion object {

            /**
             * 自定义排序
             */
            const val CUSTOM_SORT = 1

            /**
             * 按修改时间排序
             */
            const val EDIT_TIME = 2

            /**
             * 按名字排序
             */
            const val NAME = 3
        }
    }

    /**
     * Defaults to edit-time order, descending, with an empty placeholder.
     */
    constructor() : this(SortType.EDIT_TIME, false, "")
}
