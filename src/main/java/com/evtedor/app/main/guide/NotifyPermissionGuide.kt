/*
 * Shows a prompt asking the user to turn on notifications at most once, and reports notification
 * status and the user's choice to the analytics service. checkPermission runs the whole flow: it
 * stops when the info service says to skip, reports whether notifications are on, and builds the
 * dialog only when they are off and the stored shown-flag is unset. The nested listeners reach the
 * activity and click reporting through the guide passed to them.
 */
package com.evtedor.app.main.guide

import android.app.Activity
import com.evtedor.app.contract.InfoProvideService
import com.evtedor.app.contract.ReportService
import com.evtedor.app.main.R
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.NotificationUtils
import com.evtedor.app.util.flags.AppSettingsManager
import com.evtedor.app.widgets.AlertDialog2

class NotifyPermissionGuide(
    private val activity: Activity,
    private val analyticService: ReportService,
    private val infoProvideService: InfoProvideService) {

    private val keyValueStore = AppSettingsManager()

    fun checkPermission() {
        if (infoProvideService.shouldSkipNotifyGuide()) {
            return
        }

        // The status event goes out on every call that passes the skip check, before the flag is
        // read, so it keeps reporting after the dialog has appeared.
        if (NotificationUtils.isNotificationEnabled(activity)) {
            trackSystemStatus("On")
            return
        }
        trackSystemStatus("Off")

        // A missing flag reads as false, so the first call with notifications off reaches the
        // dialog.
        if (keyValueStore.getValue(KEY_VALUE_PERMIT_DIALOG_HAS_SHOW, false) == true) {
            AppLogger.w(TAG, "notify permission tips dialog has show")
            return
        }
        // the tips dialog is only ever shown once
        keyValueStore.putValue(KEY_VALUE_PERMIT_DIALOG_HAS_SHOW, true)

        // The flag is stored before the dialog is built, so later calls skip it whichever button,
        // if any, the user presses.
        val builder = AlertDialog2.AlertDialogBuilder(activity)
        // The right button opens system notification settings and the left only records the
        // refusal; neither touches the stored flag.
        builder.setUseCustomDialog(true).setCancelable(false)
                .setTitle(activity.getString(R.string.MubuNative_Message_OpenReminder))
                .setMessage(activity.getString(R.string.MubuNative_Message_TurnOnTips))
                .setLeftText(activity.getString(R.string.MubuNative_Message_AlwaysOff))
                .setRightText(activity.getString(R.string.MubuNative_Message_GoToSettings))
                .setGuidePress()
                .setRightListener(OpenSettingsListener(this))
                .setLeftListener(AlwaysOffListener(this))
        builder.create().show()

    }

    private fun trackSystemStatus(status: String) {
        val extra = HashMap<String, String>()
        extra["Msg_System_All"] = status
        analyticService.reportEvent(ANALYTIC_KEY_EXEC_PUSH_STATUS, extra)
    }

    /**
     * True reports target_name setting and false reports still_off, both under the same fixed
     * source.
     */
    private fun trackPopupClick(clickOpenReminder: Boolean) {
        val extra = HashMap<String, String>()
        val title: String = if (clickOpenReminder) {
            "setting"
        } else {
            "still_off"
        }
        extra["target_name"] = title
        extra["source"] = "notification_setting"
        analyticService.reportEvent(ANALYTIC_KEY_CLICK_PUSH_POPUP, extra)
    }

    private class OpenSettingsListener(private val guide: NotifyPermissionGuide) : AlertDialog2.OnMenuItemClickListener {
        override fun onMenuItemClick() {
            val activity = guide.activity
            NotificationUtils.openNotificationSettings(activity)
            guide.trackPopupClick(true)
        }
    }

    private class AlwaysOffListener(private val guide: NotifyPermissionGuide) : AlertDialog2.OnMenuItemClickListener {
        override fun onMenuItemClick() {
            guide.trackPopupClick(false)
        }
    }

    companion object {
        private const val TAG = "PermissionGuide"
        private const val KEY_VALUE_PERMIT_DIALOG_HAS_SHOW = "mk_notify_permit_dialog_has_show"
        private const val ANALYTIC_KEY_EXEC_PUSH_STATUS = "client_exec_open_push_system_status"
        private const val ANALYTIC_KEY_CLICK_PUSH_POPUP = "client_click_push_on_popup"
    }
}
