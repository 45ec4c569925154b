/*
 * RelativeLayout used as a button with three states. NORMAL enables it at full text opacity,
 * LOADING disables it and animates the image child, and DISABLE disables it and fades the text to
 * half. onFinishInflate takes the first child as the ImageView and the second as the TextView, so
 * the text and image setters only work after inflation from a layout with those children in that
 * order. onTouchEvent dims the whole layout while it is pressed, but only in NORMAL state.
 */
package com.evtedor.app.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带加载状态的按钮，第一个子 view 为加载图标，第二个子 view 为文字
 */
public class LoadingBtnLayout extends RelativeLayout {

    public static IMoss patchRedirect;
    private TextView textView;
    private ImageView loadingImage;
    /**
     * Starts as NORMAL, but no child view is updated until setStatus is called.
     */
    private int currentStatus = ButtonStatus.NORMAL;

    public LoadingBtnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingBtnLayout(Context context) {
        this(context, null);
    }

    public LoadingBtnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public void onFinishInflate() {
        if (MossProxy.iS(new Object[0], this, patchRedirect,
                false, 6050, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, patchRedirect, false, 6050, new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // The order of the children is what matters: any other order or type throws
        // ClassCastException here.
        loadingImage = (ImageView) getChildAt(0);
        textView = (TextView) getChildAt(1);
    }

    public void setText(String text) {
        if (MossProxy.iS(new Object[]{text}, this, patchRedirect,
                false, 6051, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{text}, this, patchRedirect, false, 6051, new Class[]{String.class}, Void.TYPE);
            return;
        }
        textView.setText(text);
    }

    public void setText(@StringRes int resId) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(resId)}, this, patchRedirect,
                false, 6052, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 6052, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        textView.setText(resId);
    }

    public void setTextColor(@ColorRes int colorRes) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(colorRes)}, this, patchRedirect,
                false, 6053, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(colorRes)}, this, patchRedirect, false, 6053, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // colorRes is a resource id that is resolved to a colour value here; passing a colour
        // value itself fails the resource lookup.
        textView.setTextColor(getResources().getColor(colorRes));
    }

    public void setLoadingImageDrawable(Drawable drawable) {
        if (MossProxy.iS(new Object[]{drawable}, this, patchRedirect,
                false, 6054, new Class[]{Drawable.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{drawable}, this, patchRedirect, false, 6054, new Class[]{Drawable.class}, Void.TYPE);
            return;
        }
        // Setting any drawable makes the image visible, even in NORMAL state, where setStatus
        // would hide it.
        if (loadingImage.getVisibility() != VISIBLE) {
            loadingImage.setVisibility(VISIBLE);
        }
        loadingImage.setImageDrawable(drawable);
    }

    public void setStatus(int status) {
        if (MossProxy.iS(new Object[]{Integer.valueOf(status)}, this, patchRedirect,
                false, 6055, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{Integer.valueOf(status)}, this, patchRedirect, false, 6055, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // An unknown value changes no views but is still stored as currentStatus.
        switch (status) {
            case ButtonStatus.NORMAL:
                setEnabled(true);
                // NORMAL resets the text alpha that DISABLE lowered, so the states can follow each
                // other in any order.
                textView.setAlpha(1.0f);
                loadingImage.setVisibility(GONE);
                loadingImage.clearAnimation();
                break;
            case ButtonStatus.LOADING:
                setEnabled(false);
                // The old animation is cleared before a new one starts, so setting LOADING twice
                // restarts it. LOADING does not touch text alpha, so after DISABLE the text stays
                // at 0.5.
                loadingImage.clearAnimation();
                loadingImage.setVisibility(VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.widget_button_loading_anim);
                // LinearInterpolator keeps the animation at a constant rate.
                animation.setInterpolator(new LinearInterpolator());
                loadingImage.startAnimation(animation);
                break;
            case ButtonStatus.DISABLE:
                setEnabled(false);
                textView.setAlpha(0.5f);
                loadingImage.setVisibility(GONE);
                loadingImage.clearAnimation();
                break;
            default:
                break;
        }
        currentStatus = status;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (MossProxy.iS(new Object[]{event}, this, patchRedirect,
                false, 6056, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{event}, this, patchRedirect, false, 6056, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // 正常状态下按压时降低透明度
        if (currentStatus == ButtonStatus.NORMAL) {
            int action = event.getAction();
            // DOWN and MOVE dim the layout to 0.8, and UP, CANCEL and any other action bring it
            // back to 1.0. In other states alpha is left alone, so a press that starts in NORMAL
            // and ends after setStatus changes the state stays at 0.8.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                setAlpha(0.8f);
            } else {
                setAlpha(1.0f);
            }
        }
        return super.onTouchEvent(event);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStatus {
        int DISABLE = 2;
        int LOADING = 1;
        int NORMAL = 0;
    }
}
