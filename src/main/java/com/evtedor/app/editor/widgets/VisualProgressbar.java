/*
 * Shows a progress bar whose displayed value runs ahead of real loading. startFakeProgress
 * animates the bar from 0 to 30 over four seconds, and setProgress then maps real progress onto
 * the span left above the animated value. Both paths go through setProgressCompact and report the
 * shown value to an optional listener. The animator is held in a single field, and setProgress, a
 * new startFakeProgress call and detaching from the window each cancel it, so later animation
 * frames stop moving the bar.
 */
package com.evtedor.app.editor.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public class VisualProgressbar extends ProgressBar {

    public static IMoss mossHandler;

    /**
     * Static and shared by all instances; it serves as the top of the scale in setProgress's
     * mapping.
     */
    private static int maxProgress = 100;
    private ValueAnimator progressAnimator;//进度动画
    /**
     * setProgress never changes this value, so after the animation is cancelled it stays the base
     * for every later mapped value.
     */
    private int currentProgress = 0; //当前progress的进度
    private OnProgressChangedListener progressListener;

    public VisualProgressbar(Context context) {
        super(context);
    }

    public VisualProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VisualProgressbar(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Cancels the animation first so no later frame overwrites the mapped value. Real progress p
     * is shown as currentProgress + (100 - currentProgress) * p / 100, truncated by the int cast.
     * For example, with the animation stopped at 30, p = 50 gives 30 + 70*50/100 = 65, and p = 100
     * gives 100.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(progress)}, this, mossHandler, false, 1929, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(progress)}, this, mossHandler, false, 1929, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        //根据进度 得到假进度
        float f = (maxProgress - currentProgress) * progress;
        int fakeProgress = (int) (currentProgress + (f / (float) maxProgress));
        setProgressCompact(fakeProgress);
        if (progressListener != null) {
            progressListener.onProgressChanged(fakeProgress);
        }
    }

    /**
     * Passes animate=true on API 24 and later, where ProgressBar.setProgress(int, boolean) exists;
     * older releases get the plain call without animation.
     */
    private void setProgressCompact(int progress) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(progress), (byte) 1}, this, mossHandler, false, 1930, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(progress), (byte) 1}, this, mossHandler, false, 1930, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
        } else if (Build.VERSION.SDK_INT >= 24) {
            super.setProgress(progress, true);
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * Animates from 0 to 30 over 4000 ms, storing each frame in currentProgress. Calling it again
     * cancels the running animator and restarts from 0.
     */
    public final void startFakeProgress() {
        Integer targetProgress = Integer.valueOf(30);
        if (MossProxy.iS(new Object[]{targetProgress, 4000}, this, mossHandler, false, 1931, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{targetProgress, 4000}, this, mossHandler, false, 1931, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (30 > maxProgress) {
            throw new IllegalArgumentException(" progress >100");
        }
        //进度加载动画
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progressAnimator = ValueAnimator.ofInt(0, 30).setDuration(4000);
        progressAnimator.addUpdateListener(animation -> onAnimationUpdate((ValueAnimator) animation));
        progressAnimator.start();
    }

    /**
     * Each frame becomes both the displayed value and the new base for setProgress's mapping. For
     * example, a frame value of 12 shows 12, and a later setProgress(50) would show 12 + 88*50/100
     * = 56.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        if (MossProxy.iS(new Object[]{animation}, this, mossHandler, false, 1933, new Class[]{ValueAnimator.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{animation}, this, mossHandler, false, 1933, new Class[]{ValueAnimator.class}, Void.TYPE);
            return;
        }
        currentProgress = (int) animation.getAnimatedValue();
        setProgressCompact(currentProgress);
        if (progressListener != null) {
            progressListener.onProgressChanged(currentProgress);
        }
    }

    /**
     * Cancels the animator before the superclass detaches, so no frames keep updating a view that
     * has left the window.
     */
    @Override
    public void onDetachedFromWindow() {
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 1932, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandler, false, 1932, new Class[0], Void.TYPE);
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    // 按方法签名的哈希值调用父类实现
    private Object proxySuper5df9(String name, Object[] args) {
        // Three name hashes map to superclass calls: setProgress with args[0], setProgress with
        // args[0] and the Boolean args[1], or onDetachedFromWindow. Any other name returns null
        // without calling anything.
        int hashCode = name.hashCode();
        if (hashCode != -1469984467) {
            if (hashCode != 1094549281) {
                if (hashCode != 1822607113) {
                    return null;
                }
                super.setProgress(((Number) args[0]).intValue());
                return null;
            }
            super.onDetachedFromWindow();
            return null;
        }
        super.setProgress(((Number) args[0]).intValue(), ((Boolean) args[1]).booleanValue());
        return null;
    }

    /**
     * Receives the value actually shown on the bar, either an animation frame or the mapped value,
     * never the raw argument to setProgress.
     */
    public interface OnProgressChangedListener {
        /**
         * 进度改变监听器
         *
         * @param progress 进度
         */
        void onProgressChanged(int progress);
    }
}
