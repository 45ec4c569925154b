/*
 * Builds and shows a centered text dialog with an optional title, an optional message and up to
 * two buttons. Callers fill an AlertDialogBuilder through chained setters, then create() passes
 * the builder to the private constructor. The constructor picks the dialog class and layout, sizes
 * the window, binds the texts and wires the button clicks. A button click runs that button's
 * listener from the builder and then calls dismiss(). Each method first asks MossProxy.iS whether
 * MossProxy.aD should run instead; when it should, the guarded part is skipped, so dialog and the
 * view fields can stay null, which is why show() and dismiss() check dialog.
 */
package com.evtedor.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.popup.PopupDialog;
import com.evtedor.app.util.ScreenUtil;

import java.util.Objects;

/**
 * 标准文字弹窗（标题、内容、左右按钮），宽度为屏幕宽度减去两侧 36dp 边距，高度由内容确定
 */

public class AlertDialog2 {
    /**
     * Handle passed to each MossProxy check in this class; the builder keeps its own static
     * handle.
     */
    public static IMoss mossHandle;
    /**
     * Created in the constructor as a PopupDialog or ListenerDialog; stays null when the
     * constructor's first MossProxy check is taken.
     */
    private Dialog dialog;
    /**
     * These view fields are found in the inflated layout and stay null when the binding step
     * behind the second MossProxy check is taken; only the constructor reads them.
     */
    private TextView title;
    private TextView message;
    private Button leftButton;
    private Button rightButton;
    /**
     * Separates title and message, so it is shown only when both are visible.
     */
    private Space space;
    /**
     * Hidden whenever either button is missing.
     */
    private View divider;

    /**
     * Collects the dialog's options; each setter stores one value and returns this so calls can be
     * chained before create() or build().
     */
    public static class AlertDialogBuilder {
        public static IMoss mossHandle;
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private DialogInterface.OnDismissListener dismissListener;
        private CharSequence leftText;
        private CharSequence rightText;
        private OnMenuItemClickListener leftListener;
        private OnMenuItemClickListener rightListener;
        /**
         * Touch-outside cancel needs both this and cancelable to be true.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * When set, index 0 holds the flags and index 1 the mask for Window.setFlags, so the array
         * needs at least two entries; null leaves the window flags alone.
         */
        private int[] windowFlags;
        /**
         * setMessageCenter switches this to Gravity.CENTER; it is applied to the message view even
         * when that view is hidden.
         */
        private int messageGravity = Gravity.CENTER_VERTICAL;
        /**
         * -1 means keep the layout's color; any other value overrides the left button's text
         * color.
         */
        @ColorInt
        private int leftTextColor = -1;
        /**
         * Same -1 rule for the right button.
         */
        @ColorInt
        private int rightTextColor = -1;
        /**
         * true builds a PopupDialog, false a ListenerDialog; both get the same style, layout and
         * window setup.
         */
        private boolean useCustomDialog = false;
        /**
         * Selects the guide-press layout instead of the standard one; both layouts need every view
         * id the constructor binds, because a missing id leaves a null view that fails when it is
         * used.
         */
        private boolean guidePress = false;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public final AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public final AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public final AlertDialogBuilder setRightListener(OnMenuItemClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public final AlertDialogBuilder setLeftListener(OnMenuItemClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public final AlertDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public final AlertDialogBuilder setLeftText(CharSequence title) {
            this.leftText = title;
            return this;
        }

        public final AlertDialogBuilder setRightText(CharSequence title) {
            this.rightText = title;
            return this;
        }

        public final AlertDialogBuilder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public final AlertDialogBuilder setMessageCenter() {
            this.messageGravity = Gravity.CENTER;
            return this;
        }

        public final AlertDialogBuilder setUseCustomDialog(boolean useCustomDialog) {
            this.useCustomDialog = useCustomDialog;
            return this;
        }

        public final AlertDialogBuilder setWindowFlags(int[] windowFlags) {
            this.windowFlags = windowFlags;
            return this;
        }

        public final AlertDialogBuilder setGuidePress() {
            this.guidePress = true;
            return this;
        }

        /**
         * When MossProxy.iS returns true, MossProxy.aD's result is returned in place of a new
         * instance. The same check-then-return pattern guards every method below.
         */
        // The same steps under the other names callers use: positive is the right button,
        // negative the left one.

        public final AlertDialogBuilder setContent(CharSequence content) {
            return setMessage(content);
        }

        public final AlertDialogBuilder setCancelText(CharSequence text) {
            return setLeftText(text);
        }

        public final AlertDialogBuilder setConfirmText(CharSequence text) {
            return setRightText(text);
        }

        public final AlertDialogBuilder setOnCancelListener(OnMenuItemClickListener listener) {
            return setLeftListener(listener);
        }

        public final AlertDialogBuilder setOnConfirmListener(OnMenuItemClickListener listener) {
            return setRightListener(listener);
        }

        public final AlertDialogBuilder setPositiveText(CharSequence text) {
            return setRightText(text);
        }

        public final AlertDialogBuilder setNegativeText(CharSequence text) {
            return setLeftText(text);
        }

        public final AlertDialogBuilder setOnPositiveClickListener(OnMenuItemClickListener listener) {
            return setRightListener(listener);
        }

        public final AlertDialogBuilder setRightClickListener(OnMenuItemClickListener listener) {
            return setRightListener(listener);
        }

        public final AlertDialogBuilder setOnNegativeClickListener(OnMenuItemClickListener listener) {
            return setLeftListener(listener);
        }

        public final AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            return setDismissListener(listener);
        }

        public final AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public final AlertDialog2 build() {
            return create();
        }

        /**
         * The constructor reads most options once, but the click handlers read leftListener and
         * rightListener from this builder at click time, so a listener set after create() still
         * takes effect.
         */
        public final AlertDialog2 create() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 5982, new Class[0], AlertDialog2.class)) {
                return (AlertDialog2)MossProxy.aD(new Object[0], this, mossHandle, false, 5982, new Class[0], AlertDialog2.class);
            }
            return new AlertDialog2(this);
        }
    }

    /** The builder under the shorter name callers use. */
    public static class Builder extends AlertDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    /**
     * Called by the click handlers before the dialog is dismissed.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick();
    }

    /**
     * If the first MossProxy check is taken, nothing is built and dialog stays null.
     */
    private AlertDialog2(final AlertDialogBuilder builder) {
        if (MossProxy.iS(new Object[]{builder}, this, mossHandle, false, 5976, new Class[]{AlertDialogBuilder.class}, Dialog.class)) {
            MossProxy.aD(new Object[]{builder}, this, mossHandle, false, 5976, new Class[]{AlertDialogBuilder.class}, Dialog.class);
            return;
        }
        if (builder.useCustomDialog) {
            dialog = new PopupDialog(builder.context, ResourceIds.StyleIds.WidgetsDialogStyle);
        } else {
            dialog = new ListenerDialog(builder.context, ResourceIds.StyleIds.WidgetsDialogStyle);
        }

        View view;
        if (builder.guidePress) {
            view = LayoutInflater.from(builder.context).inflate(ResourceIds.LayoutIds.widgets_alert_guide_press_dialog, null);
        } else {
            view = LayoutInflater.from(builder.context).inflate(ResourceIds.LayoutIds.widgets_alert_dialog, null);
        }

        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);
        // With cancelable false, touch-outside cancel stays off even when canceledOnTouchOutside
        // is true.
        dialog.setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // A dialog without a window makes requireNonNull throw NullPointerException here, ending
        // construction.
        Objects.requireNonNull(window).setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Leaves 36 dp on each side: on a 1080 px wide screen where dp2px(36) gives 108, the width
        // is 1080 - 2 * 108 = 864 px, and the height follows the content.
        lp.width = ScreenUtil.getScreenWidth(builder.context) - 2 * ScreenUtil.dp2px(36);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        if (builder.windowFlags != null) {
            // Applies windowFlags[0] under the mask windowFlags[1]; an array with fewer than two
            // entries throws ArrayIndexOutOfBoundsException.
            window.setFlags(builder.windowFlags[0], builder.windowFlags[1]);
        }
        // When this check is taken, the views are neither bound nor filled, but the dismiss
        // listener below is still attached.
        if (MossProxy.iS(new Object[]{view, builder}, this, mossHandle, false, 5975, new Class[]{View.class, AlertDialogBuilder.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, builder}, this, mossHandle, false, 5975, new Class[]{View.class, AlertDialogBuilder.class}, Void.TYPE);
        } else {
            title = view.findViewById(ResourceIds.ViewIds.tv_title);
            message = view.findViewById(ResourceIds.ViewIds.tv_message);
            leftButton = view.findViewById(ResourceIds.ViewIds.button_left);
            rightButton = view.findViewById(ResourceIds.ViewIds.button_right);
            space = view.findViewById(ResourceIds.ViewIds.space_one);
            divider = view.findViewById(ResourceIds.ViewIds.vertical_divider);

            message.setGravity(builder.messageGravity);

            // TextUtils.isEmpty treats null and empty text alike, so an unset title or message
            // removes its view instead of showing a blank line.
            if (TextUtils.isEmpty(builder.title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(builder.title);
            }

            if (TextUtils.isEmpty(builder.message)) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(builder.message);
            }

            // Visibility is read after the hiding above; for example, a message without a title
            // shows no space.
            if (title.getVisibility() == View.VISIBLE && message.getVisibility() == View.VISIBLE) {
                space.setVisibility(View.VISIBLE);
            } else {
                space.setVisibility(View.GONE);
            }

            // A button without text is removed along with the divider, so a dialog with only one
            // button shows no divider.
            if (TextUtils.isEmpty(builder.leftText)) {
                leftButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                leftButton.setText(builder.leftText);
                // -1 is the unset marker and leaves the layout's color.
                if (builder.leftTextColor != -1) {
                    leftButton.setTextColor(builder.leftTextColor);
                }
                // The builder is passed along so the listener is looked up on each click.
                leftButton.setOnClickListener(view1 -> onLeftClick(builder, view1));
            }

            if (TextUtils.isEmpty(builder.rightText)) {
                rightButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                rightButton.setText(builder.rightText);
                if (builder.rightTextColor != -1) {
                    rightButton.setTextColor(builder.rightTextColor);
                }
                rightButton.setOnClickListener(view1 -> onRightClick(builder, view1));
            }
        }
        // Attached outside the MossProxy branch, so it is set on both paths and also fires after a
        // button click dismisses the dialog.
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(builder.dismissListener);
        }
    }

    /**
     * Runs the left listener if there is one, then dismisses, so a left click closes the dialog
     * even without a listener.
     */
    private void onLeftClick(final AlertDialogBuilder builder, View view) {
        if (MossProxy.iS(new Object[]{builder, view}, this, mossHandle, false, 5981, new Class[]{AlertDialogBuilder.class, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder, view}, this, mossHandle, false, 5981, new Class[]{AlertDialogBuilder.class, View.class}, Void.TYPE);
            return;
        }
        if (builder.leftListener != null) {
            builder.leftListener.onMenuItemClick();
        }
        dismiss();
    }

    /**
     * Same steps as onLeftClick, for the right button.
     */
    private void onRightClick(final AlertDialogBuilder builder, View view) {
        if (MossProxy.iS(new Object[]{builder, view}, this, mossHandle, false, 5980, new Class[]{AlertDialogBuilder.class, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder, view}, this, mossHandle, false, 5980, new Class[]{AlertDialogBuilder.class, View.class}, Void.TYPE);
            return;
        }
        if (builder.rightListener != null) {
            builder.rightListener.onMenuItemClick();
        }
        dismiss();
    }

    /**
     * Does nothing when construction was taken over and dialog is null.
     */
    public final void show() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 5977, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 5977, new Class[0], Void.TYPE);
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Also called by both click handlers; a null dialog is ignored.
     */
    public final void dismiss() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 5979, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 5979, new Class[0], Void.TYPE);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
