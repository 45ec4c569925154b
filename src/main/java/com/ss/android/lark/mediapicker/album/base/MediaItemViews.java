/*
 * Bundles references to the views of one list cell or panel so they can be passed around as a
 * single argument. Every field is public and stays null until set. The Builder fills a private
 * instance and build() returns a new copy of it, so later setter calls on the same Builder leave
 * instances already built unchanged.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.album.AlbumSelectionAdapter;

/**
 * 视图引用携带类。
 * 类似多参数一样，用于携带所需的视图引用。
 */
public final class MediaItemViews {

    public TextView titleView;
    public TextView subtitleView;
    public View containerView;
    public TextView countView;
    public CheckBox checkBox;
    public View maskView;
    public RecyclerView recyclerView;
    public AlbumSelectionAdapter adapter;
    public TextView badgeView;
    public View footerView;

    public MediaItemViews() {

    }

    /**
     * Copies references only; both instances share the same view objects.
     */
    public MediaItemViews(MediaItemViews other) {
        this.titleView = other.titleView;
        this.subtitleView = other.subtitleView;
        this.containerView = other.containerView;
        this.countView = other.countView;
        this.checkBox = other.checkBox;
        this.maskView = other.maskView;
        this.recyclerView = other.recyclerView;
        this.adapter = other.adapter;
        this.badgeView = other.badgeView;
        this.footerView = other.footerView;
    }

    /**
     * Has no setter for adapter, so built instances keep it null unless it is assigned directly.
     */
    public static final class Builder {
        private MediaItemViews views;

        public Builder() {
            views = new MediaItemViews();
        }

        public Builder setTitleView(TextView titleView) {
            views.titleView = titleView;
            return this;
        }

        public Builder setSubtitleView(TextView subtitleView) {
            views.subtitleView = subtitleView;
            return this;
        }

        public Builder setContainerView(View containerView) {
            views.containerView = containerView;
            return this;
        }

        public Builder setCountView(TextView countView) {
            views.countView = countView;
            return this;
        }

        public Builder setCheckBox(CheckBox checkBox) {
            views.checkBox = checkBox;
            return this;
        }

        public Builder setMaskView(View maskView) {
            views.maskView = maskView;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            views.recyclerView = recyclerView;
            return this;
        }

        public Builder setBadgeView(TextView badgeView) {
            views.badgeView = badgeView;
            return this;
        }

        public Builder setFooterView(View footerView) {
            views.footerView = footerView;
            return this;
        }

        public MediaItemViews build() {
            // Copying on build lets one Builder produce several instances, each fixed at the
            // moment it was built.
            return new MediaItemViews(views);
        }
    }
}
