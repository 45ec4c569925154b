/*
 * Error consumer that turns each error code resolved by ErrorConsumer into a toast through
 * RnErrorToaster, using the context supplied at construction. handleError is final, so subclasses
 * only supply onFailure.
 */
package com.evtedor.app.facade.rn.a;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtedor.app.facade.rn.RnErrorToaster;

public abstract class ContextErrorConsumer extends ErrorConsumer {

    public ContextErrorConsumer(@NonNull Context Context) {
        this.context = Context;
    }

    private Context context;

    @Override
    public final void handleError(int errorCode, @NonNull Throwable error) {
        RnErrorToaster.showErrorToast(context, errorCode);
    }
}
