/*
 * Resolves a local file for an image on the IO scheduler and delivers it, with its detected type,
 * to the callback on the UI scheduler. An offline resource stored under the file token is
 * preferred, using its compressed copy when one exists; otherwise the URL is downloaded through
 * Glide. The subscription is tied to the view through an attach-state listener kept in the view's
 * tag, so detaching the view or starting a new load on it disposes the pending one.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.facade.web.resource.offline.OfflineDatabase;
import com.evtedor.app.facade.web.resource.offline.ResourceModel;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ImageTypeUtils;
import com.evtedor.app.util.Luban;
import com.evtedor.app.util.glide.ImageUrl;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public final class GlideSimpleLoader implements ImageLoader {
    @Override
    public final void load(final View v, final String altSrc, final String fileToken, final LoadCallback callback) {
        Context c = v.getContext();
        final Disposable disposable = Flowable.<LoadResult>create(emitter -> {
            // Skips all work if the subscriber disposed before the IO thread picked this up.
            if (emitter.isCancelled()) {
                return;
            }
            AppLogger.logWarning("editor->GlideSimpleLoader", "load webUrl:" + altSrc);
            File file = null;
            OfflineDatabase db = OfflineDatabase.Companion.getInstance(c);
            ResourceModel resourceModel = db.offlineResourceDao().findByFileId(fileToken);
            if (resourceModel != null) {
                file = Luban.getCompressedFile(c, resourceModel.getLocalPath());
                if (file == null) {
                    file = new File(resourceModel.getLocalPath());
                }
                // A database entry whose file no longer exists falls through to the network
                // download.
                if (!file.exists()) {
                    file = null;
                }
            }
            if (file == null) {
                // Blocks on the download, which runs here on the IO scheduler; an exception from
                // this call or from the lookup reaches onLoadError.
                file = Glide.with(c).downloadOnly().load(new ImageUrl(altSrc)).submit().get();
            }
            ImageHeaderParser.ImageType imageType = ImageTypeUtils.getImageType(file);
            LoadResult result = new LoadResult(file, imageType);
            emitter.onNext(result);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(result -> onLoaded(callback, v, result),
                        throwable -> onLoadError(v, callback, throwable));

        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewAttachedToWindow(final View v) {
                // ignored
            }

            @Override
            public final void onViewDetachedFromWindow(final View v) {
                // Disposing drops a pending result, so no later callback reaches a view that has
                // left the window.
                disposable.dispose();
            }
        };
        // The view's tag belongs to this loader. Any earlier load is disposed and its listener
        // removed first, so only one listener is ever registered per view.
        final Object previous = v.getTag();
        if (previous instanceof View.OnAttachStateChangeListener) {
            ((View.OnAttachStateChangeListener) previous).onViewDetachedFromWindow(v);
        }
        removeDetachListener(v);
        v.addOnAttachStateChangeListener(detachListener);
        v.setTag(detachListener);
    }

    private void onLoaded(final LoadCallback callback, final View v, final LoadResult result)
            throws Exception {
        AppLogger.logWarning("editor->GlideSimpleLoader", "accept..." + result.file.getAbsolutePath());
        callback.onSuccess(result);
        removeDetachListener(v);
    }

    private void onLoadError(final View v, final LoadCallback callback, final Throwable throwable) throws Exception {
        AppLogger.logInfo("editor->GlideSimpleLoader", "accept...", throwable);
        removeDetachListener(v);
        // The message may be null when the throwable carries none.
        callback.onFailure(throwable.getMessage());
    }

    /**
     * Removes the tag only when it is an attach-state listener, so a tag of another type set on
     * the view is left in place.
     */
    private void removeDetachListener(final View view) {
        Object tag = view.getTag();
        if (tag instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) tag);
            view.setTag(null);
        }
    }

}
