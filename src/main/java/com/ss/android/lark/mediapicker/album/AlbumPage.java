/*
 * Hosts the album picker as an activity that is started for a result. onCreate builds the view,
 * selection model and presenter from the MediaPickerConfig in the intent, then starts loading the
 * albums. The picker calls back through the PickerContainer methods to confirm, preview or clear
 * the selection.
 */
package com.ss.android.lark.mediapicker.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.base.AlbumPickerContract;
import com.ss.android.lark.mediapicker.album.base.AlbumPresenter;
import com.ss.android.lark.mediapicker.album.base.AlbumSelectionModel;
import com.ss.android.lark.mediapicker.base.BaseActivity;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.preview.PreviewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The album screen. Started for a result with {@link #createIntent}; confirming returns RESULT_OK
 * with the selected items under {@link #EXTRA_SELECTED} and the original-image box under
 * {@link #EXTRA_ORIGINAL}; back returns RESULT_CANCELED with none.
 */
public final class AlbumPage extends BaseActivity implements AlbumPickerContract.AlbumPickerView.PickerContainer {
    /**
     * Intent key for the MediaPickerConfig that createIntent puts in the intent.
     */
    public static final String EXTRA_CONFIG = "picker_config";
    public static final String EXTRA_SELECTED = "picker_selected";
    public static final String EXTRA_ORIGINAL = "picker_original";

    private AlbumPicker picker;
    private AlbumSelectionModel model;
    private AlbumPresenter presenter;

    public static Intent createIntent(Context context, MediaPickerConfig config) {
        return new Intent(context, AlbumPage.class).putExtra(EXTRA_CONFIG, config);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPickerConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        // Started without a config, the page uses a default one.
        if (config == null) {
            config = new MediaPickerConfig();
        }
        picker = new AlbumPicker();
        model = new AlbumSelectionModel();
        // The model is opened with the config's preselected items before the presenter is built
        // over the picker and the model. The view is set up next, and only then does loading
        // start.
        model.openPicker(config, config.selectedItems);
        presenter = new AlbumPresenter(picker, model);
        picker.initView(this, this, config);
        presenter.loadAlbums(LoaderManager.getInstance(this), this);
    }

    @Override
    public void bindData(MediaPickerConfig config, List<MediaItem> selected) {
        // Hands the current state of the original-image box to the presenter together with the new
        // selection.
        presenter.updateSelection(picker.isOriginalChecked(), selected);
    }

    @Override
    public void onSelectionConfirmed(List<MediaItem> media, List<MediaItem> selected, boolean originalChecked) {
        // The list is copied because putParcelableArrayListExtra takes an ArrayList.
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EXTRA_SELECTED, new ArrayList<>(media))
                .putExtra(EXTRA_ORIGINAL, originalChecked));
        finish();
    }

    @Override
    public void openPreview(List<MediaItem> media, List<MediaItem> selected, int position, boolean checkMode, MediaPickerConfig config) {
        // Only the media list and the position reach the preview. The selection, check mode and
        // config are not passed on.
        startActivity(PreviewPage.createIntent(this, media, position));
    }

    /**
     * The page shows no loading indicator, so this method and hideLoading do nothing.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void release() {
        // Releasing clears the presenter's selection.
        presenter.clearSelection();
    }

    @Override
    public View getContentView() {
        return findViewById(MediaPickerR.IdRes2.root);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the picker free its resources once the activity is destroyed.
        picker.onDestroy();
    }
}
