/*
 * RecyclerView adapter for a media grid with an optional header cell in front; subclasses decide
 * whether the header exists and create the header, image and video holders. View types are 0 for
 * the header, 1 for images and 2 for videos, and lookups into media subtract one when a header is
 * shown. Each bind loads the thumbnail unless the hosting Activity is finishing or destroyed,
 * marks the item selected by id, and masks it when it could not be added under the same type and
 * count rules AlbumSelectionModel applies. Select-view clicks go to the SelectionHandler and
 * thumbnail clicks to the ItemClickListener, both only when the item's file exists.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.service.ImageLoader2;
import com.ss.android.lark.mediapicker.service.ImageOptions;
import com.ss.android.lark.mediapicker.service.MediaPickerLogger;
import com.ss.android.lark.mediapicker.util.MimeTypeUtils;
import com.ss.android.lark.mediapicker.widget.AspectRatioImageView;
import com.ss.android.lark.mediapicker.widget.SingleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件列表适配器
 */
public abstract class MediaGridAdapter<VideoHolder extends MediaGridAdapter.MediaViewHolder,
        ImageHolder extends MediaGridAdapter.MediaViewHolder>
        extends RecyclerView.Adapter {
    protected final MediaPickerConfig config;
    SelectionHandler selectionHandler;
    /**
     * Needed before any thumbnail click on an existing file, since it is called without a null
     * check.
     */
    ItemClickListener itemClickListener;
    private final Context context;
    private List<MediaItem> media = new ArrayList<>();
    private List<MediaItem> selectedMedia = new ArrayList<>();
    private View.OnClickListener headerClickListener;

    public MediaGridAdapter(Context context, MediaPickerConfig pickerConfig) {
        this.context = context;
        this.config = pickerConfig;
    }

    public final void setMedia(List<MediaItem> media) {
        // Keeps the caller's list rather than copying it, so changes to that list show on the next
        // bind.
        this.media = media;
        notifyDataSetChanged();
    }

    public final void setSelectedMedia(List<MediaItem> selectedMedia) {
        // Copied, so the selection marks change only through another call to this method.
        this.selectedMedia = new ArrayList<>(selectedMedia);
        notifyDataSetChanged();
    }

    public final List<MediaItem> getSelectedMedia() {
        return selectedMedia;
    }

    public final List<MediaItem> getMedia() {
        return media;
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the header; later positions shift down by one, so position 3 reads media
        // item 2.
        if (hasHeader()) {
            if (position == 0) {
                return 0;
            }
            position--;
        }

        MediaItem item = media.get(position);
        return item.isVideo() ? 2 : 1;
    }

    @Override
    public final int getItemCount() {
        // One extra slot for the header when present.
        return hasHeader() ? media.size() + 1 : media.size();
    }

    public final void setSelectionHandler(SelectionHandler handler) {
        this.selectionHandler = handler;
    }

    public final void setHeaderClickListener(SingleClickListener listener) {
        this.headerClickListener = listener;
    }

    protected void bindHeader(final MediaViewHolder holder) {
        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View view) {
                if (headerClickListener != null) {
                    headerClickListener.onClick(view);
                }
            }
        });
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any type other than 0 and 1 gets a video holder.
        return viewType == 0 ? createHeaderHolder(inflater, parent) :
                (viewType == 1) ? createImageHolder(inflater, parent) :
                        createVideoHolder(inflater, parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MediaViewHolder viewHolder = (MediaViewHolder) holder;
        int realPosition = position;
        if (hasHeader()) {
            if (position == 0) {
                bindHeader(viewHolder);
                return;
            }
            realPosition--;
        }

        final MediaItem item = media.get(realPosition);
        int type = getItemViewType(position);
        // Non-image rows get bindVideoItem as well as the shared binding below; the header already
        // returned above.
        if (type != 1) {
            // Video
            bindVideoItem((VideoHolder) viewHolder, item);
        }

        final ImageView thumbnail = viewHolder.getThumbnail();
        // Activity可能已经被销毁掉了，此时应该停止图片加载
        boolean canLoadImage = true;
        Context temp = thumbnail.getContext();
        // Loading into a view of a gone Activity is skipped; isDestroyed is only called on API 17
        // and above, where it exists.
        if (null != temp && temp instanceof Activity) {
            Activity activity = (Activity) temp;
            if ((Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) || activity.isFinishing()) {
                canLoadImage = false;
            }
        }
        if(canLoadImage) {
            ImageOptions.Builder options = new ImageOptions.Builder();
            options.noCacheResult();

            // With original quality enabled, an AspectRatioImageView is sized from the item's
            // width and height before the image loads.
            if (config.enableOriginal && thumbnail instanceof AspectRatioImageView) {
                AspectRatioImageView destView = (AspectRatioImageView) thumbnail;
                destView.setAspectRatioFromSize(item.getWidth(), item.getHeight());
            }
            ImageLoader2.load(context, item.getPath(), thumbnail,options.build());
        }

        boolean selected = false;
        for (MediaItem temp1 : selectedMedia) {
            if (temp1.getId() == item.getId()) {
                selected = true;
                break;
            }
        }
        viewHolder.getSelectView().setSelected(selected);
        viewHolder.getSelectView().setVisibility(config.showGif ? View.GONE : View.VISIBLE);

        // The first selected item's MIME type sets the allowed type, and an empty selection allows
        // any type.
        String firstType = selectedMedia.size() > 0 ? selectedMedia.get(0).getMimeType() : "";

        boolean typeSame = TextUtils.isEmpty(firstType);
        if (!typeSame) {
            typeSame = (MimeTypeUtils.isSameType(firstType, item.getMimeType())) ||
                       config.enableCrop;
        }

        // 已选中，或类型一致且未达上限时，隐藏遮罩
        boolean maskVisible = true;
        // Selected cells are never masked; others are masked on a type mismatch or once the
        // relevant limit is reached. E.g. with maxVideoCount 1 and one video selected, every other
        // cell is masked.
        if (selected) {
            maskVisible = false;
        } else if (typeSame) {
            if (config.enableCrop) {
                maskVisible = selectedMedia.size() >= config.maxSelectCount;
            } else {
                maskVisible = !TextUtils.isEmpty(firstType)
                        && (MimeTypeUtils.isVideo(firstType)
                        ? selectedMedia.size() >= config.maxVideoCount
                        : selectedMedia.size() >= config.maxImageCount);
            }
        }
        viewHolder.getMaskView().setVisibility(maskVisible ? View.VISIBLE : View.GONE);
        final String path = item.getPath();
        // Captured as finals so each listener acts on the item and holder of this bind.
        final MediaViewHolder viewHolderF = viewHolder;

        viewHolder.getSelectView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                File file = new File(path);
                // A missing file is logged and the click ignored.
                if(!file.exists()){
                    MediaPickerLogger.log("文件不存在");
                    return ;
                }
                if (selectionHandler != null) {
                    boolean currentSelected = selectionHandler.onToggle(item);
                    // The handler's result sets the checked state directly, without rebinding the
                    // cell.
                    viewHolderF.getSelectView().setSelected(currentSelected);
                }
            }
        });

        viewHolder.getThumbnail().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                File file = new File(path);
                if(!file.exists()){
                    MediaPickerLogger.log("文件不存在");
                    return ;
                }
                // Takes the holder's current adapter position rather than the bind-time one, less
                // one for the header, so the index points into media.
                int index = viewHolderF.getAdapterPosition();
                // 如果有Header需要把Header减掉
                if (index > 0 && hasHeader()) {
                    index -= 1;
                }
                itemClickListener.onItemClick(item, index);
            }
        });

    }

    protected abstract boolean hasHeader();

    protected abstract void bindVideoItem(VideoHolder holder, MediaItem item);

    @NonNull
    protected abstract MediaViewHolder createHeaderHolder(LayoutInflater inflater,
                                                          ViewGroup parent);

    protected abstract ImageHolder createImageHolder(LayoutInflater inflater,
                                                     ViewGroup parent);

    protected abstract VideoHolder createVideoHolder(LayoutInflater inflater,
                                                     ViewGroup parent);

    public interface SelectionHandler {
        boolean onToggle(MediaItem item);
    }

    public interface ItemClickListener {
        void onItemClick(MediaItem item, int position);
    }

    public abstract static class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        public abstract ImageView getThumbnail();

        public abstract View getSelectView();

        public abstract View getMaskView();
    }
}
