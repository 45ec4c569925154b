/*
 * Turns a stream of touch events into a delayed long-press callback: pressing schedules a Runnable
 * after a fixed delay, and moving too far, lifting or cancelling removes it before it runs.
 * ClickUtil.setLongPressListener installs it, and the Runnable calls the given OnLongClickListener
 * with the view it was built for. onTouch returns true for every event, so the view's own click
 * and long-click handling never sees them.
 */
package com.evtedor.app.util;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public final class LongPressTouchListener implements View.OnTouchListener {
    public static IMoss mossHandle;

    final View.OnLongClickListener listener;

    final long longPressDelay;

    private Runnable longPressRunnable;

    final View view;

    /**
     * Movement allowance in pixels, fixed at 100 instead of the system touch slop.
     */
    private int touchSlop;

    private int downX;
    private int downY;


    LongPressTouchListener(View.OnLongClickListener listener, View view) {
        long pressDelay = 3000;
        this.longPressDelay = pressDelay;
        this.listener = listener;
        this.view = view;
        touchSlop = 100;
        // One Runnable is created per listener and reused, so removeCallbacks with that same
        // object cancels the pending press.
        longPressRunnable = new Runnable() {
            public static IMoss mossHandle;

            @Override
            public final void run() {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 5367, new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 5367, new Class[0], void.class);
                    return;
                }
                // A null listener makes the timer a no-op, and the return value of onLongClick is
                // ignored.
                if (listener != null) {
                    listener.onLongClick(view);
                }
            }
        };
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (MossProxy.iS(new Object[]{v, event}, this, mossHandle, false, 5366,
                new Class[]{View.class, MotionEvent.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{v, event}, this, mossHandle, false, 5366,
                    new Class[]{View.class, MotionEvent.class}, boolean.class);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pending callback from an earlier press is removed first, so a second press
                // restarts the full 3000 ms wait.
                MainThread2.removeCallbacks(longPressRunnable);
                //记录最开始的位置
                downX = x;
                downY = y;
                //按住达到延时后调用长按回调
                MainThread2.postDelayed(longPressRunnable, longPressDelay);
                break;
            case MotionEvent.ACTION_MOVE:
                //移动了一定的数值，则取消长按回调
                if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop) {
                    MainThread2.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //取消长按回调
                MainThread2.removeCallbacks(longPressRunnable);
                break;
            default:
                break;
        }
        return true;
    }
}
