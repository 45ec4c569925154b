package com.evtedor.app.list;

/**
 * The list screens' resource holder: each nested class names the ids of one resource type of
 * {@link R}, under the names the screens use.
 */
public final class ListResources {

    private ListResources() {
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int list_fragment_restore_header_item = R.layout.list_fragment_restore_header_item;
        public static final int list_list_mode_item = R.layout.list_list_mode_item;
        public static final int list_setting_menu = R.layout.list_setting_menu;
        public static final int list_activity_folder_selector = R.layout.list_activity_folder_selector;
    }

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
        public static final int MubuNative_List_RecentModifies = R.string.MubuNative_List_RecentModifies;
        public static final int MubuNative_List_SyncComplete = R.string.MubuNative_List_SyncComplete;
        public static final int MubuNative_Util_DateTimeFormat = R.string.MubuNative_Util_DateTimeFormat;
    }

    public static final class ListPluralsResource {
        private ListPluralsResource() {
        }

        public static final int MubuNative_List_ConfirmDeleteTheseItems = R.plurals.MubuNative_List_ConfirmDeleteTheseItems;
    }

    public static final class color {
        private color() {
        }

        public static final int list_item_bottom_line_color = R.color.list_item_bottom_line_color;
        public static final int list_transparent = R.color.list_transparent;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int ListCoverMarginHorizontal = R.dimen.ListCoverMarginHorizontal;
        public static final int ListCoverRvPaddingHorizontal = R.dimen.ListCoverRvPaddingHorizontal;
        public static final int list_item_list_bottom_line_height = R.dimen.list_item_list_bottom_line_height;
        public static final int list_item_list_bottom_line_padding_start = R.dimen.list_item_list_bottom_line_padding_start;
        public static final int list_slide_select_scroll_hotspot_height = R.dimen.list_slide_select_scroll_hotspot_height;
        public static final int list_slide_select_slide_left_restriction = R.dimen.list_slide_select_slide_left_restriction;
        public static final int widgets_noNetworkBannerHeight = R.dimen.widgets_noNetworkBannerHeight;
        public static final int widget_widgets_title_height = R.dimen.widget_widgets_title_height;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int list_bg_list_item = R.drawable.list_bg_list_item;
    }

    public static final class id {
        private id() {
        }

        public static final int iv_ic_grid_mode = R.id.iv_ic_grid_mode;
        public static final int iv_ic_list_mode = R.id.iv_ic_list_mode;
        public static final int iv_shadow = R.id.iv_shadow;
        public static final int ll_grid_mode = R.id.ll_grid_mode;
        public static final int ll_list_mode = R.id.ll_list_mode;
        public static final int ll_multi_select = R.id.ll_multi_select;
        public static final int ll_real_container = R.id.ll_real_container;
        public static final int container = R.id.container;
        public static final int ll_sort_way = R.id.ll_sort_way;
        public static final int ll_synchronization = R.id.ll_synchronization;
        public static final int mIvMore = R.id.mIvMore;
        public static final int tv_custom_sort = R.id.tv_custom_sort;
        public static final int tv_sort_by_time = R.id.tv_sort_by_time;
        public static final int tv_sort_by_title = R.id.tv_sort_by_title;
    }
}
