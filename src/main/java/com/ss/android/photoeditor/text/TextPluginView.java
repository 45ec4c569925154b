/*
 * Adapts the text editor view to the EditPlugin contract. onCreate queues a TextEditorTask on the
 * view's message queue instead of running it at once, onLeave calls applyAll, and the view returns
 * itself as its edit view.
 */
package com.ss.android.photoeditor.text;

import android.content.Context;
import android.view.View;

import com.ss.android.photoeditor.base.EditPlugin;

/**
 * The text tool of the editor: text stickers on the image, written into it when the tool is left
 * or the image is saved.
 */
public final class TextPluginView extends TextEditorView implements EditPlugin {

    public TextPluginView(Context context) {
        super(context);
        // Only an Activity context is passed on; any other context leaves the activity unset.
        if (context instanceof android.app.Activity) {
            setActivity((android.app.Activity) context);
        }
    }

    @Override
    public void onCreate() {
        post(new TextEditorTask(this, null));
    }

    @Override
    public void onLeave() {
        applyAll();
    }

    @Override
    public View getEditView() {
        return this;
    }
}
