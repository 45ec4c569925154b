/*
 * Mediates between an album picker view and a data model: it forwards load, selection and
 * path-change requests to the model and pushes the model's lists back into the view. The
 * constructor registers a ViewCallback as the view's selection listener, so the user's toggle,
 * cancel and preview actions reach the model through it. Album loads go through WeakViewCallback,
 * which holds the view weakly and drops the result if the view has been collected before loading
 * finishes. Path events are applied to the model first and the view is refreshed afterwards, so
 * the view reads the updated lists.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.ss.android.lark.mediapicker.album.base.AlbumPickerContract.AlbumDataPresenter;
import com.ss.android.lark.mediapicker.album.base.AlbumPickerContract.AlbumPickerView;
import com.ss.android.lark.mediapicker.callback.OnMediaSelectedListener;
import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.entity.MediaResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AlbumPresenter {
    private final AlbumDataPresenter model;
    private final AlbumPickerView view;

    public AlbumPresenter(AlbumPickerView view, AlbumDataPresenter model) {
        this.view = view;
        this.model = model;
        // Registering here lets the view report actions as soon as the presenter exists, and each
        // ViewCallback reads and writes this presenter's own model.
        this.view.setSelectionListener(new ViewCallback());
    }

    public void loadAlbums(LoaderManager loaderManager, Context context) {
        model.loadMediaList(loaderManager, context, new WeakViewCallback(view));
    }

    public void updateSelection(boolean originalChecked, List<MediaItem> newItems) {
        updateSelectionWithPrevious(originalChecked, newItems, null);
    }

    /**
     * Sets the original-quality flag, replays earlier path edits from prevItems, then replaces the
     * model's selection with newItems and hands the renumbered list to the view.
     */
    public void updateSelectionWithPrevious(boolean originalChecked,
                                            List<MediaItem> newItems,
                                            @Nullable List<MediaItem> prevItems) {
        view.setOriginalChecked(originalChecked);
        // Runs before the selection is replaced, so the path edits are recorded in the model
        // before the view gets its new list.
        applyPaths(prevItems);
        model.filterMediaList(newItems);
        view.updateMediaList(model.filterMediaList(newItems));
    }

    public void refresh() {
        view.submitSelection(model.getMediaList(), model.getSelectedList());
    }

    /**
     * Returns whatever getMediaList gives back; with AlbumSelectionModel that is its live
     * selection list, not a copy.
     */
    public List<MediaItem> getSelected() {
        return model.getMediaList();
    }

    /**
     * With AlbumSelectionModel this is the loaded media whose ids have a recorded path event, in
     * loaded order.
     */
    public List<MediaItem> getItemsWithPaths() {
        return model.getSelectedList();
    }

    /**
     * Uses loadFolderList, which in AlbumSelectionModel also drops selected items that are no
     * longer among the loaded media.
     */
    public void loadAlbumsAndPrune(LoaderManager loaderManager, Context context) {
        model.loadFolderList(loaderManager, context, new WeakViewCallback(view));
    }

    /**
     * Empties the model's selection and submits a one-item list holding only item to the view; the
     * item itself is not added to the model here.
     */
    public void replaceSelection(MediaItem item) {
        List<MediaItem> newItems = new ArrayList<>();
        newItems.add(item);
        model.release();
        view.submitSelection(newItems, model.getSelectedList());
    }

    public void clearSelection() {
        model.release();
    }

    public void reloadView() {
        view.onDestroy();
    }

    public boolean isViewActive() {
        return view.isOriginalChecked();
    }

    /**
     * The event is stored in the model before the view is refreshed with the model's loaded media
     * and selection.
     */
    public void updatePath(AlbumEvent event) {
        model.handleAlbumEvent(event);
        view.refreshSelection(model.getCheckedList(), model.getMediaList());
    }

    /**
     * Null or empty prevItems do nothing, not even a refresh; otherwise each item's id and path
     * become an AlbumEvent, and the view is refreshed once after all of them are applied.
     */
    private void applyPaths(List<MediaItem> prevItems) {
        if (prevItems != null && !prevItems.isEmpty()) {
            for (MediaItem item : prevItems) {
                model.handleAlbumEvent(new AlbumEvent(item.getId(), item.getPath()));
            }
            view.refreshSelection(model.getCheckedList(), model.getMediaList());
        }
    }

    public final class ViewCallback implements AlbumPickerView.PickerActions {
        @Override
        public void onCancel() {
            List<MediaItem> mediaList = model.getMediaList();
            // With an empty or null selection nothing is submitted, so cancelling with no picks
            // leaves the view untouched.
            if (mediaList != null && !mediaList.isEmpty()) {
                view.submitSelection(mediaList, model.getSelectedList());
            }
        }

        @Override
        public boolean shouldSelectItem(MediaItem mediaItem) {
            // The model decides whether the item ends up selected; a rejection comes back as a
            // result code that the view shows as an error.
            boolean selected = model.checkMediaItem(mediaItem, new OnMediaSelectedListener() {
                @Override
                public void onMediaSelected(MediaResult result) {
                    view.showSelectionError(result.code);
                }
            });
            // The grid and the selection-change notice are updated after every attempt, including
            // rejected ones.
            view.updateMediaList(model.getMediaList());
            view.postSelectionChanged(model.getMediaList());
            return selected;
        }

        @Override
        public void onPreview() {
            // The selection is cleared before the view redraws its list.
            model.release();
            view.updateMediaList(model.getMediaList());
        }
    }

    /**
     * Holds the view through a WeakReference, so a slow load does not keep a closed view
     * reachable.
     */
    private static final class WeakViewCallback implements AlbumLoadCallback {
        private final WeakReference<AlbumPickerView> viewRef;

        private WeakViewCallback(AlbumPickerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAlbumsLoaded(List<MediaFolder> albums,
                                   List<MediaItem> mediaList,
                                   List<MediaItem> selectedList) {
            // Results are dropped when the view has already been collected.
            if (viewRef.get() != null) {
                viewRef.get().updateAlbumData(albums, mediaList, selectedList);
            }
        }
    }
}
