/*
 * Builds and shows a blocking dialog telling the user their login token is no longer valid.
 * showTokenInvalidDialog composes the message from optional server error info, passes it through
 * addAppealToHintText to make the appeal text clickable, and then shows the dialog only while the
 * activity is alive; otherwise it falls back to a toast. Showing the dialog, pressing confirm and
 * tapping the appeal link each report a "client_click_token_invalid" event with a different action
 * value through the shared ReportService.
 */
package com.evtedor.app.facade.net.tokeninvalid;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.bean.ResponseBaseData;
import com.evtedor.app.facade.R;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.widgets.CenterAlertDialog.Builder;
import com.evtedor.app.widgets.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TokenInvalidDialogHelper {

    /**
     * Only the appeal link's click handler uses this, to open page 6.
     */
    final H5PageJumpService jumpService;
    final ReportService     analytics;

    public TokenInvalidDialogHelper(H5PageJumpService jumpService, ReportService analytics) {
        this.jumpService = jumpService;
        this.analytics = analytics;
    }

    public final void showTokenInvalidDialog(
            @Nullable ResponseBaseData.ErrorInfo errorInfo, Activity activity) {
        String hint;
        if (errorInfo == null) {
            hint = activity.getString(R.string.MubuNative_Exception_TokenInvalidDefaultHint);
        } else {
            long operateTime = errorInfo.getOperateTime();
            // Date(long) reads operateTime as epoch milliseconds, and the pattern is formatted in
            // the device's default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
            String formattedTime = simpleDateFormat.format(new Date(operateTime));
            String type = errorInfo.getOperationType();
            // A switch on a null String throws NullPointerException, so a missing type becomes
            // empty and falls through to default.
            if (type == null) {
                type = "";
            }
            // Only the two known channel types are replaced by localized labels; any other value
            // is kept raw and still appended in cases 2 and 3.
            switch (type) {
                case "weixin":
                    type = activity.getString(R.string.MubuNative_Setting_Wechat);
                    break;
                case "mobile":
                    type = activity.getString(R.string.MubuNative_Setting_PhoneNum);
                    break;
                default:
                    break;
            }
            String errReason;
            // Operations 0 and 1 ignore the type, while 2 and 3 append it to their reason; any
            // other code leaves errReason null and selects the default hint below.
            switch (errorInfo.getOperation()) {
                case 0:
                    errReason = activity.getString(R.string.MubuNative_Exception_AccountBlocked);
                    break;
                case 1:
                    errReason =
                            activity.getString(R.string.MubuNative_Exception_ChangePassword);
                    break;
                case 2:
                    errReason = activity.getString(R.string.MubuNative_Exception_Unbind) + type;
                    break;
                case 3:
                    errReason = activity.getString(R.string.MubuNative_Exception_Replace) + type;
                    break;
                default:
                    errReason = null;
                    break;
            }

            if (errReason == null) {
                // 未知操作类型时使用默认提示
                hint = activity.getString(R.string.MubuNative_Exception_TokenInvalidDefaultHint);
            } else {
                // These keys fill the placeholders of the hint template; concatenating with ""
                // turns the user id into text whatever its type.
                Map<String, String> variable = new HashMap<>();
                variable.put("time", formattedTime);
                variable.put("reason", errReason);
                variable.put("userId", errorInfo.getUserId() + "");

                hint = AppNameHelper.getTextWithParams(
                        activity, R.string.MubuNative_Exception_TokenInvalidHint, variable);
            }
        }

        CharSequence messageWithSpan = addAppealToHintText(hint, activity);
        // Showing a dialog on a finishing or destroyed activity would fail, so the fallback toast
        // shows the generic default hint instead of the composed one.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // The dialog cannot be cancelled or dismissed automatically, and link movement must be
            // enabled for the ClickableSpan to receive taps.
            new Builder(activity)
                    .disableCancelable()
                    .disableAutoDismiss()
                    .setMessage(messageWithSpan)
                    .enableLinkMovement()
                    .setButton(activity.getString(R.string.MubuNative_Common_Confirm),
                               this::onConfirmClicked)
                    .build()
                    .show();

            Map<String, String> reportContent = new HashMap<>();
            reportContent.put("action", "show");
            analytics.reportEvent("client_click_token_invalid", reportContent);
        } else {
            CustomToast.showErrorMessage(activity, activity.getString(
                    R.string.MubuNative_Exception_TokenInvalidDefaultHint));
        }
    }

    /**
     * Reports the confirm action.
     */
    private void onConfirmClicked(View view) {
        Map<String, String> reportContent = new HashMap<>();
        reportContent.put("action", "confirm");
        analytics.reportEvent("client_click_token_invalid", reportContent);
    }

    /**
     * 把提示文案中的申诉文案变为可点击
     *
     * @param hint 提示文案
     */
    private CharSequence addAppealToHintText(String hint, Activity activity) {
        SpannableString spannableString = new SpannableString(hint);

        String appealHint =
                activity.getString(R.string.MubuNative_Exception_TokenInvalidAppealLinkText);
        // indexOf returns -1 when the link text is absent, and the > 0 test also leaves link text
        // found at position 0 unlinked.
        int appealIndex = hint.indexOf(appealHint);
        if (appealIndex > 0) {
            // The span covers exactly the link text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside it.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    Map<String, String> reportContent = new HashMap<>();
                    reportContent.put("action", "appeal");
                    analytics.reportEvent("client_click_token_invalid", reportContent);
                    // The appeal click is reported first and then page 6 is opened.
                    jumpService.openPage(6);
                }
            }, appealIndex, appealIndex + appealHint.length(),
                                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
