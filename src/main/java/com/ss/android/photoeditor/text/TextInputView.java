/*
 * A vertical layout, dimmed by a translucent black background, that holds a done button above a
 * centred, borderless text field. Pressing done passes the field's current text and the colour
 * last given to setTextColor to the save callback. showInput and hideInput focus the field and
 * show or hide the soft keyboard.
 */
package com.ss.android.photoeditor.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ss.android.lark.resources.AppResources;

/**
 * The text field of the text tool with its done button, over a dimmed image.
 */
public class TextInputView extends LinearLayout {
    private final EditText input;
    private Activity activity;
    private OnInputSaveCallback saveCallback;
    @ColorInt
    private int color = Color.WHITE;

    public interface OnInputSaveCallback {
        void onInputSave(String input, @ColorInt int color);
    }

    public TextInputView(Context context) {
        this(context, null);
    }

    public TextInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xAA000000);
        input = new EditText(context);
        TextView done = new TextView(context);
        done.setId(AppResources.IdRes2.text_input_done);
        done.setText(AppResources.StringRes2.photo_editor_done);
        done.setTextColor(Color.WHITE);
        done.setGravity(Gravity.END);
        done.setPadding(32, 32, 32, 32);
        // Text and colour are read at click time, so edits made after the callback was set are
        // included; with no callback set, the click does nothing.
        done.setOnClickListener(v -> {
            if (saveCallback != null) {
                saveCallback.onInputSave(input.getText().toString(), color);
            }
        });
        input.setId(AppResources.IdRes2.text_input_edit);
        input.setBackground(null);
        input.setGravity(Gravity.CENTER);
        addView(done, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setTextColor(color);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setText(String text) {
        input.setText(text);
        // Puts the cursor after the last character, so typing continues the existing text.
        input.setSelection(input.length());
    }

    public void setTextColor(@ColorInt int color) {
        this.color = color;
        input.setTextColor(color);
    }

    public void setOnInputSaveCallback(OnInputSaveCallback callback) {
        saveCallback = callback;
    }

    public void showInput() {
        input.requestFocus();
        imm().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideInput() {
        imm().hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    private InputMethodManager imm() {
        // The activity from setActivity is preferred; without one, the view's own context supplies
        // the input method service.
        Context context = activity != null ? activity : getContext();
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
