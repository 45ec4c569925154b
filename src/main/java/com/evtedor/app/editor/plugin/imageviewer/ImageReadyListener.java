/*
 * Clears DragImageLayout's loading spinner, and cancels its pending delayed creation, once a
 * SubsamplingScaleImageView reports that it is ready to display.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public final class ImageReadyListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
    final DragImageLayout layout;

    ImageReadyListener(DragImageLayout dragImageLayout) {
        layout = dragImageLayout;
    }

    @Override
    public final void onReady() {
        super.onReady();
        layout.removeView(layout.loadingView);
        layout.removeCallbacks(layout.loadingRunnable);
    }
}
