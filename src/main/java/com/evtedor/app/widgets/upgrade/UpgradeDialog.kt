/*
 * Shows an upgrade prompt with a tip text, a close icon and an upgrade button, and reports the
 * upgrade tap through UpgradeClickListener. onCreate sets the content view first, because the
 * findViewById lookups need it. It then sizes the window and wires both controls to onClick.
 */
package com.evtedor.app.widgets.upgrade

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtedor.app.basewidgets.dialog.ListenerDialog
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.widgets.ResourceIds

class UpgradeDialog @JvmOverloads constructor(
        context: Context,
        private val tip: String,
        private val listener: UpgradeClickListener?,
        themeResId: Int = ResourceIds.StyleIds.WidgetsDialogStyle) :
        ListenerDialog(context, themeResId), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ResourceIds.LayoutIds.widgets_upgrade_dialog)
        initWindow()

        findViewById<TextView>(ResourceIds.ViewIds.mTvTip)!!.text = tip
        findViewById<ImageView>(ResourceIds.ViewIds.mIvClose)!!.setOnClickListener(this)
        findViewById<TextView>(ResourceIds.ViewIds.mBtnUpgrade)!!.setOnClickListener(this)
    }

    private fun initWindow() {
        window?.let {
            val layoutParams = it.attributes.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Screen width minus 72 dp, centred, leaves 36 dp on each side.
                width = ScreenUtil.getScreenWidth(it.context) - ScreenUtil.dp2px(72)
                gravity = Gravity.CENTER
            }

            it.attributes = layoutParams
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun onClick(v: View?) {
        // Identifies the clicked view by reference, comparing it against a fresh lookup of each
        // control.
        if (v === findViewById<ImageView>(ResourceIds.ViewIds.mIvClose)) {
            dismiss()
        } else if (v === findViewById<TextView>(ResourceIds.ViewIds.mBtnUpgrade)) {
            // With a null listener the button only closes the dialog. The isShowing check covers a
            // listener that has already dismissed it.
            listener?.onJump2UpgradeClick()
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Implemented by the caller to start the upgrade flow; it is called before the dialog
     * dismisses itself.
     */
    interface UpgradeClickListener {

        fun onJump2UpgradeClick()
    }
}
