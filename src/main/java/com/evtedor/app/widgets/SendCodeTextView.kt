/*
 * A TextView that works as a "send code" button. showSendingText greys it out and makes it
 * unclickable. startCountDown runs a 60-second, one-second-tick timer that rewrites the text as
 * prefix(Ns). When the timer finishes, or stopCountDown or resetState is called, the initial text
 * and style come back. setTexts must be called before any reset or tick, because the lateinit
 * strings throw if read unset. The timer is cancelled on detach.
 */
package com.evtedor.app.widgets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 发送验证码倒计时控件
 */
class SendCodeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private lateinit var mInitialText: String
    private lateinit var mCountDownPrefix: String
    private var mTimer: CountDownTimer? = null
    /**
     * A shared seconds counter that the timer decrements on each tick. It is reset to 60 on every
     * start.
     */
    private var mCountDownSeconds = 60


    fun setTexts(initialText: String, countDownPrefix: String) {
        mInitialText = initialText
        mCountDownPrefix = countDownPrefix
    }

    fun showSendingText(sendingText: String) {
        text = sendingText
        isClickable = false
        setTextColor(ContextCompat.getColor(context, R.color.widgets_send_code_disable_text_color))
        background = ContextCompat.getDrawable(context, R.drawable.widgets_bg_auth_code_disable)
    }

    fun startCountDown() {
        // Cancelling first keeps two timers from decrementing the same counter.
        mTimer?.cancel()
        mCountDownSeconds = 60
        mTimer = SendCodeTimer(this)
        mTimer?.start()
    }

    fun stopCountDown() {
        resetState()
        mTimer?.cancel()
    }

    fun resetState() {
        text = mInitialText
        isClickable = true
        setTextColor(ContextCompat.getColor(context, R.color.widgets_send_code_normal_text_color))
        background = ContextCompat.getDrawable(context, R.drawable.widgets_bg_auth_code_normal)
        mTimer?.cancel()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTimer?.cancel()
    }

    /**
     * 倒计时工具类logic
     *
     */
    class SendCodeTimer(private val view: SendCodeTextView) : CountDownTimer(60000, 1000) {

        override fun onFinish() {
            view.mTimer?.cancel()
            view.resetState()
        }

        override fun onTick(millisUntilFinished: Long) {
            // The count shows before it decrements, so the first tick at start displays
            // prefix(60s).
            view.text = view.mCountDownPrefix + "(" + view.mCountDownSeconds + "s)"
            view.mCountDownSeconds--
        }
    }

}
