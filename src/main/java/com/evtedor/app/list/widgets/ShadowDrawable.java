/*
 * Paints a filled rounded rectangle with one or more drop shadows and can replace a view's
 * background. Builder collects shadow layers plus a fill colour and corner radius, and build hands
 * them to the constructor. attachTo saves the view's old background and the container's
 * clipChildren flag before installing itself. The static detach reads both values back from the
 * drawable it finds on the view. draw takes one of two paths by API level: below P it renders into
 * a bitmap cached until setBounds clears it; from P on it draws straight to the canvas. Several
 * methods first let MossProxy redirect the call.
 */
package com.evtedor.app.list.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.ArrayList;
import java.util.List;

public class ShadowDrawable extends Drawable {
    /**
     * Static hook used by the MossProxy checks of the outer class.
     */
    public static IMoss moss;

    /**
     * One shadow layer. The constructor fixes offsetX at 0 and nothing in this class changes it,
     * yet draw still pads and offsets by it.
     */
    private static final class ShadowParams {
        int blurRadius;
        int offsetX;
        int offsetY;
        int color;

        public ShadowParams(int blurRadius, int offsetY, int color) {
            this.blurRadius = blurRadius;
            this.offsetX = 0;
            this.offsetY = offsetY;
            this.color = color;
        }
    }

    public static class Builder {
        public static IMoss moss;
        /**
         * Layers are drawn in insertion order. With no layers, build still succeeds, and draw
         * paints nothing at all, not even the fill.
         */
        private List<ShadowParams> shadows = new ArrayList<>();
        private int color;
        private int radius;

        /**
         * The parameter order differs from ShadowParams' constructor: offsetY comes first here,
         * blurRadius first there. The call below passes each value into its matching slot.
         */
        public final Builder addShadow(int offsetY, int blurRadius, int color) {
            if (MossProxy.iS(new Object[]{0, offsetY, blurRadius, color}, this, moss, false, 4474,
                    new Class[]{int.class, int.class, int.class, int.class}, Builder.class)) {
                return (Builder) MossProxy.aD(new Object[]{0, offsetY, blurRadius, color}, this, moss, false, 4474,
                        new Class[]{int.class, int.class, int.class, int.class}, Builder.class);
            }
            shadows.add(new ShadowParams(blurRadius, offsetY, color));
            return this;
        }

        /**
         * Without this call, the fill colour and radius stay 0, which gives square corners.
         */
        public final Builder setColorRadius(int color, int radius) {
            this.color = color;
            this.radius = radius;
            return this;
        }

        public final ShadowDrawable build() {
            if (MossProxy.iS(new Object[0], this, moss, false, 4475, new Class[0], ShadowDrawable.class)) {
                return (ShadowDrawable) MossProxy.aD(new Object[0], this, moss, false, 4475, new Class[0],
                        ShadowDrawable.class);
            }
            // The Builder's list is passed by reference. Shadows added to the same Builder after
            // build therefore also appear in the built drawable.
            return new ShadowDrawable(shadows, color, radius);
        }

    }

    /**
     * Colour of the rounded-rectangle fill. Each shadow layer carries its own colour.
     */
    private final int shadowColor;
    private final int cornerRadius;
    private List<ShadowParams> shadows;
    private Paint paint;
    /**
     * Only used below P. Null means the next draw must rebuild it.
     */
    private Bitmap shadowBitmap;
    private Paint bitmapPaint;
    /**
     * The view's background before attachTo, put back by detach.
     */
    private Drawable originalBackground;
    /**
     * The container's clipChildren value before attachTo turned it off, put back by detach.
     */
    private boolean clipChildren;
    /**
     * Pixels added on every side by setBounds.
     */
    private int inset;

    public ShadowDrawable(List<ShadowParams> shadows, int color, int radius) {
        super();
        this.shadows = shadows;
        this.shadowColor = color;
        this.cornerRadius = radius;
        paint = new Paint();
        // One paint serves every layer. draw calls setShadowLayer on it for each layer, so the
        // last layer's shadow settings remain on it afterwards.
        paint.setColor(shadowColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int alpha) {
        if (MossProxy.iS(new Object[]{alpha}, this, moss, false, 4468, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{alpha}, this, moss, false, 4468, new Class[]{int.class}, void.class);
            return;
        }
        // Changes only the shape paint. Below P the cached bitmap is drawn with bitmapPaint, whose
        // alpha this call leaves alone.
        paint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        // Shadows and rounded corners leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (MossProxy.iS(new Object[]{colorFilter}, this, moss, false, 4469, new Class[]{ColorFilter.class},
                void.class)) {
            MossProxy.aD(new Object[]{colorFilter}, this, moss, false, 4469, new Class[]{ColorFilter.class},
                    void.class);
            return;
        }
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        if (MossProxy.iS(new Object[]{left, top, right, bottom}, this, moss, false, 4470,
                new Class[]{int.class, int.class, int.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{left, top, right, bottom}, this, moss, false, 4470,
                    new Class[]{int.class, int.class, int.class, int.class}, void.class);
            return;
        }
        // Clearing the cache makes the below-P path re-render at the new size on the next draw.
        shadowBitmap = null;
        // Each edge is grown by inset. Example: a 0,0,100,40 request with inset 4 becomes
        // -4,-4,104,44, which is 108 by 48.
        super.setBounds(left - inset, top - inset, right + inset, bottom + inset);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (MossProxy.iS(new Object[]{canvas}, this, moss, false, 4471, new Class[]{Canvas.class}, void.class)) {
            MossProxy.aD(new Object[]{canvas}, this, moss, false, 4471, new Class[]{Canvas.class}, void.class);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (shadowBitmap == null) {
                // calculate bitmap size 计算Bitmap大小
                final Rect bounds = getBounds();
                int hPadding = 0;
                int vPadding = 0;
                // Padding on each axis is the largest blur plus offset over all layers, so every
                // layer fits. Example: one layer with blur 30 and offsets 0 gives hPadding and
                // vPadding of 30, so 100 by 40 bounds make a 160 by 100 bitmap.
                for (int i = 0; i < shadows.size(); i++) {
                    ShadowParams shadow = shadows.get(i);
                    hPadding = Math.max(hPadding,
                            shadow.blurRadius + Math.abs(shadow.offsetX));
                    vPadding = Math.max(vPadding,
                            shadow.blurRadius + Math.abs(shadow.offsetY));
                }
                bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                // ARGB_4444 stores two bytes per pixel.
                shadowBitmap = Bitmap.createBitmap(bounds.width() + hPadding * 2,
                        bounds.height() + vPadding * 2,
                        Bitmap.Config.ARGB_4444);
                final Canvas bitmapCanvas = new Canvas(shadowBitmap);
                for (int i = 0; i < shadows.size(); i++) {
                    ShadowParams shadow = shadows.get(i);
                    paint.setShadowLayer(shadow.blurRadius, shadow.offsetX, shadow.offsetY,
                            shadow.color);
                    // The rectangle starts at the padding, so the blur spreads into the margin
                    // instead of being cut at the bitmap edge.
                    bitmapCanvas.drawRoundRect(
                            // 左 上 右 下 圆角
                            0 + hPadding,
                            0 + vPadding,
                            getBounds().width() + hPadding,
                            getBounds().height() + vPadding,
                            cornerRadius,
                            cornerRadius,
                            paint);
                }
            }
            // x works out to (W - (W + 2h)) / 2 - inset = -h - inset. With h 30 and inset 4, the
            // bitmap starts at -34 and the rectangle inside it at -4, matching the left edge
            // setBounds gave a view-sized rectangle at origin 0. getBounds().left is not added.
            canvas.drawBitmap(shadowBitmap, (getBounds().width() - shadowBitmap.getWidth()) / 2.0f - inset,
                    (getBounds().height() - shadowBitmap.getHeight()) / 2f - inset, bitmapPaint);
        } else {
            // On P and later there is no cache: each layer redraws the fill over the current
            // bounds with its own shadow.
            for (int i = 0; i < shadows.size(); i++) {
                ShadowParams shadow = shadows.get(i);
                paint.setShadowLayer(shadow.blurRadius, shadow.offsetX, shadow.offsetY,
                        shadow.color);
                canvas.drawRoundRect(getBounds().left,
                        getBounds().top,
                        getBounds().right,
                        getBounds().bottom,
                        cornerRadius,
                        cornerRadius,
                        paint);
            }
        }
    }

    /**
     * 将阴影附加到 View 上
     *
     * @param view 需要阴影的 View
     * @param clip 需要设置 clipChildren 为 flase 的 ViewGroup。
     */
    public final void attachTo(View view, ViewGroup clip, int inset) {
        if (MossProxy.iS(new Object[]{view, clip, inset}, this, moss, false, 4472,
                new Class[]{View.class, ViewGroup.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{view, clip, inset}, this, moss, false, 4472,
                    new Class[]{View.class, ViewGroup.class, int.class}, void.class);
            return;
        }
        // Stored before the drawable becomes the background, so every later setBounds call from
        // the view applies it.
        this.inset = inset;
        if (clip != null) {
            // The old value is saved for detach. Turning clipping off lets the shadow draw outside
            // the view's own bounds.
            clipChildren = clip.getClipChildren();
            clip.setClipChildren(false);
        }

        originalBackground = view.getBackground();
        view.setBackground(this);
    }

    /**
     * 分离开阴影
     */
    public static void detach(View view) {
        // Static method, so no instance is passed and the static flag is true.
        if (MossProxy.iS(new Object[]{view}, null, moss, true, 4473, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{view}, null, moss, true, 4473, new Class[]{View.class}, void.class);
            return;
        }
        final Drawable drawable = view.getBackground();
        // Any other background, including null, leaves the view untouched.
        if (drawable instanceof ShadowDrawable) {
            final ShadowDrawable shadowDrawable = (ShadowDrawable) drawable;
            view.setBackground(shadowDrawable.originalBackground);

            final ViewParent parent = view.getParent();
            // The flag is restored on the view's direct parent, not on whatever clip attachTo
            // received. If that clip was null, the stored flag is the field default, false.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setClipChildren(shadowDrawable.clipChildren);
            }
        }
    }

    // 按方法名哈希调用父类实现
    private Object proxySuper2942(String name, Object[] args) {
        // Only one name hash is handled. Any other name returns null.
        if (name.hashCode() != 1783198409) {
            return null;
        }
        // The four arguments are unboxed from Number. Calling Drawable.setBounds directly skips
        // both the inset and the cache reset above.
        super.setBounds(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                ((Number) args[2]).intValue(), ((Number) args[3]).intValue());
        return null;
    }


}
