/*
 * Copies selected photo editor resource ids from the generated R class into static constants,
 * grouped by resource kind in nested holder classes. Each constant holds the id of the R entry
 * with the same name and kind.
 */
package com.ss.android.lark.resources;

/**
 * The photo editor's resources, by the names its views use.
 */
public final class AppResources {
    /**
     * A holder for constants only; it is never instantiated.
     */
    private AppResources() {
    }

    /**
     * Each value here is the R.layout id with the same name, read once when the nested class is
     * loaded.
     */
    public static final class LayoutRes2 {
        public static final int view_photo_editor_clip_plugin = R.layout.view_photo_editor_clip_plugin;
        public static final int photo_editor_text_layout = R.layout.photo_editor_text_layout;
    }

    public static final class IdRes2 {
        public static final int photo_clip_view = R.id.photo_clip_view;
        public static final int tv_rotate = R.id.tv_rotate;
        public static final int tv_reset = R.id.tv_reset;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_finish = R.id.tv_finish;
        public static final int tv_text_clip = R.id.tv_text_clip;
        public static final int text_editor_show_view = R.id.text_editor_show_view;
        public static final int text_editor_gesture_view = R.id.text_editor_gesture_view;
        public static final int text_input_view = R.id.text_input_view;
        public static final int text_input_edit = R.id.text_input_edit;
        public static final int text_input_done = R.id.text_input_done;
    }

    /**
     * Only one string id is copied here; PhotoEditorActivity reads its tool names from R.string
     * directly.
     */
    public static final class StringRes2 {
        public static final int photo_editor_done = R.string.photo_editor_done;
    }
}
