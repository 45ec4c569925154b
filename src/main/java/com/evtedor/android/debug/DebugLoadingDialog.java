/*
 * Wraps a dialog that shows a message above a spinning DebugLoadingView. The constructor inflates
 * the layout and fills in the text. show() opens the dialog and attaches a fresh endless animator
 * to the view. The animator turns the view's arc once per second until dismiss() cancels it and
 * closes the dialog. After dismiss the dialog reference is cleared, so a second dismiss does
 * nothing.
 */
package com.evtedor.android.debug;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtedor.app.basewidgets.dialog.ListenerDialog;

/**
 * 自定义的loading dialog
 * 
 */
public class DebugLoadingDialog {

    /**
     * Set to null by dismiss; this is what makes repeated dismiss calls harmless.
     */
    Dialog dialog;
    private TextView messageText;
    DebugLoadingView loadingView;

    public DebugLoadingDialog(Context context, String message) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.debug_loading_dialog_view, null);
        // Only this inner container is used as the dialog content, stretched to match the dialog's
        // full size.
        LinearLayout mContent = contentView.findViewById(R.id.dialog_view);
        loadingView = contentView.findViewById(R.id.loading_view);
        messageText = contentView.findViewById(R.id.loading_text);
        messageText.setText(message);
        dialog = new ListenerDialog(context, R.style.debug_loading_dialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(mContent, params);
    }

    // 展示加载框
    public final void show() {
        dialog.show();
        final DebugLoadingView view = loadingView;
        // Stops any animator left from an earlier show, so two animators never drive the same
        // rotation at once.
        view.cancelAnimation();
        // one full turn per second, repeated until cancelled
        view.animator = ValueAnimator.ofFloat(0f, 1f);
        view.animator.setDuration(1000);
        view.animator.setInterpolator(new LinearInterpolator());
        view.animator.setRepeatCount(ValueAnimator.INFINITE);
        view.animator.setRepeatMode(ValueAnimator.RESTART);
        view.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Maps progress to degrees. For example, a value of 0.25 gives a rotation of 90,
                // which becomes the start angle of the arc in onDraw.
                view.rotation = value * 360f;
                view.invalidate();
            }
        });
        view.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!view.animator.isRunning()) {
            view.animator.start();
        }
    }

    // 隐藏加载框
    public final void dismiss() {
        if (dialog != null) {
            // Stops the animator before the dialog closes, so no update keeps invalidating a view
            // that is no longer shown.
            loadingView.cancelAnimation();
            dialog.dismiss();
            dialog = null;
        }
    }
}
