/*
 * Turns raw touches into sticker actions. On down it asks the controller which sticker is under
 * the finger. On move it drags that sticker once the finger has passed the touch slop. On up it
 * either ends the drag or asks the controller to start an edit and hands the result to the
 * listener. Every event is refused until a controller is set, and initialize() must run first so
 * the slop comes from the system rather than staying 0.
 */
package com.ss.android.photoeditor.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.ss.android.photoeditor.base.GestureHelper;

/**
 * Touches of the text tool: a tap on a sticker edits it, a tap elsewhere starts a new one, a drag
 * moves a sticker.
 */
public class TextEditorGestureView extends View {
    private TextStickerController controller;
    private OnEditTextListener listener;
    private int touchSlop;
    /**
     * The sticker hit on the last down, or null when the down landed on empty image; a null here
     * makes a tap start a new sticker in the middle.
     */
    private OpenTargets touched;
    private float downX;
    private float downY;
    /**
     * The position of the previous event, so each move shifts the sticker by the step since then
     * rather than by the distance since the down.
     */
    private float lastX;
    private float lastY;
    private boolean dragging;

    public interface OnEditTextListener {
        void onEditText(OpenTargets toEditTextSticker);
    }

    public TextEditorGestureView(Context context) {
        this(context, null);
    }

    public TextEditorGestureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditTextListener(OnEditTextListener listener) {
        this.listener = listener;
    }

    public void setTextEditorView(TextStickerController controller) {
        this.controller = controller;
    }

    public void initialize() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                touched = controller.hitTest(downX, downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a down on a sticker can drag; once dragging has begun the slop is not
                // checked again, so small later moves still follow the finger.
                if (touched != null && (dragging || GestureHelper.isMoved(touchSlop, downX, downY, event.getX(), event.getY()))) {
                    if (!dragging) {
                        dragging = true;
                        controller.setDragging(true);
                    }
                    controller.moveBy(touched, event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    controller.setDragging(false);
                } else if (listener != null) {
                    listener.onEditText(controller.edit(touched));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
