/*
 * Shows update progress in a centred dialog and switches between downloading, failed and finished
 * states. The private constructor stores DialogParams and builds an UpdateCallback whose four
 * events go to showFinished, showError, setClampedProgress and b(). onActivityCreated registers
 * that callback with dialogParams.updateInfo, and onDestroy removes it and notifies the dismiss
 * listener. onCreateDialog inflates the layout, and initView binds the views, wires both buttons
 * and enters the downloading state. The right button's tag records its current state, so one click
 * handler serves both running in background and retrying.
 */
package com.evtedor.common_app_lib.serviceimpl.update.impl;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.ResourceIds;
import com.evtedor.common_app_lib.serviceimpl.update.callback.UpdateCallback;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Passed to every MossProxy.iS and aD pair below; whenever MossProxy.iS returns true, a method
     * returns MossProxy.aD's result, or nothing, instead of running its body.
     */
    public static IMoss quickRedirect;
    private TextView errorView;
    /**
     * Paused by onStop and by each new reset, resumed by onResume and cancelled by onDestroy.
     */
    private ValueAnimator progressAnimator;
    private LinearLayout bottomButtonBar;
    private View bottomDivider;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private TextView tipView;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Optional; copied from dialogParams.listener only when non-null, and null-checked before each
     * call.
     */
    private ActionListener actionListener;
    /**
     * Null when the public no-argument constructor was used; then initView binds nothing and
     * onActivityCreated calls b() at once.
     */
    private DialogParams dialogParams;
    /**
     * Created once in the private constructor; the same instance is added in onActivityCreated and
     * removed in onDestroy.
     */
    private UpdateCallback updateCallback;

    public ProgressDialogFragment() {
    }

    /**
     * The only way to supply DialogParams; the argument must be non-null because its fields are
     * read immediately.
     */
    private ProgressDialogFragment(final DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        b(this.dialogParams.dismissAfterAction);
        if (this.dialogParams.listener != null) {
            actionListener = this.dialogParams.listener;
        }
        if (updateCallback == null) {
            updateCallback = new UpdateCallback() {

                public static IMoss quickRedirect;

                @Override
                public void onFinish(final String title, final String tip) {
                    if (MossProxy.iS(new Object[]{title, tip}, this, quickRedirect, false, 5729,
                            new Class[]{String.class, String.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{title, tip}, this, quickRedirect, false, 5729,
                                new Class[]{String.class, String.class}, Void.TYPE);
                        return;
                    }
                    showFinished(title, tip);
                }

                @Override
                public void onFailed(final String description) {
                    if (MossProxy.iS(new Object[]{description}, this, quickRedirect, false, 5730,
                            new Class[]{String.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{description}, this, quickRedirect, false, 5730,
                                new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    showError(description);
                }

                @Override
                public void onProgress(final int progress) {
                    if (MossProxy.iS(new Object[]{Integer.valueOf(progress)}, this, quickRedirect, false, 5731,
                            new Class[]{Integer.TYPE}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{Integer.valueOf(progress)}, this, quickRedirect, false, 5731,
                                new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // Progress from the update source is clamped before display, so out-of-range
                    // values never reach the bar or label.
                    setClampedProgress(progress);
                }

                @Override
                public void onClose() {
                    if (MossProxy.iS(new Object[0], this, quickRedirect, false, 5732,
                            new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], this, quickRedirect, false, 5732, new Class[0],
                                Void.TYPE);
                        return;
                    }
                    b();
                }
            };
        }
    }

    /**
     * Hides the button bar, divider and any error, and shows the tip only when non-empty. The bar
     * is filled to 100 before b() runs, whatever the last reported progress was.
     */
    private void showFinished(final String title, final String tip) {
        if (MossProxy.iS(new Object[]{title, tip}, this, quickRedirect, false, 5716,
                new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{title, tip}, this, quickRedirect, false, 5716,
                    new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }

        bottomButtonBar.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        tipView.setVisibility(!TextUtils.isEmpty(tip) ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        tipView.setText(tip);

        updateProgress(100);
        b();
    }

    /**
     * Leaves the progress where it stopped and swaps the tip for the error text, which is hidden
     * when empty. The right button becomes Retry with tag RETRY, so its next click takes the retry
     * branch in onRightButtonClick.
     */
    private void showError(final String description) {
        if (MossProxy.iS(new Object[]{description}, this, quickRedirect, false, 5714,
                new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{description}, this, quickRedirect, false, 5714,
                    new Class[]{String.class}, Void.TYPE);
            return;
        }
        tipView.setVisibility(View.GONE);
        errorView.setVisibility(!TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
        errorView.setText(description);

        rightButton.setText(getString(ResourceIds.StringIds.MubuNative_Common_Retry));
        rightButton.setTag(RightButtonStatus.RETRY);
    }

    /**
     * Clamps to 0..100 in two steps: -5 becomes 0, 150 becomes 100, and 42 passes through
     * unchanged.
     */
    private void setClampedProgress(final int progress) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(progress)}, this, quickRedirect, false, 5713,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(progress)}, this, quickRedirect, false, 5713,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        final int realProgress = progress < 0 ? 0 : progress;
        updateProgress(realProgress > 100 ? 100 : realProgress);
    }

    /**
     * Builds a ListenerDialog with the widget dialog style, inflates the progress layout without a
     * parent, binds the views, then centres and sizes the window.
     */
    @Override
    @NonNull
    public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, quickRedirect, false, 5710,
                new Class[]{Bundle.class}, Dialog.class)) {
            return (Dialog) MossProxy.aD(new Object[]{savedInstanceState}, this, quickRedirect, false,
                                         5710, new Class[]{Bundle.class}, Dialog.class);
        }
        try {
            final Dialog dialog = new ListenerDialog(getActivity(), ResourceIds.StyleIds.WidgetsDialogStyle);
            final View view = LayoutInflater.from(getActivity())
                    .inflate(ResourceIds.LayoutIds.widgets_progress_dialog, null);
            dialog.setContentView(view);
            initView(view);
            final Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            final WindowManager.LayoutParams lp = window.getAttributes();
            // Subtracts dp2px(36) twice from the screen width: with a 1080 px screen and dp2px(36)
            // returning 108, the width is 1080 - 216 = 864 px; height wraps the content.
            final int dialogWidth = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(36) * 2;
            lp.width = dialogWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            return dialog;

        } catch (final Exception e) {
            AppLogger.e("ProgressDialog", "onStart()..." + e);
            return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * Returns without dialogParams, leaving every view field null. Otherwise it looks up each
     * view, routes clicks on both buttons to the handlers below and starts in the downloading
     * state, which also sets the right button's first tag.
     */
    private void initView(final View rootView) {
        if (MossProxy.iS(new Object[]{rootView}, this, quickRedirect, false, 5711,
                new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{rootView}, this, quickRedirect, false, 5711,
                    new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (dialogParams == null) {
            return;
        }
        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_title);
        progressText = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_progress);
        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.ViewIds.progress_bar);
        tipView = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_tip);
        errorView = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_error_tip);
        bottomDivider = rootView.findViewById(ResourceIds.ViewIds.bottom_divider);
        bottomButtonBar = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ll_bottom_button);
        leftButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_left);
        rightButton = (Button) rootView.findViewById(ResourceIds.ViewIds.btn_right);
        leftButton.setOnClickListener(view -> onLeftButtonClick(view));
        rightButton.setOnClickListener(view -> onRightButtonClick(view));
        showDownloadingState();
    }

    /**
     * Reports the cancel to the listener before calling b(); b() runs even when no listener is
     * set.
     */
    private void onLeftButtonClick(final View view) {
        if (MossProxy.iS(new Object[]{view}, this, quickRedirect, false, 5725,
                new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, quickRedirect, false, 5725,
                    new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (actionListener != null) {
            actionListener.onCancel();
        }
        b();
    }

    /**
     * Branches on the tag set by showDownloadingState or showError. DO_IN_BACKGROUND only logs and
     * calls b(). RETRY first restores the downloading view and progress reset, then asks the
     * listener to retry. Any other tag does nothing. The int constants are boxed to Integer for
     * equals, matching the Integer tags stored by setTag.
     */
    private void onRightButtonClick(final View view) {
        if (MossProxy.iS(new Object[]{view}, this, quickRedirect, false, 5724,
                new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, quickRedirect, false, 5724,
                    new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (view.getTag().equals(RightButtonStatus.DO_IN_BACKGROUND)) {
            AppLogger.info("ProgressDialog", "do in background...");
            b();
        } else if (view.getTag().equals(RightButtonStatus.RETRY)) {
            showDownloadingState();
            if (actionListener != null) {
                actionListener.onRetry();
            }
        }
    }

    /**
     * Calls b() and returns when dialogParams is missing. Otherwise updateCallback is added to
     * updateInfo if there is one; without updateInfo the dialog receives no events through this
     * callback and stays in the downloading state.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, quickRedirect, false, 5712,
                new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, quickRedirect, false, 5712,
                    new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        if (dialogParams == null) {
            b();
            return;
        }
        if (dialogParams.updateInfo != null) {
            dialogParams.updateInfo.addCallback(updateCallback);
        }
    }

    /**
     * Title falls back to the Downloading string when dialogParams.title is empty, the tip follows
     * tipText, the error is hidden and the right button becomes the background action. Used for
     * the first state and after Retry, so after a failure the bar animates down from where it
     * stopped.
     */
    private void showDownloadingState() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 5715,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 5715, new Class[0],
                    Void.TYPE);
            return;
        }
        titleView.setText(TextUtils.isEmpty(dialogParams.title) ? getString(ResourceIds.StringIds.MubuNative_Common_Downloading) : dialogParams.title);
        tipView.setVisibility(TextUtils.isEmpty(dialogParams.tipText) ? View.GONE : View.VISIBLE);
        tipView.setText(dialogParams.tipText);
        errorView.setVisibility(View.GONE);

        rightButton.setText(getString(ResourceIds.StringIds.MubuNative_Common_UpdateInBackground));
        rightButton.setTag(RightButtonStatus.DO_IN_BACKGROUND);
        animateProgressReset();
    }

    /**
     * Writes the label and the bar together, e.g. 42 shows 42%. No range check happens here, so
     * callers pass values from 0 to 100. From API 24 (N) the bar animates to the new value; older
     * versions jump to it.
     */
    private void updateProgress(final int progress) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(progress)}, this, quickRedirect, false, 5717,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(progress)}, this, quickRedirect, false, 5717,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        progressText.setText(String.format("%d%%", progress));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Pauses, rather than cancels, any previous animator before replacing the field. It then runs
     * a 100 ms animation from the bar's current value down to 0, feeding each frame through
     * updateProgress; e.g. from 70 the label counts down to 0%.
     */
    private void animateProgressReset() {
        if (MossProxy.iS(new Object[]{Integer.valueOf(0)}, this, quickRedirect, false, 5718,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(0)}, this, quickRedirect, false, 5718,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), 0);
        progressAnimator.setDuration(100);
        progressAnimator.addUpdateListener(animation -> onProgressAnimationUpdate(animation));
        progressAnimator.start();
    }

    /**
     * The int cast matches the ValueAnimator.ofInt values created in animateProgressReset.
     */
    private void onProgressAnimationUpdate(final ValueAnimator animation) {
        if (MossProxy.iS(new Object[]{animation}, this, quickRedirect, false, 5723,
                new Class[]{ValueAnimator.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{animation}, this, quickRedirect, false, 5723,
                    new Class[]{ValueAnimator.class}, Void.TYPE);
            return;
        }
        updateProgress((int) animation.getAnimatedValue());
    }

    /**
     * Continues an animator paused by onStop; resume has no effect on an animator that is not
     * paused.
     */
    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 5719, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 5719, new Class[0],
                    Void.TYPE);
            return;
        }
        super.onResume();
        if (progressAnimator != null) {
            progressAnimator.resume();
        }
    }

    @Override
    public final void b() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 5720, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 5720, new Class[0],
                    Void.TYPE);
            return;
        }
        super.b();
    }

    /**
     * Pauses the progress animation while stopped, so onResume can continue it from the same
     * point.
     */
    @Override
    public void onStop() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 5721,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 5721, new Class[0],
                    Void.TYPE);
            return;
        }
        super.onStop();
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
    }

    /**
     * Cancels the animation, then undoes the callback registration made in onActivityCreated, then
     * notifies dismissListener; both of the last two steps are skipped when dialogParams is null.
     */
    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 5722,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 5722, new Class[0],
                    Void.TYPE);
            return;
        }
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (dialogParams != null) {
            if (dialogParams.updateInfo != null) {
                dialogParams.updateInfo.removeCallback(updateCallback);
            }
            if (dialogParams.dismissListener != null) {
                dialogParams.dismissListener.onDismiss();
            }
        }
    }

    // 供热修复补丁按方法签名的哈希调用父类方法
    private Object proxySuper87d4(final String methodName, final Object[] args) {
        // Picks the superclass method by the hash of its name among six fixed values. Only the
        // onCreateDialog case returns a value; every other case, and any unknown name, returns
        // null.
        switch (methodName.hashCode()) {
            case -1965464390:
                super.onDestroy();
                return null;
            case -1389806952:
                super.onActivityCreated((Bundle) args[0]);
                return null;
            case -259229692:
                super.b();
                return null;
            case -198339831:
                super.onResume();
                return null;
            case 694397829:
                return super.onCreateDialog((Bundle) args[0]);
            case 1940318506:
                super.onStop();
                return null;
            default:
                return null;
        }
    }

    /**
     * Called from onDestroy when set in DialogParams.
     */
    interface DismissListener {
        void onDismiss();
    }

    /**
     * onCancel follows a left-button click; onRetry follows a right-button click while the button
     * is in the Retry state.
     */
    public interface ActionListener {
        void onCancel();

        void onRetry();
    }

    /**
     * Int constants stored as the right button's tag to tell the background and retry states
     * apart.
     */
    @interface RightButtonStatus {
        int DO_IN_BACKGROUND = 1;
        int RETRY = 2;
    }

    /**
     * Settings handed to the private constructor. title, tipText, listener and dismissListener
     * start null and can only be set from this package.
     */
    public static final class DialogParams {

        public static IMoss quickRedirect;
        /**
         * An empty or null title shows the Downloading string; an empty tipText hides the tip.
         */
        CharSequence title;
        CharSequence tipText;
        ActionListener listener;
        DismissListener dismissListener;
        boolean dismissAfterAction;
        /**
         * May be null; then no callback is registered or removed.
         */
        UpdateInfo updateInfo;

        /**
         * dismissAfterAction starts false and is passed to b(boolean) in the fragment's
         * constructor.
         */
        public DialogParams(final UpdateInfo updateInfo) {
            this.dismissAfterAction = false;
            this.updateInfo = updateInfo;
        }

    }

}
