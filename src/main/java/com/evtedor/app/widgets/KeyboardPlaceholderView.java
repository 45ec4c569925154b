/*
 * Sizes an empty view to the current soft-keyboard height. On attach it registers as a listener on
 * the KeyboardHeightProvider obtained for its Activity and takes that provider's current height;
 * on detach it removes itself from the same provider. Every setLayoutParams call replaces the
 * requested height with the provider's height. Later keyboard changes are applied only while
 * followKeyboard is true. setPlaceholderHeight writes both height and visibility, hiding the view
 * whenever the height is zero or less.
 */
package com.evtedor.app.widgets;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;

import org.jetbrains.annotations.NotNull;

/**
 * 软键盘占位View。<br/>
 * 跟随键盘时，键盘弹出后View的高度变为键盘的高度，键盘关闭时高度为0并隐藏。
 */
public class KeyboardPlaceholderView extends View implements
        KeyboardHeightListener {

    /**
     * Shared by all instances and passed to every MossProxy.iS and aD pair in this class; each
     * method runs its own body only when MossProxy.iS returns false.
     */
    public static IMoss quickRedirect;
    /**
     * 当前View是否跟随键盘高度变化
     */
    public boolean followKeyboard;
    /**
     * The hex identity hash lets log lines from several placeholders be told apart, e.g. a
     * hashCode of 6827 gives KeyboardPlaceholder#1aab.
     */
    private final String logTag =
            "KeyboardPlaceholder#" + Integer.toHexString(this.hashCode());
    /**
     * Both animator fields are only read here to cancel a running animation before a new height is
     * applied, and are cleared to null once cancelled.
     */
    private ValueAnimator heightAnimator;
    private ValueAnimator visibilityAnimator;

    public KeyboardPlaceholderView(final Context context) {
        super(context);
    }

    public KeyboardPlaceholderView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardPlaceholderView(final Context context, @Nullable final AttributeSet attrs,
                                   final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view's Context must be an Activity, since the cast fails otherwise. The height is
     * applied even when followKeyboard is false, so the view starts at the keyboard's current
     * size.
     */
    @Override
    public void onAttachedToWindow() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 4730,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 4730, new Class[0],
                    Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        AppLogger.debug(logTag, "onAttachedToWindow");
        final KeyboardHeightProvider
                provider = KeyboardHeightProvider.observerHolder.obtain((Activity) getContext());
        provider.addListener(this);
        setPlaceholderHeight(provider.keyboardHeight);
    }

    /**
     * Overwrites whatever height the caller put in params with the keyboard height before passing
     * them on, changing the passed object itself; e.g. params with height 200 while the keyboard
     * is 600 px tall end up at 600. params must not be null.
     */
    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        if (MossProxy.iS(new Object[]{params}, this, quickRedirect, false, 4731,
                new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{params}, this, quickRedirect, false, 4731,
                    new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE);
            return;
        }
        // 高度始终取当前的键盘高度
        params.height = KeyboardHeightProvider
                .observerHolder
                .obtain((Activity) getContext())
                .keyboardHeight;
        super.setLayoutParams(params);
    }

    /**
     * Undoes the addListener made in onAttachedToWindow on the provider for the same Activity.
     */
    @Override
    public void onDetachedFromWindow() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 4732,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 4732, new Class[0],
                    Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        AppLogger.debug(logTag, "onDetachedFromWindow");
        KeyboardHeightProvider.observerHolder.obtain((Activity) getContext()).removeListener(this);
    }

    /**
     * Ignores every change while followKeyboard is false. Otherwise both animators are cancelled
     * before the new height is set directly; e.g. a change from 0 to 750 shows the view at 750,
     * and a later change to 0 sets height 0 and GONE.
     */
    @Override
    public final void onKeyboardHeightChanged(@NotNull final KeyboardHeightProvider observer,
                                              final int height, final int previousHeight) {
        if (MossProxy.iS(new Object[]{observer, Integer.valueOf(height), Integer.valueOf(previousHeight)},
                this, quickRedirect, false, 4733,
                new Class[]{KeyboardHeightProvider.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{observer, Integer.valueOf(height), Integer.valueOf(previousHeight)},
                    this, quickRedirect, false, 4733,
                    new Class[]{KeyboardHeightProvider.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.debug(logTag, "onKeyboardHeightChanged:" + height);
        if (followKeyboard) {
            stopHeightAnimator();
            stopVisibilityAnimator();
            setPlaceholderHeight(height);
        }
    }

    /**
     * Reads the field once into a local, cancels it if present and clears the field, so repeated
     * calls do nothing further.
     */
    private void stopHeightAnimator() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 4738,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 4738, new Class[0],
                    Void.TYPE);
            return;
        }
        final ValueAnimator animator = heightAnimator;
        if (animator != null) {
            animator.cancel();
            heightAnimator = null;
        }
    }

    /**
     * Same pattern as stopHeightAnimator, for the visibility animation.
     */
    private void stopVisibilityAnimator() {
        if (MossProxy.iS(new Object[0], this, quickRedirect, false, 4737,
                new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, quickRedirect, false, 4737, new Class[0],
                    Void.TYPE);
            return;
        }
        final ValueAnimator animator = visibilityAnimator;
        if (animator != null) {
            animator.cancel();
            visibilityAnimator = null;
        }
    }

    private void setPlaceholderHeight(final int targetHeight) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(targetHeight)}, this, quickRedirect, false, 4734,
                new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(targetHeight)}, this, quickRedirect, false, 4734,
                    new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Expects layout params to be present, as on an attached view; a null result would throw
        // here.
        final ViewGroup.LayoutParams params = getLayoutParams();
        // requestLayout runs only when the height really changes, and visibility is likewise set
        // only on change, avoiding redundant layout passes.
        if (params.height != targetHeight) {
            params.height = targetHeight;
            requestLayout();
        }
        // Any height above zero shows the view; zero or a negative value hides it, e.g. 540 gives
        // VISIBLE and 0 gives GONE.
        final int visibility = targetHeight > 0 ? View.VISIBLE : View.GONE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }

    // 供热修复补丁按方法签名的哈希调用父类方法
    private Object proxySuper7333(final String methodName, final Object[] args) {
        // A name whose hash matches none of the three values does nothing; every path returns
        // null.
        final int hashCode = methodName.hashCode();
        if (hashCode != 206358773) {
            if (hashCode != 286414982) {
                if (hashCode != 1094549281) {
                    return null;
                }
                super.onDetachedFromWindow();
                return null;
            }
            super.setLayoutParams((ViewGroup.LayoutParams) args[0]);
            return null;
        }
        super.onAttachedToWindow();
        return null;
    }
}
