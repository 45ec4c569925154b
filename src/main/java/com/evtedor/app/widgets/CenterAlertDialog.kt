/*
 * Shows a centred alert with one message and one button, sized to nearly the screen width. Builder
 * collects the options through chained setters, and build() creates the dialog. The constructor
 * then inflates the layout, sizes the window and wires the listeners. Tapping the button runs the
 * optional button listener and then always dismisses the dialog. Every dismissal, from any path,
 * is forwarded to the optional dismiss listener.
 */
package com.evtedor.app.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evtedor.app.basewidgets.dialog.ListenerDialog
import com.evtedor.app.util.ScreenUtil

/**
 * 居中提示弹窗
 */
class CenterAlertDialog private constructor(private val mBuilder: Builder) {
    /**
     * Created in init before setUp(), because setUp() configures this instance.
     */
    private val dialog: Dialog
    private lateinit var mRootView: View
    private lateinit var mTvCenterMsg: TextView
    private lateinit var mTvCenterBtn: TextView

    init {
        // This must be assigned before setUp() runs, since setUp() reads the dialog.
        dialog = ListenerDialog(mBuilder.mContext, R.style.WidgetsDialogStyle)
        setUp()
    }

    private fun setUp() {
        mRootView = View.inflate(mBuilder.mContext, R.layout.widgets_center_alert_dialog, null)
        dialog.setContentView(mRootView)
        dialog.setCancelable(mBuilder.isCancelable())

        val window = dialog.window
        val layoutParams = window!!.attributes
        // The width is the screen width minus dp2px(72). For example, a 1080px screen where
        // dp2px(72) gives 216 yields a dialog 864px wide.
        layoutParams.width = ScreenUtil.getScreenWidth(mBuilder.mContext) - ScreenUtil.dp2px(72)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // setAttributes pushes the edited params back so the window applies the new size.
        window.setAttributes(layoutParams)

        // The !! throws if the inflated layout lacks these ids.
        mTvCenterBtn = mRootView.findViewById(R.id.mTvCenterBtn)!!
        mTvCenterMsg = mRootView.findViewById(R.id.mTvCenterMsg)!!
        // The caller's listener runs first, then the dialog closes whether or not a listener was
        // set.
        mTvCenterBtn.setOnClickListener {
            if (mBuilder.getButtonListener() != null) {
                mBuilder.getButtonListener()!!.onClick(it)
            }
            dismiss()
        }
        // This fires for every dismissal: the button, dismiss(), or back and outside taps when
        // cancelable.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
            if (mBuilder.getDismissListener() == null) {
                return@OnDismissListener
            }
            mBuilder.getDismissListener()!!.onDismiss(dialog)
        })
        mTvCenterBtn.text = mBuilder.getButtonText()

        mTvCenterMsg.text = mBuilder.getMessage()
        // Links inside the message respond to taps only when this movement method is set.
        if (mBuilder.isLinkMovementEnabled()) {
            mTvCenterMsg.movementMethod = LinkMovementMethod()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    /**
     * Each setter returns the same Builder for chaining. Values are read once, when build() runs
     * setUp(), so later builder changes do not affect a dialog already built.
     */
    class Builder(val mContext: Context) {

        /**
         * Defaults to true, so back and outside taps close the dialog unless disableCancelable()
         * is called.
         */
        private var cancelable = true

        private var autoDismiss = true

        private var message: CharSequence? = null

        private var buttonText: CharSequence? = null

        private var buttonListener: View.OnClickListener? = null

        private var linkMovementEnabled: Boolean = false
        private var dismissListener: DialogInterface.OnDismissListener? = null

        private var gravity = Gravity.CENTER

        fun isLinkMovementEnabled(): Boolean {
            return linkMovementEnabled
        }

        fun getMessage(): CharSequence? {
            return message
        }

        fun getButtonText(): CharSequence? {
            return buttonText
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun getButtonListener(): View.OnClickListener? {
            return buttonListener
        }

        fun getDismissListener(): DialogInterface.OnDismissListener? {
            return dismissListener
        }

        /**
         * 禁用自动消失能力
         */
        fun disableAutoDismiss(): Builder {
            autoDismiss = false
            return this
        }

        /**
         * 禁用点击back/外部关闭弹窗能力
         */
        fun disableCancelable(): Builder {
            cancelable = false
            return this
        }

        /**
         * 设置dialog弹框内容
         *
         * @param msg 弹框内容
         */
        fun setMessage(msg: CharSequence): Builder {
            this.message = msg
            return this
        }

        /**
         * 启用link链接点击效果，调用此方法，才能响应点击跳转
         */
        fun enableLinkMovement(): Builder {
            this.linkMovementEnabled = true
            return this
        }

        /**
         * 设置中间按钮的点击效果
         *
         * @param text           中间按钮文字
         * @param centerListener 中间按钮的点击监听事件
         */
        fun setButton(text: String, centerListener: View.OnClickListener?): Builder {
            this.buttonText = text
            // A null listener leaves the button only dismissing the dialog.
            this.buttonListener = centerListener
            return this
        }

        /**
         * Each call creates a separate dialog instance from the current builder values.
         */
        fun build(): CenterAlertDialog {
            return CenterAlertDialog(this)
        }
    }

}
