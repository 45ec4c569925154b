/*
 * Shows the feedback flow as modal dialogs: a guide that points to a form, a reward notice and a
 * score picker. Each show method inflates its own layout into contentView and wires the close icon
 * to the caller's callback and then a dismiss. It styles the hint or sets up the score view, sets
 * the centre button's text and hands the layout to showDialog, which replaces any dialog already
 * open. The confirm callbacks never dismiss the dialog. setLoading works on the most recently
 * inflated layout, so it is only valid after one of the show methods.
 */
package com.evtedor.app.widgets.feedback

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evtedor.app.appname.AppNameHelper
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.LoadingBtnLayout
import com.evtedor.app.widgets.R

class FeedbackWidget(
    private val activity: Activity
) {
    /**
     * Latest dialog created by showDialog; dismissDialog hides it but keeps the reference, so
     * later calls still see the old instance.
     */
    private var dialog: AlertDialog? = null

    /**
     * Root of the latest inflated layout; setLoading and the score listener look up the centre
     * button through it, so they always act on the newest dialog.
     */
    private var contentView: ViewGroup? = null

    fun showGuide(
        rewardMonth: Int, confirmClickListener: () -> Unit,
        closeClickListener: () -> Unit
    ) {
        contentView = View.inflate(
            activity,
            R.layout.widgets_main_feedback_guide_layout,
            null
        ) as ViewGroup
        val mIvClose = contentView!!.findViewById<ImageView>(R.id.mIvClose)!!
        // The dialog is built non-cancelable, so this icon and dismissDialog are the only shown
        // ways to close it.
        mIvClose.setOnClickListener {
            closeClickListener()
            dismissDialog()
        }
        val guideHint = contentView!!.findViewById<TextView>(R.id.mFeedbackGuideHint)!!
        // Builds the bold fragment from the month value and then inserts it into the full hint
        // under the "feedbackRewardStr" key, so the fragment can be located inside the hint.
        val rewardMonthStr = AppNameHelper.getText(
            activity,
            R.string.MubuNative_Main_FeedbackRewardHintBoldKey,
            "feedbackRewardMonth",
            rewardMonth.toString()
        )
        val hintStr = AppNameHelper.getText(
            activity, R.string.MubuNative_Main_FeedbackRewardHint,
            "feedbackRewardStr", rewardMonthStr
        )
        // the reward month part of the hint is shown in bold
        val startIndex = hintStr.indexOf(rewardMonthStr)
        val styledText = SpannableString(hintStr)
        // If the fragment starts at index 10 and is 8 characters long, the style covers 10 up to
        // 18 exclusive; INCLUSIVE_EXCLUSIVE extends it to text inserted at the start but not at
        // the end.
        styledText.setSpan(
            TextAppearanceSpan(activity, R.style.widgets_main_feedback_reward_bold),
            startIndex,
            startIndex + rewardMonthStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        guideHint.text = styledText
        // Confirm only notifies the caller; the dialog stays open, so the caller can show progress
        // with setLoading and dismiss when done.
        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .setOnClickListener {
                confirmClickListener()
            }
        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .setText(R.string.MubuNative_Main_FeedbackGoToWebForm)
        showDialog(contentView!!)
    }

    fun showRewardDialog(
        rewardMonth: Int, confirmClickListener: () -> Unit,
        closeClickListener: () -> Unit
    ) {
        contentView = View.inflate(
            activity,
            R.layout.widgets_main_feedback_reward_layout,
            null
        ) as ViewGroup
        val ivClose = contentView!!.findViewById<ImageView>(R.id.mIvClose)!!
        ivClose.setOnClickListener {
            closeClickListener()
            dismissDialog()
        }
        val mFeedbackRewardHint = contentView!!.findViewById<TextView>(R.id.mFeedbackRewardHint)!!
        val rewardMonthStr = AppNameHelper.getText(
            activity,
            R.string.MubuNative_Main_FeedbackRewardHintBoldKey,
            "feedbackRewardMonth",
            rewardMonth.toString()
        )
        val hintStr = AppNameHelper.getText(
            activity, R.string.MubuNative_Main_FeedbackGetReward,
            "feedbackRewardStr", rewardMonthStr
        )
        val startIndex = hintStr.indexOf(rewardMonthStr)
        val styledText = SpannableString(hintStr)
        styledText.setSpan(
            TextAppearanceSpan(activity, R.style.widgets_main_feedback_reward_bold),
            startIndex,
            startIndex + rewardMonthStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mFeedbackRewardHint.text = styledText
        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .setOnClickListener {
                confirmClickListener()
            }
        // Lets child views draw outside this layout's bounds.
        contentView!!.clipChildren = false
        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .setText(R.string.MubuNative_Main_FeedbackCheckReward)
        showDialog(contentView!!)
        // dialog is non-null here because showDialog always assigns it, even when showing fails;
        // the window check guards the dim call.
        if (dialog!!.window != null) {
            dialog!!.window!!.setDimAmount(0.5f)
        }
    }

    fun showScoreDialog(
        confirmClickListener: (Int) -> Unit, closeClickListener: () -> Unit
    ) {
        contentView = View.inflate(
            activity,
            R.layout.widgets_main_feedback_score_layout,
            null
        ) as ViewGroup
        val ivClose = contentView!!.findViewById<ImageView>(R.id.mIvClose)!!
        ivClose.apply {
            setOnClickListener {
                closeClickListener()
                dismissDialog()
            }
        }
        val scoreWidget: ScoreWidget = contentView!!.findViewById(R.id.scoreView)!!

        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .apply {
                setOnClickListener {
                    // no score picked yet
                    if (scoreWidget.score < 0) {
                        return@setOnClickListener
                    }
                    confirmClickListener(scoreWidget.score)
                }
            }
        contentView!!.findViewById<ScoreWidget>(R.id.scoreView)!!.apply {
            // The selected value is ignored; any selection sets status 0, the same status
            // setLoading(false) uses.
            onScoreSelectListener = { _ ->
                contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!.setStatus(0)
            }
        }
        // the submit button only becomes usable once a score is selected
        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .setStatus(2)
        contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
            .setText(R.string.MubuNative_Main_Submit)
        showDialog(contentView!!)
    }

    /**
     * Passes 1 when enabled and 0 otherwise to the centre button of the current contentView; it
     * throws if no show method has run yet.
     */
    fun setLoading(enable: Boolean) {
        if (enable) {
            contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
                .setStatus(1)
        } else {
            contentView!!.findViewById<LoadingBtnLayout>(R.id.mCenterBtnLayout)!!
                .setStatus(0)
        }
    }

    private fun showDialog(
        contentView: View?
    ) {
        // Hides an earlier dialog before the field is overwritten, so two of these dialogs are not
        // left on screen at once.
        dialog?.let {
            dismissDialog()
        }
        val builder = AlertDialog
            .Builder(activity, R.style.WidgetsDialogStyle)
        // Not cancelable, so back presses and outside touches do not close it.
        dialog = builder
            .setCancelable(false)
            .setView(contentView)
            .create()
        // Skips show() for a destroyed activity; a show() exception is logged and ends the method
        // early.
        if (!dialog!!.isShowing && !activity.isDestroyed) {
            try {
                dialog!!.show()
            } catch (e: Exception) {
                AppLogger.logInfo("FeedbackWidget", "show mDialog err ", e)
                return
            }
        }
        AppLogger.logDebug("FeedbackWidget", " showDialog")
    }

    /**
     * Safe to call repeatedly or before any dialog exists; only a showing dialog is dismissed.
     */
    fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                dialog?.dismiss()
            }
        }
        AppLogger.logDebug("FeedbackWidget", "onActivityStarted dissmiss")
    }
}
