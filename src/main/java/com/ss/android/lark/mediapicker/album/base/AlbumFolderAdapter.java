/*
 * Shows media folders in a RecyclerView, one row per folder with its cover image, name and item
 * count, and reports taps to an OnFolderSelectListener. setFolders swaps in the list and redraws.
 * Each bind reads a folder's checked flag into the row's selected state. A tap clears every flag,
 * checks the tapped folder, redraws and passes that folder's name and media to the listener. Taps
 * do nothing until setListener is called.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.R;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.service.ImageLoader2;
import com.ss.android.lark.mediapicker.service.ImageOptions;
import com.ss.android.lark.mediapicker.util.StringFormatter;
import com.ss.android.lark.mediapicker.widget.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public final class AlbumFolderAdapter extends RecyclerView.Adapter<AlbumFolderAdapter.FolderViewHolder> {
    private Context context;
    OnFolderSelectListener listener;
    List<MediaFolder> folders = new ArrayList<>();

    public AlbumFolderAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(List<MediaFolder> folders) {
        // The list is kept by reference, so the checked flags set on tap change the caller's
        // MediaFolder objects too.
        this.folders = folders;
        notifyDataSetChanged();
    }

    public List<MediaFolder> getFolders() {
        // A null list is swapped for an empty one here, so callers of this getter always get a
        // usable list.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        return folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_album_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        MediaFolder folder = folders.get(position);
        String name = folder.getName();
        int imageNum = folder.getLocalMediaNum();
        String coverPath = folder.getCoverPath();
        boolean isChecked = folder.isChecked();
        // The selected state mirrors the checked flag, so after a tap's redraw only the chosen row
        // shows as selected.
        holder.itemView.setSelected(isChecked);
        // Builder never sets path, so the copy in build keeps it null, the GIF override is skipped
        // and the strategy stays ALL.
        ImageOptions options = new ImageOptions.Builder()
                .cacheSource()
                .strategy(ImageOptions.DiskCacheStrategy.ALL)
                .build();
        ImageLoader2.load(holder.itemView.getContext(),
                coverPath,
                holder.coverImage,
                options);
        // The "count" placeholder in the string resource takes the folder's size, for example "12"
        // for twelve items.
        holder.countView.setText(StringFormatter.format(context, R.string.Lark_MediaPicker_ImageCount,
                "count", String.valueOf(imageNum)));
        holder.nameView.setText(name);
        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(@NonNull View v) {
                if (listener != null) {
                    // Clearing all flags before checking one leaves exactly one folder checked.
                    for (MediaFolder f : folders) {
                        f.setChecked(false);
                    }
                    folder.setChecked(true);
                    // A full redraw is needed because the previously selected row, possibly off
                    // screen, must lose its selected state too.
                    notifyDataSetChanged();
                    listener.onFolderSelected(folder.getName(), folder.getLocalMedia());
                }
            }
        });
    }

    /**
     * Holds the cover, name and count views, looked up once per inflated row so binding skips
     * findViewById.
     */
    final class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameView;
        TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.first_image);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            countView = itemView.findViewById(R.id.image_num);
        }
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(String folderName, List<MediaItem> folder);
    }
}
