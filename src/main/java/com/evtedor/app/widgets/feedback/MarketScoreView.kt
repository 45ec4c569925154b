/*
 * Shows a dialog asking the user to rate the app, with one phrase of the hint in bold and a
 * highlight colour. The store button opens the app's page in the Play Store app and then closes
 * the dialog, showing an error toast if the page cannot be opened. The dialog setup matches
 * FeedbackWidget: each showDialog call inflates a new layout, closes any earlier dialog and
 * creates a non-cancelable one. The class takes no callbacks, so callers cannot learn which button
 * was tapped.
 */
package com.evtedor.app.widgets.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.evtedor.app.util.AppLogger
import com.evtedor.app.widgets.Alpha8ClickLayout
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.R

class MarketScoreView(private val activity: Activity) {
    private var dialog: AlertDialog? = null
    private var contentView: ViewGroup? = null

    fun showDialog() {
        // A fresh layout on each call; the close icon below only dismisses and notifies nobody.
        contentView = View.inflate(activity, R.layout.widgets_main_feedback_market_layout, null) as ViewGroup
        val ivClose = contentView!!.findViewById<ImageView>(R.id.mIvClose)!!
        ivClose.setOnClickListener {
            dismissDialog()
        }
        val feedbackMarketHint = contentView!!.findViewById<TextView>(R.id.mFeedbackMarketHint)!!
        val hintStr = activity.getString(R.string.MubuNative_Main_FeedbackMarketHint)
        val spanStr = activity.getString(R.string.MubuNative_Main_FeedbackMarketHintBoldKey)
        // highlight the key part of the hint in bold and colour
        val boldStartIndex = hintStr.indexOf(spanStr)
        val styledText = SpannableString(hintStr)
        styledText.setSpan(
            TextAppearanceSpan(activity, R.style.widgets_main_feedback_reward_bold),
            boldStartIndex,
            boldStartIndex + spanStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        styledText.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    activity,
                    R.color.widgets_feedback_reward_bold_color
                )
            ),
            boldStartIndex,
            boldStartIndex + spanStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        feedbackMarketHint.text = styledText
        contentView!!.findViewById<Alpha8ClickLayout>(R.id.mTvCenterBtn)!!
            .setOnClickListener {
                // Dismiss runs after the launch even when it fails, because launchMarketPage
                // catches its own exception.
                launchMarketPage()
                dismissDialog()
            }
        showDialog(contentView!!)
    }

    fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    private fun showDialog(contentView: View?) {
        dialog?.let {
            dismissDialog()
        }
        val builder = AlertDialog
            .Builder(activity, R.style.WidgetsDialogStyle)
        dialog = builder
            .setCancelable(false)
            .setView(contentView)
            .create()
        if (!dialog!!.isShowing && !activity.isDestroyed) {
            try {
                dialog!!.show()
            } catch (e: Exception) {
                AppLogger.logInfo("MarketScoreView", "show mDialog err ", e)
            }
        }
        // Runs even when show was skipped or failed; the window is set on the created dialog.
        dialog!!.window!!.setGravity(Gravity.CENTER)
    }

    private fun launchMarketPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        // Builds the public web details URL from this app's package name.
        intent.data =
            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
        // Limits the intent to the Play Store app; if no activity handles it, startActivity throws
        // and the catch shows the error toast.
        intent.setPackage("com.android.vending")
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.logInfo("MarketScoreView", e)
            CustomToast.showErrorMessage(
                activity,
                activity.getText(R.string.MubuNative_Setting_OpenGooglePlayFailed)
            )
        }
    }
}
