/*
 * Decides what to do with a Throwable handed to an RxJava Consumer: it either wraps it in an
 * Exception and throws it, or classifies it as expected or not. Expected failures go to
 * AppLogger.logInfo and all others go to AppLogger.reportException2.
 */
package com.evtedor.android.crash;

import android.text.TextUtils;

import com.bumptech.glide.load.engine.GlideException;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ErrorCodeUtil;

import io.reactivex.functions.Consumer;

/**
 * Handles errors delivered to RxJava consumers: fatal errors are rethrown, known
 * network/Glide failures are only logged and everything else is reported.
 */
public final class RxErrorConsumer implements Consumer<Throwable> {

    private boolean rethrowAll;

    @Override
    public final void accept(Throwable throwable) throws Exception {
        // When rethrowAll is false, every throwable is wrapped and thrown here. When it is true,
        // only an Error, or a throwable whose direct cause is an Error, is thrown; the rest go on
        // to classification.
        if (!rethrowAll || throwable instanceof Error || throwable.getCause() instanceof Error) {
            throw new Exception(throwable);
        }

        boolean needReport = true;

        // The first matching rule wins, and any one of the three marks the throwable as expected,
        // so it is logged instead of reported.
        if (ErrorCodeUtil.isKnownError(throwable)) {
            needReport = false;
        } else if (throwable instanceof GlideException &&
                isUnknownHostError(throwable)) {
            needReport = false;
        } else if (isUnknownHostError(throwable)) {
            // Glide resource loads failing on an unresolved host are expected
            String message = throwable.getMessage();
            // An unknown-host failure that is not itself a GlideException is treated as expected
            // only when its message contains all three Glide markers.
            if (!TextUtils.isEmpty(message) && message.contains("com.bumptech.glide.load")
                    && message.contains("Failed to load resource") && message.contains("GlideException")) {
                needReport = false;
            }
        }

        if (needReport) {
            AppLogger.reportException2("RxJavaConsumerError accept err", throwable);
        } else {
            AppLogger.logInfo("RxJavaConsumerError",
                    throwable == null ? "" : throwable.getMessage(), throwable);
        }
    }

    public RxErrorConsumer(boolean rethrowAll) {
        this.rethrowAll = rethrowAll;
    }

    private boolean isUnknownHostError(Throwable throwable) {
        String message = throwable.getMessage();
        // Both substrings must appear, so a null or empty message gives false.
        return !TextUtils.isEmpty(message) && message.contains("java.net.UnknownHostException")
                && message.contains("No address associated with hostname");
    }
}
