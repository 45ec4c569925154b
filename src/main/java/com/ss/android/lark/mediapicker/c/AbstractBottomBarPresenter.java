/*
 * Drives a media picker bottom bar made of a horizontal thumbnail strip, a preview button, a
 * clickable count area, an original-photo checkbox with its mask, and a footer. initView must run
 * first. It stores the context, container and config, asks the subclass for views and an adapter,
 * and wires their clicks to the container or to the PickerActions listener given through
 * setSelectionListener. Later data calls push media and selection into the adapter and then redraw
 * the bar through updateBottomBar. The checkbox state travels with every preview, submit and
 * selection event.
 */
package com.ss.android.lark.mediapicker.c;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.component.ui.toast.ToastUtils;
import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.album.base.AlbumEventBus;
import com.ss.android.lark.mediapicker.album.base.AlbumPickerContract;
import com.ss.android.lark.mediapicker.album.base.MediaGridAdapter;
import com.ss.android.lark.mediapicker.album.base.MediaItemViews;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.entity.SelectEvent;
import com.ss.android.lark.mediapicker.util.MimeTypeUtils;
import com.ss.android.lark.mediapicker.util.PickerStringRes;
import com.ss.android.lark.mediapicker.util.StringFormatter;
import com.ss.android.lark.mediapicker.widget.SingleClickListener;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractBottomBarPresenter implements AlbumPickerContract.AlbumPickerView {
    /**
     * Set by setSelectionListener. The adapter callbacks, the count-area click and submitSelection
     * all dereference it, so it must be set before the user toggles, taps or submits.
     */
    PickerActions listener;
    protected PickerContainer callback;
    protected MediaPickerConfig config;
    /**
     * Both come from the subclass hooks during initView and stay null before it. updateAlbumData
     * and updateMediaList check for that; the other methods assume initView has run.
     */
    MediaGridAdapter adapter;
    MediaItemViews views;
    private Context context;

    /**
     * Redraws the bar from the current selection. The mask is hidden when the first selected item
     * is a video or compression is off; an empty selection tests an empty MIME type instead of
     * reading an item. With items, the preview button shows and the count area is enabled with the
     * formatted count, so three items put "3" into the count placeholder. With none, it falls back
     * to the plain label and is disabled.
     */
    private void updateBottomBar(List<MediaItem> mediaList) {
        boolean hideCompressMask;
        final String mimeType = mediaList.size() > 0 ? mediaList.get(0).getMimeType() : "";
        if (MimeTypeUtils.isVideo(mimeType) || !config.enableCompress) {
            hideCompressMask = true;
        } else {
            hideCompressMask = false;
        }
        views.maskView.setVisibility(hideCompressMask ? View.GONE : View.VISIBLE);

        boolean anySelected = mediaList.size() != 0;
        if (anySelected) {
            views.subtitleView.setVisibility(View.VISIBLE);
            views.containerView.setEnabled(true);
            views.countView.setEnabled(true);
            views.countView.setText(
                    StringFormatter.format(context, PickerStringRes.getCountTextRes(config), "count", String.valueOf(mediaList.size()))
            );
        } else {
            views.subtitleView.setVisibility(View.GONE);
            views.containerView.setEnabled(false);
            views.countView.setEnabled(false);
            views.countView.setText(PickerStringRes.getNormalTextRes(config));
        }
    }

    /**
     * Must be the first call. config and callback are stored before either hook runs. createViews
     * runs before createAdapter, so the views exist while the adapter is built but not the other
     * way round.
     */
    @Override
    public final void initView(Context context, PickerContainer callback, final MediaPickerConfig config) {
        this.context = context;
        this.callback = callback;
        this.config = config;
        views = createViews(callback.getContentView());

        views.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = createAdapter(context, config);

        // Each toggle asks the listener whether the item may be selected and returns its answer to
        // the adapter.
        adapter.setSelectionHandler(new MediaGridAdapter.SelectionHandler() {
            @Override
            public boolean onToggle(MediaItem item) {
                return listener.shouldSelectItem(item);
            }
        });
        adapter.setItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MediaItem item, int position) {
                // In GIF mode a tap sends the single item at once, as the image list with no
                // videos, and skips the preview. Otherwise the preview opens on all media at the
                // tapped position.
                if (config.showGif) {
                    submitSelection(Collections.singletonList(item), Collections.<MediaItem>emptyList());
                    return;
                }
                // 预览图片
                callback.openPreview(adapter.getMedia(), adapter.getSelectedMedia(), position,
                        views.checkBox.isChecked(), config);
            }
        });


        views.recyclerView.setAdapter(adapter);
        // The preview button shows only the selection, starting at its first item.
        views.subtitleView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                List<MediaItem> selectedMedia = adapter.getSelectedMedia();
                callback.openPreview(selectedMedia, selectedMedia, 0, views.checkBox.isChecked(), config);
            }
        });
        views.containerView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View view) {
                listener.onCancel();
            }
        });
        // Start from the empty-selection state before any data arrives.
        updateBottomBar(Collections.<MediaItem>emptyList());

        // GIF mode hides the preview button and count area, because item taps submit directly.
        if (config.showGif) {
            views.subtitleView.setVisibility(View.GONE);
            views.containerView.setVisibility(View.GONE);
        }
        // 初始化原图设置
        views.checkBox.setChecked(config.enableRotate);
        // Applied after updateBottomBar, so GIF mode and disabled compression start with the mask
        // hidden; later updateBottomBar calls decide it again from the selection.
        if (config.showGif || !config.enableCompress) {
            views.maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setSelectionListener(PickerActions listener) {
        this.listener = listener;
    }

    @Override
    public final void updateAlbumData(List<MediaFolder> albumList, List<MediaItem> newImageList,
                                      List<MediaItem> selectedList) {

        // Guards cover calls that arrive before initView. New data hides the footer, which
        // onDestroy shows again.
        if (views != null) {
            views.footerView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setMedia(newImageList);
            adapter.setSelectedMedia(selectedList);
            updateBottomBar(selectedList);
        }
    }

    @Override
    public final void setOriginalChecked(boolean rotate) {
        views.checkBox.setChecked(rotate);
    }

    @Override
    public final void updateMediaList(List<MediaItem> allMedia) {
        if (adapter != null) {
            // The list replaces the adapter's selection and drives the bar; the media list is left
            // as it is.
            adapter.setSelectedMedia(allMedia);
            updateBottomBar(allMedia);
        }
    }

    @Override
    public final void submitSelection(List<MediaItem> imageList, List<MediaItem> videoList) {
        // Hands both lists and the original-photo state to the container, then tells the listener
        // through onPreview.
        callback.onSelectionConfirmed(imageList, videoList, views.checkBox.isChecked());
        listener.onPreview();
    }

    @Override
    public final void showSelectionError(int reason) {
        String message = "";

        // -1 selects the mixed-type message. -2 picks the overflow message from the type of the
        // first selected item, filling in maxVideoCount for a video and maxImageCount otherwise.
        // With nothing selected, or for any other code, the message stays empty and no toast
        // appears.
        switch (reason) {
            case -1:
                message = context.getString(MediaPickerR.StringRes2.Lark_MediaPicker_CannotPickBothType);
                break;
            case -2:
                List<MediaItem> selectedMedia = adapter.getSelectedMedia();
                if (!selectedMedia.isEmpty()) {
                    if (MimeTypeUtils.isVideo(selectedMedia.get(0).getMimeType())) {
                        message = StringFormatter.format(context,
                                MediaPickerR.StringRes2.Lark_MediaPicker_PickVideoOverflow,
                                "count", String.valueOf(config.maxVideoCount));
                    } else {
                        message = StringFormatter.format(context,
                                MediaPickerR.StringRes2.Lark_MediaPicker_PickImageOverflow,
                                "count", String.valueOf(config.maxImageCount));
                    }
                }
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(context, message);
        }
    }

    @Override
    public final void refreshSelection(List<MediaItem> mediaList, List<MediaItem> videoList) {
        // Replaces the media, uses the second list as the selection and redraws the bar from it.
        adapter.setMedia(mediaList);
        adapter.setSelectedMedia(videoList);
        updateBottomBar(videoList);
    }

    @Override
    public final void postSelectionChanged(List<MediaItem> selectedMedia) {
        // Publishes the selection together with the checkbox state on the instance returned by
        // AlbumEventBus.getInstance().
        AlbumEventBus.getInstance().notifySelectionChanged(new SelectEvent(selectedMedia, views.checkBox.isChecked()));
    }

    @Override
    public final void onDestroy() {
        views.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean isOriginalChecked() {
        return views.checkBox.isChecked();
    }

    /**
     * Subclass hook that finds the bar's views under the container's content view; initView calls
     * it once.
     */
    protected abstract MediaItemViews createViews(View root);

    /**
     * Subclass hook for the thumbnail strip's adapter. initView calls it right after createViews
     * and uses the result without a null check.
     */
    @NonNull
    public abstract MediaGridAdapter createAdapter(Context context, MediaPickerConfig config);
}
