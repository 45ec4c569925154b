/*
 * Animates an image preview between a thumbnail's on-screen area and a full-size pager inside a
 * container. calculateRect must run first: it maps the thumbnail's global rect plus a dp-based
 * sub-rect into container pixels, then derives a start scale and translation that both animations
 * read. The enter animation fades the backdrop, shadow and content in while it scales and moves
 * the pager from that start pose to identity. The exit animation runs the reverse, then removes
 * the preview view and restores the skin and system bar colors. Both animations share one animator
 * field, so starting either cancels the other.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.R;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;

import androidx.core.content.ContextCompat;

public final class ImagePreviewTransition {

    private ViewGroup container;
    private View contentView;
    private View shadowView;
    private ImageViewPager viewPager;
    private FragmentActivity activity;
    private View previewView;
    private AppSkinService skinService;

    /**
     * Global screen rect that the dp offsets in sourceRect are measured from.
     */
    private Rect targetRect;
    /**
     * Image area in dp relative to targetRect; if it is null or has a zero width or height, the
     * pose stays at identity.
     */
    private ImageViewerManager.PreviewImageMessage.PreviewImageBean.RectData sourceRect;

    private ValueAnimator animator;
    /**
     * Start pose of the pager when entering and end pose when exiting; 1 and 0 mean no zoom and no
     * shift.
     */
    private float initScale = 1f;
    private float offsetX = 0f;
    private float offsetY = 0f;


    ImagePreviewTransition(ViewGroup container, View contentView, View shadowView,
                           ImageViewPager viewPager, FragmentActivity activity, View previewView,
                           AppSkinService skinService) {
        this.container = container;
        this.contentView = contentView;
        this.shadowView = shadowView;
        this.viewPager = viewPager;
        this.activity = activity;
        this.previewView = previewView;
        this.skinService = skinService;
    }

    /**
     * Resetting before transform means a skipped or failed transform leaves the identity pose
     * instead of the previous image's values; any exception is only logged.
     */
    final void calculateRect(Rect rect, ImageViewerManager.PreviewImageMessage.PreviewImageBean.RectData rectData) {
        targetRect = rect;
        sourceRect = rectData;
        try {
            resetState();
            transform();
        } catch (Exception e) {
            AppLogger.reportException2("calculateRect err", e);
        }
    }

    final void startEnterAnimation() {
        // Cancelling the shared animator stops a running enter or exit, so two animators never
        // write the same views at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = new ValueAnimator();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", initScale, 1f);
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", offsetX, 0f);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", offsetY, 0f);
        // All four values come from one 300 ms animator, so fade, zoom and movement stay in step.
        animator.setDuration(300L).setValues(alphaHolder, scaleHolder, translationXHolder, translationYHolder);
        animator.addUpdateListener(animation -> onEnterAnimationUpdate(animation));
        animator.start();
    }

    private void onEnterAnimationUpdate(ValueAnimator animation) {
        Float alpha = (Float) animation.getAnimatedValue("alpha");
        Float scale = (Float) animation.getAnimatedValue("scale");
        Float translationX = (Float) animation.getAnimatedValue("translationX");
        Float translationY = (Float) animation.getAnimatedValue("translationY");
        // Background alpha is an int from 0 to 255, so an alpha of 0.5 becomes 127 after
        // truncation.
        previewView.getBackground().setAlpha((int) (alpha * 255f));
        shadowView.setAlpha(alpha);
        contentView.setAlpha(alpha);
        // The pager never drops below half opacity, so the image stays visible while the backdrop
        // fades in from 0.
        viewPager.setAlpha(alpha < 0.5f ? 0.5f : alpha);
        viewPager.setScaleX(scale);
        viewPager.setScaleY(scale);
        viewPager.setTranslationX(translationX);
        viewPager.setTranslationY(translationY);
    }

    final void startExitAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = new ValueAnimator();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", 1f, initScale);
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", 0f, offsetX);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", 0f, offsetY);
        // A shorter 200 ms run from identity back to the thumbnail pose.
        animator.setDuration(200L).setValues(alphaHolder, scaleHolder, translationXHolder, translationYHolder);
        animator.addUpdateListener(animation -> onExitAnimationUpdate(animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup runs when the exit ends: the pager images are cleared and the preview
                // view is detached. The skin is then reapplied, and its light flag picks the
                // status bar and navigation bar styles.
                viewPager.setPreviewImages(null, null);
                container.removeView(previewView);
                boolean isLight = skinService.applySkin(activity);
                StatusBarUtil.setStatusBarColor3(activity, ContextCompat.getColor(activity, R.color.editor_statusbar_color), isLight);
                ViewUtils.setNavigationBarColor(activity, ContextCompat.getColor(activity, R.color.editor_navigationBar_black_color));
                ViewUtils.setNavigationBarLightMode(activity, isLight);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void onExitAnimationUpdate(ValueAnimator animation) {
        Float alpha = (Float) animation.getAnimatedValue("alpha");
        Float scale = (Float) animation.getAnimatedValue("scale");
        Float translationX = (Float) animation.getAnimatedValue("translationX");
        Float translationY = (Float) animation.getAnimatedValue("translationY");
        previewView.getBackground().setAlpha((int) (alpha * 255f));
        shadowView.setAlpha(alpha);
        contentView.setAlpha(alpha);
        // When a thumbnail pose exists, the pager stays opaque while it shrinks onto the
        // thumbnail; with no pose (scale 1), it fades out with the backdrop.
        viewPager.setAlpha(initScale != 1f ? 1f : alpha);
        viewPager.setScaleX(scale);
        viewPager.setScaleY(scale);
        viewPager.setTranslationX(translationX);
        viewPager.setTranslationY(translationY);
    }


    /**
     * Identity pose: no scale and no offset, so the animations only fade.
     */
    final void resetState() {
        initScale = 1f;
        offsetX = 0f;
        offsetY = 0f;
    }

    private void transform() {
        RectF dstRectF = getDstRectF();
        // Without a usable rect the method returns, and the pose stays as reset.
        if (dstRectF == null || sourceRect == null || sourceRect.height == 0 || sourceRect.width == 0) {
            return;
        }
        // Target bounds are the container's visible area with a top inset of one dimension and the
        // bottom trimmed by another, which leaves the band where the full image is shown.
        Rect end = new Rect();
        container.getGlobalVisibleRect(end);
        end.left = 0;
        end.right = end.right - end.left;
        end.bottom = end.bottom - end.top - container.getResources().getDimensionPixelSize(R.dimen.space_kit_len_50);
        end.top = container.getResources().getDimensionPixelSize(R.dimen.space_kit_len_45);
        int targetBoundHeight = end.bottom - end.top;
        int targetBoundWidth = end.right - end.left;
        float dstWidth = dstRectF.right - dstRectF.left;
        float dstHeight = dstRectF.bottom - dstRectF.top;
        // Example: for bounds of 1000×2000 px (ratio 2) and a square 200×200 thumbnail (ratio 1),
        // the width branch sets initScale = 200/1000 = 0.2.
        float sourceRatio = sourceRect.height / sourceRect.width;

        // 计算最终的scale，为了保持原图的缩放比例在全屏图上，因此交叉计算
        if (sourceRatio > (float) targetBoundHeight / targetBoundWidth) {
            // 以高的缩放比为准
            initScale = dstHeight / targetBoundHeight;
        } else {
            // 以宽的缩放比为准
            initScale = dstWidth / targetBoundWidth;
        }

        // 计算最终图片的中心点与原图的中心点的偏差
        float finalCenterX = end.left + (targetBoundWidth - dstWidth) / 2;
        float finalCenterY = end.top + (targetBoundHeight - dstHeight) / 2;
        // finalCenterX/Y give the top-left corner of a dst-sized box centred in the bounds. For
        // example, bounds starting at 0 with width 1000 and a dstWidth of 200 give 400, so a
        // thumbnail at left 100 yields offsetX = -300.
        offsetX = dstRectF.left - finalCenterX;
        offsetY = dstRectF.top - finalCenterY;
        AppLogger.logDebug("editor->AnimateHelper", "defaultInitScale:" + initScale);
    }

    /**
     * Converts the image area to container pixels. targetRect is first shifted by the container's
     * global origin, then the dp offsets and size are multiplied by the display density; for
     * example, density 3 turns a 10 dp left offset into 30 px. Returns null when sourceRect is
     * missing or has a zero width or height.
     */
    private RectF getDstRectF() {
        if (sourceRect == null || sourceRect.height == 0 || sourceRect.width == 0) {
            return null;
        }
        Rect globalContainerReact = new Rect();
        container.getGlobalVisibleRect(globalContainerReact);
        Rect src = new Rect(targetRect.left - globalContainerReact.left, targetRect.top - globalContainerReact.top, targetRect.right - globalContainerReact.left, targetRect.bottom - globalContainerReact.top);
        float density = container.getResources().getDisplayMetrics().density;
        float left = src.left + sourceRect.left * density;
        float top = src.top + sourceRect.top * density;
        float right = left + sourceRect.width * density;
        float bottom = top + sourceRect.height * density;
        return new RectF(left, top, right, bottom);
    }
}
