/*
 * Models the segment between two touch points and its midpoint, and compares two such segments by
 * length ratio and slope angle so that a two-finger gesture can be measured from one event to the
 * next.
 */
package com.ss.android.photoeditor.base;

import android.graphics.PointF;

public final class FingerLine {
    public PointF end;
    public PointF start;
    private PointF center;

    public FingerLine(float x1, float y1, float x2, float y2) {
        this.start = new PointF(x1, y1);
        this.end = new PointF(x2, y2);
        this.center = new PointF((x1 + x2) / 2.0f, (y1 + y2) / 2.0f);
    }

    /**
     * Takes each line's atan slope in radians and returns the difference in degrees, pair minus
     * this; for example, slopes 0.1 and 0.3 give about 11.5. Slopes of opposite sign return 0.
     */
    public final float angleBetween(FingerLine pair) {
        if (getSlope() * pair.getSlope() < 0.0f) {
            return 0.0f;
        }
        return ((pair.getSlope() - getSlope()) / 3.1415927f) * 180.0f;
    }

    private float getLength() {
        return (float) Math.sqrt(((this.end.y - this.start.y) * (this.end.y - this.start.y)) + ((this.end.x - this.start.x) * (this.end.x - this.start.x)));
    }

    private float getSlope() {
        // Angle of the line in radians, within ±π/2; for a vertical line the division gives an
        // infinity, and atan of that is ±π/2.
        return (float) Math.atan((this.start.y - this.end.y) / (double) (this.start.x - this.end.x));
    }

    @Override
    public final String toString() {
        return "/n1.  " + this.start.toString() + "/n；2. " + this.end.toString();
    }

    /**
     * Ratio of pair's length to this line's length; for example, 150 over 100 gives 1.5.
     */
    public final float lengthRatioTo(FingerLine pair) {
        return pair.getLength() / getLength();
    }

    public final PointF getCenter() {
        return this.center;
    }

    /**
     * Updates the existing points in place, so a PointF taken from getCenter keeps tracking this
     * line.
     */
    public final void setPoints(float x1, float y1, float x2, float y2) {
        this.start.x = x1;
        this.start.y = y1;
        this.end.x = x2;
        this.end.y = y2;
        this.center.x = (this.start.x + this.end.x) / 2.0f;
        this.center.y = (this.start.y + this.end.y) / 2.0f;
    }

    public final void copyFrom(FingerLine pair) {
        this.start.x = pair.start.x;
        this.start.y = pair.start.y;
        this.end.x = pair.end.x;
        this.end.y = pair.end.y;
        this.center.x = (this.start.x + this.end.x) / 2.0f;
        this.center.y = (this.start.y + this.end.y) / 2.0f;
    }
}
