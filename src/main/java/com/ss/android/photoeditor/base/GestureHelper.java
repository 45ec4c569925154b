/*
 * Turns raw touch events into pan and pinch updates for a GestureListener. One finger yields x and
 * y deltas since the previous move. Two fingers yield a scale factor and a shared translation,
 * both measured between consecutive events. The state kept across calls (last single-finger point,
 * two-finger baseline and center) is cleared when the last finger lifts, which also ends the
 * gesture. onGestureStart fires once per gesture, on the first move or on the second finger going
 * down.
 */
package com.ss.android.photoeditor.base;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public final class GestureHelper {
    /**
     * Baseline finger pair; after each two-finger move it copies the current pair, so each scale
     * and delta is relative to the previous event.
     */
    private FingerLine downPair;
    private FingerLine movePair;
    @NonNull
    private GestureListener listener;
    private PointF lastPoint;
    private boolean scaling = false;
    /**
     * Refers to downPair's own center object, which copyFrom updates in place, so the listener
     * receives the latest midpoint; it is null until two fingers have been seen.
     */
    private PointF startCenter;

    public GestureHelper(@NonNull GestureListener listener) {
        this.listener = listener;
    }

    public final void onTouchEvent(MotionEvent event) {
        float scale = 1.0f;
        int pointCount = event.getPointerCount();
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_MOVE: {
                if (!this.scaling) {
                    this.scaling = true;
                    listener.onGestureStart();
                }
                float orientationDelta = 0.0f;
                float positionDelta = 0.0f;
                // The first single-finger move only records a position and reports zero deltas.
                if (pointCount == 1) {
                    if (this.lastPoint == null) {
                        this.lastPoint = new PointF();
                        this.lastPoint.x = event.getX();
                        this.lastPoint.y = event.getY();
                    } else {
                        positionDelta = event.getX() - this.lastPoint.x;
                        orientationDelta = event.getY() - this.lastPoint.y;
                        this.lastPoint.x = event.getX();
                        this.lastPoint.y = event.getY();
                    }
                    // Dropping the baseline makes the next two-finger move capture a fresh one.
                    this.downPair = null;
                } else if (pointCount == 2) {
                    this.lastPoint = null;
                    updateMovePair(event);
                    if (this.downPair == null) {
                        updateDownPair(event);
                        this.startCenter = this.downPair.getCenter();
                    }
                    Log.d("DoublePActionHandler", "ACTION_MOVE");
                    // For example, fingers 100px apart and then 120px apart give a scale of 1.2.
                    scale = this.downPair.lengthRatioTo(this.movePair);
                    // Translation only counts when both fingers moved in the same direction
                    FingerLine down = this.downPair;
                    FingerLine move = this.movePair;
                    // Example: start x goes 100→110 and end x goes 300→320; the product is 200, so
                    // the delta is (10+20)/2 = 15. When the fingers spread horizontally, the
                    // product is negative and 0 is reported.
                    if ((down.start.x - move.start.x) * (down.end.x - move.end.x) >= 0.0f) {
                        positionDelta = ((move.start.x - down.start.x) + (move.end.x - down.end.x)) / 2.0f;
                    }
                    FingerLine downLine = this.downPair;
                    FingerLine moveLine = this.movePair;
                    if ((downLine.start.y - moveLine.start.y) * (downLine.end.y - moveLine.end.y) >= 0.0f) {
                        orientationDelta = ((moveLine.start.y - downLine.start.y) + (moveLine.end.y - downLine.end.y)) / 2.0f;
                    }
                    this.downPair.copyFrom(this.movePair);
                }
                this.listener.onGestureChange(this.startCenter, scale, positionDelta, orientationDelta);
                return;
            }
            // Masked action 1 is ACTION_UP, the last finger lifting; all state clears so the next
            // gesture starts over.
            case 1:
                this.movePair = null;
                this.downPair = null;
                this.lastPoint = null;
                this.scaling = false;
                this.listener.onGestureEnd();
                return;
            case 3:
            case 4:
            default:
                return;
            // Second finger down: the baseline and the current pair are both taken from this
            // event, and a new center object replaces the old one.
            case 5:
                updateDownPair(event);
                updateMovePair(event);
                this.startCenter = this.downPair.getCenter();
                if (!this.scaling) {
                    this.listener.onGestureStart();
                    this.scaling = true;
                }
                Log.d("DoublePActionHandler", "ACTION_POINTER_DOWN");
                return;
            case 6:
                Log.d("DoublePActionHandler", "ACTION_POINTER_UP");
                return;
        }
    }

    /**
     * Whether a finger moved further than the slop from where it went down.
     */
    public static boolean isMoved(float slop, float downX, float downY, float x, float y) {
        // For example, with slop 8, a move of (6, 8) gives distance 10, so it counts as moved.
        return Math.hypot(x - downX, y - downY) > slop;
    }

    public static boolean exceedsTouchSlop(Context context, float downX, float downY, float x, float y) {
        // Uses the platform's touch slop, scaled for the context's display density.
        return isMoved(ViewConfiguration.get(context).getScaledTouchSlop(), downX, downY, x, y);
    }

    private void updateMovePair(MotionEvent event) {
        if (this.movePair == null) {
            this.movePair = new FingerLine(event.getX(), event.getY(), event.getX(1), event.getY(1));
        } else {
            this.movePair.setPoints(event.getX(), event.getY(), event.getX(1), event.getY(1));
        }
    }

    private void updateDownPair(MotionEvent event) {
        this.downPair = new FingerLine(event.getX(), event.getY(), event.getX(1), event.getY(1));
    }

    /**
     * Every callback defaults to a no-op, so subclasses override only what they need.
     */
    public static abstract class GestureListener {
        protected void onGestureStart() {
        }

        protected void onGestureEnd() {
        }

        protected void onGestureChange(PointF currentCenter, float scale, float deltaX, float deltaY) {
        }
    }
}
