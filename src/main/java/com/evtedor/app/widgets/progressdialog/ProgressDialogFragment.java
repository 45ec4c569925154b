/*
 * Shows a centered progress dialog that a caller sets up through ProgressDialogBuilder and then
 * drives through ProgressDialogController. build() makes the fragment, and showDialog adds it.
 * onCreateDialog inflates the layout, and dialogInit binds the views and enters the downloading
 * state, which animates the bar back to 0. After that, setProgress, showError and showSuccess
 * change those same views, so they need the dialog to have been created first. The right button's
 * tag switches between background and retry mode to route its clicks, and onDestroy stops the
 * reset animator and calls the dismiss listener.
 */
package com.evtedor.app.widgets.progressdialog;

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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.widgets.ResourceIds;

/**
 * Description:
 * 带滚动条的弹窗，可以用来显示进度及错误提示
 *
 */
public final class ProgressDialogFragment extends DialogFragment implements ProgressDialogController {

    private TextView titleView;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView tipView;
    private TextView errorTipView;
    private View bottomDivider;
    private View bottomBtnDivider;
    private LinearLayout bottomButtonLayout;
    private Button leftButton;
    private Button rightButton;

    /**
     * Runs the short reset-to-zero animation started by showDownloading. The lifecycle methods
     * pause, resume and cancel it.
     */
    private ValueAnimator progressAnimator;

    /**
     * Is null in an instance built by the no-argument constructor, and every builder-dependent
     * step checks for that.
     */
    private ProgressDialogBuilder builder;
    /**
     * Is copied from the builder only when set. While it is null, button clicks skip the callback
     * and still do their own dismiss or state switch.
     */
    private ButtonCallback callback;

    /**
     * Holds the values stored as the right button's tag. onRightClick compares the tag with them
     * as boxed Integers through equals.
     */
    private @interface RightButtonStatus {
        int DO_IN_BACKGROUND = 1;
        int RETRY = 2;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface ButtonCallback {

        //取消下载
        void onCancel();

        //重试
        void onRetry();
    }

    public ProgressDialogFragment() {
        //反序列化需要,禁止移除！！！！
    }

    /**
     * Only a builder-made instance has a builder. One restored through the no-argument constructor
     * has none, so dialogInit binds nothing and onActivityCreated calls dismiss().
     */
    private ProgressDialogFragment(ProgressDialogBuilder builder) {
        this.builder = builder;
        // autoStart has no setter in the builder, so it stays false and the dialog cannot be
        // cancelled by back or outside touches.
        setCancelable(this.builder.autoStart);
        if (null != this.builder.callback) {
            this.callback = this.builder.callback;
        }
    }

    @Override
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public static final class ProgressDialogBuilder {
        private CharSequence title;
        /**
         * Has no setter in the builder, so showDownloading always finds it empty and hides
         * tipView.
         */
        private CharSequence tip;
        private CharSequence leftText;
        private CharSequence rightText;
        private boolean autoStart = false;
        private ButtonCallback callback;
        private DismissListener dismissListener;

        public ProgressDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ProgressDialogBuilder setLeftText(CharSequence leftText) {
            this.leftText = leftText;
            return this;
        }

        public ProgressDialogBuilder setRightText(CharSequence rightText) {
            this.rightText = rightText;
            return this;
        }

        public ProgressDialogBuilder setCallback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        // The same settings under the names the update dialog uses: cancel is the left button,
        // background the right one.
        public ProgressDialogBuilder setCancelText(CharSequence cancelText) {
            return setLeftText(cancelText);
        }

        public ProgressDialogBuilder setBackgroundText(CharSequence backgroundText) {
            return setRightText(backgroundText);
        }

        public ProgressDialogBuilder setButtonCallback(ButtonCallback callback) {
            return setCallback(callback);
        }

        public ProgressDialogBuilder setDismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public ProgressDialogController build() {
            return new ProgressDialogFragment(this);
        }
    }

    @Override
    public boolean isShowing() {
        Dialog dialog = getDialog();
        // Is false before onCreateDialog has made a dialog and after it has been dismissed.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showSuccess(String title, String tip) {
        // Hides the buttons and error text, fills the bar to 100, then closes at once, so the
        // success title and tip are only set just before dismissal.
        bottomButtonLayout.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        errorTipView.setVisibility(View.GONE);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        tipView.setText(tip);
        updateProgress(100);
        dismiss();
    }

    @Override
    public void showError(String message) {
        tipView.setVisibility(View.GONE);
        // An empty message hides the error line instead of showing a blank row.
        errorTipView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        errorTipView.setText(message);
        progressText.setTextColor(ContextCompat.getColor(getContext(),
                        ResourceIds.ColorIds.base_color_r650));
        // Leaves the left button's cancel behaviour unchanged. Tagging the right button RETRY
        // makes its next click go back to showDownloading and onRetry.
        leftButton.setText(getString(ResourceIds.StringIds.MubuNative_Common_Close));
        rightButton.setText(getString(ResourceIds.StringIds.MubuNative_Common_Retry));
        rightButton.setTag(RightButtonStatus.RETRY);
    }

    @Override
    public void setProgress(int progress) {
        // Clamps to [0,100] before display: 150 becomes 100 and -5 becomes 0.
        updateProgress(progress < 0 ? 0 : progress > 100 ? 100 : progress);
    }

    @Override
    public void dismissProgress() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        try {
            // Builds the content view by hand, so the window attributes below must be set after
            // setContentView.
            ListenerDialog dialog = new ListenerDialog(getActivity(),
                    ResourceIds.StyleIds.WidgetsDialogStyle);
            View view = LayoutInflater.from(getActivity())
                                      .inflate(ResourceIds.LayoutIds.widgets_progress_dialog, null);
            dialog.setContentView(view);
            dialogInit(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Leaves a 36dp margin on each side. For example, on a 1080px screen where dp2px(36)
            // returns 108, the width is 1080 - 216 = 864px.
            lp.width = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(36) * 2;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            return dialog;
        } catch (Exception e) {
            // On any exception the custom dialog is dropped and the default DialogFragment dialog
            // is returned instead.
            AppLogger.logInfo("ProgressDialog", "onStart()..." + e);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    private void dialogInit(View rootView) {
        // Without a builder no views are bound, and onActivityCreated then closes the fragment.
        if (null == builder) {
            return;
        }
        titleView = rootView.findViewById(ResourceIds.ViewIds.tv_title);
        progressText = rootView.findViewById(ResourceIds.ViewIds.tv_progress);
        progressBar = rootView.findViewById(ResourceIds.ViewIds.progress_bar);
        tipView = rootView.findViewById(ResourceIds.ViewIds.tv_tip);
        errorTipView = rootView.findViewById(ResourceIds.ViewIds.tv_error_tip);
        bottomDivider = rootView.findViewById(ResourceIds.ViewIds.bottom_divider);
        bottomBtnDivider = rootView.findViewById(ResourceIds.ViewIds.bottom_btn_divider);
        bottomButtonLayout = rootView.findViewById(ResourceIds.ViewIds.ll_bottom_button);
        leftButton = rootView.findViewById(ResourceIds.ViewIds.btn_left);
        rightButton = rootView.findViewById(ResourceIds.ViewIds.btn_right);
        // If either button has no text, the divider between the buttons is hidden too.
        if (TextUtils.isEmpty(builder.leftText)) {
            leftButton.setVisibility(View.GONE);
            bottomBtnDivider.setVisibility(View.GONE);
        } else {
            // showDownloading, called at the end, replaces both labels with fixed strings, so the
            // builder text here only decides whether each button is shown.
            leftButton.setText(builder.leftText);
        }
        if (TextUtils.isEmpty(builder.rightText)) {
            rightButton.setVisibility(View.GONE);
            bottomBtnDivider.setVisibility(View.GONE);
        } else {
            rightButton.setText(builder.rightText);
        }
        leftButton.setOnClickListener(this::onCancelClick);
        rightButton.setOnClickListener(this::onRightClick);
        // Sets the right button's initial DO_IN_BACKGROUND tag, which onRightClick relies on.
        showDownloading();
    }

    private void onCancelClick(View v) {
        if (null != callback) {
            callback.onCancel();
        }
        // Closes the dialog whether or not a callback exists, after notifying it.
        dismiss();
    }

    private void onRightClick(View v) {
        // The tag was set by the latest showDownloading or showError, and decides whether this
        // click dismisses or retries.
        if (v.getTag().equals(RightButtonStatus.DO_IN_BACKGROUND)) {
            AppLogger.logWarning("ProgressDialog", "do in background...");
            dismiss();
        } else if (v.getTag().equals(RightButtonStatus.RETRY)) {
            // Resets the view to the downloading state before onRetry runs, so the callback's
            // progress updates start from a cleared bar.
            showDownloading();
            if (null != callback) {
                callback.onRetry();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment recreated by the system through the public constructor has no builder or
        // bound views, so it removes itself.
        if (null == builder) {
            dismiss();
        }
    }

    private void showDownloading() {
        // Falls back to the shared downloading string when the builder has no title.
        titleView.setText(TextUtils.isEmpty(builder.title) ? getString(
                ResourceIds.StringIds.MubuNative_Common_Downloading) : builder.title);
        tipView.setVisibility(TextUtils.isEmpty(builder.tip) ? View.GONE : View.VISIBLE);
        tipView.setText(builder.tip);
        errorTipView.setVisibility(View.GONE);
        leftButton.setText(getString(ResourceIds.StringIds.MubuNative_Common_Cancel));
        rightButton.setText(
                getString(ResourceIds.StringIds.MubuNative_Common_UpdateInBackground));
        rightButton.setTag(RightButtonStatus.DO_IN_BACKGROUND);
        progressText.setTextColor(ContextCompat.getColor(getContext(),
                        ResourceIds.ColorIds.base_color_b650));
        // Animates from the bar's current value down to 0, so a retry visibly clears earlier
        // progress.
        resetProgressAnimated();
    }

    private void updateProgress(int progress) {
        // Keeps the percentage text in step with the bar, for example 42 becomes "42%".
        progressText.setText(String.format("%d%%", progress));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The two-argument overload exists from API 24 (N). Passing false sets the value
            // without the platform's own animation.
            progressBar.setProgress(progress, false);
        } else {
            progressBar.setProgress(progress);
        }
    }

    private void resetProgressAnimated() {
        if (null != progressAnimator) {
            // Pauses rather than cancels the earlier animator, then replaces the reference, so
            // only the new one is resumed later.
            progressAnimator.pause();
        }
        // Takes 100 ms and reports each intermediate value through onAnimationUpdate.
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), 0);
        progressAnimator.setDuration(100);
        progressAnimator.addUpdateListener(this::onAnimationUpdate);
        progressAnimator.start();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        updateProgress((int) animation.getAnimatedValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != progressAnimator) {
            // Continues a reset that onStop paused while the fragment was not visible.
            progressAnimator.resume();
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss means that a call arriving after the activity saved its state does
        // not throw IllegalStateException, as the plain dismiss would.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != progressAnimator) {
            progressAnimator.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != progressAnimator) {
            // Stops any pending animation updates from writing to views after destruction.
            progressAnimator.cancel();
        }
        // The listener fires when the fragment is destroyed, whatever the cause, and only for
        // builder-made instances.
        if (null != builder && null != builder.dismissListener) {
            builder.dismissListener.onDismiss();
        }
    }
}
