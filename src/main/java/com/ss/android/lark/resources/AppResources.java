package com.ss.android.lark.resources;

/**
 * The photo editor's resources, by the names its views use.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class LayoutRes2 {
        public static final int view_photo_editor_clip_plugin = R.layout.view_photo_editor_clip_plugin;
    }

    public static final class IdRes2 {
        public static final int photo_clip_view = R.id.photo_clip_view;
        public static final int tv_rotate = R.id.tv_rotate;
        public static final int tv_reset = R.id.tv_reset;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_finish = R.id.tv_finish;
        public static final int tv_text_clip = R.id.tv_text_clip;
    }
}
