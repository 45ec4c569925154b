/*
 * Compound view that switches among four child panels inflated from one layout: empty, error,
 * loading, and an onboarding image. The constructor inflates the layout into itself, reads the
 * empty text and onboarding image attributes, and wires the retry button to an optional
 * OnRefreshListener. Each show method makes this view visible and leaves exactly one panel
 * visible, while hide removes the whole view from layout without touching the panels. The
 * three-argument constructor and every show and hide method first check MossProxy.iS and defer to
 * MossProxy.aD when the call is redirected.
 */
package com.evtedor.app.list.template.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.SafeClickListener;
import com.evtedor.app.list.ListResources;

/**
 * desc  : 模板提示view
 */
public class TemplateTipLayout extends LinearLayout {

    /**
     * Passed to every MossProxy call in the outer class; the retry listener has its own static
     * field of the same name.
     */
    public static IMoss moss;
    private TextView emptyText;
    private LinearLayout errorLayout;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private ImageView onboardingImage;
    /**
     * Drawable resource id from the iv_onboarding attribute, or 0 when it is absent;
     * showOnboarding overwrites it.
     */
    private int onboardingRes;
    /**
     * May stay null, in which case a retry click does nothing.
     */
    private TemplateTipLayout.OnRefreshListener refreshListener;

    public void setOnRefreshListener(final TemplateTipLayout.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Called when the retry button in the error panel is clicked.
     */
    public interface OnRefreshListener {

        void onRefresh();
    }

    public TemplateTipLayout(final Context context) {
        this(context, null);
    }

    /**
     * Passing 0 as defStyleAttr applies no default style attribute.
     */
    public TemplateTipLayout(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateTipLayout(final Context context, @Nullable final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (MossProxy.iS(new Object[]{context, attrs, defStyleAttr}, this, moss, false, 4293,
                new Class[]{Context.class, AttributeSet.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{context, attrs, defStyleAttr}, this, moss, false, 4293,
                    new Class[]{Context.class, AttributeSet.class, int.class}, void.class);
            return;
        }
        // With attachToRoot true the inflated children go directly under this LinearLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(ListResources.LayoutIds.list_template_list_tip, this, true);
        // The TypedArray stays open until every attribute is read, then is recycled at the end of
        // the constructor.
        TypedArray array = context.obtainStyledAttributes(attrs, ListResources.Styleable.TemplateTipLayout);
        // getString returns null when the attribute is not set, which leaves the empty label
        // blank.
        String emptyStr = array.getString(ListResources.Styleable.TemplateTipLayout_empty_text);
        emptyText = findViewById(ListResources.id.tv_templates_empty);
        emptyText.setText(emptyStr);
        errorLayout = findViewById(ListResources.id.list_template_list_error);
        emptyLayout = findViewById(ListResources.id.list_template_list_empty);
        loadingLayout = findViewById(ListResources.id.list_template_list_loading);
        TextView retryBtn = findViewById(ListResources.id.tv_error_refresh);
        retryBtn.setOnClickListener(new SafeClickListener() {
            public static IMoss moss;

            @Override
            public final void onSafeClick(final View v) {
                if (MossProxy.iS(new Object[]{v}, this, moss, false, 4299, new Class[]{View.class}, void.class)) {
                    MossProxy.aD(new Object[]{v}, this, moss, false, 4299, new Class[]{View.class}, void.class);
                    return;
                }
                // refreshListener is read at click time, so a listener set after construction
                // still takes effect.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        onboardingImage = findViewById(ListResources.id.list_template_list_on_boarding);
        onboardingRes = array.getResourceId(ListResources.Styleable.TemplateTipLayout_iv_onboarding, 0);
        // A value of 0 means the attribute was not given, so the image keeps whatever the layout
        // assigned.
        if (onboardingRes != 0) {
            onboardingImage.setImageDrawable(ContextCompat.getDrawable(context, onboardingRes));
        }
        array.recycle();
    }

    public final void showEmpty() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4294, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4294, new Class[0], void.class);
            return;
        }
        // The whole view is made visible first, since hide may have set it to GONE.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        emptyLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        onboardingImage.setVisibility(GONE);
    }

    public final void showError() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4295, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4295, new Class[0], void.class);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        errorLayout.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
        onboardingImage.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
    }

    public final void showLoading() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4296, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4296, new Class[0], void.class);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        onboardingImage.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /**
     * Records res in onboardingRes and then shows its drawable as the only visible panel.
     */
    public final void showOnboarding(@DrawableRes final int res) {
        if (MossProxy.iS(new Object[]{res}, this, moss, false, 4297, new Class[]{int.class}, void.class)) {
            MossProxy.aD(new Object[]{res}, this, moss, false, 4297, new Class[]{int.class}, void.class);
            return;
        }
        onboardingRes = res;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        onboardingImage.setImageDrawable(ContextCompat.getDrawable(getContext(), onboardingRes));
        onboardingImage.setVisibility(VISIBLE);
    }

    /**
     * Only this view's visibility changes; the panels keep their states until the next show call
     * sets them again.
     */
    public final void hide() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4298, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4298, new Class[0], void.class);
            return;
        }
        setVisibility(GONE);
    }

}
