package com.facebook.react.uimanager;

import android.view.View;

/**
 * Stand-in for React Native's ViewManager. No renderer runs here, so no view is ever made.
 */
public abstract class ViewManager<T extends View, C> {

    public abstract String getName();
}
