/*
 * Maps an error code to a toast. Codes -1000 to -1003 show a generic unknown-error message, -2000
 * to -2003 show a check-network-or-retry message, zero shows nothing, and any other code is handed
 * to ErrorMessageUtil.
 */
package com.evtedor.app.facade.rn;

import android.content.Context;

import com.evtedor.app.facade.R;
import com.evtedor.app.facade.net.ErrorMessageUtil;
import com.evtedor.app.widgets.CustomToast;

public final class RnErrorToaster {

    /**
     * Show corresponding message to user according to the error code
     */
    public static void showErrorToast(Context context, int errorCode) {
        // This range includes -1001 and -1002, the codes ErrorConsumer assigns to unknown and
        // bridge errors.
        if (errorCode == -1000
                || errorCode == -1001
                || errorCode == -1002
                || errorCode == -1003) {
            CustomToast.showErrorMessage(
                context, context.getText(R.string.MubuNative_Exception_UnknownError));
        } else if (errorCode == -2000
                || errorCode == -2003
                || errorCode == -2002
                || errorCode == -2001) {
            CustomToast.showErrorMessage(
                context,
                context.getText(R.string.MubuNative_Common_RequestFailedPleaseCheckNetOrTryLater));
        } else if (errorCode != 0) {
            ErrorMessageUtil.INSTANCE.showErrorToast(context, errorCode);
        }
    }
}
