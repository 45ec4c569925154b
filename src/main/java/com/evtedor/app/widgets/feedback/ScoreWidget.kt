/*
 * Shows a row of numbers 0 to 10 with an emoji and a highlight mask, and reports which number the
 * user picks. Construction inflates the layout and builds one view per number. A touch on the
 * number row is turned into an index by its horizontal position. selectScore then moves the emoji,
 * resizes the mask and calls onScoreSelectListener.
 */
package com.evtedor.app.widgets.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evtedor.app.widgets.ResourceIds

/**
 * 功能描述：打分控件
 */
class ScoreWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var scoreTextLayout: ViewGroup
    private lateinit var emojiImage: ImageView
    private lateinit var selectMask: View
    /**
     * -1 means nothing is picked yet; only selectScore changes it, and only to a value in
     * 0..maxScore.
     */
    var score = -1
        private set
    /**
     * Invoked on every touch event that lands on a valid number, including repeats of the same
     * score while the finger drags.
     */
    var onScoreSelectListener: ((score: Int) -> Unit)? = null

    private fun initViews() {
        View.inflate(context, ResourceIds.LayoutIds.widgets_main_feedback_score_widget, this)
        scoreTextLayout = findViewById(ResourceIds.ViewIds.score_text_layout)!!
        emojiImage = findViewById(ResourceIds.ViewIds.iv_score_emoji)!!
        selectMask = findViewById(ResourceIds.ViewIds.score_select_mask)!!
        // Builds maxScore + 1 views, so each child's index equals the score it shows; the touch
        // listener and selectScore depend on that mapping.
        for (i in 0..maxScore) {
            val textView = TextView(context, null, 0, ResourceIds.StyleIds.widgets_main_feedback_score_text)
            textView.text = i.toString()
            textView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.widgets_feedback_market_text_color))
            val layoutParams = LayoutParams(resources.getDimensionPixelOffset(ResourceIds.DimenIds.space_kit_len_23), resources.getDimensionPixelOffset(ResourceIds.DimenIds.space_kit_len_30))
            scoreTextLayout.addView(textView, layoutParams)

            scoreTextLayout.setOnTouchListener(ScoreTouchListener(this))
        }
    }

    private class ScoreTouchListener(private val scoreWidget: ScoreWidget) : OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Splits the row width into maxScore + 1 equal slots and truncates the result. For
            // example, width 330 and x 100 give 100/330*11 = 3.33, which is slot 3. Truncation
            // toward zero maps a small negative x to 0, while x at or past the right edge gives
            // 11, which the check below rejects.
            val selectPosition = (event.x / v.width * (ScoreWidget.maxScore + 1)).toInt()
            if (selectPosition >= 0 && ScoreWidget.maxScore >= selectPosition) {
                val child: View = scoreWidget.scoreTextLayout.getChildAt(selectPosition)
                scoreWidget.selectScore(selectPosition, child)
            }
            // Returning true consumes the whole gesture, so move events keep arriving and dragging
            // updates the score.
            return true
        }
    }

    private fun selectScore(score: Int, view: View) {
        this.score = score
        // Groups the 0..10 range into five emoji images; any other value clears the image.
        when (this.score) {
            0, 1, 2 -> emojiImage.setImageResource(ResourceIds.DrawableIds.widgets_main_ic_feedback_score_1_emoji)
            3, 4 -> emojiImage.setImageResource(ResourceIds.DrawableIds.widgets_main_ic_feedback_score_2_emoji)
            5, 6 -> emojiImage.setImageResource(ResourceIds.DrawableIds.widgets_main_ic_feedback_score_3_emoji)
            7, 8 -> emojiImage.setImageResource(ResourceIds.DrawableIds.widgets_main_ic_feedback_score_4_emoji)
            9, 10 -> emojiImage.setImageResource(ResourceIds.DrawableIds.widgets_main_ic_feedback_score_5_emoji)
            else -> emojiImage.setImageResource(0)
        }
        val emojiLayoutParams: LayoutParams = emojiImage.layoutParams as LayoutParams
        // Aligns the emoji's start edge with the picked number's x position inside its parent.
        emojiLayoutParams.marginStart = view.x.toInt()
        emojiImage.layoutParams = emojiLayoutParams

        val selectLayoutParams = selectMask.layoutParams as LayoutParams
        // The last number has no right neighbour, so the mask runs to the end and uses the
        // full-width background.
        if (score == maxScore) {
            selectLayoutParams.marginEnd = 0
            selectMask.setBackgroundResource(ResourceIds.DrawableIds.widgets_main_bg_feedback_score_select_full_mask)
        } else {
            val layoutWidth = scoreTextLayout.width
            val childView = scoreTextLayout.getChildAt(score + 1)
            // The right margin is the distance from the next number's left edge to the row's end,
            // so the mask covers numbers 0 through score. For example, width 330 with child 4 at
            // left 120 gives 210 when score is 3.
            val result = layoutWidth - childView.left
            selectLayoutParams.marginEnd = result
            selectMask.setBackgroundResource(ResourceIds.DrawableIds.widgets_main_bg_feedback_score_select_mask)
        }
        onScoreSelectListener?.invoke(this.score)
    }

    companion object {
        /**
         * Kept in the companion, so every instance shares one value.
         */
        private var maxScore = 10
    }

    init {
        initViews()
    }
}
