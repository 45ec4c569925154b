/*
 * Holds integer identifiers for string resources, kept in the nested StringIds class so code can
 * name a string by a constant. The fields are static final int with constant initializers, so the
 * Java compiler copies each value into every class that reads it. After a value changes, every
 * such class must be recompiled, or it keeps the old number.
 */
package com.evtedor.app.resources;

/**
 * String resource identifiers.
 */
public final class ResourceIds {

    /**
     * Entries are listed in ASCII name order, with uppercase-initial names before lowercase ones,
     * and their values rise strictly in that same order, from 2131820591 for the first to
     * 2131821636 for the last, so no two names share a value.
     */
    public static final class StringIds {

        /**
         * Each MubuNative_Common_ constant only identifies a piece of shared text. The text itself
         * is looked up at run time, for example through Context.getString, so one constant yields
         * the string for the active locale.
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

        /**
         * Punctuation such as the colon and comma is kept as a resource too, so each locale can
         * provide its own form instead of a fixed character.
         */
        public static final int MubuNative_Common_Colon = 2131820600;

        public static final int MubuNative_Common_Comma = 2131820601;

        public static final int MubuNative_Common_Complete = 2131820602;

        public static final int MubuNative_Common_Confirm = 2131820603;

        public static final int MubuNative_Common_ConnectFail = 2131820604;

        public static final int MubuNative_Common_CopyFailed = 2131820605;

        public static final int MubuNative_Common_CopySuccessfully = 2131820606;

        public static final int MubuNative_Common_Delete = 2131820607;

        public static final int MubuNative_Common_DisableTip = 2131820608;

        /**
         * Order here follows names, not use: DownloadFinish (2131820609) comes before Downloading
         * (2131820610) because 'F' sorts before 'i' in ASCII.
         */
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
         * The List and Setting entries come after the Common block with much larger values,
         * 2131821046 and 2131821311, yet still in ascending order.
         */
        public static final int MubuNative_List_Untitled = 2131821046;

        public static final int MubuNative_Setting_PwdShoudBe6To32Characters = 2131821311;

        /**
         * The abc_ entries cover action bar, menu shortcut, search view and share provider labels.
         * These 27 entries take consecutive values from 2131821398 through 2131821424.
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
         * app_name (2131821433) and log_app_name (2131821552) are separate entries, so their text
         * can differ.
         */
        public static final int app_name = 2131821433;

        public static final int log_app_name = 2131821552;

        public static final int search_menu_title = 2131821621;

        public static final int status_bar_notification_info_overflow = 2131821636;
    }
}
