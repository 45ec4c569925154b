/*
 * A reusable dialog that asks the user for a single line of text, such as a name or password, and
 * passes the trimmed text to callbacks. Its constructors are private, so callers get it through
 * the nested Builder. The Builder inflates the layout, finds the views and wires their listeners
 * as soon as it is created, so its setters can change the views before the dialog is shown.
 * onCreate later installs that prepared view. The sure and cancel handlers hide the keyboard,
 * close the dialog and then call the matching callback, if one was set.
 */
package com.evtedor.app.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.keyboard.KeyboardUtils;

public class EnterNameDialog extends ListenerDialog {

    private EditText folderNameInput;
    private Button cancelButton;
    private TextView titleView;
    /**
     * Inflated by the Builder's constructor and installed by onCreate, so it must be set before
     * the dialog is first shown.
     */
    private View contentView;
    private InputCallback confirmCallback;
    private InputCallback cancelCallback;

    Button sureButton;

    private EnterNameDialog(@NonNull Context context) {
        this(context, R.style.WidgetsRoundRectStyle);
    }

    private EnterNameDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Runs after setContentView, when the window exists: the width becomes the screen width
        // less the pixel value dp2px gives for 72.
        autoSetDialogStyle();
    }

    private void autoSetDialogStyle() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(this.getContext()) - ScreenUtil.dp2px(72);
        window.setAttributes(lp);
    }

    private void setWindowGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    /**
     * Keeps the keyboard open whenever the name field gains focus; losing focus leaves the input
     * mode as it was.
     */
    private void onFolderFocusChanged(View view, boolean hasFocused) {
        if (hasFocused && getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The dialog is dismissed before the callback runs, but the field keeps its text, so the
     * callback still gets the typed value with surrounding spaces trimmed.
     */
    private void onSureClicked(View view) {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        this.dismiss();
        if (this.confirmCallback != null) {
            this.confirmCallback.onClick(this.folderNameInput.getText().toString().trim());
        }
    }

    /**
     * Uses cancel() rather than dismiss() and then hands the trimmed text to the cancel callback,
     * so a cancel callback can still read what was typed.
     */
    private void onCancelClicked(View view) {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        this.cancel();
        if (this.cancelCallback != null) {
            this.cancelCallback.onClick(this.folderNameInput.getText().toString().trim());
        }
    }

    public static final class Builder {

        private EnterNameDialog dialog;

        /**
         * Each Builder creates and owns exactly one dialog; the layout is wired here so every
         * later setter can touch the views.
         */
        public Builder(Context context) {
            this.dialog = new EnterNameDialog(context);
            initView(dialog.getLayoutInflater());
            dialog.setCanceledOnTouchOutside(true);
        }

        private void initView(LayoutInflater inflater) {
            this.dialog.contentView = inflater.inflate(R.layout.widgets_enter_name_dialog, null);
            this.initViewId();
            this.initViewEvent();
        }

        private void initViewId() {
            this.dialog.sureButton = this.dialog.contentView.findViewById(R.id.btn_sure);
            this.dialog.cancelButton = this.dialog.contentView.findViewById(R.id.btn_cancel);
            this.dialog.titleView = this.dialog.contentView.findViewById(R.id.tv_title);
            this.dialog.folderNameInput = this.dialog.contentView.findViewById(R.id.et_folder_name);
        }

        /**
         * Every view must have been found by initViewId before this runs, or these listener calls
         * would hit null fields.
         */
        private void initViewEvent() {
            this.dialog.folderNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text made only of whitespace counts as empty: "  " trims to length 0 and
                    // greys out the sure button, while " a" enables it.
                    if (s.toString().trim().length() == 0) {
                        dialog.sureButton.setEnabled(false);
                        dialog.sureButton.setTextColor(dialog.getContext().getResources().getColor(R.color.widgets_btn_disable_color));
                    } else {
                        dialog.sureButton.setEnabled(true);
                        dialog.sureButton.setTextColor(dialog.getContext().getResources().getColor(R.color.widgets_btn_enable_color));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            this.dialog.folderNameInput.setOnFocusChangeListener((view, hasFocused) -> {
                this.dialog.onFolderFocusChanged(view, hasFocused);
            });

            this.dialog.cancelButton.setOnClickListener(view -> this.dialog.onCancelClicked(view));
            this.dialog.sureButton.setOnClickListener(view -> this.dialog.onSureClicked(view));
        }

        public Builder setTitle(String title) {
            this.dialog.titleView.setText(title);
            return this;
        }

        public Builder setHint(String hint) {
            this.dialog.folderNameInput.setHint(hint);
            return this;
        }

        /**
         * Moves the cursor to the end of the preset text, so "doc" puts it at position 3; null or
         * empty text skips this because there is nothing to place it after.
         */
        public Builder setText(String text) {
            this.dialog.folderNameInput.setText(text);
            if (!TextUtils.isEmpty(text)) {
                this.dialog.folderNameInput.setSelection(text.length());
            }
            return this;
        }

        public Builder setCancelButton(CharSequence label, InputCallback callback) {
            this.dialog.cancelButton.setText(label);
            this.dialog.cancelCallback = callback;
            return this;
        }

        public Builder setSureButton(CharSequence label, InputCallback callback) {
            this.dialog.sureButton.setText(label);
            this.dialog.confirmCallback = callback;
            return this;
        }

        public Builder disableOutsideTouchCancel() {
            this.dialog.setCanceledOnTouchOutside(false);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.dialog.setOnCancelListener(listener);
            return this;
        }

        public Builder setGravityCenter() {
            this.dialog.setWindowGravity(Gravity.CENTER);
            return this;
        }

        public Builder setPasswordInput() {
            // The password variation takes effect only together with the text class, which is why
            // both flags are combined.
            this.dialog.folderNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            return this;
        }

        // The same steps under the names callers of InputDialog use.

        public Builder setContent(String text) {
            return setText(text);
        }

        public Builder setNegativeButton(CharSequence label, InputCallback callback) {
            return setCancelButton(label, callback);
        }

        public Builder setPositiveButton(CharSequence label, InputCallback callback) {
            return setSureButton(label, callback);
        }

        public Builder setSingleLine() {
            this.dialog.folderNameInput.setSingleLine(true);
            return this;
        }

        /** The name field takes input from the start. */
        public Builder enableInput() {
            this.dialog.folderNameInput.setEnabled(true);
            return this;
        }

        /** Opens the keyboard with the dialog. */
        public Builder showKeyboard() {
            if (this.dialog.getWindow() != null) {
                this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return this;
        }

        /** The dialog, not shown yet. */
        public EnterNameDialog build() {
            return this.dialog;
        }

        public EnterNameDialog show() {
            this.dialog.show();
            // Focus is requested after show() so the field is focused in a live window, which
            // fires the focus listener that keeps the keyboard visible.
            this.dialog.folderNameInput.requestFocus();
            return this.dialog;
        }
    }

    /**
     * Both buttons report through this single method, passing the field's text after trimming.
     */
    public interface InputCallback {
        void onClick(String str);
    }
}
