/*
 * Listens for the scale image view becoming ready and then clears the loading state of the owning
 * ZoomImageView. It removes the progress bar and cancels the delayed task that would otherwise
 * still add one.
 */
package com.evtedor.app.editor.plugin.export.simpleimageviewer;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

final class ImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
    final ZoomImageView owner;

    ImageEventListener(ZoomImageView zoomImageView) {
        owner = zoomImageView;
    }

    @Override
    public void onReady() {
        super.onReady();
        //标记已经加载完成，此时要去掉进度
        owner.removeView(owner.progressBar);
        owner.removeCallbacks(owner.showProgressRunnable);
    }
}
