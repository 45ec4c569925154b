/*
 * Builds a grid-based media picker screen inside an Activity and turns user taps into calls on two
 * collaborators: the PickerContainer host, which handles preview, loading and the final result,
 * and the PickerActions listener, which decides whether an item may be toggled and receives
 * cancel. initView must run first, since it inflates the subclass layout through getLayoutId and
 * createViewHolder and wires the adapter, folder popup and click handlers. Later update calls push
 * folders, media and selection into the adapter and then refresh the bottom bar through
 * updateBottomBar. The config flags showGif, enableSort, enableRotate and enableCompress decide
 * which controls show and what a grid tap does.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norriren.component.ui.toast.ToastUtils;
import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.SelectEvent;
import com.ss.android.lark.mediapicker.util.MimeTypeUtils;
import com.ss.android.lark.mediapicker.util.PickerStringRes;
import com.ss.android.lark.mediapicker.util.StringFormatter;
import com.ss.android.lark.mediapicker.widget.SingleClickListener;
import com.statusbar.util.StatusBarUtils;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

/**
 * 抽象相册选择器视图实现
 */
public abstract class AbstractAlbumPicker implements AlbumPickerContract.AlbumPickerView {

    // region 属性
    private Activity activity;
    /**
     * Holds views found under the root id of the subclass layout; it stays null until initView
     * runs, so most methods here need initView first.
     */
    MediaItemViews viewHolder;
    PickerContainer pickerUi;
    AlbumFolderPopup folderPopup;
    MediaGridAdapter adapter;
    MediaPickerConfig config;
    /**
     * Set separately through setSelectionListener and read on every item toggle and every tap on
     * containerView, so it must be set before the user interacts.
     */
    PickerActions selectionListener;
    // endregion

    /**
     * 布局资源ID抽象
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 适配器创建抽象
     */
    @NonNull
    public abstract MediaGridAdapter createAdapter(Context context, MediaPickerConfig config);

    // region 生命周期
    @Override
    public final void initView(Context context, PickerContainer container, final MediaPickerConfig config) {
        // Any non-Activity context is rejected, because the view needs setContentView and
        // findViewById on it.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be an activity! context: " + context);
        }

        this.activity = (Activity) context;
        this.pickerUi = container;
        this.config = config;

        // The layout is set before createViewHolder so that the root view lookup below can find
        // its view.
        activity.setContentView(getLayoutId());
        StatusBarUtils.init(activity);
        viewHolder = createViewHolder(activity.findViewById(MediaPickerR.IdRes2.root));

        // 网格布局设置
        viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(activity, this.config.gridSpan));
        // The adapter is created before the listeners below, which capture it in their callbacks.
        adapter = createAdapter(activity, this.config);
        folderPopup = new AlbumFolderPopup(activity);

        // 文件夹切换
        folderPopup.setFolderSelectListener(new AlbumFolderAdapter.OnFolderSelectListener() {
            @Override
            public final void onFolderSelected(String name, List<MediaItem> media) {
                // Choosing a folder retitles the header, swaps the grid contents, jumps back to
                // the top and closes the popup.
                viewHolder.titleView.setText(name);
                adapter.setMedia(media);
                viewHolder.recyclerView.scrollToPosition(0);
                folderPopup.dismiss();
            }
        });

        // 标题点击效果
        viewHolder.titleView.setOnClickListener(new SingleClickListener() {
            @Override
            public final void onSingleClick(@NonNull View v) {
                // The title works as a toggle: a tap while the popup is visible closes it;
                // otherwise the popup opens below the title and recounts per-folder selections
                // from the adapter's current selection.
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.showAsDropDown(viewHolder.titleView);
                    List<MediaItem> selected = adapter.getSelectedMedia();
                    folderPopup.updateCheckedCount(selected);
                }
            }
        });

        // 适配器事件绑定
        adapter.setSelectionHandler(new MediaGridAdapter.SelectionHandler() {
            @Override
            public final boolean onToggle(MediaItem item) {
                // Each toggle is decided by the external listener, so selection rules live outside
                // this class.
                return selectionListener.shouldSelectItem(item);
            }
        });
        adapter.setItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(MediaItem item, int position) {
                // With showGif on, a grid tap skips preview and confirms just that item with an
                // empty selected list; otherwise the whole current media list is previewed from
                // the tapped position with the current checkbox state.
                if (AbstractAlbumPicker.this.config.showGif) {
                    submitSelection(Collections.singletonList(item), Collections.<MediaItem>emptyList());
                } else {
                    pickerUi.openPreview(
                        adapter.getMedia(),
                        adapter.getSelectedMedia(),
                        position,
                        viewHolder.checkBox.isChecked(),
                        AbstractAlbumPicker.this.config
                    );
                }
            }
        });
        adapter.setHeaderClickListener(new SingleClickListener() {
            @Override
            public final void onSingleClick(@NotNull View v) {
                pickerUi.hideLoading();
            }
        });
        viewHolder.recyclerView.setAdapter(adapter);

        // 预览按钮
        if (this.config.enableSort) {
            // Registered only when enableSort is set; it previews just the selected items from
            // index zero, passing the same list as both media and selection.
            viewHolder.subtitleView.setOnClickListener(new SingleClickListener() {
                @Override
                public final void onSingleClick(@NonNull View v) {
                    List<MediaItem> selected = adapter.getSelectedMedia();
                    pickerUi.openPreview(selected, selected, 0, viewHolder.checkBox.isChecked(),
                        AbstractAlbumPicker.this.config);
                }
            });
        }

        // 确定按钮
        viewHolder.containerView.setOnClickListener(new SingleClickListener() {
            @Override
            public final void onSingleClick(@NonNull View v) {
                // A tap on containerView reports cancel to the listener rather than confirming a
                // result.
                selectionListener.onCancel();
            }
        });
        // Puts the bottom bar into its empty-selection state before any data arrives.
        updateBottomBar(Collections.<MediaItem>emptyList());

        // 隐藏底部栏
        if (this.config.showGif) {
            viewHolder.maskView.setVisibility(View.GONE);
            viewHolder.subtitleView.setVisibility(View.GONE);
            viewHolder.containerView.setVisibility(View.GONE);
        }

        // 角标点击
        viewHolder.badgeView.setOnClickListener(new SingleClickListener() {
            @Override
            public final void onSingleClick(@NonNull View v) {
                pickerUi.showLoading();
            }
        });
        viewHolder.checkBox.setChecked(this.config.enableRotate);
        // This runs after the showGif branch, so at startup the mask visibility follows
        // enableCompress alone.
        viewHolder.maskView.setVisibility(this.config.enableCompress ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setSelectionListener(PickerActions callback) {
        this.selectionListener = callback;
    }
    // endregion

    // region 接口实现
    @Override
    public final void updateAlbumData(List<MediaFolder> folders, List<MediaItem> media, List<MediaItem> selected) {
        // Calls made before initView do nothing, because adapter is still null.
        if (adapter != null) {
            // With an empty folder list, the title and popup contents stay as they were, but the
            // grid still updates.
            if (!folders.isEmpty()) {
                viewHolder.titleView.setText(folders.get(0).getName());
                folderPopup.updateFolders(folders);
            }
            adapter.setMedia(media);
            adapter.setSelectedMedia(selected);
            updateBottomBar(selected);
        }
    }

    @Override
    public final void setOriginalChecked(boolean checked) {
        viewHolder.checkBox.setChecked(checked);
    }

    @Override
    public final void updateMediaList(List<MediaItem> selected) {
        if (adapter != null) {
            adapter.setSelectedMedia(selected);
            updateBottomBar(selected);
        }
    }

    @Override
    public final void submitSelection(List<MediaItem> media, List<MediaItem> selected) {
        // The checkbox state is read at confirm time and sent along with the lists.
        boolean rotate = viewHolder.checkBox.isChecked();
        pickerUi.onSelectionConfirmed(media, selected, rotate);
    }

    @Override
    public void showSelectionError(int errorCode) {
        // Starts empty, so unknown codes, or an overflow with nothing selected, show no toast.
        String toast = "";
        switch (errorCode) {
            // 不支持混选
            case -1:
                toast = activity.getString(MediaPickerR.StringRes2.Lark_MediaPicker_CannotPickBothType);
                break;

            // 超过上限
            case -2:
                // The overflow wording and limit follow the first selected item's type; for
                // example, a first item of video type with maxVideoCount 9 gives the video message
                // with count "9".
                List<MediaItem> selected = adapter.getSelectedMedia();
                if (!selected.isEmpty()) {
                    if (MimeTypeUtils.isVideo(selected.get(0).getMimeType())) {
                        toast = StringFormatter.format(activity,
                            MediaPickerR.StringRes2.Lark_MediaPicker_PickVideoOverflow,
                            "count", String.valueOf(config.maxVideoCount));
                    } else {
                        toast = StringFormatter.format(activity,
                            MediaPickerR.StringRes2.Lark_MediaPicker_PickImageOverflow,
                            "count", String.valueOf(config.maxImageCount));
                    }
                }
                break;
        }
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showToast(activity, toast);
        }
    }

    @Override
    public final void refreshSelection(List<MediaItem> media, List<MediaItem> selected) {
        // Unlike updateAlbumData there is no null check here, so initView must already have run.
        adapter.setMedia(media);
        adapter.setSelectedMedia(selected);
        updateBottomBar(selected);
    }

    @Override
    public final void postSelectionChanged(List<MediaItem> selected) {
        // Bundles the selection with the checkbox state and broadcasts it to every live
        // AlbumEventBus listener.
        SelectEvent event = new SelectEvent(selected, viewHolder.checkBox.isChecked());
        AlbumEventBus.getInstance().notifySelectionChanged(event);
    }

    @Override
    public final boolean isOriginalChecked() {
        return viewHolder.checkBox.isChecked();
    }

    /**
     * There is nothing to release here.
     */
    @Override
    public final void onDestroy() {
    }
    // endregion

    // region 其他方法
    /**
     * 创建视图持有者抽象
     */
    protected abstract MediaItemViews createViewHolder(View root);

    private void updateBottomBar(List<MediaItem> selected) {
        // Only the first selected item's type is checked, so a mixed selection is judged by that
        // one item; with no selection the check runs on an empty string.
        String mimeType = selected.size() > 0 ? selected.get(0).getMimeType() : "";
        boolean isVideo = MimeTypeUtils.isVideo(mimeType);
        // 非视频且开启压缩才显示
        boolean showMask = !isVideo && config.enableCompress;
        viewHolder.maskView.setVisibility(showMask ? View.VISIBLE : View.GONE);

        // With at least one item, the subtitle shows, the confirm area and count are enabled, and
        // the count text is filled with the size (3 selected gives count "3"); with none, the
        // subtitle is hidden, both are disabled and a plain label is shown.
        boolean hasSelected = selected.size() != 0;
        if (hasSelected) {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.containerView.setEnabled(true);
            viewHolder.countView.setEnabled(true);
            viewHolder.countView.setText(StringFormatter.format(activity,
                PickerStringRes.getCountTextRes(config),
                "count", String.valueOf(selected.size())));
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
            viewHolder.containerView.setEnabled(false);
            viewHolder.countView.setEnabled(false);
            viewHolder.countView.setText(activity.getString(PickerStringRes.getNormalTextRes(config)));
        }
    }
    // endregion
}
