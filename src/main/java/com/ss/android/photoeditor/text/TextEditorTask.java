/*
 * Runs text editor setup in order: it initializes the draw view, gives the gesture view the draw
 * view's sticker controller, initializes the gesture view, and then runs the callback if one was
 * given.
 */
package com.ss.android.photoeditor.text;

/**
 * 异步执行的任务
 *
 */
public final class TextEditorTask implements Runnable {

    final TextEditorView view;
    final Runnable callback;

    TextEditorTask(final TextEditorView view, final Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        view.drawView.initialize();
        view.gestureView.setTextEditorView(view.drawView.getTextStickerController());
        view.gestureView.initialize();
        if (callback != null) {
            callback.run();
        }
    }
}
