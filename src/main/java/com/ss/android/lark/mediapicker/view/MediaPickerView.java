/*
 * The host creates the strip, then calls setConfig to build the selection model, presenter and
 * bottom bar and start loading media, and calls release when done. The bar calls back through the
 * container methods: bindData opens the album, hideLoading the camera, openPreview the preview,
 * and onSelectionConfirmed sends. Album and camera results land in the host activity, which must
 * pass them to onActivityResult. There the media is reloaded and the album's confirmed selection
 * applied. The context must be an Activity for the album and camera to start, and a
 * FragmentActivity for media to load.
 */
package com.ss.android.lark.mediapicker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.AlbumPage;
import com.ss.android.lark.mediapicker.album.base.AlbumChangeListener;
import com.ss.android.lark.mediapicker.album.base.AlbumEventBus;
import com.ss.android.lark.mediapicker.album.base.AlbumPickerContract;
import com.ss.android.lark.mediapicker.album.base.AlbumPresenter;
import com.ss.android.lark.mediapicker.album.base.AlbumSelectionModel;
import com.ss.android.lark.mediapicker.c.CameraBottomBar;
import com.ss.android.lark.mediapicker.callback.OnActivityResultListener;
import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.BackToPickerResult;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.preview.PreviewPage;
import com.ss.android.lark.mediarecorder.RecordConfig;
import com.ss.android.lark.mediarecorder.RecordLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker strip shown under an editor: the newest media in a row with camera and album
 * buttons. Sending hands the selection to the {@link MediaPickerListener}; the album page shares
 * its selection with the strip through {@link AlbumEventBus}.
 */
public final class MediaPickerView extends FrameLayout
        implements AlbumPickerContract.AlbumPickerView.PickerContainer, AlbumChangeListener, OnActivityResultListener {
    /**
     * The host activity sees these request codes for camera and album results. onActivityResult
     * acts on REQUEST_ALBUM and passes every code on to the back-to-picker listener.
     */
    public static final int REQUEST_CAMERA = 257;
    public static final int REQUEST_ALBUM = 258;

    private final View content;
    private final CameraBottomBar bar = new CameraBottomBar();
    /**
     * Created once with the view; each setConfig reopens it with that config's preselected items.
     */
    private final AlbumSelectionModel model = new AlbumSelectionModel();
    /**
     * Null until setConfig; every callback below checks it, so events that arrive earlier are
     * dropped.
     */
    private AlbumPresenter presenter;
    /**
     * A default config until setConfig replaces it.
     */
    private MediaPickerConfig config = new MediaPickerConfig();
    private MediaPickerListener mediaPickerListener;
    private OnBackToPickerViewResult backToPickerViewResult;
    private PickerViewActionListener actionListener;

    public interface MediaPickerListener {
        void onMediaSelected(List<MediaItem> medias, boolean isOrigin);
    }

    public interface OnBackToPickerViewResult {
        void onBackToPickerView(BackToPickerResult result);
    }

    public interface PickerViewActionListener {
        void onOpenAlbum();

        void onOpenCamera();

        void onStartPreview();
    }

    public MediaPickerView(@NonNull Context context) {
        super(context);
        // Inflated without attaching so that the layout's own params are kept, then added as the
        // only child; getContentView returns this inner view.
        content = LayoutInflater.from(context).inflate(MediaPickerR.LayoutRes2.picker_media_picker_view, this, false);
        addView(content);
        final int itemSize = getResources().getDimensionPixelSize(MediaPickerR.DimenRes2.picker_strip_item);
        RecyclerView row = content.findViewById(MediaPickerR.IdRes2.recyclerview_photo);
        // Each row child is given the fixed strip item width when it attaches, whatever width its
        // own layout asks for.
        row.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.getLayoutParams().width = itemSize;
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Shows the strip for the config and loads the media.
     */
    public void setConfig(MediaPickerConfig config) {
        this.config = config;
        // The model gets the preselected items before the presenter is built around it and the
        // bar, and before the bar sets up its views with this view as container.
        model.openPicker(config, config.selectedItems);
        presenter = new AlbumPresenter(bar, model);
        bar.initView(getContext(), this, config);
        // Registered here and removed only in release; until then album events keep reaching this
        // view.
        AlbumEventBus.getInstance().addListener(this);
        // Without a FragmentActivity no load starts here.
        if (getContext() instanceof FragmentActivity) {
            presenter.loadAlbums(LoaderManager.getInstance((FragmentActivity) getContext()), getContext());
        }
    }

    public void setMediaPickerListener(MediaPickerListener listener) {
        mediaPickerListener = listener;
    }

    public void setOnBackToPickerViewResult(OnBackToPickerViewResult listener) {
        backToPickerViewResult = listener;
    }

    public void setPickerViewActionListener(PickerViewActionListener listener) {
        actionListener = listener;
    }

    /**
     * The album button: the album page opens with the strip's selection.
     */
    @Override
    public void bindData(MediaPickerConfig config, List<MediaItem> selected) {
        if (actionListener != null) {
            actionListener.onOpenAlbum();
        }
        // A copy of the config carries the strip's selection, so the album page works on its own
        // copy and this config is left unchanged. The result comes back through the host to
        // onActivityResult as REQUEST_ALBUM.
        MediaPickerConfig albumConfig = new MediaPickerConfig(config);
        albumConfig.selectedItems = new ArrayList<>(selected);
        activity().startActivityForResult(AlbumPage.createIntent(getContext(), albumConfig), REQUEST_ALBUM);
    }

    @Override
    public void onSelectionConfirmed(List<MediaItem> media, List<MediaItem> selected, boolean originalChecked) {
        if (mediaPickerListener != null) {
            // The listener gets a copy of the first list along with the original-image flag.
            mediaPickerListener.onMediaSelected(new ArrayList<>(media), originalChecked);
        }
    }

    @Override
    public void openPreview(List<MediaItem> media, List<MediaItem> selected, int position, boolean checkMode, MediaPickerConfig config) {
        if (actionListener != null) {
            actionListener.onStartPreview();
        }
        // Started without a result: edits made in the preview come back through AlbumEventBus to
        // onAlbumEvent. enableEdit decides whether the preview shows its edit button.
        getContext().startActivity(PreviewPage.createIntent(getContext(), media, position)
                .putExtra(PreviewPage.EXTRA_EDIT, config.enableEdit));
    }

    /**
     * The badge: no badge in the strip.
     */
    @Override
    public void showLoading() {
    }

    /**
     * The camera button: takes a picture with the recorder.
     */
    @Override
    public void hideLoading() {
        if (actionListener != null) {
            actionListener.onOpenCamera();
        }
        // The external cache is preferred, with the internal cache used when there is none; the
        // file name differs per millisecond.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        RecordConfig record = RecordConfig.newBuilder()
                .setPath(new File(dir, "picker_" + System.currentTimeMillis() + ".jpg").getPath())
                .build();
        // The recorder answers the host activity with REQUEST_CAMERA, and onActivityResult then
        // reloads the media so the new picture appears.
        activity().startActivityForResult(RecordLauncher.Companion.createIntent(getContext(), record), REQUEST_CAMERA);
    }

    /**
     * Lets go of the album events and the selection; the host calls it when the strip goes away.
     */
    @Override
    public void release() {
        // Also works before setConfig: with no presenter, only the listener is removed.
        AlbumEventBus.getInstance().removeListener(this);
        if (presenter != null) {
            presenter.clearSelection();
        }
    }

    @Override
    public View getContentView() {
        return content;
    }

    /**
     * For the host to hand on its activity results: the media is loaded again, the album page's
     * confirmed selection is sent as the strip's own send does, and the listener told which
     * request came back.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Every result, whatever its code, runs loadAlbumsAndPrune; for the camera this brings in
        // the new picture.
        if (presenter != null && getContext() instanceof FragmentActivity) {
            presenter.loadAlbumsAndPrune(LoaderManager.getInstance((FragmentActivity) getContext()), getContext());
        }
        // Only an album result with data can yield a list. The result code is not passed in, so a
        // result without the selected extra leaves confirmed null and the selection unchanged.
        ArrayList<MediaItem> confirmed = requestCode == REQUEST_ALBUM && data != null
                ? data.<MediaItem>getParcelableArrayListExtra(AlbumPage.EXTRA_SELECTED) : null;
        if (presenter != null && confirmed != null) {
            // The original flag defaults to false when the extra is absent; refresh then redraws
            // the strip with the new selection.
            presenter.updateSelection(data.getBooleanExtra(AlbumPage.EXTRA_ORIGINAL, false), confirmed);
            presenter.refresh();
        }
        // Called for every request code, including ones the strip did not start.
        if (backToPickerViewResult != null) {
            backToPickerViewResult.onBackToPickerView(new BackToPickerResult(requestCode));
        }
    }

    @Override
    public void onMediaChanged(boolean isOriginal, List<MediaItem> selected) {
        // Copied so that later changes to the sender's list do not reach the presenter.
        if (presenter != null) {
            presenter.updateSelection(isOriginal, new ArrayList<>(selected));
        }
    }

    @Override
    public void onAlbumEvent(AlbumEvent event) {
        if (presenter != null) {
            // Passes the preview's new file path for the item's id on to the presenter.
            presenter.updatePath(event);
        }
    }

    private Activity activity() {
        // Throws ClassCastException when the view was built with a context that is not an
        // Activity.
        return (Activity) getContext();
    }
}
