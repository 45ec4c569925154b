/*
 * Wraps an inflated layout in a PopupWindow for the bottom toolbar and plays enter and exit
 * animations on its content view. The constructor inflates layoutId, lets the subclass bind it
 * through bindView, measures it once to fix contentWidth and contentHeight, and routes the
 * window's dismiss event to stop animation and notify the registered listener. show only animates
 * the content in, while hide animates it out and dismisses the window when that animation ends,
 * which then runs the same dismiss path.
 */
package com.evtedor.app.editor.plugin.bottombar.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import com.evtedor.app.contract.webview.BaseWebView
import com.evtedor.app.editor.R
import com.evtedor.app.guide.animation.AnimationListenerAdapter

/**
 * 底边工具栏的气泡抽象类
 */
@SuppressLint("NewApi")
public abstract class BottomBarPopup(val context: Context?, val bridge: BaseWebView?) {

    private var dismissListener: BottomBarDismissListener? = null

    val popupWindow: PopupWindow

    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    private var contentView: View? = null

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Called from this constructor, as is the layoutId getter, so a subclass override runs before
     * that subclass's own property initializers have run.
     */
    abstract fun bindView(view: View)

    /**
     * 宽度
     */
    val contentWidth: Int

    /**
     * 高度
     */
    val contentHeight: Int

    init {
        val view = LayoutInflater.from(context).inflate(layoutId, null)

        //初始化视图
        popupWindow = PopupWindow()
        popupWindow.contentView = view
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT

        //设置popupwindow外部区域是否可点击
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // With INPUT_METHOD_FROM_FOCUSABLE the window's focusability decides whether it may use
        // the input method, and since it is focusable, fields inside the popup can bring up the
        // keyboard.
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE

        //设置背景，必须设置有值，否则可点击外部区域无效
        popupWindow.setBackgroundDrawable(context?.getDrawable(R.color.space_kit_trans))
        bindView(view)
        contentView = view

        //根据子view的大小算出总体的大小
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Measuring with UNSPECIFIED in both directions lets the view report its desired size; the
        // sizes are taken once here and do not follow later changes to the content.
        contentWidth = view.measuredWidth
        contentHeight = view.measuredHeight

        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss(){
                clearAnimation()
                dismissListener?.onDismiss()
            }
        })
    }

    /**
     * 展示气泡
     */
    open fun show(anchorView: View) {
        // Only starts the enter animation on the content view; this method does not itself put
        // popupWindow on screen or use anchorView.
        clearAnimation()
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.editor_popup_in)
        contentView?.startAnimation(showAnimation)
    }

    /**
     * 隐藏气泡
     */
    fun hide() {
        // Does nothing when the window is not showing; otherwise the dismiss waits until the exit
        // animation ends, and that dismiss then calls the listener set through setDismissListener.
        if (isShowing) {
            clearAnimation()
            hideAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.editor_popup_out
            )
            hideAnimation?.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    popupWindow.dismiss()
                }
            })
            contentView?.startAnimation(hideAnimation)
        }
    }

    private fun clearAnimation() {
        contentView?.clearAnimation()
    }

    val isShowing: Boolean
        get() = popupWindow.isShowing


    /**
     * 关闭监听
     */
    interface BottomBarDismissListener {
        /**
         * dismiss回调
         */
        fun onDismiss()
    }

    fun setDismissListener(onDismissListener: BottomBarDismissListener) {
        this.dismissListener = onDismissListener
    }

    companion object
}
