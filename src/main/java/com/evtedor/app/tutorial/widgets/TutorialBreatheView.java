/*
 * Draws a pill-shaped highlight behind its children, with a glow around it that grows and shrinks
 * without end. init builds the paints and an integer animator whose value becomes breathOffset.
 * onSizeChanged fixes the pill rectangle, and onDraw grows it by breathOffset into the glow
 * rectangle before drawing both. Attach, detach and visibility callbacks start, pause or cancel
 * the animator, and each override does nothing unless init has run.
 */
package com.evtedor.app.tutorial.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.editor.R;

public class TutorialBreatheView extends RelativeLayout {
    private RectF targetRect;
    private RectF glowRect;
    private Paint fillPaint;
    private Paint shadowPaint;

    private ValueAnimator animator;
    private int breathOffset = 0;
    /**
     * Only init() sets this flag, and the four-argument constructor does not call init(); for such
     * instances every override below returns early, because the paints, rectangles and animator
     * are never created.
     */
    private boolean initialized = false;

    public TutorialBreatheView(@NonNull Context context) {
        super(context);
        init();
    }

    public TutorialBreatheView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialBreatheView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TutorialBreatheView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        initialized = true;
        // Horizontal padding comes from two kit dimensions, left and right, with none vertically,
        // and the children are centred.
        setPadding(getResources().getDimensionPixelSize(R.dimen.space_kit_len_6),
                0,
                getResources().getDimensionPixelSize(R.dimen.space_kit_len_14),
                0);
        setGravity(Gravity.CENTER);
        // A ViewGroup skips onDraw by default; clearing this flag lets the pill and glow be drawn.
        setWillNotDraw(false);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.base_color_g100));
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        int spread = getResources().getDimensionPixelSize(R.dimen.space_kit_len_6);
        // The shadow blurs evenly around the glow shape, with no offset and a radius equal to the
        // left padding dimension.
        shadowPaint.setShadowLayer(spread, 0, 0, 0x5D51DCB3);
        shadowPaint.setColor(0x3F5856D5);
        shadowPaint.setStyle(Paint.Style.FILL);
        targetRect = new RectF(0, 0,0,0);
        glowRect = new RectF(0, 0,0,0);
        // breathOffset runs from 0 up to the space_kit_len_4 dimension; each update stores the
        // value and invalidates the view so onDraw redraws the glow.
        animator = ValueAnimator.ofInt(0, getResources().getDimensionPixelSize(R.dimen.space_kit_len_4));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                breathOffset = (int) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        // Reverse mode with infinite repeats makes the offset rise over 1.5 s and then fall over
        // 1.5 s, until the animator is paused or cancelled.
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!initialized) return;
        // Only VISIBLE runs the animation; INVISIBLE and GONE pause it, and changes on ancestors
        // are reported here too.
        if (visibility == VISIBLE) {
            animator.start();
        } else {
            animator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) return;
        // On attach, the animation starts only if this view's own visibility is VISIBLE.
        if (getVisibility() == VISIBLE) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (initialized) {
            // Cancelling before the detach stops the infinite animator from invalidating a view
            // that is no longer in a window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!initialized) return;
        // The pill is space_kit_len_32 tall and centred vertically, and each side is inset by half
        // of space_kit_len_8. Example: for h = 100 and a 32 px height, top is 34 and bottom is 66.
        targetRect.top = h / 2f - getResources().getDimensionPixelSize(R.dimen.space_kit_len_32) / 2f;
        targetRect.bottom = h / 2f + getResources().getDimensionPixelSize(R.dimen.space_kit_len_32) / 2f;
        targetRect.left = getResources().getDimensionPixelSize(R.dimen.space_kit_len_8) / 2f;
        targetRect.right = w - getResources().getDimensionPixelSize(R.dimen.space_kit_len_8) / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!initialized) return;
        // The glow is the pill grown by breathOffset on all four sides and is recomputed each
        // frame from targetRect.
        glowRect.top = targetRect.top - breathOffset;
        glowRect.bottom = targetRect.bottom + breathOffset;
        glowRect.left = targetRect.left - breathOffset;
        glowRect.right = targetRect.right + breathOffset;
        // A corner radius of half the height gives fully rounded ends. The glow is drawn first so
        // the solid pill sits on top, and the children draw after onDraw.
        canvas.drawRoundRect(glowRect, glowRect.height() / 2, glowRect.height() / 2, shadowPaint);
        canvas.drawRoundRect(targetRect, targetRect.height() / 2, targetRect.height() /2, fillPaint);
        super.onDraw(canvas);
    }

}
