/*
 * Holds one text sticker: its text, colour and centre in the draw view's coordinates. Position
 * fields are package-private so code in this package can move a sticker directly. set fills in
 * text and colour and marks the sticker as having text; until then the text is empty.
 */
package com.ss.android.photoeditor.text;

import androidx.annotation.ColorInt;

/**
 * A text sticker on the image: its text, colour and centre in the text view's coordinates. A new
 * sticker has no text until the input is saved.
 */
public final class OpenTargets {
    boolean hasText;
    private String text = "";
    @ColorInt
    private int textColor;
    float centerX;
    float centerY;

    OpenTargets(@ColorInt int textColor, float centerX, float centerY) {
        this.textColor = textColor;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public String getText() {
        return text;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    void set(String text, @ColorInt int color) {
        this.text = text;
        this.textColor = color;
        // hasText is set only here and never cleared by this class.
        this.hasText = true;
    }
}
