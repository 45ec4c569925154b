/*
 * Lets the user pull a child view vertically: an upward drag that passes over upView, or a
 * downward drag over downView, moves dragView by translationY, capped at maxDragDistance. The
 * three view ids come from XML attributes read in the constructor and are resolved in
 * onFinishInflate(); without dragView the layout behaves like a plain LinearLayout.
 * onInterceptTouchEvent records the touch-down point and, on moves, decides the direction and
 * claims the gesture. After that, onTouchEvent moves the view, and release or cancel either
 * notifies a listener (past half the maximum) or animates the view back to 0.
 */
package com.evtedor.setting.heat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtedor.setting.R;

public class VerticalDragLinearLayout extends LinearLayout {
    private final int touchSlop;

    private SlideUpEventListener slideUpListener;
    private SlideDownEventListener slideDownListener;

    private final int dragId;
    private final int downId;
    private final int upId;
    /**
     * In pixels; 200 px when the attribute is absent.
     */
    private final float maxDragDistance;

    private View upView;
    private View downView;
    private View dragView;

    private float lastTouchX;
    private float lastTouchY;
    private float downTouchX;
    private float downTouchY;

    private boolean dragging;
    /**
     * 0 means no drag, 1 means an upward drag started over upView, and 2 means a downward drag
     * over downView.
     */
    private int dragPosition = 0;

    interface SlideUpEventListener {
        void onSlideUp();
    }

    interface SlideDownEventListener {
        void onSlideDown();
    }

    public VerticalDragLinearLayout(final Context context) {
        this(context, null);
    }

    public VerticalDragLinearLayout(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDragLinearLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VerticalDragLinearLayout(final Context context,
                                    @Nullable final AttributeSet attrs,
                                    final int defStyleAttr,
                                    final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullFrameLayout);
        dragId = ta.getResourceId(R.styleable.PullFrameLayout_drag_id, -1);
        downId = ta.getResourceId(R.styleable.PullFrameLayout_drag_down, -1);
        upId = ta.getResourceId(R.styleable.PullFrameLayout_drag_up, -1);
        maxDragDistance = ta.getDimension(R.styleable.PullFrameLayout_drag_max_distance, 200);
        ta.recycle();
    }

    public void setSlideUpEventListener(SlideUpEventListener slideUpEventListener) {
        slideUpListener = slideUpEventListener;
    }

    public void setSlideDownEventListener(SlideDownEventListener slideDownEventListener) {
        slideDownListener = slideDownEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("VDragLinearLayout", "onInterceptTouchEvent:" + MotionEvent.actionToString(ev.getAction()));
        if (dragView != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onInterceptActionDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragging = onInterceptActionMove(ev);
                    Log.d("VDragLinearLayout", "onInterceptTouchEvent isMove:" + dragging);
                    // Returning true takes the rest of the gesture away from the children and
                    // sends it to onTouchEvent.
                    return dragging;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("VDragLinearLayout", "onTouchEvent:" + MotionEvent.actionToString(event.getAction()));
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                return onActionMove(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("VDragLinearLayout", "dispatchTouchEvent:" + MotionEvent.actionToString(ev.getAction()));
        return super.dispatchTouchEvent(ev);
    }

    private boolean onActionMove(MotionEvent event) {
        float y = event.getY();
        // Movement is divided by 3 for resistance: a 30 px finger move shifts the view 10 px.
        // lastTouchY must be updated each time because only the step since the previous event is
        // applied.
        float distanceY = (y - lastTouchY) / 3;
        lastTouchY = y;
        if (dragPosition == 1
                && (Math.abs(distanceY) > 0)) {
            float offset = dragView.getTranslationY() + distanceY;
            // An upward drag is kept within -maxDragDistance to 0, so it can never push the view
            // downward.
            if (offset < -maxDragDistance) {
                offset = -maxDragDistance;
            }
            if (offset > 0) {
                offset = 0;
            }
            dragView.setTranslationY(offset);
            dragging = true;
            return true;
        } else if (dragPosition == 2
                && (Math.abs(distanceY) > 0)) {
            float offset = dragView.getTranslationY() + distanceY;
            if (offset > maxDragDistance) {
                offset = maxDragDistance;
            }
            if (offset < 0) {
                offset = 0;
            }
            dragView.setTranslationY(offset);
            dragging = true;
            return true;
        }
        // With no drag direction chosen, the event is handled as an ordinary touch.
        return super.onTouchEvent(event);
    }

    private void onActionUp(MotionEvent ev) {
        if (dragging) {
            float distance = Math.abs(dragView.getTranslationY());
            Log.d("VDragLinearLayout", "onActionUp distance:" + distance + " mDragPosition:" + dragPosition + " mDragMaxDistance:" + maxDragDistance);
            // Example: with a maximum of 200, a release more than 100 px from rest fires the
            // listener. When a listener fires, animateBack(false) leaves the translation where it
            // is; with no listener, or a short pull, the view springs back to 0.
            if (distance > maxDragDistance / 2) {
                if (dragPosition == 1
                        && slideUpListener != null) {
                    animateBack(false);
                    slideUpListener.onSlideUp();
                } else if (dragPosition == 2
                        && slideDownListener != null) {
                    animateBack(false);
                    slideDownListener.onSlideDown();
                } else {
                    animateBack(true);
                }
            } else {
                animateBack(true);
            }
            dragging = false;
        }
        // Reset on every release so the next gesture must qualify again in onInterceptActionMove.
        dragPosition = 0;
    }

    private void onInterceptActionDown(MotionEvent ev) {
        float y = ev.getY();
        lastTouchY = y;
        lastTouchX = ev.getX();
        downTouchY = y;
        downTouchX = lastTouchX;
    }

    /**
     * The gesture must have moved more than touchSlop from the down point, more vertically than
     * horizontally, and the current finger position must lie inside the view. Example: down at
     * y=500 and now at y=480 with slop 16 gives -20, which qualifies as upward if the finger is
     * over upView. The upward check runs first, so it wins if both would match.
     */
    private boolean onInterceptActionMove(MotionEvent ev) {
        float y = ev.getY();
        float distanceY = y - downTouchY;
        float x = ev.getX();
        float distanceX = x - downTouchX;
        lastTouchX = x;
        lastTouchY = y;
        Log.d("VDragLinearLayout", "onInterceptActionMove diffY:" + distanceY + " diffX:" + distanceX + " mTouchSlop:" + touchSlop);
        boolean dragging = false;
        // 判断是上滑动作还是下滑动作 //
        if (isTouchInView(upView, ev)
                && (distanceY < 0 && Math.abs(distanceY) > touchSlop && (Math.abs(distanceY) > Math.abs(distanceX)))) {
            dragPosition = 1;
            dragging = true;
        } else if (isTouchInView(downView, ev)
                && (distanceY > 0 && Math.abs(distanceY) > touchSlop && (Math.abs(distanceY) > Math.abs(distanceX)))) {
            dragPosition = 2;
            dragging = true;
        }
        return dragging;
    }

    /**
     * Both the view bounds and the touch point use screen coordinates, so views in other parents
     * can be tested.
     */
    private boolean isTouchInView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = view.getHeight() + top;
        int right = view.getWidth() + left;
        float x = ev.getRawX();
        float y = ev.getRawY();
        Rect rectView = new Rect(left, top, right, bottom);
        return rectView.contains((int) x, (int) y);
    }

    private void animateBack(boolean back) {
        if (back) {
            dragView.animate()
                    .translationY(0)
                    .start();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ids are only resolved here, after the children exist; an id missing from the
        // hierarchy leaves the field null.
        dragView = findViewById(dragId);
        upView = findViewById(upId);
        downView = findViewById(downId);
    }

}
