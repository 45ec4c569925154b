/*
 * Callback that receives keyboard height and offset changes from a KeyboardHeightProvider.
 */
package com.evtedor.app.util.keyboard

interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(provider: KeyboardHeightProvider, keyboardHeight: Int, offset: Int)
}
