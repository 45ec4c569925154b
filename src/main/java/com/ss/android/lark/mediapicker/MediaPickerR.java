/*
 * Copies the picker's R.id, R.layout, R.string, R.dimen, R.anim and R.style values into nested
 * holder classes. The picker's own classes read these constants instead of R, so the resource
 * names they depend on are all listed here.
 */
package com.ss.android.lark.mediapicker;

/**
 * The picker's resources, by the names its classes use.
 */
public final class MediaPickerR {
    private MediaPickerR() {
    }

    /**
     * View ids. root is the album page's content view. The album title, badge, send and preview
     * buttons, original-photo box and layout, and photo recycler view are bound by AlbumPicker.
     * image_photo_preview, v_selected, v_mask and tv_duration are the parts of one grid cell.
     */
    public static final class IdRes2 {
        public static final int root = R.id.root;
        public static final int id_ll_root = R.id.id_ll_root;
        public static final int folder_list = R.id.folder_list;
        public static final int tv_album_title = R.id.tv_album_title;
        public static final int tv_album_badge = R.id.tv_album_badge;
        public static final int recyclerview_photo = R.id.recyclerview_photo;
        public static final int layout_original_photo = R.id.layout_original_photo;
        public static final int cb_original_photo = R.id.cb_original_photo;
        public static final int layout_media_send = R.id.layout_media_send;
        public static final int btn_media_send = R.id.btn_media_send;
        public static final int btn_media_preview = R.id.btn_media_preview;
        public static final int image_photo_preview = R.id.image_photo_preview;
        public static final int v_selected = R.id.v_selected;
        public static final int v_mask = R.id.v_mask;
        public static final int tv_duration = R.id.tv_duration;
        public static final int picker_preview_image = R.id.picker_preview_image;
        public static final int picker_preview_edit = R.id.picker_preview_edit;
        public static final int camera_btn = R.id.camera_btn;
        public static final int btn_photo_album = R.id.btn_photo_album;
        public static final int photo_permission_denied_layout = R.id.photo_permission_denied_layout;
        public static final int btn_photo_permission_denied = R.id.btn_photo_permission_denied;
    }

    /**
     * picker_album_activity is the album page layout, and picker_media_picker_view_item is the
     * layout inflated for every grid cell, image or video.
     */
    public static final class LayoutRes2 {
        public static final int picker_album_activity = R.layout.picker_album_activity;
        public static final int picker_album_folders = R.layout.picker_album_folders;
        public static final int picker_media_picker_view_item = R.layout.picker_media_picker_view_item;
        public static final int picker_preview_activity = R.layout.picker_preview_activity;
        public static final int picker_media_picker_view = R.layout.picker_media_picker_view;
    }

    /**
     * Lark_MediaPicker_AllMedia names the all-media folder that AlbumLoader puts first. The other
     * strings are messages and button labels for the selection.
     */
    public static final class StringRes2 {
        public static final int Lark_MediaPicker_CannotPickBothType = R.string.Lark_MediaPicker_CannotPickBothType;
        public static final int Lark_MediaPicker_PickImageOverflow = R.string.Lark_MediaPicker_PickImageOverflow;
        public static final int Lark_MediaPicker_PickVideoOverflow = R.string.Lark_MediaPicker_PickVideoOverflow;
        public static final int Lark_MediaPicker_Send = R.string.Lark_MediaPicker_Send;
        public static final int Lark_MediaPicker_SendCount = R.string.Lark_MediaPicker_SendCount;
        public static final int Lark_MediaPicker_AllMedia = R.string.Lark_MediaPicker_AllMedia;
    }

    /**
     * Dimension resource used by the picker's strip items.
     */
    public static final class DimenRes2 {
        public static final int picker_strip_item = R.dimen.picker_strip_item;
    }

    /**
     * Animations for showing and dismissing the album.
     */
    public static final class AnimRes2 {
        public static final int picker_media_album_show = R.anim.picker_media_album_show;
        public static final int picker_media_album_dismiss = R.anim.picker_media_album_dismiss;
    }

    /**
     * Window style resource for the picker.
     */
    public static final class StyleRes2 {
        public static final int picker_WindowStyle = R.style.picker_WindowStyle;
    }
}
