/*
 * Stops a TextView from offering text selection or the copy and paste menu. It turns off long
 * click and selection, and installs an action-mode callback.
 */
package com.evtedor.app.widgets

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

fun TextView.disableCopyPaste() {
    this.isLongClickable = false
    this.setTextIsSelectable(false)

    this.customSelectionActionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            return false
        }

        // Returning false here stops the selection action mode from starting, so no copy toolbar
        // appears.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }
    }
}
