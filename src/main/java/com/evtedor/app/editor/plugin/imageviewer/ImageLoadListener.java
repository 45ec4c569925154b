/*
 * Glide request listener for the GIF path of DragImageLayout; it clears the loading spinner when
 * the animation is ready and shows the error image when Glide fails.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<GifDrawable> {
    final DragImageLayout layout;

    ImageLoadListener(DragImageLayout dragImageLayout) {
        layout = dragImageLayout;
    }

    @Override
    public final boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        layout.removeView(layout.loadingView);
        layout.removeCallbacks(layout.loadingRunnable);
        // Returning false lets Glide still put the GIF into the target ImageView.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        layout.removeView(layout.loadingView);
        layout.removeCallbacks(layout.loadingRunnable);
        layout.errorView.setImageResource(com.evtedor.app.editor.R.drawable.editor_error_picture);
        layout.addView(layout.errorView);
        // Returning true marks the failure as handled, so Glide does not also notify the target.
        return true;
    }
}
