/*
 * Shows three onboarding dialogs in the editor, each with an icon, a title, a message and a
 * confirm button. Each static show method runs at most once per process, guarded by its own static
 * boolean. It builds a dialog only when its FeatureFlags key is enabled, and it disables that key
 * before building. Builder only stores values; create() passes it to the private constructor,
 * which inflates the layout, sizes and centres the window, binds the views and wires the confirm
 * and dismiss callbacks, and show() then displays the dialog. Most methods first ask MossProxy.iS
 * with their own numeric id and, when it returns true, hand the call to MossProxy.aD and skip the
 * body that follows.
 */
package com.evtedor.app.editor.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.flags.FeatureFlags;

import androidx.core.content.ContextCompat;

import java.util.Objects;

public class GuideDialog {

    /**
     * Shared by every instance and by the static methods; passed to each MossProxy check, whose
     * outcome decides whether the local body runs.
     */
    public static IMoss mossHandler;

    /**
     * Per-process guards: each becomes true on the first call of its show method with a non-null
     * context, whether or not the guide is then shown, so later calls in the same process return
     * at once without reading FeatureFlags.
     */
    private static boolean descGuideShown = false;
    private static boolean zoomGuideShown = false;
    private static boolean finishGuideShown = false;

    /**
     * Assigned only in the constructor. It stays null when the first MossProxy check diverts
     * construction, and show() and onConfirmClicked both skip their work in that case.
     */
    private Dialog dialog;
    private ImageView contentView;
    private TextView messageView;
    private TextView titleView;
    private Button confirmButton;

    /**
     * Callers reach this only through Builder.create(). The static show methods only get here with
     * a non-null context, which both ListenerDialog and LayoutInflater use. The window is set up
     * before the views are bound, and the dismiss listener is attached last, only when one was
     * given.
     */
    private GuideDialog(Builder builder) {
        if (MossProxy.iS(new Object[]{builder}, this, mossHandler, false, 1917, new Class[]{Builder.class}, Dialog.class)) {
            MossProxy.aD(new Object[]{builder}, this, mossHandler, false, 1917, new Class[]{Builder.class}, Dialog.class);
            return;
        }
        dialog = new ListenerDialog(builder.context, EditorResources.StyleRes.WidgetsDialogStyle);
        // Inflated without a parent; the window attributes set below decide how large the dialog
        // is.
        View view = LayoutInflater.from(builder.context)
                .inflate(EditorResources.LayoutRes2.editor_guide_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        // requireNonNull throws NullPointerException if the dialog has no window. WRAP_CONTENT on
        // both axes with CENTER gravity gives a box sized to the layout in the middle of the
        // screen.
        Objects.requireNonNull(window).setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // flags is read as a pair for Window.setFlags: index 0 holds the flag values and index 1
        // the mask, so a non-null array needs at least two entries.
        if (builder.flags != null) {
            window.setFlags(builder.flags[0], builder.flags[1]);
        }

        // A second diversion point that covers only view binding. When it is taken, the title,
        // message, button and icon are not set up here, but the window setup above and the dismiss
        // listener below still apply.
        if (MossProxy.iS(new Object[]{view, builder}, this, mossHandler, false, 1916, new Class[]{View.class, Builder.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, builder}, this, mossHandler, false, 1916, new Class[]{View.class, Builder.class}, Void.TYPE);
        } else {
            titleView = view.findViewById(EditorResources.Id.tv_title);
            messageView = view.findViewById(EditorResources.Id.tv_message);
            contentView = view.findViewById(EditorResources.Id.iv_content);
            confirmButton = view.findViewById(EditorResources.Id.button);
            titleView.setText(builder.title);
            messageView.setText(builder.message);
            // Confirm goes through onConfirmClicked, which dismisses the dialog, so any dismiss
            // listener also runs after a confirm.
            confirmButton.setOnClickListener(v -> onConfirmClicked(builder, v));

            // The resource id is resolved to a Drawable with ContextCompat first; builder.iconRes
            // must therefore name an existing drawable. Glide then puts that drawable into
            // contentView.
            Glide.with(contentView).load(ContextCompat.getDrawable(contentView.getContext(), builder.iconRes))
                    .into(contentView);
        }
        // Fires for every way the dialog closes: confirm, or back press while cancelable.
        if (builder.dismissListener != null) {
            dialog.setOnDismissListener(builder.dismissListener);
        }
    }

    /**
     * Does nothing when construction was diverted and dialog is null. Any exception from
     * Dialog.show, such as one thrown when the host window is gone, is swallowed, so the guide
     * silently does not appear and the caller is not told.
     */
    private void show() {
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 1918, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandler, false, 1918, new Class[0], Void.TYPE);
            return;
        }
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns true once the dialog has been built and show() has been called on it, even if show()
     * then swallowed an error. It returns false when the guide was already checked in this
     * process, when context is null, or when the flag is off.
     */
    public static boolean showDescGuide(Context context, BaseWebView webView) {
        if (MossProxy.iS(new Object[]{context, webView}, null, mossHandler, true, 1913, new Class[]{Context.class, BaseWebView.class}, Boolean.TYPE)) {
            Object result = MossProxy.aD(new Object[]{context, webView}, null, mossHandler, true, 1913, new Class[]{Context.class, BaseWebView.class}, Boolean.TYPE);
            return ((Boolean) result).booleanValue();
        }
        if (!descGuideShown && context != null) {
            boolean shouldShow = FeatureFlags.isEnabled("is_new_user_for_desc_guide");
            // Set before the flag check, so a disabled flag is not read again in this process.
            descGuideShown = true;
            if (!shouldShow) {
                return false;
            }
            // Disabled before the dialog is built, so this happens even if showing it then fails.
            FeatureFlags.disable("is_new_user_for_desc_guide");
            new Builder(context).setIcon(EditorResources.Drawable2.editor_gif_desc_guide)
                    .setTitle(context.getString(EditorResources.EditorStringRes.MubuNative_Editor_NoteAction))
                    .setOnDismissListener(dialog -> notifyGuideDismissed(webView, dialog))
                    .setMessage(context.getString(EditorResources.EditorStringRes.MubuNative_Editor_NoteActionDesc))
                    .create().show();
            return true;
        }
        return false;
    }

    /**
     * Runs when the description guide closes by any path and asks the web view passed to
     * showDescGuide to load the "note" page.
     */
    private static void notifyGuideDismissed(BaseWebView webView, DialogInterface dialog) {
        if (MossProxy.iS(new Object[]{webView, dialog}, null, mossHandler, true, 1922, new Class[]{BaseWebView.class, DialogInterface.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{webView, dialog}, null, mossHandler, true, 1922, new Class[]{BaseWebView.class, DialogInterface.class}, Void.TYPE);
            return;
        }
        webView.loadPage("note");
    }

    /**
     * Same once-per-process and flag rules as showDescGuide, but there is no result and no dismiss
     * callback. The message text depends on the user's drillMethod setting.
     */
    public static void showZoomInGuide(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandler, true, 1914, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, null, mossHandler, true, 1914, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (!zoomGuideShown && context != null) {
            boolean shouldShow = FeatureFlags.isEnabled("is_new_user_for_zoom_in_guide");
            zoomGuideShown = true;
            if (!shouldShow) {
                return;
            }
            FeatureFlags.disable("is_new_user_for_zoom_in_guide");
            // drillMethod falls back to "tap"; only the exact value "doubleTap" selects the
            // double-tap description. A missing value or any other value gets the tap text.
            boolean isDoubleTap = "doubleTap".equals(new AppSettingsManager().getValue("drillMethod", "tap"));
            new Builder(context).setIcon(EditorResources.Drawable2.editor_gif_zoom_in_guide)
                    .setTitle(context.getString(EditorResources.EditorStringRes.MubuNative_Editor_ZoomInItem))
                    .setMessage(context.getString(isDoubleTap ? EditorResources.EditorStringRes.MubuNative_Editor_DoubleZoomInItemDesc : EditorResources.EditorStringRes.MubuNative_Editor_TapZoomInItemDesc))
                    .create().show();
        }
    }

    /**
     * Same once-per-process and FeatureFlags rules as the other two guides. There is no dismiss
     * callback, so closing this guide only dismisses the dialog.
     */
    public static void showFinishGuide(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, mossHandler, true, 1915, new Class[]{Context.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context}, null, mossHandler, true, 1915, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (!finishGuideShown && context != null) {
            boolean shouldShow = FeatureFlags.isEnabled("is_new_user_for_finish_guide");
            finishGuideShown = true;
            if (!shouldShow) {
                return;
            }
            FeatureFlags.disable("is_new_user_for_finish_guide");
            new Builder(context).setIcon(EditorResources.Drawable2.editor_gif_finish_guide)
                    .setTitle(context.getString(EditorResources.EditorStringRes.MubuNative_Editor_CompleteAction))
                    .setMessage(context.getString(EditorResources.EditorStringRes.MubuNative_Editor_CompleteActionDesc))
                    .create().show();
        }
    }

    /**
     * Handles the confirm button. After its own MossProxy check, a second, separate check covers
     * the dismissal step. When that step is not diverted, it closes the dialog and so triggers any
     * dismiss listener.
     */
    private void onConfirmClicked(Builder builder, View v) {
        if (MossProxy.iS(new Object[]{builder, v}, this, mossHandler, false, 1921, new Class[]{Builder.class, View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder, v}, this, mossHandler, false, 1921, new Class[]{Builder.class, View.class}, Void.TYPE);
            return;
        }
        if (builder.listener != null) {
            GuideListener listener = builder.listener;
        }
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 1920, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandler, false, 1920, new Class[0], Void.TYPE);
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The setters only store values and return this for chaining. Nothing is checked until
     * create() passes the builder to the GuideDialog constructor, which reads these fields
     * directly.
     */
    public static class Builder {
        public static IMoss mossHandler;
        private Context context;
        private CharSequence title;
        /**
         * Every static show method sets this before create(), because the constructor resolves it
         * as a drawable.
         */
        @DrawableRes
        private int iconRes;
        private CharSequence message;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Passed to Dialog.setCancelable by the constructor; with the default true, back press
         * closes the dialog and the dismiss listener runs.
         */
        private boolean cancelable = true;
        /**
         * Optional {flags, mask} pair for Window.setFlags; when it is left null, the window flags
         * are untouched.
         */
        private int[] flags;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public final Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public final Builder setIcon(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public final Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Builds the dialog right away, including inflation and window setup, but does not show
         * it. When diverted, it returns whatever MossProxy.aD yields.
         */
        public final GuideDialog create() {
            if (MossProxy.iS(new Object[0], this, mossHandler, false, 1923, new Class[0], GuideDialog.class)) {
                Object result = MossProxy.aD(new Object[0], this, mossHandler, false, 1923, new Class[0], GuideDialog.class);
                return (GuideDialog) result;
            }
            return new GuideDialog(this);
        }
    }

    public interface GuideListener {
    }
}
