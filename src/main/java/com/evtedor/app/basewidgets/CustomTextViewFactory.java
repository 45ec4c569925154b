/*
 * Creates AppCompatTextViews with no attribute set; a style of 0 becomes the platform's
 * textViewStyle, so the view still takes the theme's text look.
 */
package com.evtedor.app.basewidgets;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Makes the text views the app builds in code, in a style (0 for the plain one).
 */
public final class CustomTextViewFactory {
    private CustomTextViewFactory() {
    }

    public static View createTextView(Context context, int defStyleAttr) {
        return new AppCompatTextView(context, null, defStyleAttr == 0 ? android.R.attr.textViewStyle : defStyleAttr);
    }
}
