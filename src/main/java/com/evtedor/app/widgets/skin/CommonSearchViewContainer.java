/*
 * Wraps an AppCompat SearchView in an inflated layout and restyles its inner parts from custom XML
 * attributes. The constructor reads every attribute first, then inflates the layout, looks up the
 * SearchView's internal plate, input field, search icon and close button by ID, and applies each
 * colour, drawable or hint that was set. An attribute resource ID of 0 means it was not set, and
 * that part keeps its default look. The getters hand the found views to callers so they can attach
 * listeners.
 */
package com.evtedor.app.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.evtedor.app.widgets.ResourceIds;

/**
 * 自定义SearchView页面容器
 */
public class CommonSearchViewContainer extends FrameLayout {


    /**
     * Colour and drawable resource IDs read from attributes; 0 when the attribute is absent, which
     * the constructor treats as "keep the default".
     */
    @ColorRes private int textColorRes;
    @ColorRes private int hintTextColorRes;
    @DrawableRes private int inputIconRes;
    @DrawableRes int backgroundRes;

    private ImageView closeButton;
    private LinearLayout plateLayout;
    private SearchView.SearchAutoComplete srcText;
    private ImageView magIcon;
    private SearchView searchView;
    private TextView cancelTextView;
    /**
     * TypedArray.getString returns null for a missing attribute, which replaces this empty
     * default; TextUtils.isEmpty below handles both cases.
     */
    private String hintText = "";
    @DrawableRes private int closeIconRes;
    private boolean showCancel;


    public CommonSearchViewContainer(Context context) {
        this(context, null);
    }

    public CommonSearchViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSearchViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All attributes are read and the array is recycled before any view work, so nothing
        // touches the TypedArray after recycle.
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.CommonSearchViewContainer, defStyleAttr, 0);
        closeIconRes = a.getResourceId(ResourceIds.StyleableIds.CommonSearchViewContainer_search_ic_close, 0);
        hintTextColorRes = a.getResourceId(ResourceIds.StyleableIds.CommonSearchViewContainer_search_hint_text_color, 0);
        textColorRes = a.getResourceId(ResourceIds.StyleableIds.CommonSearchViewContainer_search_text_color, 0);
        inputIconRes = a.getResourceId(ResourceIds.StyleableIds.CommonSearchViewContainer_search_ic_input, 0);
        backgroundRes = a.getResourceId(ResourceIds.StyleableIds.CommonSearchViewContainer_search_ic_background, 0);
        hintText = a.getString(ResourceIds.StyleableIds.CommonSearchViewContainer_search_hint_text);
        showCancel = a.getBoolean(ResourceIds.StyleableIds.CommonSearchViewContainer_search_show_cancel, true);
        a.recycle();

        // Inflating with this container as root attaches the layout's views directly, so the
        // findViewById calls below search that inflated tree.
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.widgets_common_searchview_container, this);

        // SearchView原生布局
        if (plateLayout == null) {
            // The plate is the SearchView's internal input row; clearing its background leaves the
            // SearchView's own background, set below, as the visible one.
            plateLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.search_plate);
            plateLayout.setBackground(null);
        }
        if (srcText == null) {
            // The input field is a SearchAutoComplete, so the hint and text colours below are
            // applied to it.
            srcText = (SearchView.SearchAutoComplete) findViewById(ResourceIds.ViewIds.search_src_text);
        }
        if (magIcon == null) {
            magIcon = (ImageView) findViewById(ResourceIds.ViewIds.search_mag_icon);
        }

        // findViewById returns null when no view has this ID, so the icon is set only when the
        // button exists and an icon attribute was given.
        closeButton = findViewById(ResourceIds.ViewIds.search_close_btn);
        if (closeButton != null && closeIconRes != 0) {
            closeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), closeIconRes));
        }

        searchView = findViewById(ResourceIds.ViewIds.iv_search_view);
        if (backgroundRes != 0) {
            searchView.setBackground(ContextCompat.getDrawable(getContext(), backgroundRes));
        }
        // A missing or empty hint attribute leaves whatever hint the inflated layout already set.
        if (!TextUtils.isEmpty(hintText)) {
            searchView.setQueryHint(hintText);
        }
        // The cancel view is looked up and made visible only when the attribute is true, which is
        // also its default. When it is false the field stays unassigned and the view keeps the
        // visibility from the layout.
        if (showCancel) {
            cancelTextView = (TextView) findViewById(ResourceIds.ViewIds.tv_search_cancel);
            cancelTextView.setVisibility(VISIBLE);
        }

        // ContextCompat.getColor resolves the colour resource against this view's context and
        // theme.
        if (hintTextColorRes != 0) {
            srcText.setHintTextColor(ContextCompat.getColor(getContext(), hintTextColorRes));
        }

        if (textColorRes != 0) {
            srcText.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        }

        if (inputIconRes != 0) {
            magIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), inputIconRes));
        }

        if (closeButton != null && closeIconRes != 0) {
            closeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), closeIconRes));
        }

        if (searchView != null && backgroundRes != 0) {
            searchView.setBackground(ContextCompat.getDrawable(getContext(), backgroundRes));
        }
    }

    /**
     * Returns the view found during construction; callers use it to attach query listeners.
     */
    @NonNull
    public SearchView getSearchView() {
        return searchView;
    }

    @NonNull
    public ImageView getCloseButton() {
        return closeButton;
    }

    @NonNull
    public TextView getCancelTextView() {
        return cancelTextView;
    }
}
