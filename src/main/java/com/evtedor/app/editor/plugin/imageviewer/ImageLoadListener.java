package com.evtedor.app.editor.plugin.imageviewer;

import androidx.annotation.Nullable;

import com.bumptech.glide.d.a.h;
import com.bumptech.glide.d.g;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.d.e.c_2;

public final class ImageLoadListener implements g<c_2> {
    final DragImageLayout layout;

    ImageLoadListener(DragImageLayout dragImageLayout) {
        layout = dragImageLayout;
    }

    @Override
    public final boolean a(c_2 resource, Object model, h<c_2> target, a_2 dataSource, boolean isFirstResource) {
        // Either callback may fire before the 300 ms delay runs out, so each one cancels the
        // pending runnable as well as removing the spinner.
        layout.removeView(layout.loadingView);
        layout.removeCallbacks(layout.loadingRunnable);
        return false;
    }

    @Override
    public final boolean a(@Nullable q e, Object model, h<c_2> target, boolean isFirstResource) {
        // On failure, the error image takes the place of the spinner, just as in the loader's
        // onFailure path.
        layout.removeView(layout.loadingView);
        layout.removeCallbacks(layout.loadingRunnable);
        layout.errorView.setImageResource(com.evtedor.app.editor.R.drawable.editor_error_picture);
        layout.addView(layout.errorView);
        return true;
    }
}
