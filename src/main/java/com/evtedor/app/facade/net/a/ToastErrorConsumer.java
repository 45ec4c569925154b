package com.evtedor.app.facade.net.a;

import android.content.Context;

import com.evtedor.app.facade.R;
import com.evtedor.app.facade.net.ErrorMessageUtil;
import com.evtedor.app.facade.net.b.ErrorCodeException;
import com.evtedor.app.facade.net.tokeninvalid.TokenInvalidHandler;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.widgets.CustomToast;

/**
 * Shows a failed request to the user: a server error code as its message (handleError), any other
 * failure as the network error.
 */
public class ToastErrorConsumer extends ErrorConsumer {
    private final Context context;

    public ToastErrorConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable throwable) {
        AppLogger.e("ToastErrorConsumer", "request failed", throwable);
        if (throwable instanceof ErrorCodeException) {
            ErrorCodeException error = (ErrorCodeException) throwable;
            // An invalid token (code 2) opens its dialog on the screen in front; with none, it is toasted
            if (error.getErrorCode() == 2 && TokenInvalidHandler.handle(error.getErrorInfo())) {
                return;
            }
            handleError(((ErrorCodeException) throwable).getErrorCode(), throwable);
        } else {
            MainThread2.runOnMainThread(() -> CustomToast.showErrorMessage(context,
                    context.getString(R.string.MubuNative_Common_NetError)));
        }
    }

    /**
     * Toasts the message for the server's error code.
     */
    public void handleError(int errorCode, Throwable throwable) {
        ErrorMessageUtil.INSTANCE.showErrorToast(context, errorCode);
    }
}
