/*
 * Draws a loading ring: a faint full circle with a bright 100-degree arc whose start angle is the
 * rotation field. Both fields used by the animation are package-visible so that DebugLoadingDialog
 * can create the animator and update rotation. The ring is sized from the smaller measured side.
 */
package com.evtedor.android.debug;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DebugLoadingView extends View {
    private Paint paint;
    /**
     * The ring is sized from the smaller measured dimension, so it stays round in a non-square
     * view.
     */
    private float diameter = 0;
    private float strokeInset = 0;
    ValueAnimator animator;
    float rotation = 0;

    public DebugLoadingView(Context context) {
        this(context, null);
    }

    public DebugLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured size of 200×120 gives a diameter of 120.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }
        strokeInset = 5;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.argb(100, 255, 255, 255));
        // The track is drawn at alpha 100. With a diameter of 120 it is centred at (60,60) with
        // radius 55, so the 8-pixel stroke stays inside the view.
        canvas.drawCircle(diameter / 2, diameter / 2, (diameter / 2 - strokeInset), paint);
        paint.setColor(Color.WHITE);
        RectF oval = new RectF(strokeInset, strokeInset, diameter - strokeInset, diameter
                - strokeInset);
        // The arc uses the same inset box as the track, starts at rotation degrees and sweeps 100
        // degrees without joining to the centre.
        canvas.drawArc(oval, rotation, 100, false, paint);
    }

    /**
     * 取消动画
     */
    public final void cancelAnimation() {
        if (animator != null) {
            this.clearAnimation();
            // Lowers the repeat count before cancel and end, so the infinite animator cannot
            // restart once it is ended.
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }
}
