/*
 * The outer class only hosts the builder. Each call to build reads the builder's current field
 * values and passes them to a new AlertDialog2 builder.
 */
package com.evtedor.app.widgets;

import android.content.Context;

/**
 * A confirmation: a title, a message, a confirm button and, when it has a text, a cancel button.
 * The builder's fields are set directly; build makes the AlertDialog2 that shows it.
 */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        /** Called when confirmed (onConfirmListener is the same under its other name). */
        public AlertDialog2.OnMenuItemClickListener positiveClickListener;
        public AlertDialog2.OnMenuItemClickListener onConfirmListener;
        /**
         * Passed on unchanged; it stays true unless it is set otherwise before build.
         */
        public boolean canceledOnTouchOutside = true;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialog2 build() {
            // The confirm text and listener go to the right button. When both listener fields are
            // set, positiveClickListener is used and onConfirmListener is ignored.
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setRightText(positiveText)
                    .setRightListener(positiveClickListener != null ? positiveClickListener : onConfirmListener)
                    .setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Without negativeText, setLeftText is never called, so the left button keeps whatever
            // the AlertDialog2 builder does by default.
            if (negativeText != null) {
                builder.setLeftText(negativeText);
            }
            // Each call creates a new dialog, so changing fields after build affects only later
            // builds.
            return builder.create();
        }
    }
}
