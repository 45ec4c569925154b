/*
 * Holds integer string-resource identifiers as static fields of the nested StringIds class, so
 * other code can refer to a text by a name such as StringIds.MubuNative_Common_Cancel instead of a
 * bare number. Nothing here loads any text; an id only turns into a string when it is resolved
 * through an Android resource lookup at runtime. All fields but one are compile-time constants,
 * and their values are copied into calling classes when those are compiled.
 * MubuNative_OverseaBusiness_OpenGooglePlayFailed alone is set by a static initializer, and
 * callers read it from this class at runtime.
 */
package com.evtedor.rn.oversea_business;

/**
 * Serves only as a namespace for the nested id table and declares no fields or methods of its own;
 * because no constructor is written, the compiler supplies a public no-argument one.
 */
public final class AppResources {

    /**
     * Every field is a public static final int, and callers should reference the field rather than
     * copy its number: the numbers mean something only as keys into the resource table packaged
     * with the app, and a copied literal would not follow a change to that table.
     */
    public static final class StringIds {

        /**
         * Ids in this table rise with the order of the field names, with the uppercase MubuNative_
         * names first and the lowercase prefixes after, so the name order shows where a given
         * number sits among its neighbours.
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
        /**
         * The numbers are not contiguous: no field holds the value between NetErrorAndTryLater and
         * NoDoc, and the same kind of skip occurs before RequestFailedPleaseCheckNetOrTryLater and
         * before ShareTip, so an id should not be derived by adding one to a neighbour.
         */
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
         * From here the MubuNative_ group moves past Common to the List, OverseaBusiness, Setting
         * and Util names, and the jumps between consecutive values are much larger than inside the
         * Common run.
         */
        public static final int MubuNative_List_Untitled = 2131821046;
        /**
         * Declared without an initializer, this is a blank final that the static block at the end
         * of StringIds assigns. Because it is not a compile-time constant, it cannot be used as a
         * switch case label or an annotation value. Each read goes through this class, and the
         * first such read triggers StringIds initialization.
         */
        public static final int MubuNative_OverseaBusiness_OpenGooglePlayFailed;
        public static final int MubuNative_Setting_PwdShoudBe6To32Characters = 2131821311;
        /**
         * Callers get only this int; the text behind it has to be fetched through a resource
         * lookup before it can be used to format anything.
         */
        public static final int MubuNative_Util_DateTimeFormat = 2131821391;
        public static final int MubuNative_Util_OpenFail = 2131821392;
        public static final int MubuNative_Util_OpenNoApp = 2131821393;
        /**
         * The lowercase abc_ run starts the ids whose names use prefixes outside the MubuNative_
         * scheme; they sit in the same table, so any caller can reach them through this class in
         * the same way as the app's own ids.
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
        public static final int alert_description = 2131821427;
        public static final int app_name = 2131821433;
        public static final int cannot_jump = 2131821448;
        /**
         * The catalyst_ entries form one unbroken run of values from
         * catalyst_change_bundle_location up to catalyst_settings_title, twenty-eight ids with no
         * skips inside it.
         */
        public static final int catalyst_change_bundle_location = 2131821449;
        public static final int catalyst_copy_button = 2131821450;
        public static final int catalyst_debug = 2131821451;
        public static final int catalyst_debug_chrome = 2131821452;
        public static final int catalyst_debug_chrome_stop = 2131821453;
        public static final int catalyst_debug_connecting = 2131821454;
        public static final int catalyst_debug_error = 2131821455;
        public static final int catalyst_debug_nuclide = 2131821456;
        public static final int catalyst_debug_nuclide_error = 2131821457;
        public static final int catalyst_debug_stop = 2131821458;
        public static final int catalyst_dismiss_button = 2131821459;
        public static final int catalyst_heap_capture = 2131821460;
        public static final int catalyst_hot_reloading = 2131821461;
        public static final int catalyst_hot_reloading_auto_disable = 2131821462;
        public static final int catalyst_hot_reloading_auto_enable = 2131821463;
        public static final int catalyst_hot_reloading_stop = 2131821464;
        public static final int catalyst_inspector = 2131821465;
        public static final int catalyst_loading_from_url = 2131821466;
        public static final int catalyst_perf_monitor = 2131821467;
        public static final int catalyst_perf_monitor_stop = 2131821468;
        public static final int catalyst_reload = 2131821469;
        public static final int catalyst_reload_button = 2131821470;
        public static final int catalyst_reload_error = 2131821471;
        public static final int catalyst_report_button = 2131821472;
        public static final int catalyst_sample_profiler_disable = 2131821473;
        public static final int catalyst_sample_profiler_enable = 2131821474;
        public static final int catalyst_settings = 2131821475;
        public static final int catalyst_settings_title = 2131821476;
        public static final int combobox_description = 2131821482;
        /**
         * The common_google_play_services_ run is also unbroken, and it continues directly into
         * common_open_on_phone and the two common_signin_button_text ids.
         */
        public static final int common_google_play_services_enable_button = 2131821483;
        public static final int common_google_play_services_enable_text = 2131821484;
        public static final int common_google_play_services_enable_title = 2131821485;
        public static final int common_google_play_services_install_button = 2131821486;
        public static final int common_google_play_services_install_text = 2131821487;
        public static final int common_google_play_services_install_title = 2131821488;
        public static final int common_google_play_services_notification_channel_name = 2131821489;
        public static final int common_google_play_services_notification_ticker = 2131821490;
        public static final int common_google_play_services_unknown_issue = 2131821491;
        public static final int common_google_play_services_unsupported_text = 2131821492;
        public static final int common_google_play_services_update_button = 2131821493;
        public static final int common_google_play_services_update_text = 2131821494;
        public static final int common_google_play_services_update_title = 2131821495;
        public static final int common_google_play_services_updating_text = 2131821496;
        public static final int common_google_play_services_wear_update_text = 2131821497;
        public static final int common_open_on_phone = 2131821498;
        public static final int common_signin_button_text = 2131821499;
        public static final int common_signin_button_text_long = 2131821500;
        public static final int connection_app_name = 2131821505;
        public static final int fragmentation_stack_help = 2131821522;
        public static final int fragmentation_stack_view = 2131821523;
        public static final int header_description = 2131821525;
        public static final int hello_blank_fragment = 2131821526;
        /**
         * Because placement follows spelling, hours_ago, just_now and minutes_ago sit apart rather
         * than together, and their numeric order reflects only their names.
         */
        public static final int hours_ago = 2131821531;
        public static final int image_description = 2131821533;
        public static final int imagebutton_description = 2131821535;
        public static final int just_now = 2131821537;
        public static final int key_external_derectory_device_parameter = 2131821538;
        public static final int link_description = 2131821549;
        public static final int log_app_name = 2131821552;
        public static final int menu_description = 2131821558;
        public static final int menubar_description = 2131821559;
        public static final int menuitem_description = 2131821560;
        public static final int minutes_ago = 2131821561;
        public static final int progressbar_description = 2131821614;
        public static final int radiogroup_description = 2131821615;
        public static final int rn_tab_description = 2131821618;
        public static final int scrollbar_description = 2131821619;
        public static final int search_description = 2131821620;
        public static final int search_menu_title = 2131821621;
        public static final int spinbutton_description = 2131821626;
        /**
         * The state_*_description ids run consecutively from state_busy_description through
         * state_on_description, then continue without a skip into
         * status_bar_notification_info_overflow and summary_description.
         */
        public static final int state_busy_description = 2131821630;
        public static final int state_collapsed_description = 2131821631;
        public static final int state_expanded_description = 2131821632;
        public static final int state_mixed_description = 2131821633;
        public static final int state_off_description = 2131821634;
        public static final int state_on_description = 2131821635;
        public static final int status_bar_notification_info_overflow = 2131821636;
        public static final int summary_description = 2131821637;
        public static final int tablist_description = 2131821641;
        public static final int timer_description = 2131821643;
        public static final int toolbar_description = 2131821645;

        static {
            // Assigning the value here rather than at the declaration keeps this field out of the
            // compile-time constant set. A change to this number therefore reaches callers without
            // recompiling them, unlike every other field in StringIds, whose value is inlined at
            // each use site.
            MubuNative_OverseaBusiness_OpenGooglePlayFailed = 2131821152;
        }
    }
}
