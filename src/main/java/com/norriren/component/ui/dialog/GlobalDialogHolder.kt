/*
 * Holds the builder for a dialog shown through LKUIGlobalDialogActivity, plus the context,
 * presenter and attached flag that the activity sets on create and clears on destroy.
 */
package com.norriren.component.ui.dialog

import android.content.Context

internal class GlobalDialogHolder {
    /**
     * Because this is lateinit, getBuilder throws if it is called before setBuilder.
     */
    private lateinit var builder: DialogBuilder<*>
    private var context: Context? = null
    private var presenter: LKUIDialog? = null
    private var attached = false

    fun getBuilder(): DialogBuilder<*> {
        return builder
    }

    fun setBuilder(builder: DialogBuilder<*>) {
        this.builder = builder
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setPresenter(presenter: LKUIDialog?) {
        this.presenter = presenter
    }

    fun setAttached(attached: Boolean) {
        this.attached = attached
    }
}
