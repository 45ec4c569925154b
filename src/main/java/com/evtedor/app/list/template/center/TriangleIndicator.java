/*
 * Draws the tab indicator: a thin line along the bottom edge with a gap, over which an upward
 * triangle, outlined in the line colour and filled with the triangle colour, points at the
 * selected tab. onPositionDataProvide stores the tab bounds, onPageScrolled turns the scroll
 * position into centerX and asks for a redraw, and onDraw paints everything around centerX, raised
 * by yOffset. The setters only store values and do not redraw, so changes show at the next
 * invalidate.
 */
package com.evtedor.app.list.template.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public final class TriangleIndicator extends View implements IPagerIndicator {

    public static IMoss perfEditor;

    private Paint linePaint;
    private Path trianglePath = new Path();
    private Paint trianglePaint;

    private int lineHeight;
    private int triangleHeight;
    private int triangleWidth;
    private int triangleStrokeWidth;
    private int lineColor;
    private int triangleColor;

    /**
     * Never null: it starts linear and setStartInterpolator swaps a null argument for a new linear
     * one, so onPageScrolled can call it unchecked.
     */
    private Interpolator startInterpolator = new LinearInterpolator();

    private float yOffset;

    /**
     * Null until the navigator supplies tab bounds; while null or empty, onPageScrolled leaves
     * centerX unchanged.
     */
    private List<net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData> positionData;

    /**
     * X of the triangle apex in pixels; it is 0 until the first onPageScrolled with position data,
     * so the triangle starts at the left edge.
     */
    private float centerX;

    public TriangleIndicator(final Context context) {
        super(context);
        if (MossProxy.iS(new Object[]{context},
                this, perfEditor, false, 3974, new Class[]{Context.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{context},
                    this, perfEditor, false, 3974, new Class[]{Context.class},
                    Void.TYPE);
        } else {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.FILL);
            lineHeight = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0);
            triangleWidth = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 14.0);
            triangleHeight = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 8.0);
            triangleStrokeWidth = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0);
            trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (MossProxy.iS(new Object[]{canvas},
                this, perfEditor, false, 3975, new Class[]{Canvas.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{canvas},
                    this, perfEditor, false, 3975, new Class[]{Canvas.class},
                    Void.TYPE);
        } else {
            // 绘制直线
            linePaint.setColor(lineColor);
            // The line is two rectangles that stop at the triangle's base corners, leaving the gap
            // the triangle sits in; triangleWidth / 2 is integer division, so a width of 18 leaves
            // 9 px either side of centerX.
            canvas.drawRect(0, getHeight() - lineHeight - yOffset, centerX - triangleWidth / 2, getHeight() - yOffset, linePaint);
            canvas.drawRect(centerX + triangleWidth / 2, getHeight() - lineHeight - yOffset,
                    getWidth(), getHeight() - yOffset, linePaint);
            // 绘制三角形
            trianglePath.reset();
            trianglePaint.setStyle(Paint.Style.STROKE);
            trianglePaint.setColor(lineColor);
            trianglePaint.setStrokeWidth(triangleStrokeWidth);
            // Both base corners sit on the bottom edge and the apex is triangleHeight above it,
            // e.g. view height 40, yOffset 0, triangle height 6 and centerX 270 give an apex at
            // (270, 34) and base corners at 261 and 279.
            trianglePath.moveTo(centerX - triangleWidth / 2, getHeight() - yOffset);
            trianglePath.lineTo(centerX, getHeight() - yOffset - triangleHeight);
            trianglePath.lineTo(centerX + triangleWidth / 2, getHeight() - yOffset);
            canvas.drawPath(trianglePath, trianglePaint);

            trianglePath.reset();
            // reset returns the paint to defaults, clearing the outline pass's stroke width and
            // colour before the fill is set up.
            trianglePaint.reset();
            trianglePaint.setStyle(Paint.Style.FILL);
            trianglePaint.setColor(triangleColor);
            // The fill is inset by the stroke width at each base corner and its apex lowered by
            // triangleStrokeWidth / 2; with a 1 px stroke the base runs from 262 to 278 and the
            // integer half is 0, so the apex stays at 34.
            trianglePath.moveTo(centerX - triangleWidth / 2 + triangleStrokeWidth, getHeight() - yOffset);
            trianglePath.lineTo(centerX, getHeight() - yOffset - triangleHeight + triangleStrokeWidth / 2);
            trianglePath.lineTo(centerX + triangleWidth / 2 - triangleStrokeWidth, getHeight() - yOffset);
            canvas.drawPath(trianglePath, trianglePaint);
        }
    }

    @Override
    public final void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
        if (MossProxy.iS(new Object[]{position, positionOffset, 0},
                this, perfEditor, false, 3976, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{position, positionOffset, 0},
                    this, perfEditor, false, 3976, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE},
                    Void.TYPE);
        } else {
            if (positionData == null || positionData.isEmpty()) {
                return;
            }

            // 计算锚点位置
            net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData current = net.lucode.hackware.magicindicator.FragmentContainerHelper.getImitativePositionData(positionData, position);
            net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData next = net.lucode.hackware.magicindicator.FragmentContainerHelper.getImitativePositionData(positionData, position + 1);
            // rightX is the current tab's centre and leftX the next tab's; with tabs 0 to 540 and
            // 540 to 1080, position 0 and offset 0.5 under the linear default, centerX = 270 +
            // (810 - 270) * 0.5 = 540.
            float rightX = current.mLeft + (current.mRight - current.mLeft) / 2;
            float leftX = next.mLeft + (next.mRight - next.mLeft) / 2;
            centerX = rightX + (leftX - rightX) * startInterpolator.getInterpolation(positionOffset);

            invalidate();
        }
    }

    @Override
    public final void onPositionDataProvide(List<net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData> list) {
        // Stored by reference and read on each scroll; no redraw happens here.
        this.positionData = list;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final int getLineColor() {
        return lineColor;
    }

    public final void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public final int getTriangleHeight() {
        return triangleHeight;
    }

    public final void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public final int getTriangleWidth() {
        return triangleWidth;
    }

    public final void setTriangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
    }

    public final void setTriangleColor(int triangleColor) {
        this.triangleColor = triangleColor;
    }

    public final void setTriangleStrokeWidth(int triangleStrokeWidth) {
        this.triangleStrokeWidth = triangleStrokeWidth;
    }

    public final Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public final void setStartInterpolator(final Interpolator interpolator) {
        if (MossProxy.iS(new Object[]{interpolator},
                this, perfEditor, false, 3977, new Class[]{Interpolator.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{interpolator},
                    this, perfEditor, false, 3977, new Class[]{Interpolator.class},
                    Void.TYPE);
        } else {
            startInterpolator = interpolator;
            if (startInterpolator == null) {
                startInterpolator = new LinearInterpolator();
            }
        }
    }

    public final float getYOffset() {
        return yOffset;
    }

    /**
     * Raises the line and triangle by this many pixels from the bottom edge.
     */
    public final void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
