/*
 * Opening takes the list and a position from the intent, shows that item and wires the edit
 * button, and the photo editor's result then swaps the shown file and announces the new path. The
 * whole list travels in the intent though only one item is shown. The edit button hands the editor
 * the path field, not the item's path, so a second edit starts from the first edit's output.
 */
package com.ss.android.lark.mediapicker.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.base.AlbumEventBus;
import com.ss.android.lark.mediapicker.base.BaseActivity;
import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.widget.LargeImageView;
import com.ss.android.photoeditor.PhotoEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one item of the list large; a tap closes it. With {@link #EXTRA_EDIT} (the config's
 * enableEdit) an image can be edited: the photo editor writes a new file, which is shown here and
 * put in the item's place through {@link AlbumEventBus}.
 */
public final class PreviewPage extends BaseActivity {
    public static final String EXTRA_MEDIA = "preview_media";
    public static final String EXTRA_POSITION = "preview_position";
    public static final String EXTRA_EDIT = "preview_edit";
    /**
     * The only request this page starts for a result.
     */
    private static final int REQUEST_EDIT = 1;

    private MediaItem item;
    /** The shown file: the item's, or the last edit of it. */
    private String path;
    private LargeImageView image;

    /**
     * The list is copied into an ArrayList because the parcelable-list extra needs one; the picker
     * strip adds EXTRA_EDIT to the returned intent.
     */
    public static Intent createIntent(Context context, List<MediaItem> media, int position) {
        return new Intent(context, PreviewPage.class)
                .putParcelableArrayListExtra(EXTRA_MEDIA, new ArrayList<>(media))
                .putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MediaPickerR.LayoutRes2.picker_preview_activity);
        List<MediaItem> media = getIntent().getParcelableArrayListExtra(EXTRA_MEDIA);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        image = findViewById(MediaPickerR.IdRes2.picker_preview_image);
        image.setOnClickListener(v -> finish());
        // With no list or an out-of-range position, item stays null and nothing is loaded. The
        // edit button is then never wired, so a REQUEST_EDIT result can only come back while item
        // is set.
        if (media != null && position >= 0 && position < media.size()) {
            item = media.get(position);
            path = item.getPath();
            image.loadImage(new File(path), 0, 0);
            View edit = findViewById(MediaPickerR.IdRes2.picker_preview_edit);
            if (getIntent().getBooleanExtra(EXTRA_EDIT, false) && !item.isVideo()) {
                edit.setVisibility(View.VISIBLE);
                // Each tap names a new cache file by the current time, so edits don't overwrite
                // one another. onActivityResult reads the written path back from the same extra of
                // the result.
                edit.setOnClickListener(v -> startActivityForResult(new Intent(this, PhotoEditorActivity.class)
                        .putExtra(PhotoEditorActivity.EXTRA_IMAGE_PATH, path)
                        .putExtra(PhotoEditorActivity.EXTRA_OUTPUT_PATH,
                                new File(getCacheDir(), "picker_edit_" + System.currentTimeMillis() + ".jpg").getPath()),
                        REQUEST_EDIT));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a missing result leaves the shown file and path as they were.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            path = data.getStringExtra(PhotoEditorActivity.EXTRA_OUTPUT_PATH);
            image.loadImage(new File(path), 0, 0);
            // The event pairs the item's id with the edited file, which the picker strip passes on
            // to its presenter.
            AlbumEventBus.getInstance().notifyAlbumEvent(new AlbumEvent(item.getId(), path));
        }
    }
}
