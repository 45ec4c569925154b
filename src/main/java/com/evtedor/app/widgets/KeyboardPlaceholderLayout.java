/*
 * FrameLayout whose height follows the soft keyboard height reported by the Activity's
 * KeyboardHeightProvider. While attached it is registered as a listener, and each height change
 * goes through applyHeight, which sets the layout height and hides the view at 0 or below. expand
 * stops the tracking and sets a placeholder height taken from the provider; restore turns tracking
 * back on at the current keyboard height. Each provider lookup casts getContext() to Activity, so
 * the view must be created with an Activity context. Each method may first be handed to MossProxy
 * under its own number.
 */
package com.evtedor.app.widgets;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;

import org.jetbrains.annotations.NotNull;

/**
 * 高度跟随键盘高度变化的占位布局
 */
public class KeyboardPlaceholderLayout extends FrameLayout implements KeyboardHeightListener {

    public static IMoss patchRedirect;
    /**
     * The hash suffix tells apart the log lines of different instances.
     */
    private final String logTag = "KeyboardPlaceholder#" + Integer.toHexString(hashCode());
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * True while the height follows keyboard events; expand clears it and restore sets it again.
     */
    private boolean placeholderActive = true;
    /**
     * Height saved by expand(). It is 0 if the view was GONE at that point.
     */
    private int savedHeight;

    public KeyboardPlaceholderLayout(Context context) {
        super(context);
    }

    public KeyboardPlaceholderLayout(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
    }

    public KeyboardPlaceholderLayout(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyboardPlaceholderLayout(Context context, @Nullable AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        if (MossProxy.iS(new Object[0], this, patchRedirect,
                false, 6034, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, patchRedirect, false, 6034, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        AppLogger.logDebug(logTag, "onAttachedToWindow");
        // The current height is applied at once, so a keyboard that is already open when the view
        // attaches is shown without waiting for a change event.
        KeyboardHeightProvider keyboardProvider = KeyboardHeightProvider.ObserverHolder.get((Activity) getContext());
        keyboardProvider.addKeyboardHeightListener(this);
        applyHeight(keyboardProvider.getKeyboardHeight());
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        if (MossProxy.iS(new Object[]{params}, this, patchRedirect,
                false, 6035, new Class[]{android.view.ViewGroup.LayoutParams.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{params}, this, patchRedirect, false, 6035, new Class[]{android.view.ViewGroup.LayoutParams.class}, Void.TYPE);
            return;
        }
        if (!isInEditMode()) {
            // 高度始终由当前键盘高度决定
            params.height = KeyboardHeightProvider.ObserverHolder.get((Activity) getContext()).getKeyboardHeight();
        }
        super.setLayoutParams(params);
    }

    @Override
    public void onDetachedFromWindow() {
        if (MossProxy.iS(new Object[0], this, patchRedirect,
                false, 6036, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, patchRedirect, false, 6036, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        AppLogger.logDebug(logTag, "onDetachedFromWindow");
        // Pairs with the registration in onAttachedToWindow, so the provider stops calling this
        // view once it is detached.
        KeyboardHeightProvider.ObserverHolder.get((Activity) getContext()).removeKeyboardHeightListener(this);
    }

    @Override
    public void onKeyboardHeightChanged(@NotNull KeyboardHeightProvider provider, int height, int orientation) {
        if (MossProxy.iS(new Object[]{provider, Integer.valueOf(height), Integer.valueOf(orientation)}, this, patchRedirect,
                false, 6037, new Class[]{KeyboardHeightProvider.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{provider, Integer.valueOf(height), Integer.valueOf(orientation)}, this, patchRedirect, false, 6037, new Class[]{KeyboardHeightProvider.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.logDebug(logTag, "onKeyboardHeightChanged:" + String.valueOf(height));
        // While expanded, keyboard changes are logged but ignored, and the height stays at the
        // placeholder value until restore.
        if (placeholderActive) {
            // 停止所有动画
            if (MossProxy.iS(new Object[0], this, patchRedirect,
                    false, 6045, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, patchRedirect, false, 6045, new Class[0], Void.TYPE);
            } else if (showAnimator != null) {
                // Any show or hide animators are cancelled and cleared before the height is set
                // directly.
                showAnimator.cancel();
                showAnimator = null;
            }
            if (MossProxy.iS(new Object[0], this, patchRedirect,
                    false, 6044, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, patchRedirect, false, 6044, new Class[0], Void.TYPE);
            } else if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            applyHeight(height);
        }
    }

    public final void restore() {
        if (MossProxy.iS(new Object[0], this, patchRedirect,
                false, 6038, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, patchRedirect, false, 6038, new Class[0], Void.TYPE);
            return;
        }
        // Calling restore while the view is already tracking does nothing.
        if (!placeholderActive) {
            placeholderActive = true;
            applyHeight(KeyboardHeightProvider.ObserverHolder.get((Activity) getContext()).getKeyboardHeight());
        }
    }

    public final void expand(int minHeight) {
        if (MossProxy.iS(new Object[]{Byte.valueOf((byte) 1), Integer.valueOf(minHeight)}, this, patchRedirect,
                false, 6039, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Byte.valueOf((byte) 1), Integer.valueOf(minHeight)}, this, patchRedirect, false, 6039, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        placeholderActive = false;
        // The height in use before expanding is kept in savedHeight; it is 0 if the view is GONE.
        savedHeight = getCurrentHeight();
        KeyboardHeightProvider provider = KeyboardHeightProvider.ObserverHolder.get((Activity) getContext());
        // The provider works out the placeholder height from minHeight.
        int height = provider.getPlaceholderHeight(minHeight);
        applyHeight(height);
    }

    private void applyHeight(int height) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(height)}, this, patchRedirect,
                false, 6040, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(height)}, this, patchRedirect, false, 6040, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // getLayoutParams must not be null here, so the view must already have a parent.
        // requestLayout only runs when the height actually changes, so repeated equal heights cost
        // no layout pass.
        if (lp.height != height) {
            lp.height = height;
            requestLayout();
        }
        // Example: 300 gives a visible 300 px view, while 0 hides it. Negative values such as
        // MATCH_PARENT (-1) also hide it.
        int visible = height <= 0 ? GONE : VISIBLE;
        if (getVisibility() != visible) {
            setVisibility(visible);
        }
    }

    private int getCurrentHeight() {
        if (MossProxy.iS(new Object[0], this, patchRedirect,
                false, 6041, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, patchRedirect, false, 6041, new Class[0], Integer.TYPE)).intValue();
        }
        // A GONE view reports 0 whatever its params say, and missing params also give 0.
        if (getVisibility() == GONE) {
            return 0;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null ? lp.height : 0;
    }
}
