/*
 * Shows a full-screen image preview on top of an activity's content root and removes it again with
 * animations. show adds the inflated preview view to the content container, passes the file list
 * to the pager, turns the status and navigation bars black, and grows the view from its top-left
 * corner while fading it in. hide can be called directly, through dismiss, or when the pager
 * reports a finished drag; it fades the view out and, once the fade ends, detaches it and restores
 * the bar colors from the skin service. show and hide share the single alphaAnimator field, so
 * each cancels the running animator before replacing it.
 */
package com.evtedor.app.editor.plugin.export.simpleimageviewer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;

import java.io.File;
import java.util.List;

public class ImagePreviewOverlay {
    public static IMoss mossHandle;
    private FragmentActivity activity;
    /**
     * The activity's android.R.id.content view. The preview is added to it and removed from it as
     * a child, and dismiss checks that membership to tell whether the overlay is showing.
     */
    private final ViewGroup contentContainer;
    private ValueAnimator alphaAnimator;
    private final View previewView;
    private SimpleImageViewPager imagePager;
    private AppSkinService skinService;

    public ImagePreviewOverlay(FragmentActivity activity, AppSkinService skinService) {
        this.activity = activity;
        this.skinService = skinService;
        contentContainer = activity.findViewById(android.R.id.content);
        // Inflated once with no parent, so the same view instance is reattached on every show.
        previewView = LayoutInflater.from(activity).inflate(EditorResources.LayoutRes.editor_export_preview_image_layout, null);
        imagePager = previewView.findViewById(EditorResources.Id.ivp_export);
        // The pager's adapter is created here, before show can pass it any images.
        imagePager.initAdapter();
        // When MossProxy.iS accepts this call, MossProxy.aD handles it and the constructor returns
        // here, so in that case the drag listener below is not attached.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1001, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1001, new Class[0], void.class);
            return;
        }
        imagePager.setDragListener(new ZoomImageView.DragListener() {
            public static IMoss mossHandle;

            @Override
            public final void onDragProgress(float progress) {
                if (MossProxy.iS(new Object[]{progress}, this, mossHandle, false, 1008, new Class[]{float.class}, void.class)) {
                    MossProxy.aD(new Object[]{progress}, this, mossHandle, false, 1008, new Class[]{float.class}, void.class);
                    return;
                }
               // Drag progress fades only the black background while the images stay drawn:
               // progress 0.3 gives alpha 0.7, which becomes 179 of 255.
               ImagePreviewOverlay.this.setOverlayAlpha(1 - progress);
            }

            @Override
            public final void onDismissed() {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 1007, new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 1007, new Class[0], void.class);
                    return;
                }
                // A drag that ends in dismissal runs the same fade-out as a direct hide.
                hide();
            }
        });
    }

    // Black background with the given opacity
    private void setOverlayAlpha(float alpha) {
        if (MossProxy.iS(new Object[]{alpha}, this, mossHandle, false, 997, new Class[]{float.class}, void.class)) {
            MossProxy.aD(new Object[]{alpha}, this, mossHandle, false, 997, new Class[]{float.class}, void.class);
            return;
        }
        // Rounds alpha to 0..255 and shifts it into the top byte: 0.5 gives 128, that is
        // 0x80000000, 1.0 gives 255 (opaque) and 0 gives fully transparent. The input is not
        // clamped, so callers keep it within 0..1.
        int alphaInt = (int) (alpha * 255 + 0.5F) << 24;
        // The & binds tighter than |, so black's RGB bits, which are all zero, are kept and only
        // the alpha byte comes from alphaInt.
        int color = Color.BLACK & 0x00FFFFFF | alphaInt;
        previewView.setBackgroundColor(color);
    }

    public final void show(List<File> imageFiles) {
        if (MossProxy.iS(new Object[]{imageFiles}, this, mossHandle, false, 998, new Class[]{List.class}, void.class)) {
            MossProxy.aD(new Object[]{imageFiles}, this, mossHandle, false, 998, new Class[]{List.class}, void.class);
            return;
        }
        // Removing first lets show run again while the preview is attached, since addView rejects
        // a view that already has a parent; removeView does nothing when the view is absent.
        contentContainer.removeView(previewView);
        contentContainer.addView(previewView);
        imagePager.setImages(imageFiles);
        StatusBarUtil.setStatusBarColor3(activity, Color.BLACK, false);
        ViewUtils.setNavigationBarColor(activity, Color.BLACK);
        ViewUtils.setNavigationBarLightMode(activity, false);
        // The background starts fully opaque; only a later drag lowers it.
        setOverlayAlpha(1.0F);
        // A redirect here leaves the view attached with black bars but skips the opening
        // animation.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1002, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1002, new Class[0], void.class);
            return;
        }
        // Only one animator is kept; any previous show or hide animator is cancelled before it is
        // replaced.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = new ValueAnimator();
        alphaAnimator
                .setDuration(300)
                .setFloatValues(0.0f, 1.0f);
        // With the pivot at the top-left corner, scaling from 0 to 1 grows the preview out of that
        // corner rather than the center.
        previewView.setPivotX(0.0F);
        previewView.setPivotY(0.0F);
        // Over 300 ms, each frame applies the animated 0..1 value to both alpha and scale.
        alphaAnimator.addUpdateListener(animation -> updateAlphaAndScale(animation));
        alphaAnimator.start();
    }

    public final void hide() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 999, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 999, new Class[0], void.class);
            return;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = new ValueAnimator();
        // The fade-out is shorter (200 ms) and changes alpha only; scale is left unchanged.
        alphaAnimator
                .setDuration(200)
                .setFloatValues(1.0f, 0.0f);
        alphaAnimator.addUpdateListener(animation -> updateAlpha(animation));
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            public static IMoss mossHandle;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (MossProxy.iS(new Object[]{animation}, this, mossHandle, false, 1006, new Class[]{Animator.class}, void.class)) {
                    MossProxy.aD(new Object[]{animation}, this, mossHandle, false, 1006, new Class[]{Animator.class}, void.class);
                    return;
                }
                // The bars are restored only after the fade has finished and the view is detached.
                contentContainer.removeView(previewView);
                // The boolean returned by applySkin is passed on to the status bar call and to the
                // navigation bar light mode.
                boolean isDark = skinService.applySkin(ImagePreviewOverlay.this.activity);
                StatusBarUtil.setStatusBarColor3(activity, ContextCompat.getColor(activity, EditorResources.ColorRes.editor_statusbar_color), isDark);
                ViewUtils.setNavigationBarColor(activity, ContextCompat.getColor(activity, EditorResources.ColorRes.editor_navigationBar_black_color));
                ViewUtils.setNavigationBarLightMode(activity, isDark);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

    private void updateAlpha(ValueAnimator animation) {
        if (MossProxy.iS(new Object[]{animation}, this, mossHandle, false, 1004, new Class[]{ValueAnimator.class}, void.class)) {
            MossProxy.aD(new Object[]{animation}, this, mossHandle, false, 1004, new Class[]{ValueAnimator.class}, void.class);
            return;
        }
        // The animator was given float values, so the animated value is a Float, which is unboxed
        // for setAlpha.
        Float alpha = (Float) animation.getAnimatedValue();
        previewView.setAlpha(alpha);
    }

    public final boolean dismiss() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1000, new Class[0], boolean.class)) {
            return (boolean) MossProxy.aD(new Object[0], this, mossHandle, false, 1000, new Class[0], boolean.class);
        }
        // The preview counts as showing while it is a child of the content container, which
        // includes the length of a hide fade. A true result means this call started hiding it.
        if (contentContainer.indexOfChild(previewView) >= 0) {
            hide();
            return true;
        } else {
            return false;
        }
    }

    private void updateAlphaAndScale(ValueAnimator animation) {
        if (MossProxy.iS(new Object[]{animation}, this, mossHandle, false, 1003, new Class[]{ValueAnimator.class}, void.class)) {
            MossProxy.aD(new Object[]{animation}, this, mossHandle, false, 1003, new Class[]{ValueAnimator.class}, void.class);
            return;
        }
        // The same value drives alpha and scale: at 0.5 the view is half opaque and half size.
        Float alpha = (Float) animation.getAnimatedValue();
        previewView.setAlpha(alpha);
        previewView.setScaleX(alpha);
        previewView.setScaleY(alpha);
    }
}
