/*
 * Shows short bottom-anchored messages with an optional success or failure icon, and optionally an
 * underlined action link. Every public entry point funnels into showWithActionAndMargin, which
 * inflates the view in createToastView and then picks one of two paths. Without an action,
 * prepareToast builds a fresh system toast in the static currentToast slot and showTimed shows it.
 * With an action, attachView overlays the view on the Activity's content area and removes it after
 * the duration. The static dismissed flag, the countdown and the main-thread timeout are shared
 * across calls, and dismiss resets all of them, so each new message replaces the previous one.
 */
package com.evtedor.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.norriren.component.ui.toast.ToastCompat;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ScreenUtil;

import java.lang.reflect.Field;

/**
 * Subclasses Toast only to get a private constructor; all behaviour is static, so at most one
 * instance is tracked at a time through currentToast.
 */
public final class CustomToast extends Toast {

    /**
     * Passed as the handle argument to every MossProxy call made by the static methods of this
     * class; nothing shown here assigns it.
     */
    public static IMoss mossHandle;
    /**
     * True after dismiss and false once showTimed starts a toast; the timeout task and the
     * countdown read it to decide whether to cancel or re-show.
     */
    private static boolean dismissed;
    /**
     * Replaced on each non-action show by prepareToast, which first cancels the previous one
     * through dismiss.
     */
    private static CustomToast currentToast;
    /**
     * Only set for durations over 3500 ms; it re-shows currentToast every tick until it finishes
     * or is dismissed.
     */
    private static ToastCountDown countDownTimer;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one stored Runnable so that dismiss can remove it by identity; otherwise a timeout
     * left over from an earlier toast could cancel a newer one.
     */
    private static Runnable sDismissToastTask = () -> dismissTimeout();

    private static void dismissTimeout() {
        // When MossProxy.iS returns true, the call is handed to MossProxy.aD and the body is
        // skipped; every method below opens with the same pair under its own id.
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 6179, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], null, mossHandle, true, 6179, new Class[0], Void.TYPE);
            return;
        }
        // If a newer call already dismissed the toast, the timeout does nothing.
        if (!isDismissed()) {
            AppLogger.logWarning("CustomToast", "sDismissToastTask call dismiss");
            dismiss();
        }
    }

    private CustomToast(Context context) {
        super(context);
    }

    /**
     * Must run before currentToast.setView and showTimed, since both use the toast built here.
     */
    private static void prepareToast(Context context, int gravity, int xOffset, int yOffset, int duration) {
        if (MossProxy.iS(new Object[]{context, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration)}, null, mossHandle, true, 6161, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration)}, null, mossHandle, true, 6161, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Cancels any toast, countdown or pending timeout still running before currentToast is
        // overwritten.
        dismiss();
        // Uses the application context so the toast does not hold on to an Activity.
        currentToast = new CustomToast(context.getApplicationContext());
        ToastCompat.install(currentToast);
        currentToast.setGravity(gravity, xOffset, yOffset);
        currentToast.setDuration(duration);
        CustomToast toast = currentToast;
        // If this second check returns true, only the animation step below is skipped; the toast
        // has already been created and configured.
        if (MossProxy.iS(new Object[]{toast}, null, mossHandle, true, 6175, new Class[]{Toast.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{toast}, null, mossHandle, true, 6175, new Class[]{Toast.class}, Void.TYPE);
            return;
        }
        // Replace the window animation through the toast's hidden TN layout params
        try {
            // Any missing field or failed cast lands in the catch, so the toast still shows with
            // the default window animation.
            Field mTN = toast.getClass().getDeclaredField("mTN");
            mTN.setAccessible(true);
            Object mTNObject = mTN.get(toast);
            Field mParams = mTNObject.getClass().getDeclaredField("mParams");
            mParams.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams.get(mTNObject);
            params.windowAnimations = R.style.Widgets_ToastAnimation;
        } catch (Throwable e) {
            AppLogger.logWarning("CustomToast", "Animation couldn't compact 7.0+ ");
        }
    }

    /**
     * Defaults to 3000 ms, which falls in showTimed's LENGTH_LONG branch and is then cut short by
     * the timeout task.
     */
    public static void showMessage(Context context, CharSequence message) {
        if (MossProxy.iS(new Object[]{context, message}, null, mossHandle, true, 6162, new Class[]{Context.class, CharSequence.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, message}, null, mossHandle, true, 6162, new Class[]{Context.class, CharSequence.class}, Void.TYPE);
        } else {
            showMessageFor(context, message, 3000);
        }
    }

    public static void showMessageFor(Context context, CharSequence message, int duration) {
        if (MossProxy.iS(new Object[]{context, message, Integer.valueOf(duration)}, null, mossHandle, true, 6163, new Class[]{Context.class, CharSequence.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, message, Integer.valueOf(duration)}, null, mossHandle, true, 6163, new Class[]{Context.class, CharSequence.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Type 1 selects the success icon, so plain show calls display it as well; the offset is
        // 180 dp above the bottom edge.
        showAtBottom(context, 1, message, ScreenUtil.dp2px(180), duration);
    }

    public static void showErrorMessage(Context context, CharSequence message) {
        if (MossProxy.iS(new Object[]{context, message}, null, mossHandle, true, 6164, new Class[]{Context.class, CharSequence.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, message}, null, mossHandle, true, 6164, new Class[]{Context.class, CharSequence.class}, Void.TYPE);
            return;
        }
        // Type 2 selects the failure icon; the fixed 3000 ms and 180 dp match showMessageFor's
        // defaults.
        if (MossProxy.iS(new Object[]{context, message, Integer.valueOf(3000)}, null, mossHandle, true, 6165, new Class[]{Context.class, CharSequence.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, message, Integer.valueOf(3000)}, null, mossHandle, true, 6165, new Class[]{Context.class, CharSequence.class, Integer.TYPE}, Void.TYPE);
        } else {
            showAtBottom(context, 2, message, ScreenUtil.dp2px(180), 3000);
        }
    }

    public static void showPlainMessage(Context context, CharSequence message) {
        if (MossProxy.iS(new Object[]{context, message}, null, mossHandle, true, 6166, new Class[]{Context.class, CharSequence.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, message}, null, mossHandle, true, 6166, new Class[]{Context.class, CharSequence.class}, Void.TYPE);
            return;
        }
        // Type 0 leaves the icon hidden, because createToastView hides it for an id of 0.
        if (MossProxy.iS(new Object[]{context, message, Integer.valueOf(3000)}, null, mossHandle, true, 6167, new Class[]{Context.class, CharSequence.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, message, Integer.valueOf(3000)}, null, mossHandle, true, 6167, new Class[]{Context.class, CharSequence.class, Integer.TYPE}, Void.TYPE);
        } else {
            showAtBottom(context, 0, message, ScreenUtil.dp2px(180), 3000);
        }
    }

    /**
     * Fixes the gravity at 80, which is Gravity.BOTTOM, and passes no action, so the result is
     * always a system toast.
     */
    private static void showAtBottom(Context context, int msgType, CharSequence message, int yOffset, int duration) {
        if (MossProxy.iS(new Object[]{context, Integer.valueOf(msgType), message, Integer.valueOf(80), Integer.valueOf(0), Integer.valueOf(yOffset), Integer.valueOf(duration)}, null, mossHandle, true, 6168, new Class[]{Context.class, Integer.TYPE, CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, Integer.valueOf(msgType), message, Integer.valueOf(80), Integer.valueOf(0), Integer.valueOf(yOffset), Integer.valueOf(duration)}, null, mossHandle, true, 6168, new Class[]{Context.class, Integer.TYPE, CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            showWithActionAndMargin(context, msgType, message, 80, yOffset, duration, null, null);
        }
    }

    /**
     * Like showWithActionAndMargin, but with the vertical offset fixed at 180 dp.
     */
    public static void showWithAction(Context context, int msgType, CharSequence message, int gravity, int duration, String actionText, View.OnClickListener clickListener) {
        if (MossProxy.iS(new Object[]{context, Integer.valueOf(msgType), message, Integer.valueOf(gravity), Integer.valueOf(duration), actionText, clickListener}, null, mossHandle, true, 6169, new Class[]{Context.class, Integer.TYPE, CharSequence.class, Integer.TYPE, Integer.TYPE, String.class, View.OnClickListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, Integer.valueOf(msgType), message, Integer.valueOf(gravity), Integer.valueOf(duration), actionText, clickListener}, null, mossHandle, true, 6169, new Class[]{Context.class, Integer.TYPE, CharSequence.class, Integer.TYPE, Integer.TYPE, String.class, View.OnClickListener.class}, Void.TYPE);
        } else {
            showWithActionAndMargin(context, msgType, message, gravity, ScreenUtil.dp2px(180), duration, actionText, clickListener);
        }
    }

    /**
     * A null context returns silently. The choice between a system toast and an in-window overlay
     * depends only on whether both actionText and clickListener are present.
     */
    public static void showWithActionAndMargin(Context context, int msgType, CharSequence message, int gravity, int yOffset, int duration, String actionText, View.OnClickListener clickListener) {
        if (MossProxy.iS(new Object[]{context, Integer.valueOf(msgType), message, Integer.valueOf(gravity), Integer.valueOf(0), Integer.valueOf(yOffset), Integer.valueOf(duration), actionText, clickListener}, null, mossHandle, true, 6170, new Class[]{Context.class, Integer.TYPE, CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, View.OnClickListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, Integer.valueOf(msgType), message, Integer.valueOf(gravity), Integer.valueOf(0), Integer.valueOf(yOffset), Integer.valueOf(duration), actionText, clickListener}, null, mossHandle, true, 6170, new Class[]{Context.class, Integer.TYPE, CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, View.OnClickListener.class}, Void.TYPE);
            return;
        }
        if (context == null) {
            return;
        }
        int drawableId = 0;
        // Any msgType other than 1 or 2 leaves drawableId at 0, so the icon is hidden.
        switch (msgType) {
            case 0:
                drawableId = 0;
                break;
            case 1:
                drawableId = R.drawable.widget_toast_icon_successful;
                break;
            case 2:
                drawableId = R.drawable.widget_toast_icon_failed;
                break;
        }
        View view = createToastView(context, message, drawableId, actionText, clickListener);
        // Uses the same condition as createToastView, so every view that gets an action link goes
        // through attachView and never into a system toast.
        if (TextUtils.isEmpty(actionText) || clickListener == null) {
            prepareToast(context, gravity, 0, yOffset, duration);
            currentToast.setView(view);
            showTimed(duration);
        } else {
            // The overlay path does not use currentToast, so it cancels any showing toast itself
            // before adding the view.
            dismiss();
            attachView(context, gravity, 0, yOffset, duration, view);
        }
    }

    /**
     * Places the view in the Activity's own view tree for duration milliseconds. It throws
     * IllegalArgumentException before the try block if the context is not an Activity, so callers
     * of the action path must pass one.
     */
    private static void attachView(Context context, int gravity, int xOffset, int yOffset, int duration, View view) {
        if (MossProxy.iS(new Object[]{context, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration), view}, null, mossHandle, true, 6171, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, Integer.valueOf(gravity), Integer.valueOf(xOffset), Integer.valueOf(yOffset), Integer.valueOf(duration), view}, null, mossHandle, true, 6171, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("show action toast, context must be activity");
        }
        try {
            // When the content view cannot be found, nothing is shown and no removal is scheduled.
            ViewGroup rootView = ((Activity) context).findViewById(android.R.id.content);
            if (rootView != null) {
                FrameLayout container = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = gravity;
                layoutParams.leftMargin = xOffset;
                // yOffset becomes a top margin here, so with bottom gravity it shifts the view
                // differently than the toast offset does in the system path.
                layoutParams.topMargin = yOffset;
                container.addView(view, layoutParams);
                // The full-size container lets the child sit by gravity and margins anywhere over
                // the content area.
                rootView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Removal is tied to rootView's handler, so the overlay goes away after duration
                // ms even if the action hid the view earlier.
                rootView.postDelayed(() -> removeLayout(rootView, container), duration);
            }
        } catch (Exception e) {
            AppLogger.logInfo("CustomToast", "showViewToast err ", e);
        }
    }

    private static void removeLayout(ViewGroup rootView, FrameLayout container) {
        if (MossProxy.iS(new Object[]{rootView, container}, null, mossHandle, true, 6178, new Class[]{ViewGroup.class, FrameLayout.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{rootView, container}, null, mossHandle, true, 6178, new Class[]{ViewGroup.class, FrameLayout.class}, Void.TYPE);
        } else {
            rootView.removeView(container);
        }
    }

    /**
     * Inflates with no parent; the caller supplies layout params later, either through setView or
     * through the overlay container.
     */
    private static View createToastView(Context context, CharSequence msg, int msgIconId, String actionText, View.OnClickListener clickListener) {
        if (MossProxy.iS(new Object[]{context, msg, Integer.valueOf(msgIconId), actionText, clickListener}, null, mossHandle, true, 6172, new Class[]{Context.class, CharSequence.class, Integer.TYPE, String.class, View.OnClickListener.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{context, msg, Integer.valueOf(msgIconId), actionText, clickListener}, null, mossHandle, true, 6172, new Class[]{Context.class, CharSequence.class, Integer.TYPE, String.class, View.OnClickListener.class}, View.class);
        }
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.widget_bottom_toast, null, false);
        ImageView ivView = view.findViewById(R.id.iv_icon);
        TextView tvView = view.findViewById(R.id.tv_msg);
        AppLogger.logWarning("CustomToast", "setToast text :" + msg);
        tvView.setText(msg);
        // Any id of 0 or less hides the icon, so type 0 and unknown types show text only.
        if (msgIconId <= 0) {
            ivView.setVisibility(View.GONE);
        } else {
            ivView.setImageResource(msgIconId);
            ivView.setVisibility(View.VISIBLE);
        }
        // The action row stays in its layout default state unless both a non-empty label and a
        // listener are given.
        if (!TextUtils.isEmpty(actionText) && clickListener != null) {
            TextView actionView = view.findViewById(R.id.action);
            actionView.setText(actionText);
            // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, and setFlags replaces the existing flags with
            // it alone.
            actionView.getPaint().setFlags(8);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(v -> onActionClick(clickListener, actionView, view, v));
        }
        return view;
    }

    /**
     * Runs the caller's listener once; the later steps make a second tap impossible.
     */
    private static void onActionClick(View.OnClickListener clickListener, TextView actionView, View view, View v) {
        if (MossProxy.iS(new Object[]{clickListener, actionView, view, v}, null, mossHandle, true, 6177, new Class[]{View.OnClickListener.class, TextView.class, View.class, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{clickListener, actionView, view, v}, null, mossHandle, true, 6177, new Class[]{View.OnClickListener.class, TextView.class, View.class, View.class}, Void.TYPE);
            return;
        }
        clickListener.onClick(v);
        // Clearing the listener first means a fast double tap cannot fire the action twice.
        actionView.setOnClickListener(null);
        // Hides only the toast view; the empty container stays in the content view until the
        // delayed removeLayout call.
        view.setVisibility(View.GONE);
    }

    // The same toasts under the names callers of ToastHelper and ToastUtil use.

    public static void show(Context context, CharSequence message) {
        showMessage(context, message);
    }

    public static void showSuccess(Context context, CharSequence message) {
        // Same as show: the success icon, 3000 ms.
        showMessage(context, message);
    }

    public static void showError(Context context, CharSequence message) {
        // Failure icon, 3000 ms, via showErrorMessage.
        showErrorMessage(context, message);
    }

    public static void showWarning(Context context, CharSequence message) {
        // Shares the failure icon with showError; there is no separate warning style.
        showErrorMessage(context, message);
    }

    public static void showTip(Context context, CharSequence message) {
        // No icon, 3000 ms, via showPlainMessage.
        showPlainMessage(context, message);
    }

    public static void showInfo(Context context, CharSequence message) {
        // Same as showTip.
        showPlainMessage(context, message);
    }

    /**
     * Read by the timeout task and by ToastCountDown; it has no effect on overlays made by
     * attachView.
     */
    public static boolean isDismissed() {
        return dismissed;
    }

    /**
     * Safe to call repeatedly or with nothing showing, since each step checks for null or is a
     * no-op on a second call.
     */
    public static void dismiss() {
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 6173, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], null, mossHandle, true, 6173, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.logWarning("CustomToast", "dismiss");
        // Removes any pending timeout, so a timeout from an earlier toast cannot cancel one shown
        // after it.
        mainHandler.removeCallbacks(sDismissToastTask);
        dismissed = true;
        // Cancelling the countdown here also stops it when dismiss is reached from inside
        // ToastCountDown.onTick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * Requires currentToast to be set by prepareToast. The 2000 and 3500 thresholds line up with
     * the system short and long toast lengths.
     */
    private static void showTimed(long duration) {
        if (MossProxy.iS(new Object[]{Long.valueOf(duration)}, null, mossHandle, true, 6174, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Long.valueOf(duration)}, null, mossHandle, true, 6174, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.logWarning("CustomToast", "show duration: " + duration);
        // Cleared before showing so the timeout task and the countdown treat the new toast as
        // live.
        dismissed = false;
        // Stops a countdown from an earlier long toast so it cannot re-show the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // For example, 1500 ms uses LENGTH_SHORT and 3000 ms uses LENGTH_LONG; in both cases the
        // timeout task cancels the toast at exactly the requested time instead of the system
        // length.
        if (duration <= 3500) {
            if (duration <= 2000) {
                currentToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                currentToast.setDuration(Toast.LENGTH_LONG);
            }
            currentToast.show();
            mainHandler.postDelayed(sDismissToastTask, duration);
            return;
        }
        // Longer than LENGTH_LONG: a countdown keeps re-showing the toast
        currentToast.setDuration(Toast.LENGTH_LONG);
        currentToast.show();
        // Builds the countdown from a main-thread post, because CountDownTimer schedules on the
        // looper of the thread that creates it.
        mainHandler.post(() -> startCountDown(duration));
    }

    /**
     * Overwrites countDownTimer; showTimed has already cancelled any previous one.
     */
    private static void startCountDown(long duration) {
        if (MossProxy.iS(new Object[]{Long.valueOf(duration)}, null, mossHandle, true, 6176, new Class[]{Long.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Long.valueOf(duration)}, null, mossHandle, true, 6176, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            countDownTimer = new ToastCountDown(duration);
            countDownTimer.start();
        }
    }

    /**
     * Re-shows currentToast on each tick so it stays visible past LENGTH_LONG; for 5000 ms that
     * means a show about every 100 ms, then a dismiss from onFinish.
     */
    static final class ToastCountDown extends CountDownTimer {

        public static IMoss mossHandle;
        /**
         * Short enough that the repeated show calls keep the toast up without a visible gap.
         */
        private static final long TICK_INTERVAL = 100;

        public ToastCountDown(long millisInFuture) {
            super(millisInFuture, TICK_INTERVAL);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (MossProxy.iS(new Object[]{Long.valueOf(millisUntilFinished)}, this, mossHandle, false, 6180, new Class[]{Long.TYPE}, Void.TYPE)) {
                MossProxy.aD(new Object[]{Long.valueOf(millisUntilFinished)}, this, mossHandle, false, 6180, new Class[]{Long.TYPE}, Void.TYPE);
                return;
            }
            AppLogger.logDebug("CustomToast", "onTick millisUntilFinished: " + millisUntilFinished);
            // Once the toast is dismissed or gone, the next tick calls dismiss, which also cancels
            // this countdown.
            if (!CustomToast.isDismissed() && CustomToast.currentToast != null) {
                CustomToast.currentToast.show();
            } else {
                CustomToast.dismiss();
            }
        }

        @Override
        public void onFinish() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 6181, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 6181, new Class[0], Void.TYPE);
                return;
            }
            AppLogger.logWarning("CustomToast", "onFinish");
            // Skips dismiss if a newer call or a tick has already dismissed, so an unrelated toast
            // shown since then is left alone.
            if (!CustomToast.isDismissed()) {
                CustomToast.dismiss();
            }
        }
    }
}
