/*
 * Describes one editor tool for the icon bar: the plugin class to instantiate, its icon and name,
 * and its icon view once that view has been created.
 */
package com.ss.android.photoeditor.base;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PluginItem {
    @NonNull
    private Drawable icon;

    @NonNull
    private Class<? extends EditPlugin> pluginClass;

    /**
     * Null until PluginViewHandler.initViews creates the icon ImageView; selectPlugin passes it to
     * the click handler as the clicked view.
     */
    @Nullable
    private View pluginView;

    public PluginItem(@NonNull Class<? extends EditPlugin> pluginClass, @NonNull Drawable icon, String name) {
        this.pluginClass = pluginClass;
        this.icon = icon;
        this.name = name;
    }

    @NonNull
    public final Class<? extends EditPlugin> getPluginClass() {
        return this.pluginClass;
    }

    @NonNull
    public final Drawable getIcon() {
        return this.icon;
    }

    @Nullable
    public final View getPluginView() {
        return this.pluginView;
    }

    public final void setPluginView(@Nullable View view) {
        this.pluginView = view;
    }

    @NonNull
    private String name;

    public final String getName() {
        return this.name;
    }
}
