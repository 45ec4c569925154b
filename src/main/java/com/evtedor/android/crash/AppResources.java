/*
 * Holds Android string resource ids as int constants in one nested class, so code can pass them to
 * resource lookups such as Context.getString. Nothing is computed: every member is a static final
 * int, and all but three are compile-time constants set where they are declared. The other three
 * get their values in a static initializer. Down the list, names are in character-code order and
 * the ids rise with them, so an entry's place by name also shows where its id falls among the
 * others.
 */
package com.evtedor.android.crash;

/**
 * String resource ids.
 */
public final class AppResources {

    /**
     * Every value is a plain int id. Names that end in the same word are separate entries with
     * separate ids: MubuNative_Common_Cancel is 2131820594, while MubuNative_Widgets_Cancel is
     * 2131821394, so using one in place of the other looks up a different string resource.
     */
    public static final class StringResources {
        /**
         * Being a compile-time constant, this value is copied into every class that reads it when
         * that class is compiled, so a changed id reaches callers only once they are recompiled.
         * Within this run, ids rise by one per entry, and a skipped value is an id not declared
         * here: NetErrorAndTryLater is 2131820626 and the next entry, NoDoc, is 2131820628, so
         * 2131820627 does not appear in this class.
         */
        public static final int MubuNative_Common_Address = 2131820591;
        public static final int MubuNative_Common_Back = 2131820592;
        public static final int MubuNative_Common_Basic = 2131820593;
        public static final int MubuNative_Common_Cancel = 2131820594;
        public static final int MubuNative_Common_CancelUpdate = 2131820595;
        public static final int MubuNative_Common_CannotLoadPagePleaseCheck = 2131820596;
        public static final int MubuNative_Common_CannotShareToQQ = 2131820597;
        public static final int MubuNative_Common_ChangeFailed = 2131820598;
        public static final int MubuNative_Common_Close = 2131820599;
        public static final int MubuNative_Common_Colon = 2131820600;
        public static final int MubuNative_Common_Comma = 2131820601;
        public static final int MubuNative_Common_Complete = 2131820602;
        public static final int MubuNative_Common_Confirm = 2131820603;
        public static final int MubuNative_Common_ConnectFail = 2131820604;
        public static final int MubuNative_Common_CopyFailed = 2131820605;
        public static final int MubuNative_Common_CopySuccessfully = 2131820606;
        public static final int MubuNative_Common_Delete = 2131820607;
        public static final int MubuNative_Common_DisableTip = 2131820608;
        public static final int MubuNative_Common_DownloadFinish = 2131820609;
        public static final int MubuNative_Common_Downloading = 2131820610;
        public static final int MubuNative_Common_Email = 2131820611;
        public static final int MubuNative_Common_Export = 2131820612;
        public static final int MubuNative_Common_Failed = 2131820613;
        public static final int MubuNative_Common_File = 2131820614;
        public static final int MubuNative_Common_GotIt = 2131820615;
        public static final int MubuNative_Common_HasSent = 2131820616;
        public static final int MubuNative_Common_Image = 2131820617;
        public static final int MubuNative_Common_InstallFailed = 2131820618;
        public static final int MubuNative_Common_LoadFail = 2131820619;
        public static final int MubuNative_Common_Loading = 2131820620;
        public static final int MubuNative_Common_Login = 2131820621;
        public static final int MubuNative_Common_LowMemoryAndTryLater = 2131820622;
        public static final int MubuNative_Common_Mubu = 2131820623;
        public static final int MubuNative_Common_MyAccount = 2131820624;
        public static final int MubuNative_Common_NetError = 2131820625;
        public static final int MubuNative_Common_NetErrorAndTryLater = 2131820626;
        public static final int MubuNative_Common_NoDoc = 2131820628;
        public static final int MubuNative_Common_NoNetworkTip = 2131820629;
        public static final int MubuNative_Common_NoPermissionMessage = 2131820630;
        public static final int MubuNative_Common_NoPermissionTitle = 2131820631;
        public static final int MubuNative_Common_NotSupportedImageFormat = 2131820632;
        public static final int MubuNative_Common_PDF = 2131820633;
        public static final int MubuNative_Common_PermissionCamera = 2131820634;
        public static final int MubuNative_Common_PermissionStorage = 2131820635;
        public static final int MubuNative_Common_Pro = 2131820636;
        public static final int MubuNative_Common_QQ = 2131820637;
        public static final int MubuNative_Common_ReadyToInstall = 2131820638;
        public static final int MubuNative_Common_RecycleBin = 2131820639;
        /**
         * 2131820640 is skipped just before this entry, so RecycleBin at 2131820639 and this id
         * are not adjacent.
         */
        public static final int MubuNative_Common_RequestFailedPleaseCheckNetOrTryLater = 2131820641;
        public static final int MubuNative_Common_Retry = 2131820642;
        public static final int MubuNative_Common_Save = 2131820643;
        public static final int MubuNative_Common_SaveFailed = 2131820644;
        public static final int MubuNative_Common_SaveSuccess = 2131820645;
        public static final int MubuNative_Common_SendAuthCode = 2131820646;
        public static final int MubuNative_Common_Sending = 2131820647;
        public static final int MubuNative_Common_SettingSuccessfully = 2131820648;
        public static final int MubuNative_Common_Settings = 2131820649;
        public static final int MubuNative_Common_Share = 2131820650;
        public static final int MubuNative_Common_ShareDoc = 2131820651;
        /**
         * Follows ShareDoc at 2131820651, with 2131820652 skipped.
         */
        public static final int MubuNative_Common_ShareTip = 2131820653;
        public static final int MubuNative_Common_ShareTo = 2131820654;
        public static final int MubuNative_Common_SignUp = 2131820655;
        public static final int MubuNative_Common_Submit = 2131820656;
        public static final int MubuNative_Common_Submitting = 2131820657;
        public static final int MubuNative_Common_Succeed = 2131820658;
        public static final int MubuNative_Common_SuccessfullyChanged = 2131820659;
        public static final int MubuNative_Common_SyncFailedTryLater = 2131820660;
        public static final int MubuNative_Common_Tip = 2131820661;
        public static final int MubuNative_Common_Transno = 2131820662;
        public static final int MubuNative_Common_Unbound = 2131820663;
        public static final int MubuNative_Common_UndoSuccessfully = 2131820664;
        public static final int MubuNative_Common_UpdateInBackground = 2131820665;
        public static final int MubuNative_Common_UpgradeSuccess = 2131820666;
        public static final int MubuNative_Common_ViewUpgradeOptions = 2131820667;
        public static final int MubuNative_Common_WechatInstallTip = 2131820668;
        public static final int MubuNative_Common_Word = 2131820669;
        public static final int MubuNative_Common_YourWechatDontSupportThirdPartyInterface = 2131820670;
        /**
         * Ids jump here, from 2131820670 for the last Common entry to 2131820764, and then to
         * 2131820805 on the next line. Entries that share a prefix therefore need not hold
         * contiguous ids.
         */
        public static final int MubuNative_Editor_PleaseUpgrade = 2131820764;
        public static final int MubuNative_Editor_UpgradeOptions = 2131820805;
        /**
         * Declared without an initializer, so this is a blank final that the static block below
         * must assign exactly once. Unlike the initialized ids it is not a compile-time constant:
         * readers load it at run time, and it cannot be used as a switch case label.
         */
        public static final int MubuNative_Exception_FatalExceptionTip;
        public static final int MubuNative_Exception_NoSpaceLeftOnDevice;
        public static final int MubuNative_Exception_NoWebViewInstall;
        /**
         * Resumes the rising run after the three static-block ids. Those sit at 2131820826,
         * 2131820833 and 2131820834, between Editor_UpgradeOptions at 2131820805 and this
         * 2131820927.
         */
        public static final int MubuNative_List_ChangrCoverUpgradeTips = 2131820927;
        public static final int MubuNative_List_Untitled = 2131821046;
        /**
         * The Main feedback ids are consecutive from 2131821116 to 2131821126, then jump to
         * 2131821130 for MubuNative_Main_Submit.
         */
        public static final int MubuNative_Main_FeedbackAskRecommendHint = 2131821116;
        public static final int MubuNative_Main_FeedbackCheckReward = 2131821117;
        public static final int MubuNative_Main_FeedbackGetReward = 2131821118;
        public static final int MubuNative_Main_FeedbackGoToWebForm = 2131821119;
        public static final int MubuNative_Main_FeedbackMarketHint = 2131821120;
        public static final int MubuNative_Main_FeedbackMarketHintBoldKey = 2131821121;
        public static final int MubuNative_Main_FeedbackRewardHint = 2131821122;
        public static final int MubuNative_Main_FeedbackRewardHintBoldKey = 2131821123;
        public static final int MubuNative_Main_FeedbackScoreExtremely = 2131821124;
        public static final int MubuNative_Main_FeedbackScoreNotAtAll = 2131821125;
        public static final int MubuNative_Main_FeedbackThankYou = 2131821126;
        /**
         * A different id from MubuNative_Common_Submit at 2131820656, just as
         * MubuNative_Main_ThankYou at 2131821131 differs from MubuNative_Main_FeedbackThankYou at
         * 2131821126.
         */
        public static final int MubuNative_Main_Submit = 2131821130;
        public static final int MubuNative_Main_ThankYou = 2131821131;
        public static final int MubuNative_Setting_OpenGooglePlayFailed = 2131821292;
        public static final int MubuNative_Setting_PwdShoudBe6To32Characters = 2131821311;
        public static final int MubuNative_Util_DateTimeFormat = 2131821391;
        public static final int MubuNative_Util_OpenFail = 2131821392;
        public static final int MubuNative_Util_OpenNoApp = 2131821393;
        /**
         * The four Widgets ids, 2131821394 to 2131821397, lead straight into the next block with
         * no gap. Widgets_NoNetworkTip and Common_NoNetworkTip are distinct ids.
         */
        public static final int MubuNative_Widgets_Cancel = 2131821394;
        public static final int MubuNative_Widgets_Confirm = 2131821395;
        public static final int MubuNative_Widgets_InputTitle = 2131821396;
        public static final int MubuNative_Widgets_NoNetworkTip = 2131821397;
        /**
         * From here on, names start in lowercase. They still sort after the MubuNative names in
         * character-code order, because uppercase letters come before lowercase ones, and the ids
         * keep rising: 2131821398 follows 2131821397 directly.
         */
        public static final int abc_action_bar_home_description = 2131821398;
        public static final int abc_action_bar_up_description = 2131821399;
        public static final int abc_action_menu_overflow_description = 2131821400;
        public static final int abc_action_mode_done = 2131821401;
        public static final int abc_activity_chooser_view_see_all = 2131821402;
        public static final int abc_activitychooserview_choose_application = 2131821403;
        public static final int abc_capital_off = 2131821404;
        public static final int abc_capital_on = 2131821405;
        public static final int abc_menu_alt_shortcut_label = 2131821406;
        public static final int abc_menu_ctrl_shortcut_label = 2131821407;
        public static final int abc_menu_delete_shortcut_label = 2131821408;
        public static final int abc_menu_enter_shortcut_label = 2131821409;
        public static final int abc_menu_function_shortcut_label = 2131821410;
        public static final int abc_menu_meta_shortcut_label = 2131821411;
        public static final int abc_menu_shift_shortcut_label = 2131821412;
        public static final int abc_menu_space_shortcut_label = 2131821413;
        public static final int abc_menu_sym_shortcut_label = 2131821414;
        public static final int abc_prepend_shortcut_label = 2131821415;
        public static final int abc_search_hint = 2131821416;
        public static final int abc_searchview_description_clear = 2131821417;
        public static final int abc_searchview_description_query = 2131821418;
        public static final int abc_searchview_description_search = 2131821419;
        public static final int abc_searchview_description_submit = 2131821420;
        public static final int abc_searchview_description_voice = 2131821421;
        public static final int abc_shareactionprovider_share_with = 2131821422;
        public static final int abc_shareactionprovider_share_with_application = 2131821423;
        public static final int abc_toolbar_collapse_description = 2131821424;
        /**
         * The ids from 2131821425 to 2131821432 are skipped between
         * abc_toolbar_collapse_description and app_name. app_name, connection_app_name at
         * 2131821505 and log_app_name at 2131821552 are three separate ids.
         */
        public static final int app_name = 2131821433;
        public static final int appbar_scrolling_view_behavior = 2131821438;
        public static final int bottom_sheet_behavior = 2131821439;
        public static final int brvah_load_complete = 2131821440;
        public static final int brvah_load_end = 2131821441;
        public static final int brvah_load_failed = 2131821442;
        public static final int brvah_loading = 2131821443;
        /**
         * A gap of 33 ids lies between brvah_loading at 2131821443 and this 2131821477.
         */
        public static final int character_counter_content_description = 2131821477;
        public static final int character_counter_overflowed_content_description = 2131821478;
        public static final int character_counter_pattern = 2131821479;
        public static final int chip_text = 2131821480;
        public static final int clear_text_end_icon_content_description = 2131821481;
        public static final int connection_app_name = 2131821505;
        public static final int define_roundedimageview = 2131821513;
        public static final int error_icon_content_description = 2131821515;
        public static final int exposed_dropdown_menu_content_description = 2131821518;
        public static final int fab_transformation_scrim_behavior = 2131821519;
        public static final int fab_transformation_sheet_behavior = 2131821520;
        public static final int hide_bottom_view_on_scroll_behavior = 2131821527;
        public static final int icon_content_description = 2131821532;
        public static final int item_view_role_description = 2131821536;
        /**
         * The nine library_roundedimageview ids run without a gap from 2131821540 to 2131821548.
         */
        public static final int library_roundedimageview_author = 2131821540;
        public static final int library_roundedimageview_authorWebsite = 2131821541;
        public static final int library_roundedimageview_isOpenSource = 2131821542;
        public static final int library_roundedimageview_libraryDescription = 2131821543;
        public static final int library_roundedimageview_libraryName = 2131821544;
        public static final int library_roundedimageview_libraryVersion = 2131821545;
        public static final int library_roundedimageview_libraryWebsite = 2131821546;
        public static final int library_roundedimageview_licenseId = 2131821547;
        public static final int library_roundedimageview_repositoryLink = 2131821548;
        /**
         * 2131821549 is skipped before the lkui and log ids, which run from 2131821550 to
         * 2131821552.
         */
        public static final int lkui_navigation_cancel = 2131821550;
        public static final int lkui_navigation_search = 2131821551;
        public static final int log_app_name = 2131821552;
        public static final int material_slider_range_end = 2131821555;
        public static final int material_slider_range_start = 2131821556;
        /**
         * The mtrl entries are consecutive, 35 ids from 2131821567 to 2131821601, one per line.
         */
        public static final int mtrl_badge_numberless_content_description = 2131821567;
        public static final int mtrl_chip_close_icon_content_description = 2131821568;
        public static final int mtrl_exceed_max_badge_number_content_description = 2131821569;
        public static final int mtrl_exceed_max_badge_number_suffix = 2131821570;
        public static final int mtrl_picker_a11y_next_month = 2131821571;
        public static final int mtrl_picker_a11y_prev_month = 2131821572;
        public static final int mtrl_picker_announce_current_selection = 2131821573;
        public static final int mtrl_picker_cancel = 2131821574;
        public static final int mtrl_picker_confirm = 2131821575;
        public static final int mtrl_picker_date_header_selected = 2131821576;
        public static final int mtrl_picker_date_header_title = 2131821577;
        public static final int mtrl_picker_date_header_unselected = 2131821578;
        public static final int mtrl_picker_day_of_week_column_header = 2131821579;
        public static final int mtrl_picker_invalid_format = 2131821580;
        public static final int mtrl_picker_invalid_format_example = 2131821581;
        public static final int mtrl_picker_invalid_format_use = 2131821582;
        public static final int mtrl_picker_invalid_range = 2131821583;
        public static final int mtrl_picker_navigate_to_year_description = 2131821584;
        public static final int mtrl_picker_out_of_range = 2131821585;
        public static final int mtrl_picker_range_header_only_end_selected = 2131821586;
        public static final int mtrl_picker_range_header_only_start_selected = 2131821587;
        public static final int mtrl_picker_range_header_selected = 2131821588;
        public static final int mtrl_picker_range_header_title = 2131821589;
        public static final int mtrl_picker_range_header_unselected = 2131821590;
        public static final int mtrl_picker_save = 2131821591;
        public static final int mtrl_picker_text_input_date_hint = 2131821592;
        public static final int mtrl_picker_text_input_date_range_end_hint = 2131821593;
        public static final int mtrl_picker_text_input_date_range_start_hint = 2131821594;
        public static final int mtrl_picker_text_input_day_abbr = 2131821595;
        public static final int mtrl_picker_text_input_month_abbr = 2131821596;
        public static final int mtrl_picker_text_input_year_abbr = 2131821597;
        public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821598;
        public static final int mtrl_picker_toggle_to_day_selection = 2131821599;
        public static final int mtrl_picker_toggle_to_text_input_mode = 2131821600;
        public static final int mtrl_picker_toggle_to_year_selection = 2131821601;
        /**
         * Continues at 2131821607 after the mtrl picker run ends at 2131821601.
         */
        public static final int password_toggle_content_description = 2131821607;
        public static final int path_password_eye = 2131821608;
        public static final int path_password_eye_mask_strike_through = 2131821609;
        public static final int path_password_eye_mask_visible = 2131821610;
        public static final int path_password_strike_through = 2131821611;
        public static final int search_menu_title = 2131821621;
        /**
         * Last entry and highest id in the class, 2131821636.
         */
        public static final int status_bar_notification_info_overflow = 2131821636;

        static {
            // Assigns the blank finals declared above. A static initializer runs once, when the
            // class is initialized, and reading a non-constant static field triggers that
            // initialization, so these three hold their ids before any read. Leaving out any of
            // these assignments would not compile.
            MubuNative_Exception_FatalExceptionTip = 2131820826;
            MubuNative_Exception_NoSpaceLeftOnDevice = 2131820833;
            MubuNative_Exception_NoWebViewInstall = 2131820834;
        }
    }
}
