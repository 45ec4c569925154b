/*
 * Decodes the image whose path arrives in the launching intent and builds a full-screen
 * FrameLayout. It hands that layout and four tool entries to a PluginViewHandler, which drives the
 * tools and calls back through ActionListener. getBitmap gives the handler the decoded image,
 * while onSave writes whatever EditHistory currently holds, so the edit history has to be filled
 * by the tools before saving. Close and save both end the activity; a failed decode or a failed
 * write ends it as cancelled.
 */
package com.ss.android.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ss.android.lark.photoeditor.R;
import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.base.EditPlugin;
import com.ss.android.photoeditor.base.PluginItem;
import com.ss.android.photoeditor.base.PluginViewHandler;
import com.ss.android.photoeditor.crop_rotate.ClipPluginView;
import com.ss.android.photoeditor.graffiti.GraffitiPluginView;
import com.ss.android.photoeditor.mosaic.MosaicBrushView;
import com.ss.android.photoeditor.text.TextPluginView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor screen: edits the image at {@link #EXTRA_IMAGE_PATH} with the graffiti, mosaic, crop
 * and text tools. Save writes the edited image as JPEG to {@link #EXTRA_OUTPUT_PATH} (the input path
 * when none is given) and returns RESULT_OK with that path; close returns RESULT_CANCELED.
 */
public final class PhotoEditorActivity extends AppCompatActivity implements PluginViewHandler.ActionListener {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_OUTPUT_PATH = "output_path";

    private Bitmap bitmap;
    private PluginViewHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decodeFile gives null when the file cannot be decoded, and that case is handled below.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
        // Without an image there is nothing to edit, so the screen ends as cancelled before any
        // view or handler exists. onDestroy then finds handler still null.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        List<PluginItem> items = new ArrayList<>();
        // The crop tool goes back to the tool before it when done, so it is not the one opened first.
        items.add(item(GraffitiPluginView.class, R.drawable.photo_editor_ic_graffiti, R.string.photo_editor_graffiti));
        items.add(item(MosaicBrushView.class, R.drawable.photo_editor_ic_mosaic, R.string.photo_editor_mosaic));
        items.add(item(ClipPluginView.class, R.drawable.photo_editor_ic_clip, R.string.photo_editor_crop));
        items.add(item(TextPluginView.class, R.drawable.photo_editor_ic_text, R.string.photo_editor_text));
        // The activity is both the host and the ActionListener, so close, save and getBitmap calls
        // from the handler come back here.
        handler = new PluginViewHandler(this, root, items, this);
        handler.initViews();
        // The first list entry, the graffiti tool, is the one shown first; moving an entry to the
        // front changes the starting tool.
        handler.selectPlugin(items.get(0));
    }

    /**
     * Resolves the icon drawable and the display name now, so PluginItem only receives ready
     * values together with the plugin class.
     */
    private PluginItem item(Class<? extends EditPlugin> cls, int icon, int name) {
        return new PluginItem(cls, ContextCompat.getDrawable(this, icon), getString(name));
    }

    @Override
    public void onClose() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onSave() {
        // When no output path was given, the edited image overwrites the input file.
        String output = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        if (output == null) {
            output = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        }
        try (OutputStream out = new FileOutputStream(output)) {
            // The saved image is the edit history's current bitmap, not the decoded original kept
            // in bitmap; it is written as JPEG at quality 95.
            EditHistory.getInstance().getCurrentBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PATH, output));
        } catch (IOException e) {
            // A write failure reports cancellation without a path; the activity still finishes
            // below.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is null when onCreate returned early because decoding failed.
        if (handler != null) {
            handler.destroy();
        }
    }
}
