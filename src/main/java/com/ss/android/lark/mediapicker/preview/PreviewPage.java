package com.ss.android.lark.mediapicker.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.base.BaseActivity;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.widget.LargeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one item of the list large; a tap closes it.
 */
public final class PreviewPage extends BaseActivity {
    public static final String EXTRA_MEDIA = "preview_media";
    public static final String EXTRA_POSITION = "preview_position";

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
        LargeImageView image = findViewById(MediaPickerR.IdRes2.picker_preview_image);
        image.setOnClickListener(v -> finish());
        if (media != null && position >= 0 && position < media.size()) {
            image.loadImage(new File(media.get(position).getPath()), 0, 0);
        }
    }
}
