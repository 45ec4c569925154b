/*
 * FrameLayout that reports a click, a long press, and the finger being lifted after a long press
 * to one callback object. The layout acts as its own click, long-click and touch listener, and a
 * flag set on long press decides whether the next ACTION_UP produces a release callback.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LongClickUpFrameLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private boolean longPressed;
    private LongClickListener listener;

    /**
     * 回调接口
     */
    public interface LongClickListener{

        void onViewLongClicked(View v);

        void onViewClicked(View v);

        void onViewReleased(View v);
    }

    /**
     * Callbacks start only once this is called; setting another click, long-click or touch
     * listener afterwards replaces this view as that listener and stops the matching callback.
     */
    public void setListener(LongClickListener listener) {
        setOnTouchListener(this);
        setOnLongClickListener(this);
        setOnClickListener(this);
        this.listener = listener;
    }

    public LongClickUpFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public LongClickUpFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LongClickUpFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onViewClicked(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            // Returning true consumes the long press, which suppresses the following click. The
            // flag makes the next ACTION_UP report a release; ACTION_CANCEL only clears it.
            longPressed = true;
            listener.onViewLongClicked(v);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_CANCEL clears the flag without a release callback, so a gesture taken over by a
        // parent reports no release.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null && longPressed && event.getAction() == MotionEvent.ACTION_UP) {
                listener.onViewReleased(v);
            }
            longPressed = false;
        }
        // Calling onTouchEvent here keeps the view's own press, click and long-press detection
        // working, because a touch listener that returns true stops dispatch from calling it
        // again.
        return super.onTouchEvent(event);
    }

}
