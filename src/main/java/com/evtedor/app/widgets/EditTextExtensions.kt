/*
 * Extension functions that add behaviour to an EditText through listeners. One shows a clear icon
 * on the right while the field is focused and non-empty, and empties the field when its right edge
 * is tapped. The other sets a fixed text colour after every edit.
 */
package com.evtedor.app.widgets

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.annotation.ColorInt

/**
 * 带清除按钮的EditText
 */
fun EditText.setupClearButtonWithAction() {
    // The existing focus listener is kept and chained, so earlier focus handling still runs after
    // the icon update.
    val listener = this.onFocusChangeListener
    this.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        val drawableRight = if (hasFocus) if (text.isNotEmpty()) R.drawable.widget_ic_clear else 0 else 0
        // Passing 0 for left, top and bottom clears any other compound drawables already set.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
        listener?.onFocusChange(v, hasFocus)
    }
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            val drawableRight = if (editable != null && editable.isNotEmpty() && this@setupClearButtonWithAction.hasFocus()) R.drawable.widget_ic_clear else 0
            this@setupClearButtonWithAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
    this.setOnTouchListener(View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            // A tap in the right padding band clears the field. For example, with width 600 and
            // compoundPaddingRight 80, any x of 520 or more clears it. Returning true consumes
            // that tap.
            if (event.x >= this@setupClearButtonWithAction.width - this@setupClearButtonWithAction.compoundPaddingRight) {
                this@setupClearButtonWithAction.setText("")
                true
            } else false
        } else false
    })
}

fun EditText.setTextColorAfterTextChange(@ColorInt color: Int) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // The colour is applied on every change, including the clear done above, and is never
            // reverted.
            this@setTextColorAfterTextChange.setTextColor(color)
        }
    })
}
