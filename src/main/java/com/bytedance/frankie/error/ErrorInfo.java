/*
 * Holds an error's location, extra text, stack trace and throwable, so errors can be compared and
 * printed. Equality and hashing use only the three strings; the throwable is stored but left out
 * of both and out of toString.
 */
package com.bytedance.frankie.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ErrorInfo {

    @NonNull
    private String locationInfo;

    @Nullable
    private String extraInfo;

    @Nullable
    private String stackTraceInfo;

    @Nullable
    private Throwable throwable;


    public final void setLocationInfo(final String string) {
        locationInfo = string;
    }

    public final void setStackTraceInfo(final String string) {
        stackTraceInfo = string;
    }

    public final void setExtraInfo(final String string) {
        extraInfo = string;
    }

    public final void setThrowable(final Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final int hashCode() {
        // The hash is the sum of the set strings' hashes, with an unset field adding 0, so objects
        // that compare equal get equal hashes.
        int res = 0;
        if (locationInfo != null) {
            res += locationInfo.hashCode();
        }
        if (extraInfo != null) {
            res += extraInfo.hashCode();
        }
        if (stackTraceInfo != null) {
            res += stackTraceInfo.hashCode();
        }
        return res;
    }

    @Override
    public final boolean equals(final Object object) {
        ErrorInfo info = (ErrorInfo)object;
        // The location must be set on both sides and match before the other fields are checked.
        boolean res = locationInfo != null && info.locationInfo != null && locationInfo.equals(info.locationInfo);
        // extraInfo must match too, a null only another null, as hashCode adds it when set.
        // stackTraceInfo below follows the same rule.
        if (res) {
            res = extraInfo == null ? info.extraInfo == null : extraInfo.equals(info.extraInfo);
        }
        if (res) {
            res = stackTraceInfo == null ? info.stackTraceInfo == null : stackTraceInfo.equals(info.stackTraceInfo);
        }
        return res;
    }

    @Override
    public final String toString() {
        // Unset fields are omitted; each set field except the stack trace ends with a newline, and
        // the later ones start with a space.
        StringBuilder builder = new StringBuilder();
        if (locationInfo != null) {
            builder.append("locationInfo:" + locationInfo + "\n");
        }
        if (extraInfo != null) {
            builder.append(" extraInfo:" + extraInfo + "\n");
        }
        if (stackTraceInfo != null) {
            builder.append(" stackTraceInfo:" + stackTraceInfo);
        }
        return builder.toString();
    }
}
