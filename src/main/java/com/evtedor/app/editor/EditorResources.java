/*
 * Re-exposes editor resource ids through nested holder classes. Each field is a static final int
 * copied from the R of this same package when its holder class is first initialized. The holders
 * group ids by kind: colors, dimensions, drawables, strings, view ids, layouts, styles and
 * plurals, and several kinds are split over more than one holder. A resource listed in two holders
 * reads the same R field in both, so both hold the same id. Nothing here resolves a resource;
 * callers pass these ids to the usual Resources, Context or view lookups.
 */
package com.evtedor.app.editor;

/**
 * The editor's resource ids under the holder names its callers use; each field is the aapt id in {@link R}.
 */
public final class EditorResources {
    /**
     * Private so the outer class serves only as a namespace for the holders.
     */
    private EditorResources() {
    }

    /**
     * Color, ColorRes, ColorRes2 and Colors all hold R.color ids. The int is a resource id, not an
     * ARGB value, so it must go through ContextCompat.getColor or Resources.getColor before it can
     * paint anything.
     */
    public static final class Color {
        /**
         * Each value here is copied from an R field rather than written as a literal. It is a
         * compile-time constant only if that R field is one; otherwise it cannot serve as a switch
         * case label.
         */
        public static final int base_color_b650 = R.color.base_color_b650;
    }

    public static final class ColorRes {
        /**
         * Colors also holds editor_statusbar_color, and both fields read the same R field, so they
         * are equal.
         */
        public static final int editor_statusbar_color = R.color.editor_statusbar_color;
        /**
         * ColorRes2 holds this same name from the same R field, so either holder gives the
         * identical id.
         */
        public static final int editor_navigationBar_black_color = R.color.editor_navigationBar_black_color;
    }

    public static final class ColorRes2 {
        public static final int space_kit_trans = R.color.space_kit_trans;
        public static final int editor_navigationBar_black_color = R.color.editor_navigationBar_black_color;
    }

    /**
     * The guide colors sit here, separate from ColorRes and ColorRes2, so finding a color id can
     * mean checking all four color holders.
     */
    public static final class Colors {
        public static final int editor_guide_color = R.color.editor_guide_color;
        public static final int editor_guide_mind_color = R.color.editor_guide_mind_color;
        public static final int editor_statusbar_color = R.color.editor_statusbar_color;
    }

    /**
     * Dimension ids become pixels through Resources.getDimensionPixelSize or getDimension. The int
     * here is the id, never a length, and using it directly as a size gives a meaningless value.
     */
    public static final class Dimen {
        public static final int editor_export_clip_right_width = R.dimen.editor_export_clip_right_width;
        /**
         * The digits in the space_kit_len names are only part of the names. The real length comes
         * from the dimension resource, never from the suffix.
         */
        public static final int space_kit_len_12 = R.dimen.space_kit_len_12;
        public static final int space_kit_len_14 = R.dimen.space_kit_len_14;
        public static final int space_kit_len_18 = R.dimen.space_kit_len_18;
        public static final int space_kit_len_4 = R.dimen.space_kit_len_4;
        public static final int space_kit_len_6 = R.dimen.space_kit_len_6;
        /**
         * The font bar and toolbar heights are read like every other dimension id here, through
         * the context's resources.
         */
        public static final int editor_fontbar_height = R.dimen.editor_fontbar_height;
        public static final int editor_highlight_padding = R.dimen.editor_highlight_padding;
        public static final int editor_highlight_size = R.dimen.editor_highlight_size;
        public static final int editor_relative_guide_margin = R.dimen.editor_relative_guide_margin;
        public static final int editor_toolbar_height = R.dimen.editor_toolbar_height;
        public static final int space_kit_len_1 = R.dimen.space_kit_len_1;
    }

    /**
     * Holds the tutorial drawables; Drawable2 below holds the editor's own. Any of these ids goes
     * to ContextCompat.getDrawable or setImageResource to become an image.
     */
    public static final class Drawable {
        public static final int tutorial_highlight_next_btn = R.drawable.tutorial_highlight_next_btn;
        public static final int tutorial_ic_title_bar_mind = R.drawable.tutorial_ic_title_bar_mind;
        public static final int tutorial_ic_title_bar_outline = R.drawable.tutorial_ic_title_bar_outline;
    }

    public static final class Drawable2 {
        /**
         * Drawable2 splits the editor drawables away from Drawable, so a drawable id's holder
         * depends on which list it was placed in, not on its name.
         */
        public static final int editor_bg_mind_item_selected = R.drawable.editor_bg_mind_item_selected;
        /**
         * The gif names are still ordinary drawable ids here; how they are animated is up to
         * whatever view or loader receives them.
         */
        public static final int editor_gif_desc_guide = R.drawable.editor_gif_desc_guide;
        public static final int editor_gif_finish_guide = R.drawable.editor_gif_finish_guide;
        public static final int editor_gif_zoom_in_guide = R.drawable.editor_gif_zoom_in_guide;
        /**
         * Each struct icon comes as a pair, a plain id and an _enable id. These are separate
         * resources with separate ids, and the caller chooses which one to show.
         */
        public static final int editor_ic_structleft = R.drawable.editor_ic_structleft;
        public static final int editor_ic_structleft_enable = R.drawable.editor_ic_structleft_enable;
        public static final int editor_ic_structmap = R.drawable.editor_ic_structmap;
        public static final int editor_ic_structmap_enable = R.drawable.editor_ic_structmap_enable;
        public static final int editor_ic_structright = R.drawable.editor_ic_structright;
        public static final int editor_ic_structright_enable = R.drawable.editor_ic_structright_enable;
        public static final int editor_ic_structtreedown = R.drawable.editor_ic_structtreedown;
        public static final int editor_ic_structtreedown_enable = R.drawable.editor_ic_structtreedown_enable;
        /**
         * Nothing here orders the theme icons. The digits in some names are only part of those
         * names and index no list in this class.
         */
        public static final int editor_theme_blueprint_ic_3 = R.drawable.editor_theme_blueprint_ic_3;
        public static final int editor_theme_classic_ic_2 = R.drawable.editor_theme_classic_ic_2;
        public static final int editor_theme_colorless_ic = R.drawable.editor_theme_colorless_ic;
        public static final int editor_theme_default_ic_1 = R.drawable.editor_theme_default_ic_1;
        public static final int editor_theme_f1_ic_4 = R.drawable.editor_theme_f1_ic_4;
        public static final int editor_theme_fresh_ic_5 = R.drawable.editor_theme_fresh_ic_5;
        public static final int editor_theme_fruit_ic_6 = R.drawable.editor_theme_fruit_ic_6;
        public static final int editor_theme_nature_ic_7 = R.drawable.editor_theme_nature_ic_7;
        public static final int editor_theme_printblack_ic = R.drawable.editor_theme_printblack_ic;
        public static final int editor_theme_printwhite_ic = R.drawable.editor_theme_printwhite_ic;
        public static final int editor_theme_pro_ic_9 = R.drawable.editor_theme_pro_ic_9;
        public static final int editor_theme_rose_ic_10 = R.drawable.editor_theme_rose_ic_10;
        public static final int editor_theme_vanilla_ic_8 = R.drawable.editor_theme_vanilla_ic_8;
    }

    /**
     * String ids go to getString or to a TextView's setText(int). An int passed to setText picks
     * the resource overload and shows the string, never the number.
     */
    public static final class EditorStringRes {
        public static final int MubuNative_Common_PermissionStorage = R.string.MubuNative_Common_PermissionStorage;
        public static final int MubuNative_Common_SaveFailed = R.string.MubuNative_Common_SaveFailed;
        public static final int MubuNative_Common_SaveSuccess = R.string.MubuNative_Common_SaveSuccess;
        public static final int MubuNative_Common_Share = R.string.MubuNative_Common_Share;
        public static final int MubuNative_Common_Tip = R.string.MubuNative_Common_Tip;
        public static final int MubuNative_Editor_ConfirmToDeletePic = R.string.MubuNative_Editor_ConfirmToDeletePic;
        public static final int MubuNative_Editor_MindMapImage = R.string.MubuNative_Editor_MindMapImage;
        public static final int MubuNative_Editor_OutlineImage = R.string.MubuNative_Editor_OutlineImage;
        public static final int MubuNative_Editor_PicHasSaveToSysGallery = R.string.MubuNative_Editor_PicHasSaveToSysGallery;
        public static final int MubuNative_Editor_SaveFailedCannotOperateSysGallery = R.string.MubuNative_Editor_SaveFailedCannotOperateSysGallery;
        /**
         * The Common, Editor, Exception and List entries share this one holder, so a string id's
         * holder does not follow from the middle segment of its name.
         */
        public static final int MubuNative_Common_Close = R.string.MubuNative_Common_Close;
        public static final int MubuNative_Common_Confirm = R.string.MubuNative_Common_Confirm;
        public static final int MubuNative_Editor_CompleteAction = R.string.MubuNative_Editor_CompleteAction;
        public static final int MubuNative_Editor_CompleteActionDesc = R.string.MubuNative_Editor_CompleteActionDesc;
        public static final int MubuNative_Editor_CreateTagHint = R.string.MubuNative_Editor_CreateTagHint;
        public static final int MubuNative_Editor_DocNotExist = R.string.MubuNative_Editor_DocNotExist;
        public static final int MubuNative_Editor_DoubleZoomInItemDesc = R.string.MubuNative_Editor_DoubleZoomInItemDesc;
        public static final int MubuNative_Editor_GuideBackToOutline = R.string.MubuNative_Editor_GuideBackToOutline;
        public static final int MubuNative_Editor_MultiSelect = R.string.MubuNative_Editor_MultiSelect;
        public static final int MubuNative_Editor_NoContent = R.string.MubuNative_Editor_NoContent;
        public static final int MubuNative_Editor_NoteAction = R.string.MubuNative_Editor_NoteAction;
        public static final int MubuNative_Editor_NoteActionDesc = R.string.MubuNative_Editor_NoteActionDesc;
        public static final int MubuNative_Editor_NoviceTutorial = R.string.MubuNative_Editor_NoviceTutorial;
        public static final int MubuNative_Editor_OpenSameDocHint = R.string.MubuNative_Editor_OpenSameDocHint;
        public static final int MubuNative_Editor_PleaseSignUpOrLoginFirst = R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst;
        public static final int MubuNative_Editor_SetDataError = R.string.MubuNative_Editor_SetDataError;
        public static final int MubuNative_Editor_TapZoomInItemDesc = R.string.MubuNative_Editor_TapZoomInItemDesc;
        public static final int MubuNative_Editor_TutorialCompleteHint = R.string.MubuNative_Editor_TutorialCompleteHint;
        public static final int MubuNative_Editor_TutorialGiveVipHint = R.string.MubuNative_Editor_TutorialGiveVipHint;
        public static final int MubuNative_Editor_TutorialStartQuickly = R.string.MubuNative_Editor_TutorialStartQuickly;
        public static final int MubuNative_Editor_ZoomInItem = R.string.MubuNative_Editor_ZoomInItem;
        public static final int MubuNative_Exception_UnknownError = R.string.MubuNative_Exception_UnknownError;
        public static final int MubuNative_Editor_Cancel = R.string.MubuNative_Editor_Cancel;
        public static final int MubuNative_Editor_Confirm = R.string.MubuNative_Editor_Confirm;
        public static final int MubuNative_Editor_ExportFailed = R.string.MubuNative_Editor_ExportFailed;
        public static final int MubuNative_Editor_NewTemplateTip = R.string.MubuNative_Editor_NewTemplateTip;
        /**
         * More string ids live in StringRes and Strings, so a lookup may need all three string
         * holders.
         */
        public static final int MubuNative_List_TemplateLookTip = R.string.MubuNative_List_TemplateLookTip;
    }

    /**
     * View ids for findViewById and similar lookups. An id finds a view only inside a layout that
     * declares it; otherwise the lookup returns null.
     */
    public static final class Id {
        public static final int bottom_view = R.id.bottom_view;
        public static final int circle_progress_bar = R.id.circle_progress_bar;
        public static final int close_image_viewer = R.id.close_image_viewer;
        public static final int fl_container = R.id.fl_container;
        public static final int fl_loading = R.id.fl_loading;
        public static final int horizontal_progress_bar = R.id.horizontal_progress_bar;
        public static final int horizontal_progress_bar_layout = R.id.horizontal_progress_bar_layout;
        public static final int image_view_pager = R.id.image_view_pager;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_more = R.id.iv_more;
        public static final int ivp_export = R.id.ivp_export;
        public static final int ll_delete_image = R.id.ll_delete_image;
        public static final int ll_download_image = R.id.ll_download_image;
        public static final int ll_long_image = R.id.ll_long_image;
        public static final int ll_multiple_images = R.id.ll_multiple_images;
        public static final int ll_save = R.id.ll_save;
        public static final int ll_share = R.id.ll_share;
        public static final int ll_share_and_save = R.id.ll_share_and_save;
        public static final int rv_image = R.id.rv_image;
        public static final int share_and_save_space = R.id.share_and_save_space;
        public static final int top_view = R.id.top_view;
        public static final int tv_indicator = R.id.tv_indicator;
        public static final int tv_progress = R.id.tv_progress;
        /**
         * The ids after this point belong to other editor screens but share this one holder.
         */
        public static final int background_content = R.id.background_content;
        public static final int bottom_sheet_layout = R.id.bottom_sheet_layout;
        public static final int btn_bottom_next = R.id.btn_bottom_next;
        public static final int button = R.id.button;
        public static final int complete_tutorial = R.id.complete_tutorial;
        public static final int container_layout = R.id.container_layout;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int edit_add = R.id.edit_add;
        public static final int edit_guide_btn = R.id.edit_guide_btn;
        public static final int edit_guide_direction = R.id.edit_guide_direction;
        public static final int edit_guide_tv1 = R.id.edit_guide_tv1;
        public static final int edit_level = R.id.edit_level;
        public static final int edit_lock = R.id.edit_lock;
        public static final int edit_lock_icon = R.id.edit_lock_icon;
        public static final int edit_search = R.id.edit_search;
        public static final int editor_bread_crumb = R.id.editor_bread_crumb;
        public static final int editor_font_bar_container = R.id.editor_font_bar_container;
        public static final int editor_loading_error = R.id.editor_loading_error;
        public static final int editor_loading_layout = R.id.editor_loading_layout;
        public static final int editor_lock_red_dot = R.id.editor_lock_red_dot;
        public static final int editor_plugin_container = R.id.editor_plugin_container;
        public static final int editor_title_bar = R.id.editor_title_bar;
        public static final int editor_web_container = R.id.editor_web_container;
        public static final int editor_webview = R.id.editor_webview;
        public static final int empty_view = R.id.empty_view;
        public static final int error_view = R.id.error_view;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_content = R.id.iv_content;
        public static final int iv_firework = R.id.iv_firework;
        public static final int iv_hands = R.id.iv_hands;
        public static final int iv_sidebar_back = R.id.iv_sidebar_back;
        public static final int iv_struct_left = R.id.iv_struct_left;
        public static final int iv_struct_map = R.id.iv_struct_map;
        public static final int iv_struct_right = R.id.iv_struct_right;
        public static final int iv_struct_treedown = R.id.iv_struct_treedown;
        public static final int iv_vip = R.id.iv_vip;
        public static final int loading_back = R.id.loading_back;
        public static final int loading_view = R.id.loading_view;
        public static final int ly_side_layout_content = R.id.ly_side_layout_content;
        public static final int mode = R.id.mode;
        public static final int mode_layout = R.id.mode_layout;
        public static final int rv_list_view = R.id.rv_list_view;
        public static final int rv_struct_layout = R.id.rv_struct_layout;
        public static final int rv_tree_list = R.id.rv_tree_list;
        public static final int rv_vip_content = R.id.rv_vip_content;
        public static final int skip_tutorial = R.id.skip_tutorial;
        public static final int start_tutorial = R.id.start_tutorial;
        public static final int tutorial_title_bar = R.id.tutorial_title_bar;
        public static final int tv_description = R.id.tv_description;
        public static final int tv_give_vip_hint = R.id.tv_give_vip_hint;
        public static final int tv_hint1 = R.id.tv_hint1;
        public static final int tv_hint2 = R.id.tv_hint2;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_next = R.id.tv_next;
        public static final int tv_reset = R.id.tv_reset;
        public static final int tv_title = R.id.tv_title;
        public static final int upload_template_content = R.id.upload_template_content;
        public static final int widget_loading_progressbar = R.id.widget_loading_progressbar;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. The editor's layouts are split over
     * LayoutRes, LayoutRes2, Layouts and the lower-case layout holder.
     */
    public static final class LayoutRes {
        public static final int editor_export_fragment_layout = R.layout.editor_export_fragment_layout;
        public static final int editor_export_preview_image_layout = R.layout.editor_export_preview_image_layout;
        public static final int editor_at_tag_panel_layout = R.layout.editor_at_tag_panel_layout;
        public static final int editor_document_activity = R.layout.editor_document_activity;
        public static final int editor_fixed_bottombar = R.layout.editor_fixed_bottombar;
    }

    public static final class LayoutRes2 {
        public static final int editor_export_setting_menu = R.layout.editor_export_setting_menu;
        public static final int editor_imageviewer_layout = R.layout.editor_imageviewer_layout;
        public static final int editor_bread_crumb_item = R.layout.editor_bread_crumb_item;
        public static final int editor_document_loading = R.layout.editor_document_loading;
        public static final int editor_guide_layout = R.layout.editor_guide_layout;
        public static final int editor_mind_style_btn_layout = R.layout.editor_mind_style_btn_layout;
        public static final int editor_mind_style_select_layout = R.layout.editor_mind_style_select_layout;
        public static final int editor_mind_theme_item_layout = R.layout.editor_mind_theme_item_layout;
        public static final int editor_tutorial_complete_give_vip_layout = R.layout.editor_tutorial_complete_give_vip_layout;
        public static final int editor_tutorial_complete_layout = R.layout.editor_tutorial_complete_layout;
        public static final int editor_tutorial_introduce_layout = R.layout.editor_tutorial_introduce_layout;
        public static final int editor_upload_template_layout = R.layout.editor_upload_template_layout;
        /**
         * tutorial_document_activity sits among the editor layouts in this holder.
         */
        public static final int tutorial_document_activity = R.layout.tutorial_document_activity;
    }

    public static final class Layouts {
        public static final int editor_guide_mind_layout = R.layout.editor_guide_mind_layout;
        public static final int editor_guide_multiselect_layout = R.layout.editor_guide_multiselect_layout;
    }

    /**
     * StringRes and Strings are two more string holders beside EditorStringRes; the keyboard lock
     * and unlock pair sits together here.
     */
    public static final class StringRes {
        public static final int MubuNative_Editor_KeyboardLocked = R.string.MubuNative_Editor_KeyboardLocked;
        public static final int MubuNative_Editor_KeyboardUnlocked = R.string.MubuNative_Editor_KeyboardUnlocked;
        public static final int MubuNative_List_Untitled = R.string.MubuNative_List_Untitled;
    }

    public static final class Strings {
        public static final int MubuNative_Editor_Complete = R.string.MubuNative_Editor_Complete;
        public static final int MubuNative_Editor_MindMapTitle = R.string.MubuNative_Editor_MindMapTitle;
        public static final int MubuNative_Editor_OutlineTitle = R.string.MubuNative_Editor_OutlineTitle;
        public static final int MubuNative_Guide_Skip = R.string.MubuNative_Guide_Skip;
        public static final int MubuNative_Login_Continue = R.string.MubuNative_Login_Continue;
    }

    /**
     * Style and StyleRes each hold one style id. A style id is passed where a theme or style
     * resource is expected, such as a dialog constructor.
     */
    public static final class Style {
        public static final int EditorMindStyleSelectBottomSheetDialog = R.style.EditorMindStyleSelectBottomSheetDialog;
    }

    public static final class StyleRes {
        public static final int WidgetsDialogStyle = R.style.WidgetsDialogStyle;
    }

    /**
     * The lower-case id holder is a different class from Id. Java names are case-sensitive, so a
     * reference must match the holder's case exactly, for example id.bg_view rather than
     * Id.bg_view.
     */
    public static final class id {
        public static final int bg_view = R.id.bg_view;
        public static final int guide_text_view = R.id.guide_text_view;
    }

    /**
     * The lower-case layout holder is likewise separate from LayoutRes and LayoutRes2, and holds
     * only the tutorial guide layout.
     */
    public static final class layout {
        public static final int tutorial_guide_ident_layout = R.layout.tutorial_guide_ident_layout;
    }

    /**
     * A plurals id is read with Resources.getQuantityString, where the count picks the grammatical
     * form. When the text has a placeholder, the count is also passed as a format argument, as in
     * getQuantityString(id, 3, 3).
     */
    public static final class Plurals {
        public static final int MubuNative_Editor_LongImageDescription = R.plurals.MubuNative_Editor_LongImageDescription;
    }
}
