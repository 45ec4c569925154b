/*
 * Defines the contract between the editor host and one editing tool. The host creates the tool,
 * gives it the current image and a PluginHost, shows getEditView, and passes location and scale
 * from one tool to the next through getLocation, getScale and restoreState. Most lifecycle and
 * button hooks are empty defaults. Only onBack and destroy carry behaviour: onBack goes through
 * the shared EditHistory, and destroy goes through onRelease.
 */
package com.ss.android.photoeditor.base;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import java.util.Stack;

/**
 * One editing tool of the editor. PluginViewHandler creates it through a (Context) constructor,
 * hands it the current image and a host, and shows its edit view.
 */
public interface EditPlugin {

    void setImageBitmap(Bitmap bitmap);

    void setPluginContext(PluginHost host);

    View getEditView();

    /**
     * Where the image is shown, in the edit view's coordinates.
     */
    RectF getLocation();

    /**
     * Plugins that do not zoom report a scale of one.
     */
    default float getScale() {
        return 1.0f;
    }

    default void setPreLocation(RectF location, boolean needReCalc) {
    }

    /**
     * Takes over where the previous plugin showed the image.
     */
    default void restoreState(RectF location, float scale) {
        // The default ignores scale and forwards the location with needReCalc set, so a plugin
        // that only overrides setPreLocation still receives the previous placement.
        setPreLocation(location, true);
    }

    default void onCreate() {
    }

    default void onShow() {
    }

    /**
     * Called before another plugin is shown and before the image is saved.
     */
    default void onLeave() {
    }

    /**
     * The back button: takes the last step of the edit history back and shows the result.
     */
    default void onBack() {
        // undo returns false when the history is empty; the shown image is then left alone.
        if (EditHistory.getInstance().undo()) {
            setImageBitmap(EditHistory.getInstance().getCurrentBitmap());
        }
    }

    default void hideButtons() {
    }

    default void showButtons() {
    }

    default void refreshClip() {
    }

    default void enterRotateMode() {
    }

    /**
     * By default a plugin lets the host handle the back press itself.
     */
    default boolean consumesBackPress() {
        return false;
    }

    default void onRelease() {
    }

    default void destroy() {
        // Implementations that override only onRelease still release their resources when
        // destroyed.
        onRelease();
    }

    /**
     * The editor around a plugin: its bars, and switching, saving and closing as the buttons do.
     */
    interface PluginHost {
        View getTopBar();

        View getBottomBar();

        void selectPluginByClass(Class cls);

        void clickSave();

        void clickClose();

        int getItemCount();

        Stack<Class<? extends EditPlugin>> getClassHistory();

        /**
         * 1 when the editor runs a single plugin: leaving it ends the session.
         */
        int getEditMode();

        void cancelEditing();

        void finishEditing();

        Stack<Class<? extends EditPlugin>> getPluginStack();

        void switchToPlugin(Class cls);

        View getFirstControlView();

        View getSecondControlView();

        View getToolbarView();
    }
}
