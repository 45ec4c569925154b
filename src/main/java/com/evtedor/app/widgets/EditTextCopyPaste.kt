/*
 * Changes an existing EditText in place. Typing is unaffected; only long-press, selection and the
 * two action menus change.
 */
package com.evtedor.app.widgets

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/** Keeps the field's text from being copied, cut or pasted: no selection menu and no long-press. */
fun disableCopyPaste(editText: EditText) {
    editText.isLongClickable = false
    editText.setTextIsSelectable(false)
    val noMenu = object : ActionMode.Callback {
        // Returning false from onCreateActionMode cancels the action mode, so the menu never
        // appears.
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
    editText.customSelectionActionModeCallback = noMenu
    // The same callback also covers the insertion menu shown at the cursor, which is where paste
    // is offered.
    editText.customInsertionActionModeCallback = noMenu
}
