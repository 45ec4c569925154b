/*
 * Draws a filled, anti-aliased rounded rectangle spanning x from 0 to right and y from top to
 * bottom, shifted horizontally by offsetX. Callers set the geometry and colour through the
 * setters, then pass a canvas to draw.
 */
package com.evtedor.app.main.widgets.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class TabIndicator {

    private Paint paint;

    private int top;
    private int right;
    private int bottom;
    private int radius;
    private float offsetX = 1.0f;

    public TabIndicator() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0f);
        // FILL_AND_STROKE with a 1px stroke grows the shape by half a pixel on each edge.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void draw(Canvas canvas) {
        // save/restore keeps the translation from affecting later drawing on the same canvas; for
        // example, offsetX 40 and right 100 cover x 40 to 140.
        canvas.save();
        canvas.translate(offsetX, 0);
        canvas.drawRoundRect(0, top, right, bottom, radius, radius, paint);
        canvas.restore();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
