/*
 * Re-exports this module's R ids as public static final fields in nested holder classes, one per
 * resource type, so screens reach them all through one class. Each field is assigned straight from
 * the R field of the same name, so it holds exactly that id, and renaming or deleting the resource
 * breaks compilation here first. No class can be instantiated and none holds state beyond the ids.
 */
package com.evtedor.app.list;

/**
 * The list screens' resource holder: each nested class names the ids of one resource type of
 * {@link R}, under the names the screens use.
 */
public final class ListResources {

    /**
     * Private constructor: the outer class only namespaces the holders below.
     */
    private ListResources() {
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView; each field name is the file name of
     * its layout XML, so searching for a layout's file name finds its entry here.
     */
    public static final class LayoutIds {
        private LayoutIds() {
        }

        /**
         * The layout fields are ints only; inflating still needs a context and, for the root's
         * layout params to apply, the parent passed to inflate.
         */
        public static final int list_fragment_restore_header_item = R.layout.list_fragment_restore_header_item;
        public static final int list_fragment_template_operation = R.layout.list_fragment_template_operation;
        public static final int list_item_template = R.layout.list_item_template;
        public static final int list_list_mode_item = R.layout.list_list_mode_item;
        public static final int list_personal_templates_list_fragment = R.layout.list_personal_templates_list_fragment;
        public static final int list_recent_templates_list_fragment = R.layout.list_recent_templates_list_fragment;
        public static final int list_recommend_template_fragment = R.layout.list_recommend_template_fragment;
        public static final int list_setting_menu = R.layout.list_setting_menu;
        public static final int list_activity_folder_selector = R.layout.list_activity_folder_selector;
        public static final int list_template_item_title = R.layout.list_template_item_title;
        public static final int list_template_list_tip = R.layout.list_template_list_tip;
        public static final int list_templates_center_activity = R.layout.list_templates_center_activity;
    }

    /**
     * String ids, not text: pass them to getString or to setText(int), which resolve them for the
     * current locale. Names copy the resource keys exactly, prefix included, so an entry can't
     * drift from its XML key.
     */
    public static final class ListStringResource {
        private ListStringResource() {
        }

        public static final int MubuNative_Common_SyncFailedTryLater = R.string.MubuNative_Common_SyncFailedTryLater;
        public static final int MubuNative_Editor_PleaseSignUpOrLoginFirst = R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst;
        public static final int MubuNative_Exception_UnknownError = R.string.MubuNative_Exception_UnknownError;
        public static final int MubuNative_List_BackupName = R.string.MubuNative_List_BackupName;
        public static final int MubuNative_List_NoMatchResult = R.string.MubuNative_List_NoMatchResult;
        public static final int MubuNative_List_CanRestoreFromBinWithin7Day = R.string.MubuNative_List_CanRestoreFromBinWithin7Day;
        public static final int MubuNative_List_CanRestoreFromRecycleBinAfterDelete = R.string.MubuNative_List_CanRestoreFromRecycleBinAfterDelete;
        /**
         * Cancel and Confirm also appear in StringResources below with the same ids.
         */
        public static final int MubuNative_List_Cancel = R.string.MubuNative_List_Cancel;
        public static final int MubuNative_List_Confirm = R.string.MubuNative_List_Confirm;
        public static final int MubuNative_List_DeleteSuccessfully = R.string.MubuNative_List_DeleteSuccessfully;
        public static final int MubuNative_List_PleaseCheckPwd = R.string.MubuNative_List_PleaseCheckPwd;
        public static final int MubuNative_List_PleaseEnterPwd = R.string.MubuNative_List_PleaseEnterPwd;
        public static final int MubuNative_List_PleaseSelectFiles = R.string.MubuNative_List_PleaseSelectFiles;
        public static final int MubuNative_List_PwdIncorrect = R.string.MubuNative_List_PwdIncorrect;
        public static final int MubuNative_List_UpgradeToAdvanceVersionToKeepRecycleBin = R.string.MubuNative_List_UpgradeToAdvanceVersionToKeepRecycleBin;
        public static final int MubuNative_List_EmptySuccess = R.string.MubuNative_List_EmptySuccess;
        public static final int MubuNative_List_LastTimeExit = R.string.MubuNative_List_LastTimeExit;
        public static final int MubuNative_List_MyTemplates = R.string.MubuNative_List_MyTemplates;
        public static final int MubuNative_List_RecentModifies = R.string.MubuNative_List_RecentModifies;
        public static final int MubuNative_List_SyncComplete = R.string.MubuNative_List_SyncComplete;
        public static final int MubuNative_List_TemplatesRecommend = R.string.MubuNative_List_TemplatesRecommend;
        public static final int MubuNative_List_Untitled = R.string.MubuNative_List_Untitled;
        public static final int MubuNative_List_Use = R.string.MubuNative_List_Use;
        public static final int MubuNative_Util_DateTimeFormat = R.string.MubuNative_Util_DateTimeFormat;
    }

    /**
     * Plurals ids must be read with getQuantityString, which picks the form by a count, not with
     * getString.
     */
    public static final class ListPluralsResource {
        private ListPluralsResource() {
        }

        /**
         * With a count of 1 and a count of 3 the same id can give two differently worded
         * sentences, as each language defines its own quantity forms.
         */
        public static final int MubuNative_List_ConfirmDeleteTheseItems = R.plurals.MubuNative_List_ConfirmDeleteTheseItems;
    }

    /**
     * Colour ids; ContextCompat.getColor turns one into an ARGB int for the current theme. This
     * class and the lower-case ones below copy R's own nested class names, so
     * ListResources.color.x reads just like R.color.x.
     */
    public static final class color {
        private color() {
        }

        /**
         * A colour resource may be a selector; getColor then returns its default colour, while
         * ContextCompat.getColorStateList returns the full state list.
         */
        public static final int list_item_bottom_line_color = R.color.list_item_bottom_line_color;
        public static final int list_template_second_tab_bg_color = R.color.list_template_second_tab_bg_color;
        public static final int list_template_second_tab_line_color = R.color.list_template_second_tab_line_color;
        public static final int list_template_second_tab_normal_color = R.color.list_template_second_tab_normal_color;
        public static final int list_template_tab_line_color = R.color.list_template_tab_line_color;
        public static final int list_template_tab_selected_color = R.color.list_template_tab_selected_color;
        public static final int list_template_tab_unselected_color = R.color.list_template_tab_unselected_color;
        public static final int list_transparent = R.color.list_transparent;
    }

    /**
     * Dimension ids. The names with widgets_, widget_ and space_kit_ prefixes are still read from
     * this module's R, so they must resolve there like the list_ ones.
     */
    public static final class dimen {
        private dimen() {
        }

        /**
         * Reading a dimen: getDimension keeps the fraction, getDimensionPixelOffset truncates and
         * getDimensionPixelSize rounds, so 10.5px gives 10.5, 10 and 11.
         */
        public static final int ListCoverMarginHorizontal = R.dimen.ListCoverMarginHorizontal;
        public static final int ListCoverRvPaddingHorizontal = R.dimen.ListCoverRvPaddingHorizontal;
        public static final int ListGridTemplateCenterPadding = R.dimen.ListGridTemplateCenterPadding;
        public static final int ListGridItemVerticalMargin = R.dimen.ListGridItemVerticalMargin;
        public static final int ListGridItemHorizontalMargin = R.dimen.ListGridItemHorizontalMargin;
        public static final int ListGridItemMiddleMargin = R.dimen.ListGridItemMiddleMargin;
        public static final int ListShortcutHeaderRvItemBottomMargin = R.dimen.ListShortcutHeaderRvItemBottomMargin;
        public static final int list_item_list_bottom_line_height = R.dimen.list_item_list_bottom_line_height;
        public static final int list_item_list_bottom_line_padding_start = R.dimen.list_item_list_bottom_line_padding_start;
        public static final int list_slide_select_scroll_hotspot_height = R.dimen.list_slide_select_scroll_hotspot_height;
        public static final int list_slide_select_slide_left_restriction = R.dimen.list_slide_select_slide_left_restriction;
        public static final int widgets_noNetworkBannerHeight = R.dimen.widgets_noNetworkBannerHeight;
        public static final int widget_widgets_title_height = R.dimen.widget_widgets_title_height;
        public static final int space_kit_font_11 = R.dimen.space_kit_font_11;
        public static final int space_kit_font_12 = R.dimen.space_kit_font_12;
        public static final int space_kit_font_14 = R.dimen.space_kit_font_14;
        public static final int space_kit_font_16 = R.dimen.space_kit_font_16;
        public static final int space_kit_len_10 = R.dimen.space_kit_len_10;
        public static final int space_kit_len_12 = R.dimen.space_kit_len_12;
        public static final int space_kit_len_13 = R.dimen.space_kit_len_13;
        public static final int space_kit_len_136 = R.dimen.space_kit_len_136;
        public static final int space_kit_len_14 = R.dimen.space_kit_len_14;
        public static final int space_kit_len_40 = R.dimen.space_kit_len_40;
        public static final int space_kit_len_50 = R.dimen.space_kit_len_50;
        public static final int space_kit_len_56 = R.dimen.space_kit_len_56;
        public static final int space_kit_len_63 = R.dimen.space_kit_len_63;
        public static final int space_kit_len_8 = R.dimen.space_kit_len_8;
    }

    /**
     * Drawable ids for setImageResource, setBackgroundResource or ContextCompat.getDrawable.
     */
    public static final class drawable {
        private drawable() {
        }

        /**
         * A drawable id may point to a bitmap or an XML drawable; the same calls load either.
         */
        public static final int list_bg_list_item = R.drawable.list_bg_list_item;
        public static final int list_ic_template_default = R.drawable.list_ic_template_default;
        public static final int list_ic_template_item_shadow = R.drawable.list_ic_template_item_shadow;
        public static final int list_template_create_onboarding = R.drawable.list_template_create_onboarding;
    }

    /**
     * View ids for findViewById; an id only finds a view inside a layout that declares it, and a
     * generic one such as container can be declared by several layouts.
     */
    public static final class id {
        private id() {
        }

        public static final int commonTitleBar = R.id.commonTitleBar;
        public static final int fragment = R.id.fragment;
        public static final int groupIndicator = R.id.groupIndicator;
        public static final int ivTemplate = R.id.ivTemplate;
        public static final int ivTemplateChange = R.id.ivTemplateChange;
        public static final int ivTemplateTag = R.id.ivTemplateTag;
        public static final int iv_ic_grid_mode = R.id.iv_ic_grid_mode;
        public static final int iv_ic_list_mode = R.id.iv_ic_list_mode;
        public static final int iv_shadow = R.id.iv_shadow;
        public static final int list_template_list_empty = R.id.list_template_list_empty;
        public static final int list_template_list_error = R.id.list_template_list_error;
        public static final int list_template_list_loading = R.id.list_template_list_loading;
        public static final int list_template_list_on_boarding = R.id.list_template_list_on_boarding;
        public static final int ll_grid_mode = R.id.ll_grid_mode;
        public static final int ll_list_mode = R.id.ll_list_mode;
        public static final int ll_multi_select = R.id.ll_multi_select;
        public static final int ll_real_container = R.id.ll_real_container;
        /**
         * findViewById returns the first match in the subtree it searches, so for a shared id like
         * this the view searched from decides which one is found.
         */
        public static final int container = R.id.container;
        public static final int ll_sort_way = R.id.ll_sort_way;
        public static final int ll_synchronization = R.id.ll_synchronization;
        public static final int mItemTitle = R.id.mItemTitle;
        public static final int mIvMore = R.id.mIvMore;
        public static final int mLlDelete = R.id.mLlDelete;
        public static final int mLlRename = R.id.mLlRename;
        public static final int mTemplateName = R.id.mTemplateName;
        public static final int mTitleLeft = R.id.mTitleLeft;
        public static final int mTitleRight = R.id.mTitleRight;
        public static final int smallTitle = R.id.smallTitle;
        public static final int tabIndicator = R.id.tabIndicator;
        public static final int template_des = R.id.template_des;
        public static final int template_des_be_viewed_count = R.id.template_des_be_viewed_count;
        public static final int template_des_be_viewed_icon = R.id.template_des_be_viewed_icon;
        public static final int template_des_container = R.id.template_des_container;
        public static final int template_des_shadow = R.id.template_des_shadow;
        public static final int template_tip_view = R.id.template_tip_view;
        public static final int template_use_count = R.id.template_use_count;
        public static final int templates = R.id.templates;
        public static final int tv_custom_sort = R.id.tv_custom_sort;
        public static final int tv_error_refresh = R.id.tv_error_refresh;
        public static final int tv_sort_by_time = R.id.tv_sort_by_time;
        public static final int tv_sort_by_title = R.id.tv_sort_by_title;
        public static final int tv_templates_empty = R.id.tv_templates_empty;
    }

    /**
     * A second string holder: its Cancel and Confirm entries carry the same ids as their namesakes
     * in ListStringResource, so either reference gives the same text.
     */
    public static final class StringResources {
        private StringResources() {
        }

        public static final int MubuNative_List_Cancel = R.string.MubuNative_List_Cancel;
        public static final int MubuNative_List_Confirm = R.string.MubuNative_List_Confirm;
        public static final int MubuNative_List_DeleteTemplateTip = R.string.MubuNative_List_DeleteTemplateTip;
        public static final int MubuNative_List_RenameTemplate = R.string.MubuNative_List_RenameTemplate;
    }

    /**
     * Style id, for wherever a theme or style resource id is expected.
     */
    public static final class StyleResources {
        private StyleResources() {
        }

        public static final int ListTemplateBottomSheetDialog = R.style.ListTemplateBottomSheetDialog;
    }

    /**
     * Custom view attribute data from R.styleable: one attribute array plus index constants into
     * it.
     */
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * The same array object as R.styleable.TemplateTipLayout, not a copy, to pass to
         * obtainStyledAttributes; writing into it would change R's array too.
         */
        public static final int[] TemplateTipLayout = R.styleable.TemplateTipLayout;
        /**
         * Index of empty_text within that array, used to read the attribute from the TypedArray
         * returned for it; it means nothing with any other array.
         */
        public static final int TemplateTipLayout_empty_text = R.styleable.TemplateTipLayout_empty_text;
        /**
         * Index of iv_onboarding in the same array; like the index above, the array and this
         * position must come from the same styleable.
         */
        public static final int TemplateTipLayout_iv_onboarding = R.styleable.TemplateTipLayout_iv_onboarding;
    }
}
