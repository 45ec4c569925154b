/*
 * Turns touches on this frame into a small set of gestures for a TouchSwipeListener: long press,
 * single click, cancel, and a point-view state reached by dragging the finger to or above the
 * view's top edge. setTouchSwipeListener installs the layout as its own touch and long-click
 * listener. onTouch then tracks each gesture from ACTION_DOWN to ACTION_UP in pointViewSelected
 * and longPressFired, and onLongClick also sets the latter. On release, screen coordinates decide
 * the outcome: inside the view means a single click unless a long press fired; outside means a
 * point-view click if the last move was at or above the top, otherwise a cancel. setVisibility
 * also reports each new visibility to an optional listener.
 */
package com.evtedor.app.editor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

public class TouchSwipeFrameLayout extends FrameLayout implements
        View.OnLongClickListener, View.OnTouchListener {

    private static final String TAG = "TouchSwipeFrameLayout";

    public static IMoss mossHandler;

    /**
     * Null until setTouchSwipeListener is called. While it is null, onTouch only runs the default
     * handling and onLongClick returns false.
     */
    private TouchSwipeListener swipeListener;

    /**
     * Optional; told the requested value after every setVisibility call, even when the visibility
     * did not change.
     */
    private OnVisibilityChangeListener visibilityListener;

    /**
     * True when the latest ACTION_MOVE was at or above the view's top edge. It is reset on every
     * ACTION_UP and on every action other than down or move.
     */
    private boolean pointViewSelected = false;

    /**
     * Set when a long press is reported during the current gesture and cleared on ACTION_DOWN.
     */
    private boolean longPressFired = false;

    public void setOnVisibilityChangeListener(
            OnVisibilityChangeListener listener) {
        visibilityListener = listener;
    }

    public TouchSwipeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchSwipeFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TouchSwipeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Replaces any touch or long-click listener set before. setOnLongClickListener also makes the
     * view long-clickable, which lets the framework reach onLongClick. Passing null leaves both
     * listeners installed, and onTouch then falls back to default handling.
     */
    public void setTouchSwipeListener(TouchSwipeListener swipeListener) {
        if (MossProxy.iS(new Object[]{swipeListener}, this, mossHandler, false, 1924, new Class[]{TouchSwipeFrameLayout.TouchSwipeListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{swipeListener}, this, mossHandler, false, 1924, new Class[]{TouchSwipeFrameLayout.TouchSwipeListener.class}, Void.TYPE);
            return;
        }

        setOnTouchListener(this);
        setOnLongClickListener(this);
        this.swipeListener = swipeListener;
    }

    /**
     * Runs for every touch on this view. It nearly always ends by returning
     * super.onTouchEvent(event), so the framework's own press handling keeps running, including
     * the long-press detection that leads to onLongClick; that handling's result is what touch
     * dispatch sees.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MossProxy.iS(new Object[]{v, event}, this, mossHandler, false, 1925, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            Object result = MossProxy.aD(new Object[]{v, event}, this, mossHandler, false, 1925, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
            return ((Boolean) result).booleanValue();
        }
        if (swipeListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.logDebug(TAG, "ACTION_DOWN:");
                // Each gesture starts with no long press recorded, so a long press from the
                // previous gesture cannot suppress this gesture's click.
                longPressFired = false;
                break;
            case MotionEvent.ACTION_MOVE:
                AppLogger.logDebug(TAG, "ACTION_MOVE:");
                // 手指移到该 view 顶部以上时视为选中
                int yRaw = (int) event.getRawY();
                // getRawY and getLocationOnScreen are both screen coordinates, so they compare
                // directly. For example, with the view's top at y=800, a raw y of 800 or less
                // selects and 801 unselects. The listener hears one of the two callbacks on every
                // move event, not only when the state changes.
                int[] location = new int[2];
                getLocationOnScreen(location);
                if (yRaw <= location[1]) {
                    AppLogger.logDebug(TAG, "onPointViewSelected");
                    pointViewSelected = true;
                    swipeListener.onPointViewSelected(this);
                } else {
                    AppLogger.logDebug(TAG, "onPointViewUnSelected");
                    pointViewSelected = false;
                    swipeListener.onPointViewUnSelected(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                AppLogger.logDebug(TAG, "ACTION_UP:");
                // Raw screen coordinates again, checked against the view's on-screen rectangle
                // below.
                float x = event.getRawX();
                float y = event.getRawY();
                boolean isInChild;
                if (MossProxy.iS(new Object[]{this, Float.valueOf(x), Float.valueOf(y)}, this, mossHandler, false, 1927, new Class[]{View.class, Float.TYPE, Float.TYPE}, Boolean.TYPE)) {
                    Object result = MossProxy.aD(new Object[]{this, Float.valueOf(x), Float.valueOf(y)}, this, mossHandler, false, 1927, new Class[]{View.class, Float.TYPE, Float.TYPE}, Boolean.TYPE);
                    isInChild = ((Boolean) result).booleanValue();
                } else {
                    int[] location2 = new int[2];
                    getLocationOnScreen(location2);
                    int left = location2[0];
                    int top = location2[1];
                    int right = left + getMeasuredWidth();
                    int bottom = top + getMeasuredHeight();
                    // Bounds are inclusive on all four sides and use the measured size. For
                    // example, a view at left 0, top 800, 1080 wide and 200 high counts a release
                    // at (1080, 1000) as inside but (1080, 1001) as outside.
                    isInChild = y >= ((float) top) && y <= ((float) bottom) && x >= ((float) left) && x <= ((float) right);
                }

                // 点击事件
                if (isInChild) {
                    // A release inside the view wins over point-view selection. It reports
                    // onSingleClick only when no long press fired, clears the flag and returns early.
                    AppLogger.logDebug(TAG, "onSingleClick:");
                    if (swipeListener != null && !longPressFired) {
                        swipeListener.onSingleClick(this);
                    }
                    pointViewSelected = false;
                    return super.onTouchEvent(event);
                }

                // The release was outside the view, so the last move's position decides between a
                // point-view click and a cancel.
                if (pointViewSelected) {
                    AppLogger.logDebug(TAG, "onPointViewClicked:");
                    if (swipeListener != null) {
                        swipeListener.onPointViewClicked(this);
                    }
                } else {
                    AppLogger.logDebug(TAG, "onCancel:");
                    if (swipeListener != null) {
                        swipeListener.onCancel(this);
                    }
                }
                // Cleared so the next gesture starts unselected.
                pointViewSelected = false;
                break;
            // Any other action value, such as ACTION_CANCEL, ends the gesture as a cancel.
            // getAction is not masked here, so multi-touch pointer actions also land in this
            // branch and each one sends onCancel.
            default:
                AppLogger.logDebug(TAG, "default:cancel");
                if (swipeListener != null) {
                    swipeListener.onCancel(this);
                }
                pointViewSelected = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reached through the default press handling that onTouch keeps running. With a listener set,
     * it reports the long press and records it so the coming ACTION_UP skips onSingleClick. It
     * then returns true to consume the long click.
     */
    @Override
    public boolean onLongClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandler, false, 1926, new Class[]{View.class}, Boolean.TYPE)) {
            Object result = MossProxy.aD(new Object[]{v}, this, mossHandler, false, 1926, new Class[]{View.class}, Boolean.TYPE);
            return ((Boolean) result).booleanValue();
        }
        AppLogger.logDebug(TAG, "onLongClick");
        if (swipeListener != null) {
            swipeListener.onLongPress(this);
            longPressFired = true;
            return true;
        }
        return false;
    }

    /**
     * Each callback receives this layout as v. An ACTION_UP yields at most one of onSingleClick,
     * onPointViewClicked or onCancel; a release inside the view after a long press yields none.
     */
    public interface TouchSwipeListener {
        /**
         * 长按 view
         *
         * @param v
         */
        void onLongPress(View v);

        /**
         * 单击方法
         *
         * @param v
         */
        void onSingleClick(View v);

        /**
         * 取消手势监听
         *
         * @param v
         */
        void onCancel(View v);

        /**
         * Sent on every ACTION_MOVE at or above the view's top edge; the unselected callback below
         * is sent on every move under it.
         */
        void onPointViewSelected(View v);

        void onPointViewUnSelected(View v);

        void onPointViewClicked(View v);

    }

    /**
     * The listener is notified only after super.setVisibility has applied the change, so it sees
     * the view already in its new state.
     */
    @Override
    public void setVisibility(int visibility) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(visibility)}, this, mossHandler, false, 1928, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(visibility)}, this, mossHandler, false, 1928, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }

        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChangeListener(visibility);
        }
    }

    // 按方法签名的哈希值调用父类实现
    private Object proxySuper7bfc(String name, Object[] args) {
        // One name hash runs super.onTouchEvent with args[0] as the MotionEvent and returns the
        // result boxed as a Boolean. The other runs super.setVisibility with args[0] read as a
        // Number. Any other name returns null without calling anything.
        int hashCode = name.hashCode();
        if (hashCode != -2086273193) {
            if (hashCode != -130717314) {
                return null;
            }
            boolean onTouchEvent = super.onTouchEvent((MotionEvent) args[0]);
            return new Boolean(onTouchEvent);
        }
        super.setVisibility(((Number) args[0]).intValue());
        return null;
    }

    /**
     * Receives the raw int that was passed to setVisibility.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChangeListener(int visibility);
    }
}
