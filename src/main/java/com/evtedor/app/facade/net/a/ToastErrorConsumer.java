/*
 * Turns a failed request into user feedback. A failure that is not a server error shows a generic
 * network-error toast on the main thread. Code 2 shows the token-invalid dialog when an activity
 * can show it. Anything else shows the toast ErrorMessageUtil picks for the code.
 */
package com.evtedor.app.facade.net.a;

import android.content.Context;

import com.evtedor.app.facade.R;
import com.evtedor.app.facade.net.ErrorMessageUtil;
import com.evtedor.app.facade.net.b.ErrorCodeException;
import com.evtedor.app.facade.net.tokeninvalid.TokenInvalidHandler;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.widgets.CustomToast;

/**
 * Shows a failed request to the user in handleError, which every failure reaches; callers add their
 * own handling in onError.
 */
public class ToastErrorConsumer extends ErrorConsumer {
    private final Context context;

    public ToastErrorConsumer(Context context) {
        this.context = context;
    }

    /**
     * A server error code shows its message, an invalid token (code 2) its dialog on the screen in
     * front (with none, the code's message); any other failure shows the network error.
     */
    @Override
    public void handleError(int errorCode, Throwable throwable) {
        if (!(throwable instanceof ErrorCodeException)) {
            // Posted to the main thread because the consumer runs on whatever scheduler the
            // subscription observes on.
            MainThread2.runOnMainThread(() -> CustomToast.showErrorMessage(context,
                    context.getString(R.string.MubuNative_Common_NetError)));
            return;
        }
        // handle returns false when no activity is resumed; the code-2 error then falls through to
        // its ordinary toast instead of being lost.
        if (errorCode == 2 && TokenInvalidHandler.handle(((ErrorCodeException) throwable).getErrorInfo())) {
            return;
        }
        // Every server code reaches this line except a code 2 the dialog took, so each such
        // failure shows one message.
        ErrorMessageUtil.INSTANCE.showErrorToast(context, errorCode);
    }
}
