/*
 * Draws a filled circle behind an icon over a target rectangle and grows the circle in small
 * steps. setTargetView fixes the circle's center and base radius. onDraw paints the circle and
 * icon, then schedules stepExpand 200 ms later; stepExpand enlarges the offset and invalidates, so
 * drawing and stepping alternate until the offset passes 80. The view consumes all touches and
 * checks each press-release pair against the target, and onDetachedFromWindow frees the icon
 * bitmap and the pending step.
 */
package com.evtedor.app.main.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.main.R;
import com.evtedor.app.util.AppLogger;

public class CircleExpandView extends View {
    public static IMoss mossInstance;

    private int color;

    private RectF targetRect;

    private Bitmap icon;

    private Paint paint;

    private float downX;

    private float downY;

    /**
     * Extra size in pixels for the circle; the drawn radius grows by half of it, using integer
     * division.
     */
    private int expandOffset = 0;

    /**
     * The most a finger may travel, in pixels, for a press and release to count as a tap;
     * ViewConfiguration scales it for screen density.
     */
    private float touchSlop;

    private float radius;

    private float centerX;

    private float centerY;

    private ClickViewListener clickListener;

    public CircleExpandView(final Context context) {
        super(context);
        init();
    }

    public CircleExpandView(final Context context, @Nullable final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CircleExpandView(final Context context, @Nullable final AttributeSet attributeSet,
                            final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    //显示由小变成大的动画效果
    private void stepExpand() {
        // Every method here with a diversion check returns early when MossProxy.iS is true,
        // leaving drawing and state untouched.
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4904, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 4904, new Class[0], Void.TYPE);
            return;
        }
        expandOffset += 5;
        // Offsets run 5, 10, up to 80, so at most 16 steps trigger a redraw. At 85 no invalidate
        // is issued, no onDraw follows and the chain of posted steps stops. With a 200 ms delay
        // per step, the growth lasts at least 3.2 s.
        if (expandOffset <= 80) {
            AppLogger.logDebug("CircleExpandView", "invalidate");
            invalidate();
        }
    }

    private void init() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4899, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 4899, new Class[0], Void.TYPE);
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        color = ContextCompat.getColor(getContext(),
                R.color.main_create_doc_new_guide_radius_color);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // onTouch returns true in every case, so this view consumes every touch event it gets.
        setOnTouchListener(this::onTouch);
    }

    private boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (MossProxy.iS(new Object[]{view, motionEvent}, this, mossInstance, false, 4903, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{view, motionEvent}, this, mossInstance, false, 4903, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; all other actions are ignored.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action == 1) {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Example: with touchSlop 24, a release 10 px right of and 30 px below the press
                // fails the y test and is not treated as a tap.
                if (Math.abs(x - this.downX) < touchSlop && Math.abs(y - this.downY) < touchSlop) {
                    RectF rectF = targetRect;
                    if (rectF != null) {
                        rectF.contains(x, y);
                    }
                }
            }
        } else {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }
        return true;
    }

    public void setTargetView(final RectF rectF) {
        if (MossProxy.iS(new Object[]{rectF}, this, mossInstance, false, 4900, new Class[]{RectF.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{rectF}, this, mossInstance, false, 4900, new Class[]{RectF.class}, Void.TYPE);
            return;
        }
        // The rect is copied, so later changes to the caller's RectF do not move the circle.
        // Example: (10, 20, 110, 80) gives radius 50 and center (60, 50).
        targetRect = new RectF(rectF);
        // The radius comes from the width alone, so a tall rect still gets a circle sized by its
        // width.
        radius = rectF.width() / 2;
        centerX = rectF.left + radius;
        centerY = rectF.top + rectF.height() / 2;
        invalidate();
    }

    public void setClickViewListener(final ClickViewListener clickViewListener) {
        this.clickListener = clickViewListener;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (MossProxy.iS(new Object[]{canvas}, this, mossInstance, false, 4901, new Class[]{Canvas.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{canvas}, this, mossInstance, false, 4901, new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        super.onDraw(canvas);
        if (targetRect != null) {
            // The icon is decoded on the first draw with a target, and again after each detach,
            // because onDetachedFromWindow recycles and clears it.
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.main_ic_add);
            }
            // The reset clears earlier settings so the circle uses only FILL and the guide color;
            // the second reset makes the bitmap draw with default paint.
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            // Example: with radius 50 and expandOffset 15 the drawn radius is 57, since 15 / 2 is
            // 7 in integer math.
            canvas.drawCircle(centerX, centerY, radius + expandOffset / 2, paint);
            paint.reset();
            canvas.drawBitmap(icon, targetRect.left, targetRect.top, paint);
            // Each draw with a target queues another step, which keeps the animation going without
            // a separate timer.
            postDelayed(invalidateTask, 200);
        }
    }

    private Runnable invalidateTask = this::stepExpand;

    @Override
    public void onDetachedFromWindow() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 4902, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 4902, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        if (this.icon != null && !this.icon.isRecycled()) {
            this.icon.recycle();
        }
        this.icon = null;
        // Removing the queued step keeps stepExpand from invalidating a detached view.
        removeCallbacks(invalidateTask);
    }

    // 按方法签名的哈希调用父类实现
    private Object proxySuper68f9(String s, Object[] os) {
        // A string whose hash matches neither value returns null without calling anything. One
        // value reaches super.onDetachedFromWindow, and the other reaches super.onDraw with os[0]
        // cast to Canvas.
        int hashCode = s.hashCode();
        if (hashCode != -1544903217) {
            if (hashCode != 1094549281) {
                return null;
            }
            super.onDetachedFromWindow();
            return null;
        }
        super.onDraw((Canvas) os[0]);
        return null;
    }

    public interface ClickViewListener {
    }
}
