/*
 * Queries the media store through a Loader, so the query runs off the main thread and its result
 * survives restarts of the loader. loadAlbums starts or replaces the load and reports the folders
 * to a callback. FolderLoader runs query, which builds the selection from the args, reads the
 * cursor in date order, and groups items into an all-media folder plus one folder per bucket name.
 */
package com.ss.android.lark.mediapicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.service.MediaPickerLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images (and, with "SHOW_VIDEO", videos; GIFs only with "SHOW_GIF") from the
 * media store, newest first, into folders: all media first, then one folder per bucket.
 */
public final class AlbumLoader {
    /**
     * The fixed loader id. Each call to loadAlbums replaces the earlier loader that used this id.
     */
    private static final int LOADER_ID = 0x6d70;
    /**
     * The order of these columns fixes the cursor indexes 0 to 6 that query reads.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
    };

    private AlbumLoader() {
    }

    public interface LoadCallback {
        void onLoadFinished(@NonNull List<MediaFolder> mediaFolders);
    }

    public static void loadAlbums(LoaderManager loaderManager, final Context context, Bundle args, final LoadCallback callback) {
        // The loader keeps the application context, so it does not hold on to the calling
        // activity.
        final Context appContext = context.getApplicationContext();
        // restartLoader drops any earlier loader with the same id and queries again with the new
        // args.
        loaderManager.restartLoader(LOADER_ID, args, new LoaderManager.LoaderCallbacks<List<MediaFolder>>() {
            @NonNull
            @Override
            public Loader<List<MediaFolder>> onCreateLoader(int id, Bundle loaderArgs) {
                return new FolderLoader(appContext, loaderArgs);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<List<MediaFolder>> loader, List<MediaFolder> data) {
                callback.onLoadFinished(data);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<List<MediaFolder>> loader) {
            }
        });
    }

    /**
     * With SHOW_VIDEO set and SHOW_GIF unset, the where clause becomes ((media_type=1 AND
     * mime_type!='image/gif') OR media_type=3) AND _size>0. GIFs are filtered only among images,
     * and files of size 0 are always left out.
     */
    static List<MediaFolder> query(Context context, Bundle args) {
        boolean showVideo = args != null && args.getBoolean("SHOW_VIDEO");
        boolean showGif = args != null && args.getBoolean("SHOW_GIF");
        StringBuilder selection = new StringBuilder("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (!showGif) {
            selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append("!='image/gif'");
        }
        selection.append(")");
        if (showVideo) {
            selection.append(" OR ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=")
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        String where = "(" + selection + ") AND " + MediaStore.MediaColumns.SIZE + ">0";
        MediaFolder all = new MediaFolder(context.getString(MediaPickerR.StringRes2.Lark_MediaPicker_AllMedia));
        // The LinkedHashMap keeps the order in which buckets are first met, so folders are ordered
        // by their newest item.
        Map<String, MediaFolder> buckets = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                PROJECTION, where, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                MediaItem item = new MediaItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getLong(5));
                // Each item goes into both the all-media folder and its bucket folder as the same
                // object, so a change to one is visible in both.
                all.getLocalMedia().add(item);
                String bucket = cursor.getString(6);
                // A null bucket name is a valid map key and gives a folder named null.
                MediaFolder folder = buckets.get(bucket);
                if (folder == null) {
                    folder = new MediaFolder(bucket);
                    buckets.put(bucket, folder);
                }
                folder.getLocalMedia().add(item);
            }
        } catch (RuntimeException e) {
            // no permission to read the media store, or no media store: an empty album
            MediaPickerLogger.logException(e);
        }
        List<MediaFolder> folders = new ArrayList<>();
        // When there is no media, the result is an empty list rather than an empty all-media
        // folder.
        if (!all.getLocalMedia().isEmpty()) {
            folders.add(all);
            folders.addAll(buckets.values());
        }
        return folders;
    }

    private static final class FolderLoader extends AsyncTaskLoader<List<MediaFolder>> {
        private final Bundle args;
        private List<MediaFolder> result;

        FolderLoader(Context context, Bundle args) {
            super(context);
            this.args = args;
        }

        @Override
        protected void onStartLoading() {
            // A result from an earlier load is delivered again without querying.
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public List<MediaFolder> loadInBackground() {
            // The result is kept so that onStartLoading can deliver it again later.
            result = query(getContext(), args);
            return result;
        }
    }
}
