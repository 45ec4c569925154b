/*
 * Image view that, once given a positive width-to-height ratio, derives one measured side from the
 * other: width from a known height, or else height from a known width, with the width clamped
 * between the minimum and max widths. Either setter only stores the ratio without requesting
 * layout, so a new value applies at the next measure pass. A non-positive ratio or size switches
 * back to plain image view measuring.
 */
package com.ss.android.lark.mediapicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * description: 按固定宽高比测量的图片控件
 */
public class AspectRatioImageView extends AppCompatImageView {

    /**
     * Width divided by height; -1 marks no ratio, and onMeasure treats any value at or below 0 the
     * same way.
     */
    private float aspectRatio = -1.0f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With a default of 0, an UNSPECIFIED spec yields 0 and so fails the positive checks
            // below, while EXACTLY or AT_MOST yield the spec size.
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);

            setMeasuredDimension(width, height);

            int contentHeight = getMeasuredHeight();
            int contentWidth = getMeasuredWidth();

            if (contentHeight > 0) {
                // Height 300 with ratio 1.5 gives width 450, which is then clamped into the
                // min/max width range.
                int newW = (int) (contentHeight * aspectRatio);
                if (newW > getMaxWidth()) {
                    newW = getMaxWidth();
                }
                if (newW < getMinimumWidth()) {
                    newW = getMinimumWidth();
                }
                if (newW > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
                }
            } else if (contentWidth > 0) {
                int newW = contentWidth;
                if (newW > getMaxWidth()) {
                    newW = getMaxWidth();
                }
                if (newW < getMinimumWidth()) {
                    newW = getMinimumWidth();
                }
                // Height follows the clamped width, e.g. width 400 at ratio 2 gives height 200.
                int newH = (int) (newW / aspectRatio);
                if (newH > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
                }
            }

            // Specs stay as passed in when neither side was positive or the derived size came out
            // as 0.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final void setAspectRatioFromSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            aspectRatio = -1.0f;
        } else {
            aspectRatio = width / (float) height;
        }
    }

    public void setAspectRatio(float ratio) {
        if (ratio > 0) {
            aspectRatio = ratio;
        } else {
            aspectRatio = -1.0f;
        }
    }
}
