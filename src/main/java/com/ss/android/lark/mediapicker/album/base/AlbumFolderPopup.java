/*
 * Full-screen popup that lists album folders over a translucent dim background and animates its
 * list in and out. Folder choices go to the listener set on the folder adapter. The host fills the
 * list with updateFolders and refreshes the per-folder selected counts with updateCheckedCount
 * each time it opens the popup. dismiss plays the exit animation first and closes the window only
 * when that animation ends, using isDismissing to ignore repeated requests in between.
 */
package com.ss.android.lark.mediapicker.album.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.lark.mediapicker.MediaPickerR;
import com.ss.android.lark.mediapicker.entity.MediaFolder;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.util.ScreenUtils;

import java.util.List;

/**
 * 相册文件夹弹窗
 */
public final class AlbumFolderPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LinearLayout rootLayout;
    private RecyclerView folderList;
    private View contentView;

    private Animation dismissAnim;
    private Animation showAnim;

    private AlbumFolderAdapter folderAdapter;

    /**
     * 是否正在执行消失动画
     */
    private boolean isDismissing = false;

    public AlbumFolderPopup(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(MediaPickerR.LayoutRes2.picker_album_folders, null);
        setContentView(contentView);
        // Starts at full screen size; showAsDropDown may shrink the height later.
        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(ScreenUtils.getScreenHeight(context));
        setAnimationStyle(MediaPickerR.StyleRes2.picker_WindowStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Black at alpha 123 of 255 gives the dim backdrop behind the list.
        setBackgroundDrawable(new ColorDrawable(Color.argb(123, 0, 0, 0)));

        showAnim = AnimationUtils.loadAnimation(context, MediaPickerR.AnimRes2.picker_media_album_show);
        dismissAnim = AnimationUtils.loadAnimation(context, MediaPickerR.AnimRes2.picker_media_album_dismiss);

        rootLayout = contentView.findViewById(MediaPickerR.IdRes2.id_ll_root);
        folderAdapter = new AlbumFolderAdapter(this.context);
        folderList = contentView.findViewById(MediaPickerR.IdRes2.folder_list);
        // The list is capped at half the screen height, so a 2000 px screen gives a 1000 px list.
        folderList.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(this.context) * 0.5);
        folderList.setLayoutManager(new LinearLayoutManager(this.context));
        folderList.setAdapter(folderAdapter);

        // Taps on the root layout outside the list reach onClick and close the popup.
        rootLayout.setOnClickListener(this);
    }

    /**
     * 数据更新
     */
    public final void updateFolders(List<MediaFolder> folders) {
        folderAdapter.setFolders(folders);
    }

    @Override
    public final void showAsDropDown(View anchor) {
        try {
            // On API 24 and above, the height is set to the space below the anchor; a 2000 px
            // display with the anchor bottom at 300 gives 1700 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(anchor);

            // Reset here so that a later dismiss is not ignored.
            isDismissing = false;
            // 开始执行动画: 相册弹窗显示动画
            folderList.startAnimation(showAnim);
        } catch (Exception e) {
            // Any failure while showing is printed and swallowed, and the popup then simply does
            // not appear.
            e.printStackTrace();
        }
    }

    public final void setFolderSelectListener(AlbumFolderAdapter.OnFolderSelectListener listener) {
        folderAdapter.setListener(listener);
    }

    @Override
    public final void dismiss() {
        // While the exit animation runs, further dismiss calls return at once.
        if (isDismissing) {
            return;
        }

        isDismissing = true;
        // 开始执行动画: 相册弹窗消失动画
        folderList.startAnimation(dismissAnim);

        // This nested call returns immediately, because isDismissing is already true.
        this.dismiss();

        // 设置消失动画结束监听器
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Clears the flag, then performs the real window dismissal through the superclass.
                isDismissing = false;

                // On API 16 and below, the close is posted to a Handler instead of running inside
                // the animation callback.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    // 旧版本通过Handler延后调用super.dismiss()
                    new Handler().post(new Runnable() {
                        @Override
                        public final void run() {
                            AlbumFolderPopup.super.dismiss();
                        }
                    });
                } else {
                    AlbumFolderPopup.super.dismiss();
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 更新各相册的选中数量
     */
    public final void updateCheckedCount(List<MediaItem> selected) {
        try {
            // 利用选中对比每个相册图片数量
            List<MediaFolder> folders = folderAdapter.getFolders();
            // All counts are reset first, so folders with no selected items show zero.
            for (MediaFolder folder : folders) {
                folder.setCheckedNum(0);
            }

            if (selected.size() > 0) {
                for (MediaFolder folder : folders) {
                    int i = 0;
                    // Counts, per folder, its items whose path equals any selected path; a folder
                    // holding a, b and c with a and c selected ends at 2, and a path present twice
                    // in the selection counts twice.
                    for (MediaItem media : folder.getLocalMedia()) {
                        // 是否存在于folder里面
                        String path = media.getPath();
                        for (MediaItem m : selected) {
                            if (path.equals(m.getPath())) {
                                i += 1;
                                folder.setCheckedNum(i);
                            }
                        }
                    }
                }
            }
            // Setting the folders again makes the adapter show the new counts.
            folderAdapter.setFolders(folders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onClick(View v) {
        // Only the root layout has this listener registered, so this check matches its taps.
        if (v.getId() == MediaPickerR.IdRes2.id_ll_root) {
            this.dismiss();
        }
    }
}
