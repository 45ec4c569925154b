/*
 * Holds named int values in two nested holder classes, ViewIds and StringIds, and has no methods.
 * Code elsewhere reads them by qualified name, such as ResourceIds.ViewIds.title. Most fields are
 * initialised with literals, which makes them compile-time constants that the compiler copies into
 * any class reading them. A few are blank finals filled in by their nested class's static block,
 * so they are read from this class at run time, and the first such read triggers that nested
 * class's initialisation. Within each nested class the names are in ASCII order and the values
 * rise with them, mostly by one, sometimes skipping numbers.
 */
package com.evtedor.common_app_lib;

/**
 * Declared final, so it cannot be subclassed, and it has no members of its own apart from the two
 * nested classes. Its role is to scope them: a caller writes ResourceIds.StringIds.app_name rather
 * than a bare name, which keeps names that occur in both nested classes apart.
 */
public final class ResourceIds {
    /**
     * Holds 1245 fields whose values climb from 2131296256 at ALT to 2131297545 at
     * zero_corner_chip. That span covers 1290 numbers, so 45 numbers have no field, and the holes
     * are noted where they occur. Because the values rise with the names, a new name inserted in
     * order fits only where its neighbours leave a free number.
     */
    public static final class ViewIds {
        /**
         * Upper-case names open the class because ASCII puts every capital letter before every
         * lower-case one. ALT through TOP_START take fifteen consecutive values, 2131296256 to
         * 2131296270. A literal-initialised field like this is inlined into classes compiled
         * against it, so if its number changes, those classes keep the old number until they are
         * recompiled.
         */
        public static final int ALT = 2131296256;
        public static final int BOTTOM_END = 2131296257;
        /**
         * BOTTOM_START (2131296258) sorts ahead of BaseQuickAdapter_databinding_support
         * (2131296259) because the second characters are capital O, code 79, and lower-case a,
         * code 97. The order compares character codes, not letters regardless of case.
         */
        public static final int BOTTOM_START = 2131296258;
        public static final int BaseQuickAdapter_databinding_support = 2131296259;
        public static final int BaseQuickAdapter_dragging_support = 2131296260;
        public static final int BaseQuickAdapter_swiping_support = 2131296261;
        public static final int BaseQuickAdapter_viewholder_support = 2131296262;
        public static final int CTRL = 2131296263;
        public static final int FUNCTION = 2131296264;
        /**
         * Lark_Legacy_Setting falls between FUNCTION (2131296264) and META (2131296266) by its
         * first letter alone, taking 2131296265. A mixed-case name is slotted by character codes
         * exactly like the all-capital names around it.
         */
        public static final int Lark_Legacy_Setting = 2131296265;
        public static final int META = 2131296266;
        public static final int SHIFT = 2131296267;
        public static final int SYM = 2131296268;
        public static final int TOP_END = 2131296269;
        public static final int TOP_START = 2131296270;
        /**
         * accessibility_action_clickable_span (2131296271) comes before accessibility_actions
         * (2131296272). After the shared prefix, the underscore, code 95, sorts before the letter
         * s, code 115.
         */
        public static final int accessibility_action_clickable_span = 2131296271;
        public static final int accessibility_actions = 2131296272;
        /**
         * The thirty-two custom action names, suffixes 0 to 31, take the consecutive values
         * 2131296273 to 2131296304, but in string order rather than numeric order. _0 gets 273 and
         * _1 gets 274, then _10 to _19 take 275 to 284. Adding a suffix to the _0 value therefore
         * goes wrong from suffix 2: 2131296273 plus 2 is 2131296275, which is _10, not _2.
         */
        public static final int accessibility_custom_action_0 = 2131296273;
        public static final int accessibility_custom_action_1 = 2131296274;
        public static final int accessibility_custom_action_10 = 2131296275;
        public static final int accessibility_custom_action_11 = 2131296276;
        public static final int accessibility_custom_action_12 = 2131296277;
        public static final int accessibility_custom_action_13 = 2131296278;
        public static final int accessibility_custom_action_14 = 2131296279;
        public static final int accessibility_custom_action_15 = 2131296280;
        public static final int accessibility_custom_action_16 = 2131296281;
        public static final int accessibility_custom_action_17 = 2131296282;
        public static final int accessibility_custom_action_18 = 2131296283;
        public static final int accessibility_custom_action_19 = 2131296284;
        /**
         * Suffix 2 arrives only after the whole 10 to 19 block, at 2131296285, eleven above _1
         * (2131296274) rather than one above it.
         */
        public static final int accessibility_custom_action_2 = 2131296285;
        public static final int accessibility_custom_action_20 = 2131296286;
        public static final int accessibility_custom_action_21 = 2131296287;
        public static final int accessibility_custom_action_22 = 2131296288;
        public static final int accessibility_custom_action_23 = 2131296289;
        public static final int accessibility_custom_action_24 = 2131296290;
        public static final int accessibility_custom_action_25 = 2131296291;
        public static final int accessibility_custom_action_26 = 2131296292;
        public static final int accessibility_custom_action_27 = 2131296293;
        public static final int accessibility_custom_action_28 = 2131296294;
        public static final int accessibility_custom_action_29 = 2131296295;
        /**
         * Suffix 3 sits at 2131296296, after _20 to _29 (286 to 295), for the same reason. Next
         * come _30 and _31 at 297 and 298, and from _4 onward the single digits run unbroken, 299
         * for _4 up to 304 for _9.
         */
        public static final int accessibility_custom_action_3 = 2131296296;
        public static final int accessibility_custom_action_30 = 2131296297;
        public static final int accessibility_custom_action_31 = 2131296298;
        public static final int accessibility_custom_action_4 = 2131296299;
        public static final int accessibility_custom_action_5 = 2131296300;
        public static final int accessibility_custom_action_6 = 2131296301;
        public static final int accessibility_custom_action_7 = 2131296302;
        public static final int accessibility_custom_action_8 = 2131296303;
        public static final int accessibility_custom_action_9 = 2131296304;
        /**
         * The next name continues at 2131296305, directly after _9 at 2131296304. The thirty-two
         * custom action values therefore form one unbroken block with no other name interleaved.
         */
        public static final int accessibility_hint = 2131296305;
        public static final int accessibility_label = 2131296306;
        public static final int accessibility_role = 2131296307;
        public static final int accessibility_state = 2131296308;
        public static final int accessibility_states = 2131296309;
        /**
         * A name that is a prefix of a longer one sorts first, so action (2131296310) precedes
         * action0 (2131296311). The digit 0, code 48, then sorts before the underscore of
         * action_bar (2131296312).
         */
        public static final int action = 2131296310;
        public static final int action0 = 2131296311;
        public static final int action_bar = 2131296312;
        public static final int action_bar_activity_content = 2131296313;
        public static final int action_bar_container = 2131296314;
        public static final int action_bar_root = 2131296315;
        public static final int action_bar_spinner = 2131296316;
        public static final int action_bar_subtitle = 2131296317;
        public static final int action_bar_title = 2131296318;
        public static final int action_container = 2131296319;
        public static final int action_context_bar = 2131296320;
        public static final int action_divider = 2131296321;
        public static final int action_image = 2131296322;
        public static final int action_menu_divider = 2131296323;
        public static final int action_menu_presenter = 2131296324;
        public static final int action_mode_bar = 2131296325;
        public static final int action_mode_bar_stub = 2131296326;
        public static final int action_mode_close_button = 2131296327;
        public static final int action_text = 2131296328;
        public static final int actions = 2131296329;
        public static final int activity_chooser_view_content = 2131296330;
        public static final int add = 2131296331;
        public static final int add_node_line = 2131296332;
        /**
         * add_node_line holds 2131296332 and alertTitle holds 2131296335, so 2131296333 and
         * 2131296334 belong to no field in this class. A table from value back to name built over
         * ViewIds has no entry for those two numbers.
         */
        public static final int alertTitle = 2131296335;
        /**
         * The simple name all also exists in StringIds, with a different value (2131821428 there,
         * 2131296336 here). If both nested classes are statically imported on demand, an
         * unqualified use of all is ambiguous and does not compile, so it has to be qualified.
         */
        public static final int all = 2131296336;
        public static final int always = 2131296337;
        /**
         * always is 2131296337 and async is 2131296339, so 2131296338 has no field. The hole does
         * not shift what follows: later values keep rising by one from 339.
         */
        public static final int async = 2131296339;
        public static final int auth_code_edit_text = 2131296340;
        public static final int auto = 2131296341;
        public static final int automatic = 2131296342;
        public static final int back_template = 2131296343;
        public static final int background_content = 2131296344;
        public static final int banner = 2131296345;
        public static final int barrier = 2131296346;
        public static final int baseline = 2131296347;
        public static final int beginning = 2131296348;
        public static final int bg_divider = 2131296349;
        public static final int bg_view = 2131296350;
        public static final int blocking = 2131296351;
        public static final int bold = 2131296352;
        public static final int bottom = 2131296353;
        public static final int bottomBar = 2131296354;
        public static final int bottom_bar_shadow = 2131296355;
        public static final int bottom_btn_divider = 2131296356;
        public static final int bottom_divider = 2131296357;
        public static final int bottom_shadow = 2131296358;
        public static final int bottom_sheet_layout = 2131296359;
        public static final int bottom_view = 2131296360;
        public static final int btn_back = 2131296361;
        public static final int btn_bottom = 2131296362;
        public static final int btn_bottom_next = 2131296363;
        public static final int btn_cancel = 2131296364;
        public static final int btn_copy = 2131296365;
        public static final int btn_create_account = 2131296366;
        public static final int btn_email = 2131296367;
        public static final int btn_item = 2131296368;
        public static final int btn_left = 2131296369;
        public static final int btn_media_preview = 2131296370;
        public static final int btn_media_send = 2131296371;
        public static final int btn_more = 2131296372;
        public static final int btn_photo_album = 2131296373;
        public static final int btn_photo_edit = 2131296374;
        public static final int btn_photo_permission_denied = 2131296375;
        public static final int btn_qq = 2131296376;
        public static final int btn_qzone = 2131296377;
        public static final int btn_right = 2131296378;
        public static final int btn_sms = 2131296379;
        public static final int btn_sure = 2131296380;
        public static final int btn_wechat = 2131296381;
        public static final int btn_wechat_moments = 2131296382;
        /**
         * button (2131296383), buttonPanel (384) and button_left (385) show the three-way order
         * again: a bare prefix first, then a capital letter, then the underscore.
         */
        public static final int button = 2131296383;
        public static final int buttonPanel = 2131296384;
        public static final int button_left = 2131296385;
        public static final int button_right = 2131296386;
        public static final int calligraphy_tag_id = 2131296387;
        public static final int camera_btn = 2131296388;
        public static final int camera_view_fragment = 2131296389;
        public static final int cancel = 2131296390;
        public static final int cancel_action = 2131296391;
        public static final int cancel_button = 2131296392;
        public static final int capture_layout = 2131296393;
        public static final int catalyst_redbox_title = 2131296394;
        public static final int cb_original_photo = 2131296395;
        public static final int cb_original_photo_text = 2131296396;
        public static final int cb_select_media = 2131296397;
        /**
         * center (2131296398), centerCrop (399), centerInside (400) and center_divider (401)
         * follow ASCII order. Capital C (67) and I (73) sort before the underscore (95), which in
         * turn sorts before lower-case letters.
         */
        public static final int center = 2131296398;
        public static final int centerCrop = 2131296399;
        public static final int centerInside = 2131296400;
        public static final int center_divider = 2131296401;
        public static final int center_horizontal = 2131296402;
        public static final int center_space = 2131296403;
        public static final int center_vertical = 2131296404;
        public static final int chains = 2131296405;
        public static final int chat_menu_post = 2131296406;
        public static final int checkbox = 2131296407;
        public static final int checked = 2131296408;
        public static final int chip = 2131296409;
        /**
         * chip (2131296409) comes before chip1, chip2 and chip3 (410 to 412), and chip_group
         * follows at 413. The digits sort before the underscore.
         */
        public static final int chip1 = 2131296410;
        public static final int chip2 = 2131296411;
        public static final int chip3 = 2131296412;
        public static final int chip_group = 2131296413;
        public static final int chronometer = 2131296414;
        public static final int circle_expand_view = 2131296415;
        public static final int circle_progress_bar = 2131296416;
        public static final int clamp = 2131296417;
        public static final int clear_text = 2131296418;
        public static final int clip_horizontal = 2131296419;
        public static final int clip_vertical = 2131296420;
        public static final int close = 2131296421;
        public static final int close_image_viewer = 2131296422;
        public static final int close_preview = 2131296423;
        public static final int collapseActionView = 2131296424;
        public static final int color_choice_view = 2131296425;
        public static final int column = 2131296426;
        public static final int column_reverse = 2131296427;
        public static final int commonTitleBar = 2131296428;
        public static final int common_fl_webview = 2131296429;
        public static final int common_no_net_title = 2131296430;
        public static final int common_title_bar = 2131296431;
        public static final int common_webview = 2131296432;
        public static final int complete_tutorial = 2131296433;
        public static final int confirm_button = 2131296434;
        public static final int confirm_password_edit_text = 2131296435;
        /**
         * Declared without an initialiser and given 2131296436 in the static block at the end of
         * ViewIds. That number fills the hole between confirm_password_edit_text (435) and
         * container_layout (437). Unlike its neighbours it is not a constant variable: it cannot
         * label a switch case or serve as an annotation value, and callers read it at run time
         * instead of having the number copied in. Java also requires the static block to assign it
         * exactly once, or the class does not compile.
         */
        public static final int container;
        public static final int container_layout = 2131296437;
        public static final int content = 2131296438;
        public static final int contentPanel = 2131296439;
        public static final int controls_shadow = 2131296440;
        public static final int controls_wrapper = 2131296441;
        public static final int coordinator = 2131296442;
        public static final int cover = 2131296443;
        public static final int csl_ad_sense = 2131296444;
        public static final int current_password_edit_text = 2131296445;
        public static final int custom = 2131296446;
        public static final int customPanel = 2131296447;
        public static final int cut = 2131296448;
        /**
         * cut is 2131296448 and dataBinding is 2131296450, leaving 2131296449 without a field. By
         * value, a name sorting between cut and dataBinding would belong in that hole.
         */
        public static final int dataBinding = 2131296450;
        public static final int date_picker_actions = 2131296451;
        public static final int decor_content_parent = 2131296452;
        public static final int default_activity_button = 2131296453;
        public static final int design_bottom_sheet = 2131296454;
        public static final int design_menu_item_action_area = 2131296455;
        public static final int design_menu_item_action_area_stub = 2131296456;
        public static final int design_menu_item_text = 2131296457;
        public static final int design_navigation_view = 2131296458;
        public static final int dialog_button = 2131296459;
        public static final int dialog_view = 2131296460;
        public static final int dimensions = 2131296461;
        public static final int direct = 2131296462;
        public static final int disableHome = 2131296463;
        public static final int divider = 2131296464;
        public static final int divider_appearance_mode = 2131296465;
        public static final int divider_contact_us = 2131296466;
        public static final int divider_export_img = 2131296467;
        public static final int divider_export_template = 2131296468;
        public static final int divider_feedback = 2131296469;
        public static final int divider_ll_follow_system = 2131296470;
        public static final int divider_request_permissions_list = 2131296471;
        public static final int divider_student = 2131296472;
        public static final int divider_third_party_sdk_list = 2131296473;
        public static final int divider_undo_redo = 2131296474;
        public static final int divider_word_count = 2131296475;
        public static final int drawable_left = 2131296476;
        public static final int drawable_right = 2131296477;
        public static final int drawer_layout = 2131296478;
        public static final int drill_item_container = 2131296479;
        public static final int dropdown_menu = 2131296480;
        public static final int edit_add = 2131296481;
        public static final int edit_fl_h1 = 2131296482;
        public static final int edit_fl_h2 = 2131296483;
        public static final int edit_fl_h3 = 2131296484;
        public static final int edit_guide_btn = 2131296485;
        public static final int edit_guide_content = 2131296486;
        /**
         * edit_guide_direction (2131296487) and edit_guide_drection (2131296488) are distinct
         * fields with distinct values. Their names differ by one letter, so either compiles
         * wherever the other would, and only the number tells them apart.
         */
        public static final int edit_guide_direction = 2131296487;
        public static final int edit_guide_drection = 2131296488;
        public static final int edit_guide_oval = 2131296489;
        public static final int edit_guide_point1 = 2131296490;
        public static final int edit_guide_point2 = 2131296491;
        public static final int edit_guide_tv1 = 2131296492;
        public static final int edit_guide_tv2 = 2131296493;
        public static final int edit_level = 2131296494;
        public static final int edit_level_1 = 2131296495;
        public static final int edit_level_2 = 2131296496;
        public static final int edit_level_3 = 2131296497;
        public static final int edit_level_all = 2131296498;
        public static final int edit_level_icon = 2131296499;
        public static final int edit_lock = 2131296500;
        public static final int edit_lock_icon = 2131296501;
        public static final int edit_onboarding_direction = 2131296502;
        public static final int edit_query = 2131296503;
        public static final int edit_redo_item = 2131296504;
        public static final int edit_search = 2131296505;
        public static final int edit_undo_item = 2131296506;
        public static final int editor_bread_crumb = 2131296507;
        public static final int editor_container = 2131296508;
        public static final int editor_fixed_items = 2131296509;
        public static final int editor_font_bar_container = 2131296510;
        public static final int editor_font_style_container = 2131296511;
        public static final int editor_fontsize_style_content = 2131296512;
        public static final int editor_gesture_onboarding = 2131296513;
        public static final int editor_guide_content = 2131296514;
        public static final int editor_guide_view = 2131296515;
        public static final int editor_keyboard_placeholder_layout = 2131296516;
        public static final int editor_loading_error = 2131296517;
        public static final int editor_loading_layout = 2131296518;
        public static final int editor_lock_red_dot = 2131296519;
        public static final int editor_plugin_container = 2131296520;
        public static final int editor_redo_operation = 2131296521;
        public static final int editor_scroll_items = 2131296522;
        public static final int editor_title_bar = 2131296523;
        public static final int editor_toolbar_container = 2131296524;
        public static final int editor_undo_layout = 2131296525;
        public static final int editor_undo_onboarding = 2131296526;
        public static final int editor_undo_operation = 2131296527;
        public static final int editor_undo_text = 2131296528;
        public static final int editor_web_container = 2131296529;
        public static final int editor_webview = 2131296530;
        public static final int empty_view = 2131296531;
        public static final int end = 2131296532;
        public static final int end_padder = 2131296533;
        public static final int enterAlways = 2131296534;
        public static final int enterAlwaysCollapsed = 2131296535;
        public static final int enter_password_edit_text = 2131296536;
        public static final int env_switch_close = 2131296537;
        public static final int env_switch_container = 2131296538;
        public static final int env_switch_content = 2131296539;
        public static final int env_switch_current = 2131296540;
        public static final int error = 2131296541;
        public static final int error_view = 2131296542;
        public static final int et_bottom_line = 2131296543;
        public static final int et_enter_mail = 2131296544;
        public static final int et_enter_phone = 2131296545;
        public static final int et_folder_name = 2131296546;
        public static final int et_input = 2131296547;
        public static final int et_share_password = 2131296548;
        public static final int exitUntilCollapsed = 2131296549;
        public static final int expand_activities_button = 2131296550;
        public static final int expanded_menu = 2131296551;
        public static final int fade = 2131296552;
        public static final int fb_collapse_bread_crumb = 2131296553;
        public static final int fb_expand_bread_crumb = 2131296554;
        public static final int fill = 2131296555;
        public static final int fill_horizontal = 2131296556;
        public static final int fill_vertical = 2131296557;
        public static final int filled = 2131296558;
        public static final int first_image = 2131296559;
        public static final int fitBottomStart = 2131296560;
        public static final int fitCenter = 2131296561;
        public static final int fitEnd = 2131296562;
        public static final int fitStart = 2131296563;
        /**
         * fitStart is 2131296563 and fitXY is 2131296565, so 2131296564 has no field.
         * fitBottomStart (560) leads this group because capital B sorts before C, E, S and X.
         */
        public static final int fitXY = 2131296565;
        public static final int fixed = 2131296566;
        public static final int fl_add_after_node = 2131296567;
        public static final int fl_add_sub_node = 2131296568;
        public static final int fl_at = 2131296569;
        public static final int fl_container = 2131296570;
        public static final int fl_copy = 2131296571;
        public static final int fl_copy_multiselect = 2131296572;
        public static final int fl_delete = 2131296573;
        public static final int fl_finish = 2131296574;
        public static final int fl_font_bold = 2131296575;
        public static final int fl_font_color_black = 2131296576;
        public static final int fl_font_color_blue = 2131296577;
        public static final int fl_font_color_green = 2131296578;
        public static final int fl_font_color_orange = 2131296579;
        public static final int fl_font_color_purple = 2131296580;
        public static final int fl_font_color_red = 2131296581;
        public static final int fl_font_italic = 2131296582;
        public static final int fl_font_style = 2131296583;
        public static final int fl_font_underline = 2131296584;
        public static final int fl_fontsize_style = 2131296585;
        public static final int fl_hash = 2131296586;
        public static final int fl_image = 2131296587;
        public static final int fl_indent = 2131296588;
        public static final int fl_iv_back_container = 2131296589;
        public static final int fl_iv_front_container = 2131296590;
        public static final int fl_iv_mind_container = 2131296591;
        public static final int fl_loading = 2131296592;
        public static final int fl_multiply_copy = 2131296593;
        public static final int fl_note = 2131296594;
        public static final int fl_outdent = 2131296595;
        public static final int fl_redo = 2131296596;
        public static final int fl_undo = 2131296597;
        /**
         * flex_end (2131296598) follows the fl_ names. Their third character is an underscore
         * while here it is e, and the underscore sorts first.
         */
        public static final int flex_end = 2131296598;
        public static final int flex_start = 2131296599;
        public static final int floating = 2131296600;
        public static final int focusCrop = 2131296601;
        public static final int folder_list = 2131296602;
        public static final int folders = 2131296603;
        public static final int font_bar_container = 2131296604;
        public static final int font_color_black = 2131296605;
        public static final int font_color_blue = 2131296606;
        public static final int font_color_green = 2131296607;
        public static final int font_color_orange = 2131296608;
        public static final int font_color_purple = 2131296609;
        public static final int font_color_red = 2131296610;
        public static final int forever = 2131296611;
        public static final int fouce_view = 2131296612;
        public static final int fps_text = 2131296613;
        public static final int fragment = 2131296614;
        public static final int fragment_wrapper = 2131296615;
        public static final int ghost_view = 2131296616;
        public static final int ghost_view_holder = 2131296617;
        public static final int glide_custom_view_target_tag = 2131296618;
        public static final int gone = 2131296619;
        public static final int graffiti_view = 2131296620;
        public static final int gray_layer = 2131296621;
        public static final int groupIndicator = 2131296622;
        public static final int group_divider = 2131296623;
        public static final int guide_text_view = 2131296624;
        public static final int hardware = 2131296625;
        public static final int hash_container = 2131296626;
        public static final int hash_text = 2131296627;
        public static final int heat_map_divider = 2131296628;
        public static final int heat_map_divider_bottom_line = 2131296629;
        public static final int heat_map_divider_line = 2131296630;
        public static final int heat_point = 2131296631;
        public static final int heat_point_pre = 2131296632;
        public static final int heat_point_wave_one = 2131296633;
        public static final int heat_point_wave_two = 2131296634;
        /**
         * heat_point_wave_two holds 2131296634 and hierarchy holds 2131296636, leaving 2131296635
         * without a field.
         */
        public static final int hierarchy = 2131296636;
        public static final int hint_text = 2131296637;
        public static final int holder = 2131296638;
        /**
         * home appears both here (2131296639) and in StringIds (2131821528). The two fields are
         * unrelated numbers, and an unqualified reference becomes ambiguous if both classes are
         * statically imported on demand.
         */
        public static final int home = 2131296639;
        public static final int homeAsUp = 2131296640;
        public static final int horizontal_progress_bar = 2131296641;
        public static final int horizontal_progress_bar_layout = 2131296642;
        public static final int ic_at_type = 2131296643;
        public static final int icon = 2131296644;
        public static final int icon_group = 2131296645;
        /**
         * icon_group is 2131296645 and id_ll_root is 2131296647, so 2131296646 is another number
         * with no name in this class.
         */
        public static final int id_ll_root = 2131296647;
        public static final int ifRoom = 2131296648;
        public static final int image = 2131296649;
        public static final int imageItem = 2131296650;
        public static final int image_flash = 2131296651;
        public static final int image_num = 2131296652;
        public static final int image_photo = 2131296653;
        public static final int image_photo_preview = 2131296654;
        public static final int image_switch = 2131296655;
        public static final int image_view_crop = 2131296656;
        public static final int image_view_logo = 2131296657;
        public static final int image_view_pager = 2131296658;
        public static final int image_view_state_aspect_ratio = 2131296659;
        public static final int image_view_state_rotate = 2131296660;
        public static final int image_view_state_scale = 2131296661;
        public static final int indent_outdent_line = 2131296662;
        public static final int indicator_container = 2131296663;
        public static final int info = 2131296664;
        public static final int input_layout = 2131296665;
        public static final int input_view = 2131296666;
        public static final int inset = 2131296667;
        public static final int invisible = 2131296668;
        public static final int isexpand = 2131296669;
        public static final int italic = 2131296670;
        /**
         * italic is 2131296670 and this field is 2131296675, a jump of five. The four values
         * 2131296671 to 2131296674 have no field, the widest hole in ViewIds up to this point.
         */
        public static final int item_touch_helper_previous_elevation = 2131296675;
        /**
         * ivTemplate, ivTemplateChange and ivTemplateTag (2131296676 to 678) come before
         * iv_ad_sense (679) because capital T sorts before the underscore.
         */
        public static final int ivTemplate = 2131296676;
        public static final int ivTemplateChange = 2131296677;
        public static final int ivTemplateTag = 2131296678;
        public static final int iv_ad_sense = 2131296679;
        public static final int iv_add = 2131296680;
        public static final int iv_add_after_node = 2131296681;
        public static final int iv_add_sub_node = 2131296682;
        public static final int iv_anonymous_avatar = 2131296683;
        public static final int iv_avatar = 2131296684;
        public static final int iv_back = 2131296685;
        public static final int iv_back_shadow = 2131296686;
        public static final int iv_back_template = 2131296687;
        public static final int iv_bg = 2131296688;
        public static final int iv_brush_mosaic = 2131296689;
        public static final int iv_check_pro = 2131296690;
        public static final int iv_content = 2131296691;
        public static final int iv_copy_link = 2131296692;
        public static final int iv_copy_link_overseas = 2131296693;
        public static final int iv_corner_marker = 2131296694;
        public static final int iv_create_doc = 2131296695;
        public static final int iv_create_folder = 2131296696;
        public static final int iv_create_onboarding = 2131296697;
        public static final int iv_dark_mode_successful = 2131296698;
        public static final int iv_doc = 2131296699;
        public static final int iv_download = 2131296700;
        public static final int iv_drill_double_successful = 2131296701;
        public static final int iv_drill_single_successful = 2131296702;
        public static final int iv_email_navigation = 2131296703;
        public static final int iv_explore_red_dot = 2131296704;
        public static final int iv_firework = 2131296705;
        public static final int iv_fold_status_icon = 2131296706;
        public static final int iv_follow_system_successful = 2131296707;
        public static final int iv_font_bold = 2131296708;
        public static final int iv_font_italic = 2131296709;
        public static final int iv_font_underline = 2131296710;
        public static final int iv_fontsize_style = 2131296711;
        public static final int iv_front = 2131296712;
        public static final int iv_front_shadow = 2131296713;
        public static final int iv_hands = 2131296714;
        public static final int iv_ic_grid_mode = 2131296715;
        public static final int iv_ic_list_mode = 2131296716;
        public static final int iv_icon = 2131296717;
        public static final int iv_image = 2131296718;
        public static final int iv_image_shadow = 2131296719;
        public static final int iv_indent = 2131296720;
        public static final int iv_light_mode_successful = 2131296721;
        public static final int iv_little_mu_bu = 2131296722;
        public static final int iv_long_image = 2131296723;
        public static final int iv_long_sign = 2131296724;
        public static final int iv_mind = 2131296725;
        public static final int iv_mindmap_image = 2131296726;
        public static final int iv_more = 2131296727;
        public static final int iv_more_overseas = 2131296728;
        public static final int iv_multiple_images = 2131296729;
        public static final int iv_normal_mosaic = 2131296730;
        public static final int iv_novice_reward_red_dot = 2131296731;
        public static final int iv_origin = 2131296732;
        public static final int iv_outdent = 2131296733;
        public static final int iv_pdf = 2131296734;
        public static final int iv_photo = 2131296735;
        public static final int iv_pick_file = 2131296736;
        public static final int iv_play = 2131296737;
        public static final int iv_profile_setting_red_dot = 2131296738;
        public static final int iv_qq = 2131296739;
        public static final int iv_qq_bound = 2131296740;
        public static final int iv_recommend_v2_red_dot = 2131296741;
        public static final int iv_redo = 2131296742;
        public static final int iv_retract = 2131296743;
        public static final int iv_save = 2131296744;
        public static final int iv_score_emoji = 2131296745;
        public static final int iv_screen_one_close = 2131296746;
        public static final int iv_screen_two_close = 2131296747;
        public static final int iv_search_close = 2131296748;
        public static final int iv_search_view = 2131296749;
        public static final int iv_send_email = 2131296750;
        public static final int iv_setting = 2131296751;
        public static final int iv_shadow = 2131296752;
        public static final int iv_share = 2131296753;
        public static final int iv_share_qzone = 2131296754;
        public static final int iv_sidebar = 2131296755;
        public static final int iv_sidebar_back = 2131296756;
        public static final int iv_struct_left = 2131296757;
        public static final int iv_struct_map = 2131296758;
        public static final int iv_struct_right = 2131296759;
        public static final int iv_struct_treedown = 2131296760;
        public static final int iv_student_activity_red_dot = 2131296761;
        public static final int iv_student_red_dot = 2131296762;
        public static final int iv_undo = 2131296763;
        public static final int iv_use_template = 2131296764;
        public static final int iv_vip = 2131296765;
        public static final int iv_vip_diamond = 2131296766;
        public static final int iv_we_chat = 2131296767;
        public static final int iv_we_chat_moments = 2131296768;
        public static final int iv_wechat_bound = 2131296769;
        /**
         * ivp_export (2131296770) follows the whole iv_ run, which ends with iv_wechat_bound at
         * 769. The letter p, code 112, sorts after the underscore that every iv_ name has in that
         * position.
         */
        public static final int ivp_export = 2131296770;
        public static final int jcameraview = 2131296771;
        public static final int labeled = 2131296772;
        /**
         * largeLabel (2131296773) and largeTitle (774) come before large_blue (775), because
         * capital letters sort before the underscore.
         */
        public static final int largeLabel = 2131296773;
        public static final int largeTitle = 2131296774;
        public static final int large_blue = 2131296775;
        public static final int large_grey = 2131296776;
        public static final int large_iv = 2131296777;
        public static final int large_light = 2131296778;
        public static final int layout_aspect_ratio = 2131296779;
        public static final int layout_media_send = 2131296780;
        public static final int layout_original_photo = 2131296781;
        public static final int layout_rotate_wheel = 2131296782;
        public static final int layout_scale_wheel = 2131296783;
        public static final int left = 2131296784;
        public static final int leftContainer = 2131296785;
        public static final int leftIcon = 2131296786;
        public static final int leftImage1 = 2131296787;
        public static final int leftImage2 = 2131296788;
        /**
         * leftImage2 is 2131296788 and line1 is 2131296790, leaving 2131296789 unused. line1 and
         * line3 then take 790 and 791 with no line2 between them, so the digit in these names does
         * not predict the value.
         */
        public static final int line1 = 2131296790;
        public static final int line3 = 2131296791;
        public static final int listMode = 2131296792;
        public static final int list_guide_direction = 2131296793;
        public static final int list_item = 2131296794;
        public static final int list_no_net_image = 2131296795;
        public static final int list_template_list_empty = 2131296796;
        public static final int list_template_list_error = 2131296797;
        public static final int list_template_list_loading = 2131296798;
        public static final int list_template_list_on_boarding = 2131296799;
        public static final int lkui_dialog_bootom_sheet_outside_holder = 2131296800;
        public static final int lkui_dialog_bootom_sheet_peek = 2131296801;
        public static final int lkui_dialog_btn_cancel = 2131296802;
        public static final int lkui_dialog_btn_center = 2131296803;
        public static final int lkui_dialog_btn_divider1 = 2131296804;
        public static final int lkui_dialog_btn_divider2 = 2131296805;
        public static final int lkui_dialog_btn_left = 2131296806;
        public static final int lkui_dialog_btn_right = 2131296807;
        public static final int lkui_dialog_btn_up_divider = 2131296808;
        public static final int lkui_dialog_checkbox = 2131296809;
        public static final int lkui_dialog_checkbox_hint = 2131296810;
        public static final int lkui_dialog_checkbox_layout = 2131296811;
        public static final int lkui_dialog_content_container = 2131296812;
        public static final int lkui_dialog_content_et = 2131296813;
        public static final int lkui_dialog_content_item_cb = 2131296814;
        public static final int lkui_dialog_content_item_iv = 2131296815;
        public static final int lkui_dialog_content_item_tv = 2131296816;
        public static final int lkui_dialog_content_message_tv = 2131296817;
        public static final int lkui_dialog_footer_container = 2131296818;
        public static final int lkui_dialog_header_container = 2131296819;
        public static final int lkui_dialog_list_rv = 2131296820;
        public static final int lkui_dialog_list_top_divider = 2131296821;
        public static final int lkui_dialog_title_tv = 2131296822;
        public static final int lkui_load_content_ll = 2131296823;
        public static final int lkui_load_status_iv = 2131296824;
        public static final int lkui_load_status_tv = 2131296825;
        public static final int lkui_loading_view = 2131296826;
        public static final int lkui_tag_key_item_click_support = 2131296827;
        public static final int lkui_tag_key_loading_view_controller = 2131296828;
        public static final int ll_action_menu_container = 2131296829;
        public static final int ll_app_appearance = 2131296830;
        public static final int ll_avatar = 2131296831;
        public static final int ll_batch_operation = 2131296832;
        public static final int ll_bottom_bar = 2131296833;
        public static final int ll_bottom_button = 2131296834;
        public static final int ll_bound_qq = 2131296835;
        public static final int ll_bound_wechat = 2131296836;
        public static final int ll_change_document_password = 2131296837;
        public static final int ll_change_login_password = 2131296838;
        public static final int ll_check_version = 2131296839;
        public static final int ll_contact_us = 2131296840;
        public static final int ll_container = 2131296841;
        public static final int ll_course_tutorial = 2131296842;
        public static final int ll_create_doc = 2131296843;
        public static final int ll_create_folder = 2131296844;
        public static final int ll_create_time_mode = 2131296845;
        public static final int ll_dark_mode = 2131296846;
        public static final int ll_delete_image = 2131296847;
        public static final int ll_doc = 2131296848;
        public static final int ll_download_image = 2131296849;
        public static final int ll_drill_double = 2131296850;
        public static final int ll_drill_single = 2131296851;
        public static final int ll_email = 2131296852;
        public static final int ll_enter_topic = 2131296853;
        public static final int ll_explore = 2131296854;
        public static final int ll_explorer_container = 2131296855;
        public static final int ll_export_img = 2131296856;
        public static final int ll_export_template = 2131296857;
        public static final int ll_feedback = 2131296858;
        public static final int ll_follow_system = 2131296859;
        public static final int ll_font_colors_container = 2131296860;
        public static final int ll_general_setting = 2131296861;
        public static final int ll_grid_mode = 2131296862;
        public static final int ll_heat_map = 2131296863;
        public static final int ll_help_manual = 2131296864;
        public static final int ll_item_container = 2131296865;
        public static final int ll_item_container_one = 2131296866;
        public static final int ll_item_container_setting = 2131296867;
        public static final int ll_item_container_three = 2131296868;
        public static final int ll_item_container_two = 2131296869;
        public static final int ll_light_mode = 2131296870;
        public static final int ll_link = 2131296871;
        public static final int ll_list_mode = 2131296872;
        public static final int ll_logout = 2131296873;
        public static final int ll_long_image = 2131296874;
        public static final int ll_mindmap_image = 2131296875;
        public static final int ll_mosaic_type_choice = 2131296876;
        public static final int ll_multi_select = 2131296877;
        public static final int ll_multiple_images = 2131296878;
        public static final int ll_my_collection = 2131296879;
        public static final int ll_my_template_content = 2131296880;
        public static final int ll_nickname = 2131296881;
        public static final int ll_novice_reward = 2131296882;
        public static final int ll_paint_color_choice = 2131296883;
        public static final int ll_pdf = 2131296884;
        public static final int ll_phone = 2131296885;
        public static final int ll_pick_file = 2131296886;
        public static final int ll_plugin_icon_container = 2131296887;
        public static final int ll_push_message_setting = 2131296888;
        public static final int ll_real_container = 2131296889;
        public static final int ll_recommend = 2131296890;
        public static final int ll_recommend_v2 = 2131296891;
        public static final int ll_redo_undo_container = 2131296892;
        public static final int ll_request_permissions_list = 2131296893;
        public static final int ll_save = 2131296894;
        public static final int ll_screen_two_card = 2131296895;
        public static final int ll_screen_two_card_child = 2131296896;
        public static final int ll_setting = 2131296897;
        public static final int ll_share = 2131296898;
        public static final int ll_share_and_save = 2131296899;
        public static final int ll_share_doc = 2131296900;
        public static final int ll_share_link_container = 2131296901;
        public static final int ll_share_method = 2131296902;
        public static final int ll_share_method_overseas = 2131296903;
        public static final int ll_share_open_container = 2131296904;
        public static final int ll_share_title = 2131296905;
        public static final int ll_sort_way = 2131296906;
        public static final int ll_student = 2131296907;
        public static final int ll_student_activity = 2131296908;
        public static final int ll_switch_share = 2131296909;
        public static final int ll_synchronization = 2131296910;
        public static final int ll_terms_of_service = 2131296911;
        public static final int ll_third_party_account = 2131296912;
        public static final int ll_third_party_sdk_list = 2131296913;
        public static final int ll_title_mode = 2131296914;
        public static final int ll_today_status = 2131296915;
        public static final int ll_trash = 2131296916;
        public static final int ll_upgrade = 2131296917;
        public static final int ll_upgrade_note = 2131296918;
        public static final int ll_user_status_des = 2131296919;
        public static final int ll_video_tutorial = 2131296920;
        public static final int ll_word_count = 2131296921;
        public static final int load_more_load_complete_view = 2131296922;
        public static final int load_more_load_end_view = 2131296923;
        public static final int load_more_load_fail_view = 2131296924;
        public static final int load_more_loading_view = 2131296925;
        public static final int loadingLayout = 2131296926;
        public static final int loading_back = 2131296927;
        public static final int loading_button_layout = 2131296928;
        public static final int loading_layout = 2131296929;
        public static final int loading_progress = 2131296930;
        public static final int loading_text = 2131296931;
        public static final int loading_text_view = 2131296932;
        public static final int loading_view = 2131296933;
        public static final int local_resource_proxy_param_name = 2131296934;
        public static final int local_resource_proxy_param_value = 2131296935;
        /**
         * local_resource_proxy_param_value holds 2131296935 and lottie_layer_name holds
         * 2131296937, so 2131296936 is one more number with no field.
         */
        public static final int lottie_layer_name = 2131296937;
        public static final int ly_publish_doc = 2131296938;
        public static final int ly_side_layout_content = 2131296939;
        /**
         * The names made of m followed by a capital letter run from mAddContainer (2131296940) to
         * mTvTitle (2131297048). They all sort before masked because every capital letter sorts
         * before lower-case a. Their values are far from contiguous: several holes fall inside
         * this run.
         */
        public static final int mAddContainer = 2131296940;
        /**
         * mAddContainer is 2131296940 and mBottomPlaceHolder is 2131296943, so 2131296941 and
         * 2131296942 have no field.
         */
        public static final int mBottomPlaceHolder = 2131296943;
        public static final int mBtnCancel = 2131296944;
        /**
         * mBtnCancel is 2131296944 and mBtnPutItHere is 2131296948, skipping the three values 945
         * to 947.
         */
        public static final int mBtnPutItHere = 2131296948;
        /**
         * mBtnUpgrade takes 2131296951, two above mBtnPutItHere, so 2131296949 and 2131296950 are
         * also without a field.
         */
        public static final int mBtnUpgrade = 2131296951;
        public static final int mCancelLayout = 2131296952;
        public static final int mCenterBtnLayout = 2131296953;
        public static final int mClose = 2131296954;
        /**
         * mClose is 2131296954 and this field is 2131296956, so 2131296955 is unused. Three fields
         * carry the words common title bar: commonTitleBar (2131296428), common_title_bar
         * (2131296431) and this one. Each has its own value, so swapping one for another compiles
         * but refers to a different number.
         */
        public static final int mCommonTitleBar = 2131296956;
        public static final int mCslContainer = 2131296957;
        public static final int mDialogContentLayout = 2131296958;
        public static final int mDivider = 2131296959;
        public static final int mDivider1 = 2131296960;
        public static final int mDividerLine = 2131296961;
        public static final int mEmptyView = 2131296962;
        /**
         * mEmptyView is 2131296962 and mFeedbackGuideHint is 2131296967, leaving the four values
         * 963 to 966 without a field.
         */
        public static final int mFeedbackGuideHint = 2131296967;
        public static final int mFeedbackMarketHint = 2131296968;
        public static final int mFeedbackRewardHint = 2131296969;
        public static final int mFlContainer = 2131296970;
        public static final int mFragmentContainer = 2131296971;
        public static final int mHeaderEmptyView = 2131296972;
        public static final int mIconContainer = 2131296973;
        public static final int mItemTitle = 2131296974;
        public static final int mIvClose = 2131296975;
        public static final int mIvCollaborator = 2131296976;
        public static final int mIvCover = 2131296977;
        public static final int mIvEmptyIcon = 2131296978;
        public static final int mIvEncrypted = 2131296979;
        public static final int mIvMore = 2131296980;
        public static final int mIvQuickAccess = 2131296981;
        public static final int mIvSelect = 2131296982;
        public static final int mIvSelectedMask = 2131296983;
        public static final int mIvStar = 2131296984;
        public static final int mIvTemplate = 2131296985;
        public static final int mIvUpload = 2131296986;
        public static final int mLargeTitle = 2131296987;
        public static final int mLlCancel = 2131296988;
        public static final int mLlDelete = 2131296989;
        public static final int mLlInitialViewContainer = 2131296990;
        public static final int mLlLabel = 2131296991;
        public static final int mLlLoading = 2131296992;
        public static final int mLlName = 2131296993;
        public static final int mLlNoData = 2131296994;
        public static final int mLlRename = 2131296995;
        /**
         * mLlRename is 2131296995 and mLlTipMsg is 2131296998, so 996 and 997 have no field.
         */
        public static final int mLlTipMsg = 2131296998;
        public static final int mLoadingLayout = 2131296999;
        public static final int mNoNetworkBanner = 2131297000;
        public static final int mPbLoading = 2131297001;
        public static final int mRLContainer = 2131297002;
        public static final int mRLDragContainer = 2131297003;
        public static final int mRlHeaderContainer = 2131297004;
        public static final int mRlItem = 2131297005;
        public static final int mRlJumpTemplate = 2131297006;
        public static final int mRlRoot = 2131297007;
        public static final int mRvContainer = 2131297008;
        public static final int mRvCover = 2131297009;
        public static final int mRvHeaderStarList = 2131297010;
        public static final int mRvList = 2131297011;
        public static final int mRvRecentModifiesList = 2131297012;
        public static final int mRvStarList = 2131297013;
        public static final int mRvTemplateGroup = 2131297014;
        public static final int mSearchContainer = 2131297015;
        public static final int mShareContainerPlaceHolder = 2131297016;
        public static final int mSmallTitle = 2131297017;
        public static final int mSpaceTop = 2131297018;
        public static final int mStarList = 2131297019;
        public static final int mSwipeRefreshLayout = 2131297020;
        public static final int mTemplateName = 2131297021;
        public static final int mTitle = 2131297022;
        public static final int mTitleLeft = 2131297023;
        public static final int mTitleRight = 2131297024;
        public static final int mToFeedbackLayout = 2131297025;
        public static final int mToMarketLayout = 2131297026;
        public static final int mTopBar = 2131297027;
        public static final int mTopLine = 2131297028;
        public static final int mTopSpace = 2131297029;
        public static final int mTvAll = 2131297030;
        public static final int mTvCenterBtn = 2131297031;
        public static final int mTvCenterMsg = 2131297032;
        public static final int mTvCenterSubmit = 2131297033;
        public static final int mTvContentSummary = 2131297034;
        public static final int mTvForgetPwd = 2131297035;
        public static final int mTvGuide = 2131297036;
        public static final int mTvHeader = 2131297037;
        public static final int mTvJumpTemplate = 2131297038;
        public static final int mTvLoadingMsg = 2131297039;
        /**
         * mTvLoadingMsg is 2131297039 and mTvName is 2131297041, leaving 2131297040 without a
         * field.
         */
        public static final int mTvName = 2131297041;
        public static final int mTvRecentlyEdit = 2131297042;
        /**
         * mTvRecentlyEdit is 2131297042 and mTvStarFile is 2131297044, so 2131297043 is unused.
         */
        public static final int mTvStarFile = 2131297044;
        public static final int mTvTime = 2131297045;
        public static final int mTvTip = 2131297046;
        public static final int mTvTipText = 2131297047;
        public static final int mTvTitle = 2131297048;
        /**
         * masked (2131297050) follows mTvTitle (2131297048). At the second character, capital T
         * (84) sorts before lower-case a (97). The number 2131297049 between them has no field.
         */
        public static final int masked = 2131297050;
        public static final int media_actions = 2131297051;
        public static final int medium = 2131297052;
        public static final int menu_crop = 2131297053;
        public static final int menu_loader = 2131297054;
        public static final int message = 2131297055;
        public static final int middle = 2131297056;
        public static final int mini = 2131297057;
        public static final int mirror = 2131297058;
        public static final int mode = 2131297059;
        public static final int mode_layout = 2131297060;
        public static final int month_grid = 2131297061;
        public static final int month_navigation_bar = 2131297062;
        public static final int month_navigation_fragment_toggle = 2131297063;
        public static final int month_navigation_next = 2131297064;
        public static final int month_navigation_previous = 2131297065;
        public static final int month_title = 2131297066;
        public static final int mosaic_vew = 2131297067;
        public static final int mtrl_calendar_day_selector_frame = 2131297068;
        public static final int mtrl_calendar_days_of_week = 2131297069;
        public static final int mtrl_calendar_frame = 2131297070;
        public static final int mtrl_calendar_main_pane = 2131297071;
        public static final int mtrl_calendar_months = 2131297072;
        public static final int mtrl_calendar_selection_frame = 2131297073;
        public static final int mtrl_calendar_text_input_frame = 2131297074;
        public static final int mtrl_calendar_year_selector_frame = 2131297075;
        public static final int mtrl_card_checked_layer_id = 2131297076;
        public static final int mtrl_child_content_container = 2131297077;
        public static final int mtrl_internal_children_alpha_tag = 2131297078;
        public static final int mtrl_motion_snapshot_view = 2131297079;
        public static final int mtrl_picker_fullscreen = 2131297080;
        public static final int mtrl_picker_header = 2131297081;
        public static final int mtrl_picker_header_selection_text = 2131297082;
        public static final int mtrl_picker_header_title_and_selection = 2131297083;
        public static final int mtrl_picker_header_toggle = 2131297084;
        public static final int mtrl_picker_text_input_date = 2131297085;
        public static final int mtrl_picker_text_input_range_end = 2131297086;
        public static final int mtrl_picker_text_input_range_start = 2131297087;
        public static final int mtrl_picker_title_text = 2131297088;
        public static final int multiply = 2131297089;
        public static final int my_templates = 2131297090;
        public static final int navigation_header_container = 2131297091;
        public static final int net_env_param_layout = 2131297092;
        public static final int net_env_param_name = 2131297093;
        public static final int net_env_param_value = 2131297094;
        public static final int net_online_env = 2131297095;
        public static final int net_pre_online_env = 2131297096;
        public static final int net_staging_env = 2131297097;
        public static final int net_switch_env_group = 2131297098;
        public static final int never = 2131297099;
        public static final int new_password_edit_text = 2131297100;
        /**
         * new_password_edit_text is 2131297100 and no_network_banner is 2131297102, so 2131297101
         * is unused. no_network_banner is a separate field from mNoNetworkBanner (2131297000),
         * with its own value.
         */
        public static final int no_network_banner = 2131297102;
        public static final int node_name = 2131297103;
        public static final int none = 2131297104;
        public static final int normal = 2131297105;
        public static final int normal_blue = 2131297106;
        public static final int normal_grey = 2131297107;
        public static final int normal_light_blue_border = 2131297108;
        public static final int normal_light_grey_border = 2131297109;
        public static final int notification_background = 2131297110;
        public static final int notification_main_column = 2131297111;
        public static final int notification_main_column_container = 2131297112;
        public static final int nowrap = 2131297113;
        public static final int nsv_container = 2131297114;
        public static final int off = 2131297115;
        public static final int on = 2131297116;
        public static final int onAttachStateChangeListener = 2131297117;
        public static final int onDateChanged = 2131297118;
        public static final int origin_zone = 2131297119;
        public static final int original_label = 2131297120;
        public static final int outdent_line = 2131297121;
        public static final int outline = 2131297122;
        public static final int overlay = 2131297123;
        public static final int packed = 2131297124;
        public static final int parallax = 2131297125;
        public static final int parent = 2131297126;
        public static final int parentPanel = 2131297127;
        public static final int parent_matrix = 2131297128;
        public static final int password_toggle = 2131297129;
        /**
         * password_toggle is 2131297129 and percent is 2131297131, leaving 2131297130 without a
         * field.
         */
        public static final int percent = 2131297131;
        /**
         * percent is 2131297131 and pgb_active_set_status is 2131297137, skipping the five values
         * 132 to 136, the widest hole in ViewIds.
         */
        public static final int pgb_active_set_status = 2131297137;
        public static final int pgb_doc_message_set_status = 2131297138;
        public static final int pgb_load_student_status = 2131297139;
        public static final int pgb_template_set_status = 2131297140;
        public static final int pgb_update_avatar = 2131297141;
        public static final int photo_clip_view = 2131297142;
        public static final int photo_permission_denied_layout = 2131297143;
        public static final int picker_large_image_file_tag = 2131297144;
        public static final int picker_loader_photo = 2131297145;
        public static final int picture_left_back = 2131297146;
        public static final int pin = 2131297147;
        public static final int placeHolder = 2131297148;
        public static final int play_btn = 2131297149;
        public static final int progress_bar = 2131297150;
        public static final int progress_circular = 2131297151;
        public static final int progress_horizontal = 2131297152;
        public static final int proxy_param_layout = 2131297153;
        public static final int publish_doc_line = 2131297154;
        public static final int radio = 2131297155;
        public static final int react_test_id = 2131297156;
        public static final int recommend_template_content = 2131297157;
        public static final int recycler_grid = 2131297158;
        public static final int recycler_view = 2131297159;
        public static final int recyclerview_photo = 2131297160;
        public static final int repeat = 2131297161;
        public static final int restart = 2131297162;
        public static final int reverse = 2131297163;
        public static final int right = 2131297164;
        public static final int rightContainer = 2131297165;
        public static final int rightIcon1 = 2131297166;
        public static final int rightIcon2 = 2131297167;
        public static final int rightIcon3 = 2131297168;
        public static final int rightIcon4 = 2131297169;
        public static final int rightImage1 = 2131297170;
        public static final int rightImage2 = 2131297171;
        public static final int rightText = 2131297172;
        public static final int right_icon = 2131297173;
        public static final int right_side = 2131297174;
        public static final int rl_avatar = 2131297175;
        public static final int rl_bottom_bar = 2131297176;
        public static final int rl_bottom_jump_template_center = 2131297177;
        public static final int rl_create_onboarding = 2131297178;
        public static final int rl_export_img = 2131297179;
        public static final int rl_graffiti_setting = 2131297180;
        public static final int rl_iv_back_container = 2131297181;
        public static final int rl_iv_front_container = 2131297182;
        public static final int rl_mosaic_select = 2131297183;
        public static final int rl_my_account = 2131297184;
        public static final int rl_right_view_group = 2131297185;
        public static final int rl_rotate_and_back = 2131297186;
        public static final int rl_share_encrypted_layout = 2131297187;
        public static final int rl_title_bar = 2131297188;
        public static final int rl_top_bar = 2131297189;
        public static final int rl_user_layout = 2131297190;
        public static final int rn_frame_file = 2131297191;
        public static final int rn_frame_method = 2131297192;
        public static final int rn_redbox_dismiss_button = 2131297193;
        public static final int rn_redbox_line_separator = 2131297194;
        public static final int rn_redbox_loading_indicator = 2131297195;
        public static final int rn_redbox_reload_button = 2131297196;
        public static final int rn_redbox_report_button = 2131297197;
        public static final int rn_redbox_report_label = 2131297198;
        public static final int rn_redbox_stack = 2131297199;
        public static final int root = 2131297200;
        public static final int rotate_scroll_wheel = 2131297201;
        public static final int rounded = 2131297202;
        public static final int row = 2131297203;
        public static final int row_index_key = 2131297204;
        public static final int row_reverse = 2131297205;
        public static final int rv_horizontal_template_list = 2131297206;
        public static final int rv_hot_foot_map = 2131297207;
        public static final int rv_image = 2131297208;
        public static final int rv_list_view = 2131297209;
        public static final int rv_struct_layout = 2131297210;
        public static final int rv_tree_list = 2131297211;
        public static final int rv_vip_content = 2131297212;
        public static final int save_non_transition_alpha = 2131297213;
        public static final int save_overlay_view = 2131297214;
        public static final int scale = 2131297215;
        public static final int scale_scroll_wheel = 2131297216;
        public static final int scoreView = 2131297217;
        public static final int score_select_mask = 2131297218;
        public static final int score_text_layout = 2131297219;
        public static final int screen = 2131297220;
        public static final int screen_one = 2131297221;
        public static final int screen_one_context = 2131297222;
        public static final int screen_one_context_child = 2131297223;
        public static final int screen_one_heat = 2131297224;
        public static final int screen_one_rv = 2131297225;
        public static final int screen_one_time = 2131297226;
        public static final int screen_one_user_today_status = 2131297227;
        public static final int screen_one_user_today_status_emoji = 2131297228;
        public static final int screen_two_cl = 2131297229;
        public static final int screen_two_im = 2131297230;
        public static final int screen_two_share_rl = 2131297231;
        public static final int screen_two_vdll = 2131297232;
        public static final int scroll = 2131297233;
        public static final int scrollIndicatorDown = 2131297234;
        public static final int scrollIndicatorUp = 2131297235;
        public static final int scrollView = 2131297236;
        public static final int scroll_view = 2131297237;
        public static final int scrollable = 2131297238;
        public static final int search_badge = 2131297239;
        public static final int search_bar = 2131297240;
        public static final int search_button = 2131297241;
        public static final int search_close_btn = 2131297242;
        public static final int search_edit_frame = 2131297243;
        public static final int search_go_btn = 2131297244;
        public static final int search_mag_icon = 2131297245;
        public static final int search_plate = 2131297246;
        public static final int search_src_text = 2131297247;
        public static final int search_titlebar_left = 2131297248;
        public static final int search_voice_btn = 2131297249;
        public static final int seek_bar_paint_size = 2131297250;
        public static final int select_dialog_listview = 2131297251;
        public static final int selected = 2131297252;
        public static final int send_code_text_view = 2131297253;
        public static final int setting_activity_hot_foot_share_root = 2131297254;
        public static final int share_and_save_space = 2131297255;
        public static final int share_dialog_get_it_btn = 2131297256;
        public static final int shortcut = 2131297257;
        public static final int showCustom = 2131297258;
        public static final int showHome = 2131297259;
        public static final int showTitle = 2131297260;
        public static final int show_tips_seek_bar_ll = 2131297261;
        /**
         * show_tips_seek_bar_ll is 2131297261 and skip_tutorial is 2131297263, so 2131297262 has
         * no field.
         */
        public static final int skip_tutorial = 2131297263;
        public static final int slide = 2131297264;
        public static final int smallLabel = 2131297265;
        public static final int smallTitle = 2131297266;
        public static final int snackbar_action = 2131297267;
        public static final int snackbar_text = 2131297268;
        public static final int snap = 2131297269;
        /**
         * snap is 2131297269 and software is 2131297271, leaving 2131297270 unused.
         */
        public static final int software = 2131297271;
        public static final int space_around = 2131297272;
        public static final int space_between = 2131297273;
        public static final int space_evenly = 2131297274;
        public static final int space_one = 2131297275;
        /**
         * space_one is 2131297275 and spacer is 2131297279, so the three values 276 to 278 have no
         * field.
         */
        public static final int spacer = 2131297279;
        public static final int split_action_bar = 2131297280;
        public static final int spread = 2131297281;
        public static final int spread_inside = 2131297282;
        public static final int src_atop = 2131297283;
        public static final int src_in = 2131297284;
        public static final int src_over = 2131297285;
        public static final int standard = 2131297286;
        public static final int start = 2131297287;
        public static final int start_tutorial = 2131297288;
        public static final int state_aspect_ratio = 2131297289;
        public static final int state_rotate = 2131297290;
        public static final int state_scale = 2131297291;
        public static final int status_bar_latest_event_content = 2131297292;
        public static final int statusbarutil_fake_status_bar_view = 2131297293;
        public static final int statusbarutil_translucent_view = 2131297294;
        public static final int stretch = 2131297295;
        public static final int submenuarrow = 2131297296;
        public static final int submit_area = 2131297297;
        public static final int success = 2131297298;
        public static final int sv_container = 2131297299;
        public static final int sv_expand_bread_crumb_container = 2131297300;
        public static final int sw_active_notify = 2131297301;
        public static final int sw_doc_recommend = 2131297302;
        public static final int sw_template_recommend = 2131297303;
        public static final int sw_today_status = 2131297304;
        public static final int switch_encrypted = 2131297305;
        public static final int switch_encrypted_place_holder = 2131297306;
        public static final int switch_share = 2131297307;
        public static final int tabIndicator = 2131297308;
        public static final int tabMode = 2131297309;
        /**
         * tag_accessibility_actions (2131297310) and accessibility_actions (2131296272) share
         * words but are separate fields with separate values.
         */
        public static final int tag_accessibility_actions = 2131297310;
        public static final int tag_accessibility_clickable_spans = 2131297311;
        public static final int tag_accessibility_heading = 2131297312;
        public static final int tag_accessibility_pane_title = 2131297313;
        public static final int tag_screen_reader_focusable = 2131297314;
        public static final int tag_transition_group = 2131297315;
        public static final int tag_unhandled_key_event_manager = 2131297316;
        public static final int tag_unhandled_key_listeners = 2131297317;
        public static final int template_des = 2131297318;
        public static final int template_des_be_viewed_count = 2131297319;
        public static final int template_des_be_viewed_icon = 2131297320;
        public static final int template_des_container = 2131297321;
        public static final int template_des_shadow = 2131297322;
        public static final int template_tip_view = 2131297323;
        public static final int template_use_count = 2131297324;
        public static final int templates = 2131297325;
        public static final int templates_filter = 2131297326;
        public static final int templates_fragment = 2131297327;
        public static final int test_checkbox_android_button_tint = 2131297328;
        public static final int test_checkbox_app_button_tint = 2131297329;
        public static final int test_radiobutton_android_button_tint = 2131297330;
        public static final int test_radiobutton_app_button_tint = 2131297331;
        public static final int text = 2131297332;
        public static final int text2 = 2131297333;
        /**
         * text (2131297332) precedes text2 (333) by the prefix rule, and textItem takes 335. The
         * number 2131297334 between text2 and textItem belongs to no field.
         */
        public static final int textItem = 2131297335;
        public static final int textSpacerNoButtons = 2131297336;
        public static final int textSpacerNoTitle = 2131297337;
        /**
         * textSpacerNoTitle is 2131297337 and textWatcher is 2131297339, leaving 2131297338
         * unused. text_color_selector then follows at 340 because capital W sorts before the
         * underscore.
         */
        public static final int textWatcher = 2131297339;
        public static final int text_color_selector = 2131297340;
        public static final int text_editor_gesture_view = 2131297341;
        public static final int text_editor_show_view = 2131297342;
        public static final int text_editor_view = 2131297343;
        /**
         * text_input_end_icon (2131297344) and text_view_scale (349) both come before
         * textinput_counter (350). After text, the underscore sorts before the letter i.
         */
        public static final int text_input_end_icon = 2131297344;
        public static final int text_input_start_icon = 2131297345;
        public static final int text_input_view = 2131297346;
        public static final int text_view_crop = 2131297347;
        public static final int text_view_rotate = 2131297348;
        public static final int text_view_scale = 2131297349;
        public static final int textinput_counter = 2131297350;
        public static final int textinput_error = 2131297351;
        public static final int textinput_helper_text = 2131297352;
        public static final int textinput_placeholder = 2131297353;
        public static final int textinput_prefix_text = 2131297354;
        public static final int textinput_suffix_text = 2131297355;
        /**
         * The simple name time exists here (2131297356) and in StringIds (2131821642). If both
         * classes are statically imported on demand, an unqualified time does not compile.
         */
        public static final int time = 2131297356;
        public static final int tips = 2131297357;
        public static final int title = 2131297358;
        public static final int titleDividerNoCustom = 2131297359;
        public static final int title_bar_back = 2131297360;
        public static final int title_bar_center_text = 2131297361;
        public static final int title_container = 2131297362;
        public static final int title_layout = 2131297363;
        public static final int title_template = 2131297364;
        public static final int toolbar = 2131297365;
        public static final int toolbar_title = 2131297366;
        public static final int top = 2131297367;
        public static final int topPanel = 2131297368;
        public static final int top_view = 2131297369;
        public static final int touch_outside = 2131297370;
        public static final int touchmonitorlayout = 2131297371;
        public static final int transition_current_scene = 2131297372;
        public static final int transition_layout_save = 2131297373;
        public static final int transition_position = 2131297374;
        public static final int transition_scene_layoutid_cache = 2131297375;
        public static final int transition_transform = 2131297376;
        public static final int tutorial_title_bar = 2131297377;
        public static final int tv1 = 2131297378;
        public static final int tv_account_id = 2131297379;
        public static final int tv_ad_sense = 2131297380;
        public static final int tv_appearance_choice = 2131297381;
        public static final int tv_at = 2131297382;
        public static final int tv_back = 2131297383;
        public static final int tv_back_template = 2131297384;
        public static final int tv_batch_operation = 2131297385;
        public static final int tv_bread_crumb_item = 2131297386;
        public static final int tv_cancel = 2131297387;
        public static final int tv_change_doc_password = 2131297388;
        public static final int tv_change_login_password = 2131297389;
        public static final int tv_close = 2131297390;
        public static final int tv_collapse = 2131297391;
        public static final int tv_confirm = 2131297392;
        public static final int tv_contact_customer_service = 2131297393;
        public static final int tv_content = 2131297394;
        public static final int tv_copy_link_tip = 2131297395;
        public static final int tv_count = 2131297396;
        public static final int tv_create_onboarding = 2131297397;
        public static final int tv_custom_sort = 2131297398;
        public static final int tv_description = 2131297399;
        public static final int tv_doc = 2131297400;
        public static final int tv_doc_num = 2131297401;
        public static final int tv_drag_up = 2131297402;
        public static final int tv_due_date = 2131297403;
        public static final int tv_duration = 2131297404;
        public static final int tv_edit_word_num = 2131297405;
        public static final int tv_education = 2131297406;
        public static final int tv_email = 2131297407;
        public static final int tv_enter_topic_choice = 2131297408;
        public static final int tv_error_refresh = 2131297409;
        public static final int tv_error_tip = 2131297410;
        public static final int tv_exchange_vip = 2131297411;
        public static final int tv_expire_date = 2131297412;
        public static final int tv_explore = 2131297413;
        public static final int tv_export = 2131297414;
        public static final int tv_export_img = 2131297415;
        public static final int tv_finish = 2131297416;
        public static final int tv_folder_name = 2131297417;
        public static final int tv_give_vip_hint = 2131297418;
        public static final int tv_group_title = 2131297419;
        public static final int tv_hide_all = 2131297420;
        public static final int tv_hint1 = 2131297421;
        public static final int tv_hint2 = 2131297422;
        public static final int tv_indicator = 2131297423;
        public static final int tv_invite_count = 2131297424;
        public static final int tv_invite_reward_tip = 2131297425;
        public static final int tv_level_pro = 2131297426;
        public static final int tv_link = 2131297427;
        public static final int tv_logout = 2131297428;
        public static final int tv_long_image = 2131297429;
        public static final int tv_message = 2131297430;
        public static final int tv_mindmap_image = 2131297431;
        public static final int tv_msg = 2131297432;
        public static final int tv_mubu_share_specification = 2131297433;
        public static final int tv_multiple_images = 2131297434;
        public static final int tv_my_templates = 2131297435;
        public static final int tv_name = 2131297436;
        public static final int tv_next = 2131297437;
        public static final int tv_next_layout = 2131297438;
        public static final int tv_nickname = 2131297439;
        public static final int tv_novice_reward = 2131297440;
        public static final int tv_order = 2131297441;
        public static final int tv_paint_color_black = 2131297442;
        public static final int tv_paint_color_blue = 2131297443;
        public static final int tv_paint_color_green = 2131297444;
        public static final int tv_paint_color_pink = 2131297445;
        public static final int tv_paint_color_red = 2131297446;
        public static final int tv_paint_color_white = 2131297447;
        public static final int tv_paint_color_yellow = 2131297448;
        public static final int tv_pdf = 2131297449;
        public static final int tv_phone = 2131297450;
        public static final int tv_photo_permission_denied = 2131297451;
        public static final int tv_progress = 2131297452;
        public static final int tv_prompt = 2131297453;
        public static final int tv_publish_doc = 2131297454;
        public static final int tv_qq_bound = 2131297455;
        public static final int tv_recent_templates = 2131297456;
        public static final int tv_recommend = 2131297457;
        public static final int tv_recommend_title = 2131297458;
        public static final int tv_recommend_v2 = 2131297459;
        public static final int tv_refresh_link = 2131297460;
        public static final int tv_reset = 2131297461;
        public static final int tv_rotate = 2131297462;
        public static final int tv_save = 2131297463;
        public static final int tv_school = 2131297464;
        public static final int tv_search_cancel = 2131297465;
        public static final int tv_selection_community_click = 2131297466;
        public static final int tv_selection_community_pre = 2131297467;
        public static final int tv_share = 2131297468;
        public static final int tv_share_encrypted_hint = 2131297469;
        public static final int tv_share_link_to_friends = 2131297470;
        public static final int tv_share_save_password = 2131297471;
        public static final int tv_show_all = 2131297472;
        public static final int tv_sort_by_time = 2131297473;
        public static final int tv_sort_by_title = 2131297474;
        public static final int tv_status = 2131297475;
        public static final int tv_student = 2131297476;
        public static final int tv_templates_empty = 2131297477;
        public static final int tv_text_clip = 2131297478;
        public static final int tv_tip = 2131297479;
        public static final int tv_tips = 2131297480;
        public static final int tv_title = 2131297481;
        public static final int tv_total_topic = 2131297482;
        public static final int tv_total_word = 2131297483;
        public static final int tv_upgrade = 2131297484;
        public static final int tv_use_day = 2131297485;
        public static final int tv_use_template = 2131297486;
        public static final int tv_user_today_status = 2131297487;
        public static final int tv_user_today_status_emoji = 2131297488;
        public static final int tv_username = 2131297489;
        public static final int tv_version = 2131297490;
        public static final int tv_vip_tip = 2131297491;
        public static final int tv_wechat_bound = 2131297492;
        public static final int ucrop = 2131297493;
        public static final int ucrop_frame = 2131297494;
        public static final int ucrop_photobox = 2131297495;
        public static final int unchecked = 2131297496;
        public static final int uniform = 2131297497;
        public static final int unlabeled = 2131297498;
        public static final int up = 2131297499;
        public static final int upload_template_content = 2131297500;
        public static final int upload_template_text = 2131297501;
        public static final int useLogo = 2131297502;
        public static final int use_status_des_divider = 2131297503;
        public static final int use_template = 2131297504;
        public static final int v_change_doc_password_divider = 2131297505;
        public static final int v_mask = 2131297506;
        public static final int v_selected = 2131297507;
        public static final int vertical_divider = 2131297508;
        public static final int video_info_container = 2131297509;
        public static final int video_play = 2131297510;
        public static final int video_preview = 2131297511;
        public static final int video_view = 2131297512;
        public static final int view_line = 2131297513;
        public static final int view_offset_helper = 2131297514;
        public static final int view_overlay = 2131297515;
        public static final int view_tag_instance_handle = 2131297516;
        public static final int view_tag_native_id = 2131297517;
        public static final int viewpump_layout_res = 2131297518;
        public static final int viewpump_tag_id = 2131297519;
        public static final int visible = 2131297520;
        public static final int vp_media = 2131297521;
        public static final int warn = 2131297522;
        public static final int webView_container = 2131297523;
        public static final int web_error_code = 2131297524;
        public static final int web_error_description = 2131297525;
        public static final int web_ll_error = 2131297526;
        /**
         * web_ll_error is 2131297526 and widgetTitleMenuBadgeNum is 2131297528, so 2131297527 is
         * the last number in ViewIds without a field.
         */
        public static final int widgetTitleMenuBadgeNum = 2131297528;
        public static final int widgetTitleMenuBadgeNumFrame = 2131297529;
        public static final int widgetTitleMenuBadgeNumOverflow = 2131297530;
        public static final int widgetTitleMenuBadgePoint = 2131297531;
        public static final int widgetTitleMenuImg = 2131297532;
        public static final int widget_action_sheet_tv = 2131297533;
        public static final int widget_gray_layer = 2131297534;
        public static final int widget_loading_progressbar = 2131297535;
        public static final int withText = 2131297536;
        public static final int withinBounds = 2131297537;
        public static final int wrap = 2131297538;
        public static final int wrap_content = 2131297539;
        public static final int wrap_reverse = 2131297540;
        public static final int wrapper_controls = 2131297541;
        public static final int wrapper_reset_rotate = 2131297542;
        public static final int wrapper_rotate_by_angle = 2131297543;
        public static final int wrapper_states = 2131297544;
        /**
         * Closes ViewIds at 2131297545, the highest value in the class. Adding up the holes noted
         * above gives 45, which matches the 1290 numbers in the span minus the 1245 fields.
         */
        public static final int zero_corner_chip = 2131297545;

        static {
            // Runs when ViewIds is first initialised. Reading container triggers it; reading a
            // literal-initialised field does not, because those reads are compiled to the number
            // itself. It is the one place container gets its value, and Java accepts the class
            // only if container is assigned here exactly once.
            container = 2131296436;
        }
    }

    /**
     * Holds 1016 fields over the 1111 values from 2131820544 at Lark_Legacy_AddTextTip to
     * 2131821654 at upper_process, in the same ASCII name order as ViewIds. Twenty-five fields are
     * blank finals set in the static block at the end of this class. The remaining 95 numbers in
     * the span have no field; the larger holes are noted where they occur.
     */
    public static final class StringIds {
        /**
         * Capitalised prefixes come first here too. The Lark_ names take 2131820544 to 2131820578,
         * Mobile_ follows from 579, and MubuNative_ comes after that because o sorts before u.
         */
        public static final int Lark_Legacy_AddTextTip = 2131820544;
        public static final int Lark_Legacy_CameraRecordTip = 2131820545;
        public static final int Lark_Legacy_ClickToEnter = 2131820546;
        public static final int Lark_Legacy_ClipEditRotateAndCrop = 2131820547;
        public static final int Lark_Legacy_DoneNow = 2131820548;
        public static final int Lark_Legacy_NoWebExplorer = 2131820549;
        public static final int Lark_Legacy_PhotoEditBack = 2131820550;
        public static final int Lark_Legacy_SelectWebExplorer = 2131820551;
        public static final int Lark_MediaPicker_Add = 2131820552;
        public static final int Lark_MediaPicker_AddWithCount = 2131820553;
        public static final int Lark_MediaPicker_AllImage = 2131820554;
        public static final int Lark_MediaPicker_Back = 2131820555;
        public static final int Lark_MediaPicker_Camera = 2131820556;
        public static final int Lark_MediaPicker_Cancel = 2131820557;
        public static final int Lark_MediaPicker_CannotPickBothType = 2131820558;
        public static final int Lark_MediaPicker_Confirm = 2131820559;
        public static final int Lark_MediaPicker_ConfirmWithCount = 2131820560;
        public static final int Lark_MediaPicker_Edit = 2131820561;
        public static final int Lark_MediaPicker_FileOpenFail = 2131820562;
        public static final int Lark_MediaPicker_FileOpenNoApp = 2131820563;
        public static final int Lark_MediaPicker_ImageCount = 2131820564;
        public static final int Lark_MediaPicker_MediaPermissionDeniedLint = 2131820565;
        public static final int Lark_MediaPicker_OpenPermissionsMessage = 2131820566;
        public static final int Lark_MediaPicker_OpenPhotoPermission = 2131820567;
        public static final int Lark_MediaPicker_OriginPic = 2131820568;
        public static final int Lark_MediaPicker_PermissionsTitle = 2131820569;
        public static final int Lark_MediaPicker_PickImageOverflow = 2131820570;
        public static final int Lark_MediaPicker_PickVideoOverflow = 2131820571;
        public static final int Lark_MediaPicker_Preview = 2131820572;
        public static final int Lark_MediaPicker_RecordTooShort = 2131820573;
        public static final int Lark_MediaPicker_Send = 2131820574;
        public static final int Lark_MediaPicker_SendWithCount = 2131820575;
        public static final int Lark_MediaPicker_Setting = 2131820576;
        public static final int Lark_MediaPicker_Upload = 2131820577;
        public static final int Lark_MediaPicker_UploadWithCount = 2131820578;
        public static final int Mobile_Explore_Entrance_Slogan = 2131820579;
        public static final int Mobile_Explore_Share_2_Submit = 2131820580;
        public static final int Mobile_Explore_Share_Contribute_One = 2131820581;
        public static final int Mobile_Explore_Share_Contribute_Successfully = 2131820582;
        public static final int Mobile_Explore_Share_Contribute_Successfully_Tips_Four = 2131820583;
        public static final int Mobile_Explore_Share_Contribute_Sync = 2131820584;
        public static final int Mobile_Explore_Share_Contribute_Sync_Button = 2131820585;
        public static final int Mobile_Explore_Share_Contribute_Two = 2131820586;
        /**
         * Left without an initialiser: the static block gives this field 2131820587 and the next
         * one 2131820588, the two numbers between Mobile_Explore_Share_Contribute_Two (586) and
         * MubuNative_Application_Search (589). As blank finals, neither can appear in a switch
         * case label or an annotation. The first read of either one runs StringIds' static
         * initialiser, whereas reading a literal-initialised neighbour does not.
         */
        public static final int MubuNative_Application_Home;
        public static final int MubuNative_Application_Profile;
        /**
         * Keeps the literal 2131820589 even though the fields on both sides are blank. Whether a
         * field is a compile-time constant depends on how it is initialised, not on where its
         * value sits.
         */
        public static final int MubuNative_Application_Search = 2131820589;
        /**
         * Blank here and set to 2131820590 in the static block, the free number between
         * MubuNative_Application_Search (589) and MubuNative_Common_Address (591).
         */
        public static final int MubuNative_Application_Shortcut;
        public static final int MubuNative_Common_Address = 2131820591;
        public static final int MubuNative_Common_Back = 2131820592;
        public static final int MubuNative_Common_Basic = 2131820593;
        /**
         * Common_Cancel and Common_CancelUpdate are blank and receive 2131820594 and 2131820595
         * later, between Common_Basic (593) and Common_CannotLoadPagePleaseCheck (596). Other
         * cancel fields, such as MubuNative_List_Cancel at 2131820921, keep literals. Replacing
         * one with another changes both the number and whether the reference is inlined.
         */
        public static final int MubuNative_Common_Cancel;
        public static final int MubuNative_Common_CancelUpdate;
        public static final int MubuNative_Common_CannotLoadPagePleaseCheck = 2131820596;
        public static final int MubuNative_Common_CannotShareToQQ = 2131820597;
        public static final int MubuNative_Common_ChangeFailed = 2131820598;
        public static final int MubuNative_Common_Close = 2131820599;
        public static final int MubuNative_Common_Colon = 2131820600;
        /**
         * Set to 2131820601 in the static block. Colon (600) comes before it because l sorts
         * before m at the third letter, and Complete (602) follows because m sorts before p.
         */
        public static final int MubuNative_Common_Comma;
        public static final int MubuNative_Common_Complete = 2131820602;
        /**
         * Set to 2131820603 in the static block. Other confirm fields, for example
         * MubuNative_Editor_Confirm at 2131820700, keep literals and can label switch cases, which
         * this one cannot.
         */
        public static final int MubuNative_Common_Confirm;
        public static final int MubuNative_Common_ConnectFail = 2131820604;
        public static final int MubuNative_Common_CopyFailed = 2131820605;
        public static final int MubuNative_Common_CopySuccessfully = 2131820606;
        public static final int MubuNative_Common_Delete = 2131820607;
        public static final int MubuNative_Common_DisableTip = 2131820608;
        /**
         * Blank and given 2131820609 later, between Common_DisableTip (608) and Common_Downloading
         * (610). Downloading sorts after DownloadFinish because capital F sorts before lower-case
         * i.
         */
        public static final int MubuNative_Common_DownloadFinish;
        public static final int MubuNative_Common_Downloading = 2131820610;
        public static final int MubuNative_Common_Email = 2131820611;
        public static final int MubuNative_Common_Export = 2131820612;
        public static final int MubuNative_Common_Failed = 2131820613;
        public static final int MubuNative_Common_File = 2131820614;
        public static final int MubuNative_Common_GotIt = 2131820615;
        public static final int MubuNative_Common_HasSent = 2131820616;
        public static final int MubuNative_Common_Image = 2131820617;
        /**
         * Receives 2131820618 in the static block, filling the number between Common_Image (617)
         * and Common_LoadFail (619).
         */
        public static final int MubuNative_Common_InstallFailed;
        public static final int MubuNative_Common_LoadFail = 2131820619;
        public static final int MubuNative_Common_Loading = 2131820620;
        public static final int MubuNative_Common_Login = 2131820621;
        /**
         * Given 2131820622 later, the free number between Common_Login (621) and Common_Mubu
         * (623). Login sorts first because g comes before w.
         */
        public static final int MubuNative_Common_LowMemoryAndTryLater;
        public static final int MubuNative_Common_Mubu = 2131820623;
        public static final int MubuNative_Common_MyAccount = 2131820624;
        public static final int MubuNative_Common_NetError = 2131820625;
        /**
         * Receives 2131820626 later. Common_NetError (625) precedes it by the prefix rule, and
         * Common_NetworkError (627) follows because capital A sorts before lower-case w.
         */
        public static final int MubuNative_Common_NetErrorAndTryLater;
        public static final int MubuNative_Common_NetworkError = 2131820627;
        public static final int MubuNative_Common_NoDoc = 2131820628;
        public static final int MubuNative_Common_NoNetworkTip = 2131820629;
        /**
         * NoPermissionMessage and NoPermissionTitle are blank and receive 2131820630 and
         * 2131820631. Common_NoNetworkTip (629) precedes them because N sorts before P, and
         * Message sorts before Title because M comes before T.
         */
        public static final int MubuNative_Common_NoPermissionMessage;
        public static final int MubuNative_Common_NoPermissionTitle;
        public static final int MubuNative_Common_NotSupportedImageFormat = 2131820632;
        public static final int MubuNative_Common_PDF = 2131820633;
        public static final int MubuNative_Common_PermissionCamera = 2131820634;
        public static final int MubuNative_Common_PermissionStorage = 2131820635;
        public static final int MubuNative_Common_Pro = 2131820636;
        public static final int MubuNative_Common_QQ = 2131820637;
        /**
         * Set to 2131820638 in the static block, between Common_QQ (637) and Common_RecycleBin
         * (639).
         */
        public static final int MubuNative_Common_ReadyToInstall;
        public static final int MubuNative_Common_RecycleBin = 2131820639;
        public static final int MubuNative_Common_RefreshShareLinkHint = 2131820640;
        public static final int MubuNative_Common_RequestFailedPleaseCheckNetOrTryLater = 2131820641;
        public static final int MubuNative_Common_Retry = 2131820642;
        public static final int MubuNative_Common_Save = 2131820643;
        public static final int MubuNative_Common_SaveFailed = 2131820644;
        public static final int MubuNative_Common_SaveSuccess = 2131820645;
        public static final int MubuNative_Common_SendAuthCode = 2131820646;
        public static final int MubuNative_Common_Sending = 2131820647;
        public static final int MubuNative_Common_SettingSuccessfully = 2131820648;
        /**
         * Given 2131820649 later. Common_SettingSuccessfully (648) precedes it because, after
         * Setting, capital S (83) sorts before lower-case s (115).
         */
        public static final int MubuNative_Common_Settings;
        public static final int MubuNative_Common_Share = 2131820650;
        public static final int MubuNative_Common_ShareDoc = 2131820651;
        public static final int MubuNative_Common_ShareSwitch = 2131820652;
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
        /**
         * Receives 2131820665 in the static block, between Common_UndoSuccessfully (664) and
         * Common_UpgradeSuccess (666). It is the last blank field among the Common_ names.
         */
        public static final int MubuNative_Common_UpdateInBackground;
        public static final int MubuNative_Common_UpgradeSuccess = 2131820666;
        public static final int MubuNative_Common_ViewUpgradeOptions = 2131820667;
        public static final int MubuNative_Common_WechatInstallTip = 2131820668;
        public static final int MubuNative_Common_Word = 2131820669;
        public static final int MubuNative_Common_YourWechatDontSupportThirdPartyInterface = 2131820670;
        public static final int MubuNative_Debug_LogCompressing = 2131820671;
        public static final int MubuNative_Debug_ShareLog = 2131820672;
        public static final int MubuNative_Document_ClickLinkToCopy = 2131820673;
        public static final int MubuNative_Document_CloseSharing = 2131820674;
        public static final int MubuNative_Document_DocHasShared = 2131820675;
        public static final int MubuNative_Document_HaveNotShareCanOnlyViewForYourself = 2131820676;
        public static final int MubuNative_Document_LinkHasCopied = 2131820677;
        public static final int MubuNative_Document_OpenSharing = 2131820678;
        public static final int MubuNative_Document_ReplaceShareLink = 2131820679;
        public static final int MubuNative_Document_Save = 2131820680;
        public static final int MubuNative_Document_SaveSuccess = 2131820681;
        public static final int MubuNative_Document_ShareEncrypted = 2131820682;
        public static final int MubuNative_Document_ShareMubuDoc = 2131820683;
        public static final int MubuNative_Document_ShareSetting = 2131820684;
        public static final int MubuNative_Document_ShareThisToFriendsForViewing = 2131820685;
        public static final int MubuNative_Editor_AccountUpdateTip = 2131820686;
        public static final int MubuNative_Editor_AddPic = 2131820687;
        public static final int MubuNative_Editor_AutoCollapseDescription = 2131820688;
        public static final int MubuNative_Editor_AutoSplitTip = 2131820689;
        public static final int MubuNative_Editor_Back = 2131820690;
        public static final int MubuNative_Editor_BatchOperation = 2131820691;
        public static final int MubuNative_Editor_Camera = 2131820692;
        public static final int MubuNative_Editor_CameraPermission = 2131820693;
        public static final int MubuNative_Editor_Cancel = 2131820694;
        public static final int MubuNative_Editor_CancelBatchOperation = 2131820695;
        public static final int MubuNative_Editor_CannotGetLatestContentFromServer = 2131820696;
        public static final int MubuNative_Editor_Complete = 2131820697;
        public static final int MubuNative_Editor_CompleteAction = 2131820698;
        public static final int MubuNative_Editor_CompleteActionDesc = 2131820699;
        public static final int MubuNative_Editor_Confirm = 2131820700;
        public static final int MubuNative_Editor_ConfirmToDeletePic = 2131820701;
        public static final int MubuNative_Editor_ConfirmToDeleteSubject = 2131820702;
        public static final int MubuNative_Editor_CreateTagHint = 2131820703;
        public static final int MubuNative_Editor_DarkMode = 2131820704;
        public static final int MubuNative_Editor_Delete = 2131820705;
        public static final int MubuNative_Editor_DocNotExist = 2131820706;
        public static final int MubuNative_Editor_DotDesDrag = 2131820707;
        public static final int MubuNative_Editor_DoubleTapZoomIn = 2131820708;
        public static final int MubuNative_Editor_DoubleZoomInItemDesc = 2131820709;
        public static final int MubuNative_Editor_EditorDotDesFocus = 2131820710;
        public static final int MubuNative_Editor_EmptyFolder = 2131820711;
        public static final int MubuNative_Editor_EnterMubu = 2131820712;
        public static final int MubuNative_Editor_ExclusiveForNewcomers = 2131820713;
        public static final int MubuNative_Editor_ExitEditor = 2131820714;
        public static final int MubuNative_Editor_ExitMultiselect = 2131820715;
        public static final int MubuNative_Editor_ExportDocAs = 2131820716;
        public static final int MubuNative_Editor_ExportFailed = 2131820717;
        public static final int MubuNative_Editor_ExportLongImage = 2131820718;
        public static final int MubuNative_Editor_ExportMenuTitle = 2131820719;
        public static final int MubuNative_Editor_ExportTemplateError = 2131820720;
        public static final int MubuNative_Editor_FailToSolvedPic = 2131820721;
        public static final int MubuNative_Editor_GeneratePic = 2131820722;
        public static final int MubuNative_Editor_GeneratingPDF = 2131820723;
        public static final int MubuNative_Editor_GeneratingWordDoc = 2131820724;
        /**
         * MubuNative_Editor_GotId (2131820725) and MubuNative_Editor_GotIt (2131820726) are
         * separate fields that differ by one letter. d sorts before t, so GotId comes first.
         */
        public static final int MubuNative_Editor_GotId = 2131820725;
        public static final int MubuNative_Editor_GotIt = 2131820726;
        public static final int MubuNative_Editor_GuideBackToOutline = 2131820727;
        public static final int MubuNative_Editor_GuideShowMind = 2131820728;
        public static final int MubuNative_Editor_GuideUseMsg = 2131820729;
        public static final int MubuNative_Editor_GuideUseTitle = 2131820730;
        public static final int MubuNative_Editor_HasSaveToSysGallery = 2131820731;
        public static final int MubuNative_Editor_HideAllLine = 2131820732;
        public static final int MubuNative_Editor_Home = 2131820733;
        public static final int MubuNative_Editor_IKnow = 2131820734;
        public static final int MubuNative_Editor_ImagePermissionTitle = 2131820735;
        public static final int MubuNative_Editor_Indent = 2131820736;
        public static final int MubuNative_Editor_KeyboardLocked = 2131820737;
        public static final int MubuNative_Editor_KeyboardUnlocked = 2131820738;
        public static final int MubuNative_Editor_LightMode = 2131820739;
        public static final int MubuNative_Editor_LoadImageFailed = 2131820740;
        public static final int MubuNative_Editor_Loading = 2131820741;
        public static final int MubuNative_Editor_MindMapImage = 2131820742;
        public static final int MubuNative_Editor_MindMapTitle = 2131820743;
        public static final int MubuNative_Editor_MindTip1 = 2131820744;
        public static final int MubuNative_Editor_MindTip2 = 2131820745;
        public static final int MubuNative_Editor_Mindmap = 2131820746;
        public static final int MubuNative_Editor_MultiSelect = 2131820747;
        public static final int MubuNative_Editor_MultipleSelectionGuide = 2131820748;
        public static final int MubuNative_Editor_NetErrorTip = 2131820749;
        public static final int MubuNative_Editor_NewTemplateTip = 2131820750;
        public static final int MubuNative_Editor_NoContent = 2131820751;
        public static final int MubuNative_Editor_NoteAction = 2131820752;
        public static final int MubuNative_Editor_NoteActionDesc = 2131820753;
        public static final int MubuNative_Editor_NoviceTutorial = 2131820754;
        public static final int MubuNative_Editor_OpenSameDocHint = 2131820755;
        public static final int MubuNative_Editor_OutlineImage = 2131820756;
        public static final int MubuNative_Editor_OutlineLongImage = 2131820757;
        public static final int MubuNative_Editor_OutlineSplitImage = 2131820758;
        public static final int MubuNative_Editor_OutlineTitle = 2131820759;
        public static final int MubuNative_Editor_PhotoAlbumPermission = 2131820760;
        public static final int MubuNative_Editor_PicHasSaveToSysGallery = 2131820761;
        public static final int MubuNative_Editor_PleaseCheckNetworkOrTryLater = 2131820762;
        public static final int MubuNative_Editor_PleaseSignUpOrLoginFirst = 2131820763;
        public static final int MubuNative_Editor_PleaseUpgrade = 2131820764;
        public static final int MubuNative_Editor_PleaseUpgradeAccount = 2131820765;
        public static final int MubuNative_Editor_Redo = 2131820766;
        public static final int MubuNative_Editor_Reset = 2131820767;
        public static final int MubuNative_Editor_Save = 2131820768;
        public static final int MubuNative_Editor_SaveFailedCannotOperateSysGallery = 2131820769;
        public static final int MubuNative_Editor_SaveToAlbum = 2131820770;
        public static final int MubuNative_Editor_SearchKeyword = 2131820771;
        public static final int MubuNative_Editor_SegmentedImage = 2131820772;
        public static final int MubuNative_Editor_SegmentedImageDesc = 2131820773;
        public static final int MubuNative_Editor_SelectFromGallery = 2131820774;
        public static final int MubuNative_Editor_SetDataError = 2131820775;
        public static final int MubuNative_Editor_Share = 2131820776;
        public static final int MubuNative_Editor_ShareDoc = 2131820777;
        public static final int MubuNative_Editor_ShowAllLine = 2131820778;
        public static final int MubuNative_Editor_ShowDescrptionType = 2131820779;
        public static final int MubuNative_Editor_ShowFirstLine = 2131820780;
        public static final int MubuNative_Editor_SkipTutorial = 2131820781;
        public static final int MubuNative_Editor_SorryForPicGenerateFailedMaybePicSizeToLarge = 2131820782;
        public static final int MubuNative_Editor_SplitImage = 2131820783;
        public static final int MubuNative_Editor_StartTutorial = 2131820784;
        public static final int MubuNative_Editor_Structure = 2131820785;
        public static final int MubuNative_Editor_StyleSelect = 2131820786;
        public static final int MubuNative_Editor_SwipeUpToUndoTip = 2131820787;
        public static final int MubuNative_Editor_SwitchExportMode = 2131820788;
        public static final int MubuNative_Editor_TakePhoto = 2131820789;
        public static final int MubuNative_Editor_TapZoomIn = 2131820790;
        public static final int MubuNative_Editor_TapZoomInItemDesc = 2131820791;
        public static final int MubuNative_Editor_Theme = 2131820792;
        public static final int MubuNative_Editor_TreeviewGuideTip = 2131820793;
        public static final int MubuNative_Editor_TutorialCompleteHint = 2131820794;
        public static final int MubuNative_Editor_TutorialCompleteText = 2131820795;
        public static final int MubuNative_Editor_TutorialGetVip = 2131820796;
        public static final int MubuNative_Editor_TutorialGiveVipHint = 2131820797;
        public static final int MubuNative_Editor_TutorialIndent = 2131820798;
        public static final int MubuNative_Editor_TutorialIntroduceText = 2131820799;
        public static final int MubuNative_Editor_TutorialSkipHint = 2131820800;
        public static final int MubuNative_Editor_TutorialStartQuickly = 2131820801;
        public static final int MubuNative_Editor_UiPreference = 2131820802;
        public static final int MubuNative_Editor_Undo = 2131820803;
        public static final int MubuNative_Editor_UpgradeNow = 2131820804;
        public static final int MubuNative_Editor_UpgradeOptions = 2131820805;
        public static final int MubuNative_Editor_VipDuration = 2131820806;
        public static final int MubuNative_Editor_Welcome = 2131820807;
        public static final int MubuNative_Editor_WellDone = 2131820808;
        public static final int MubuNative_Editor_ZoomInItem = 2131820809;
        public static final int MubuNative_Exception_AccessDocumentNeedPwd = 2131820810;
        public static final int MubuNative_Exception_AccountBlocked = 2131820811;
        public static final int MubuNative_Exception_AccountHasBeenBound = 2131820812;
        public static final int MubuNative_Exception_AccountHaveBeenBanned = 2131820813;
        public static final int MubuNative_Exception_BindAccountError = 2131820814;
        public static final int MubuNative_Exception_CannotAccessPro = 2131820815;
        public static final int MubuNative_Exception_CannotUnbound = 2131820816;
        public static final int MubuNative_Exception_ChangePassword = 2131820817;
        public static final int MubuNative_Exception_ClientVersionLow = 2131820818;
        public static final int MubuNative_Exception_CodeExpire = 2131820819;
        public static final int MubuNative_Exception_CodeIncorrect = 2131820820;
        public static final int MubuNative_Exception_CodeSendFrequencyLimit = 2131820821;
        public static final int MubuNative_Exception_DocumentNotShare = 2131820822;
        public static final int MubuNative_Exception_DocumentShareNotExist = 2131820823;
        public static final int MubuNative_Exception_EmailExist = 2131820824;
        public static final int MubuNative_Exception_EmailNotExist = 2131820825;
        public static final int MubuNative_Exception_FatalExceptionTip = 2131820826;
        public static final int MubuNative_Exception_FileAccessNotExist = 2131820827;
        public static final int MubuNative_Exception_IncorrentEmailFormat = 2131820828;
        public static final int MubuNative_Exception_IncorrentPwd = 2131820829;
        public static final int MubuNative_Exception_LoginFailed = 2131820830;
        public static final int MubuNative_Exception_NeedDocumentPwd = 2131820831;
        public static final int MubuNative_Exception_NoCrawlersAllowed = 2131820832;
        public static final int MubuNative_Exception_NoSpaceLeftOnDevice = 2131820833;
        public static final int MubuNative_Exception_NoWebViewInstall = 2131820834;
        public static final int MubuNative_Exception_NotSetLoginPwd = 2131820835;
        public static final int MubuNative_Exception_OldPwdCannotEmpty = 2131820836;
        public static final int MubuNative_Exception_OnlyOnceGetLink = 2131820837;
        public static final int MubuNative_Exception_PermissionDeny = 2131820838;
        public static final int MubuNative_Exception_PhoneFormatError = 2131820839;
        public static final int MubuNative_Exception_PhoneHasRegistered = 2131820840;
        public static final int MubuNative_Exception_PhoneNotRegistered = 2131820841;
        public static final int MubuNative_Exception_PhoneNumberNotRegistered = 2131820842;
        public static final int MubuNative_Exception_ProLinkExpired = 2131820843;
        public static final int MubuNative_Exception_ProLinkInvalid = 2131820844;
        public static final int MubuNative_Exception_ProLinkNotExist = 2131820845;
        public static final int MubuNative_Exception_ProLinkUsedUp = 2131820846;
        public static final int MubuNative_Exception_PwdLengthError = 2131820847;
        public static final int MubuNative_Exception_PwdNotMatch = 2131820848;
        public static final int MubuNative_Exception_RedeemCodeAlreadyUsed = 2131820849;
        public static final int MubuNative_Exception_RedeemCodeNotExist = 2131820850;
        public static final int MubuNative_Exception_Replace = 2131820851;
        public static final int MubuNative_Exception_RequestProLinkExceed = 2131820852;
        public static final int MubuNative_Exception_ResetPwdError = 2131820853;
        public static final int MubuNative_Exception_ServerException = 2131820854;
        public static final int MubuNative_Exception_ShareTimesLimit = 2131820855;
        public static final int MubuNative_Exception_TokenInvalid = 2131820856;
        public static final int MubuNative_Exception_TokenInvalidAppealLinkText = 2131820857;
        public static final int MubuNative_Exception_TokenInvalidDefaultHint = 2131820858;
        public static final int MubuNative_Exception_TokenInvalidHint = 2131820859;
        public static final int MubuNative_Exception_TokenInvalidReason = 2131820860;
        public static final int MubuNative_Exception_TooManyAttempts = 2131820861;
        public static final int MubuNative_Exception_Unbind = 2131820862;
        public static final int MubuNative_Exception_UnknownError = 2131820863;
        public static final int MubuNative_Exception_UnusualBehavior = 2131820864;
        public static final int MubuNative_Exception_UpgradeCodeBeenUsed = 2131820865;
        public static final int MubuNative_Exception_UpgradeCodeNotExist = 2131820866;
        public static final int MubuNative_Exception_UserHasBoundPhone = 2131820867;
        public static final int MubuNative_Exception_UserHasBoundPlatform = 2131820868;
        public static final int MubuNative_Exception_UserNotExist = 2131820869;
        public static final int MubuNative_Exception_VerifyFailure = 2131820870;
        public static final int MubuNative_Facade_NetError = 2131820871;
        public static final int MubuNative_Facade_NoDoc = 2131820872;
        public static final int MubuNative_Facade_WebDomainError = 2131820873;
        public static final int MubuNative_Facade_WebErrorCode = 2131820874;
        public static final int MubuNative_Facade_WebErrorDescription = 2131820875;
        public static final int MubuNative_Facade_WebErrorLoadingPage = 2131820876;
        public static final int MubuNative_Guide_BatchOperationsAndCustomSorting = 2131820877;
        public static final int MubuNative_Guide_CreateFile = 2131820878;
        public static final int MubuNative_Guide_CreateMubuFile = 2131820879;
        public static final int MubuNative_Guide_MultiSelectOprateions = 2131820880;
        public static final int MubuNative_Guide_Skip = 2131820881;
        public static final int MubuNative_ImportAndExport_Confirm = 2131820882;
        public static final int MubuNative_ImportAndExport_ExportFailedAndTry = 2131820883;
        public static final int MubuNative_ImportAndExport_FailedExport = 2131820884;
        public static final int MubuNative_ImportAndExport_FileTooLarge = 2131820885;
        public static final int MubuNative_ImportAndExport_Import = 2131820886;
        public static final int MubuNative_ImportAndExport_ImportFailed = 2131820887;
        public static final int MubuNative_ImportAndExport_ImportFailedAndTry = 2131820888;
        public static final int MubuNative_ImportAndExport_ImportOrNot = 2131820889;
        public static final int MubuNative_ImportAndExport_ImportSuccess = 2131820890;
        public static final int MubuNative_ImportAndExport_Importing = 2131820891;
        public static final int MubuNative_ImportAndExport_InvalidFile = 2131820892;
        public static final int MubuNative_ImportAndExport_SavedToLocal = 2131820893;
        public static final int MubuNative_Invite_AppRecommendMubu = 2131820894;
        public static final int MubuNative_Invite_ClickLink2Copy = 2131820895;
        public static final int MubuNative_Invite_ExchangeAdvanceVersion = 2131820896;
        public static final int MubuNative_Invite_InviteFriends = 2131820897;
        public static final int MubuNative_Invite_LinkHasCopyed = 2131820898;
        public static final int MubuNative_Invite_MubuRecommendText = 2131820899;
        public static final int MubuNative_Invite_MyExchangeCode = 2131820900;
        public static final int MubuNative_Invite_Person = 2131820901;
        public static final int MubuNative_Invite_RewardHintBoldKey = 2131820902;
        public static final int MubuNative_Invite_ShareYourLinkAndInviteFriends = 2131820903;
        public static final int MubuNative_Invite_UserInvitedHintBoldKey = 2131820904;
        public static final int MubuNative_Invite_UserInvitedWillGetVipForFree = 2131820905;
        public static final int MubuNative_Invite_YourExclusiveLink = 2131820906;
        public static final int MubuNative_List_According2EditTime = 2131820907;
        public static final int MubuNative_List_According2Title = 2131820908;
        public static final int MubuNative_List_AccountRenewal = 2131820909;
        public static final int MubuNative_List_AccountUpgrade = 2131820910;
        public static final int MubuNative_List_AddToQuickAccessHint = 2131820911;
        public static final int MubuNative_List_AdvanceVersion = 2131820912;
        public static final int MubuNative_List_All = 2131820913;
        /**
         * Set to 2131820914 later. MubuNative_List_All (913) precedes it by the prefix rule, and
         * List_AppSetting (915) follows because l sorts before p.
         */
        public static final int MubuNative_List_AllDocs;
        public static final int MubuNative_List_AppSetting = 2131820915;
        public static final int MubuNative_List_Backup = 2131820916;
        public static final int MubuNative_List_BackupName = 2131820917;
        public static final int MubuNative_List_BuildingTemplate = 2131820918;
        public static final int MubuNative_List_CanRestoreFromBinWithin7Day = 2131820919;
        public static final int MubuNative_List_CanRestoreFromRecycleBinAfterDelete = 2131820920;
        public static final int MubuNative_List_Cancel = 2131820921;
        public static final int MubuNative_List_CancelEncryption = 2131820922;
        public static final int MubuNative_List_CancelStar = 2131820923;
        public static final int MubuNative_List_CannotRestoreAfterDelete = 2131820924;
        public static final int MubuNative_List_ChangeCover = 2131820925;
        public static final int MubuNative_List_ChangeCoverSuccess = 2131820926;
        public static final int MubuNative_List_ChangrCoverUpgradeTips = 2131820927;
        public static final int MubuNative_List_ChooseMoveLocation = 2131820928;
        public static final int MubuNative_List_CompletelyDelete = 2131820929;
        public static final int MubuNative_List_Confirm = 2131820930;
        public static final int MubuNative_List_ConfirmDeleteDocCompletely = 2131820931;
        public static final int MubuNative_List_ConfirmDeleteFolderCompletely = 2131820932;
        public static final int MubuNative_List_ConfirmDeleteThisDoc = 2131820933;
        public static final int MubuNative_List_ConfirmDeleteThisFolder = 2131820934;
        public static final int MubuNative_List_Copy = 2131820935;
        public static final int MubuNative_List_CopySuccessfully = 2131820936;
        public static final int MubuNative_List_Create = 2131820937;
        public static final int MubuNative_List_CreateDoc = 2131820938;
        public static final int MubuNative_List_CreateFolder = 2131820939;
        public static final int MubuNative_List_CreateTemplateTip = 2131820940;
        public static final int MubuNative_List_CustomSort = 2131820941;
        public static final int MubuNative_List_CustomSortTip = 2131820942;
        public static final int MubuNative_List_Delete = 2131820943;
        public static final int MubuNative_List_DeleteSuccessfully = 2131820944;
        public static final int MubuNative_List_DeleteTemplateTip = 2131820945;
        public static final int MubuNative_List_DocCopy = 2131820946;
        public static final int MubuNative_List_DragHereToCancel = 2131820947;
        public static final int MubuNative_List_Duplicate = 2131820948;
        public static final int MubuNative_List_Empty = 2131820949;
        public static final int MubuNative_List_EmptySuccess = 2131820950;
        public static final int MubuNative_List_EmptyTrash = 2131820951;
        public static final int MubuNative_List_EmptyTrashHint = 2131820952;
        public static final int MubuNative_List_Encrypt = 2131820953;
        public static final int MubuNative_List_EncryptedFileFeature = 2131820954;
        public static final int MubuNative_List_ExitMultiSelect = 2131820955;
        public static final int MubuNative_List_ExploreMore = 2131820956;
        public static final int MubuNative_List_ExploreOtherTemplates = 2131820957;
        public static final int MubuNative_List_ExplorerTemplate = 2131820958;
        public static final int MubuNative_List_FailToFetchCoverListData = 2131820959;
        public static final int MubuNative_List_FreeVersion = 2131820960;
        public static final int MubuNative_List_GridMode = 2131820961;
        public static final int MubuNative_List_GroupAbstract = 2131820962;
        public static final int MubuNative_List_GroupColor = 2131820963;
        public static final int MubuNative_List_GroupGradient = 2131820964;
        public static final int MubuNative_List_GroupLandscape = 2131820965;
        public static final int MubuNative_List_GroupNatural = 2131820966;
        public static final int MubuNative_List_GroupPlant = 2131820967;
        public static final int MubuNative_List_HasRestoreToRoot = 2131820968;
        public static final int MubuNative_List_ImportFile = 2131820969;
        public static final int MubuNative_List_ImportFileHintText = 2131820970;
        public static final int MubuNative_List_ImportFileHintTitle = 2131820971;
        public static final int MubuNative_List_InRecycleBin = 2131820972;
        public static final int MubuNative_List_InputTitle = 2131820973;
        public static final int MubuNative_List_LastTimeExit = 2131820974;
        public static final int MubuNative_List_LifetimePremiumVersion = 2131820975;
        public static final int MubuNative_List_ListMode = 2131820976;
        public static final int MubuNative_List_MoreTemplates = 2131820977;
        public static final int MubuNative_List_Move = 2131820978;
        public static final int MubuNative_List_MoveFail = 2131820979;
        public static final int MubuNative_List_MoveSuccess = 2131820980;
        public static final int MubuNative_List_MoveTo = 2131820981;
        public static final int MubuNative_List_MoveToSomewhere = 2131820982;
        public static final int MubuNative_List_Mu = 2131820983;
        public static final int MubuNative_List_Multiselect = 2131820984;
        public static final int MubuNative_List_MyTemplate = 2131820985;
        public static final int MubuNative_List_MyTemplates = 2131820986;
        public static final int MubuNative_List_NetError = 2131820987;
        public static final int MubuNative_List_NoDoc = 2131820988;
        public static final int MubuNative_List_NoFolder = 2131820989;
        public static final int MubuNative_List_NoMatchResult = 2131820990;
        public static final int MubuNative_List_NoMyTemplates = 2131820991;
        public static final int MubuNative_List_NoRecentTemplates = 2131820992;
        public static final int MubuNative_List_NoTemplateRecommendTip = 2131820993;
        public static final int MubuNative_List_Operation = 2131820994;
        public static final int MubuNative_List_PlaceToHere = 2131820995;
        public static final int MubuNative_List_PleaseCheckPwd = 2131820996;
        public static final int MubuNative_List_PleaseEnterPwd = 2131820997;
        public static final int MubuNative_List_PleaseSelectFiles = 2131820998;
        public static final int MubuNative_List_PleaseSetPwdFirst = 2131820999;
        public static final int MubuNative_List_PreViewTemplateError = 2131821000;
        public static final int MubuNative_List_PwdIncorrect = 2131821001;
        public static final int MubuNative_List_QuickAccess = 2131821002;
        public static final int MubuNative_List_RecentModifies = 2131821003;
        public static final int MubuNative_List_RecentTemplate = 2131821004;
        public static final int MubuNative_List_RecentlyEdit = 2131821005;
        public static final int MubuNative_List_RecycleBin = 2131821006;
        public static final int MubuNative_List_RemoveFromQuickAccessHint = 2131821007;
        public static final int MubuNative_List_Rename = 2131821008;
        public static final int MubuNative_List_RenameDoc = 2131821009;
        public static final int MubuNative_List_RenameFolder = 2131821010;
        public static final int MubuNative_List_RenameTemplate = 2131821011;
        public static final int MubuNative_List_Reorder = 2131821012;
        public static final int MubuNative_List_ReorderOrMoveTo = 2131821013;
        public static final int MubuNative_List_ReorderSuccessfully = 2131821014;
        public static final int MubuNative_List_Restore = 2131821015;
        public static final int MubuNative_List_SaveAsTemplate = 2131821016;
        public static final int MubuNative_List_Search = 2131821017;
        public static final int MubuNative_List_SearchBinDocs = 2131821018;
        public static final int MubuNative_List_SearchDocFolder = 2131821019;
        public static final int MubuNative_List_SearchYourDocOrFolder = 2131821020;
        public static final int MubuNative_List_SettingNow = 2131821021;
        public static final int MubuNative_List_Share = 2131821022;
        public static final int MubuNative_List_Shortcut = 2131821023;
        public static final int MubuNative_List_SortWay = 2131821024;
        public static final int MubuNative_List_Star = 2131821025;
        public static final int MubuNative_List_StarFile = 2131821026;
        public static final int MubuNative_List_SyncComplete = 2131821027;
        public static final int MubuNative_List_SyncNow = 2131821028;
        public static final int MubuNative_List_Syncing = 2131821029;
        public static final int MubuNative_List_SyncingNow = 2131821030;
        public static final int MubuNative_List_TemplateByCreated = 2131821031;
        public static final int MubuNative_List_TemplateByTitle = 2131821032;
        public static final int MubuNative_List_TemplateCreateFailed = 2131821033;
        public static final int MubuNative_List_TemplateCreateNewOnboarding = 2131821034;
        public static final int MubuNative_List_TemplateCreateOldOnboarding = 2131821035;
        public static final int MubuNative_List_TemplateListRefresh = 2131821036;
        public static final int MubuNative_List_TemplateLookTip = 2131821037;
        public static final int MubuNative_List_TemplateSettings = 2131821038;
        public static final int MubuNative_List_TemplateSettingsCancel = 2131821039;
        public static final int MubuNative_List_TemplateSettingsConfirm = 2131821040;
        public static final int MubuNative_List_TemplateSettingsName = 2131821041;
        public static final int MubuNative_List_TemplateSortBy = 2131821042;
        public static final int MubuNative_List_TemplateSubTitle = 2131821043;
        public static final int MubuNative_List_TemplateTitle = 2131821044;
        public static final int MubuNative_List_TemplatesRecommend = 2131821045;
        /**
         * Receives 2131821046 in the static block, between List_TemplatesRecommend (1045) and
         * List_UpgradeToAdvanceVersion (1047).
         */
        public static final int MubuNative_List_Untitled;
        public static final int MubuNative_List_UpgradeToAdvanceVersion = 2131821047;
        public static final int MubuNative_List_UpgradeToAdvanceVersionToFullTextSearch = 2131821048;
        public static final int MubuNative_List_UpgradeToAdvanceVersionToKeepRecycleBin = 2131821049;
        public static final int MubuNative_List_UpperLevel = 2131821050;
        public static final int MubuNative_List_Use = 2131821051;
        public static final int MubuNative_List_UseTemplate = 2131821052;
        public static final int MubuNative_List_View = 2131821053;
        /**
         * List_View holds 2131821053 and this field holds 2131821064, so the ten values 2131821054
         * to 2131821063 have no field in StringIds.
         */
        public static final int MubuNative_Login_Continue = 2131821064;
        /**
         * A further fourteen numbers, 2131821065 to 2131821078, lie between Login_Continue and
         * this field without a name.
         */
        public static final int MubuNative_Login_LoginOrSignUp = 2131821079;
        /**
         * Login_LoginOrSignUp is 2131821079 and this field is 2131821111. The thirty-one values
         * from 2131821080 to 2131821110 make the widest hole in StringIds.
         */
        public static final int MubuNative_Login_TosTitle = 2131821111;
        /**
         * Login_TosTitle is 2131821111 and this field is 2131821115, leaving 2131821112 to
         * 2131821114 without a field.
         */
        public static final int MubuNative_Main_Anonymous_Tip = 2131821115;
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
        public static final int MubuNative_Main_NoTime = 2131821127;
        public static final int MubuNative_Main_PressAgainToExit = 2131821128;
        public static final int MubuNative_Main_PressAgainToExitMubu = 2131821129;
        public static final int MubuNative_Main_Submit = 2131821130;
        public static final int MubuNative_Main_ThankYou = 2131821131;
        public static final int MubuNative_Main_ThanksForUsing = 2131821132;
        public static final int MubuNative_Main_ThanksForUsingMubu = 2131821133;
        public static final int MubuNative_Main_ToGivePraise = 2131821134;
        public static final int MubuNative_Main_ToGiveSuggestions = 2131821135;
        public static final int MubuNative_Main_WhatDoYouThink = 2131821136;
        public static final int MubuNative_Message_ActivityNotification = 2131821137;
        public static final int MubuNative_Message_AlwaysOff = 2131821138;
        public static final int MubuNative_Message_Appearance = 2131821139;
        public static final int MubuNative_Message_ArticleRecommendation = 2131821140;
        public static final int MubuNative_Message_CloseNotification = 2131821141;
        public static final int MubuNative_Message_GoToOpenSettings = 2131821142;
        public static final int MubuNative_Message_GoToSettings = 2131821143;
        public static final int MubuNative_Message_MessageSettings = 2131821144;
        public static final int MubuNative_Message_NodeDrillingType = 2131821145;
        public static final int MubuNative_Message_OpenNotification = 2131821146;
        public static final int MubuNative_Message_OpenReminder = 2131821147;
        public static final int MubuNative_Message_SelectionCommunityNotification = 2131821148;
        public static final int MubuNative_Message_TemplateRecommend = 2131821149;
        public static final int MubuNative_Message_TurnOnTips = 2131821150;
        public static final int MubuNative_Message_XiaobuNotification = 2131821151;
        /**
         * Message_XiaobuNotification is 2131821151 and this field is 2131821165, so the thirteen
         * values 2131821152 to 2131821164 have no field.
         */
        public static final int MubuNative_Profile_BeLifeTimePro = 2131821165;
        public static final int MubuNative_Profile_CopyUserIdSuccess = 2131821166;
        public static final int MubuNative_Profile_ExpiredToDate = 2131821167;
        public static final int MubuNative_Profile_LifeTimePro = 2131821168;
        public static final int MubuNative_Profile_NormalDescription = 2131821169;
        public static final int MubuNative_Profile_ProDescription = 2131821170;
        public static final int MubuNative_Profile_Renewal = 2131821171;
        public static final int MubuNative_Profile_VideoTutorials = 2131821172;
        /**
         * Given 2131821173 in the static block, right after Profile_VideoTutorials (1172). Capital
         * S sorts after capital P, so the Service_ names follow the Profile_ names.
         */
        public static final int MubuNative_Service_DetectNewVersion;
        public static final int MubuNative_Service_Fail2GetVersionInfo = 2131821174;
        public static final int MubuNative_Service_FindNewVersion = 2131821175;
        public static final int MubuNative_Service_IKnow = 2131821176;
        /**
         * This field and the next four are consecutive blank finals, receiving 2131821177 to
         * 2131821181 in declaration order. Setting_AccountId resumes literals at 2131821182.
         */
        public static final int MubuNative_Service_IsLatest;
        public static final int MubuNative_Service_RecommendUpgradeToLatest;
        public static final int MubuNative_Service_RemindLater;
        public static final int MubuNative_Service_UpdateNow;
        public static final int MubuNative_Service_YourAppIsLatestPleaseKeep;
        public static final int MubuNative_Setting_AccountId = 2131821182;
        public static final int MubuNative_Setting_AccountSetting = 2131821183;
        public static final int MubuNative_Setting_AccountSettings = 2131821184;
        public static final int MubuNative_Setting_AppearanceSetting = 2131821185;
        /**
         * The month and weekday names are in alphabetical, not calendar, order. January is
         * 2131821257 but February is lower, 2131821238, and December is 2131821228. Adding a month
         * index to one month's value does not reach the next month.
         */
        public static final int MubuNative_Setting_April = 2131821186;
        public static final int MubuNative_Setting_August = 2131821187;
        public static final int MubuNative_Setting_AuthCode = 2131821188;
        public static final int MubuNative_Setting_AuthFailed = 2131821189;
        public static final int MubuNative_Setting_Avatar = 2131821190;
        public static final int MubuNative_Setting_BindEmail = 2131821191;
        public static final int MubuNative_Setting_BindNewEmailSuccessfully = 2131821192;
        public static final int MubuNative_Setting_BindNewPhoneSuccessfully = 2131821193;
        public static final int MubuNative_Setting_BindPhone = 2131821194;
        public static final int MubuNative_Setting_BindSuccess = 2131821195;
        public static final int MubuNative_Setting_BindThirdPartyAccount = 2131821196;
        public static final int MubuNative_Setting_CanExchangeAdvanceVersionForFree = 2131821197;
        public static final int MubuNative_Setting_CanNotModifyForPhoneIsTheOnlyWayToLogin = 2131821198;
        public static final int MubuNative_Setting_Cancel = 2131821199;
        public static final int MubuNative_Setting_CancelFbLogin = 2131821200;
        public static final int MubuNative_Setting_CancelGoogleLogin = 2131821201;
        public static final int MubuNative_Setting_Capture = 2131821202;
        public static final int MubuNative_Setting_CertificateExpired = 2131821203;
        public static final int MubuNative_Setting_Certificated = 2131821204;
        public static final int MubuNative_Setting_CertificationAlterContent = 2131821205;
        public static final int MubuNative_Setting_CertificationAppeal = 2131821206;
        public static final int MubuNative_Setting_CertificationContact = 2131821207;
        public static final int MubuNative_Setting_CertificationEdication = 2131821208;
        public static final int MubuNative_Setting_CertificationExpireDate = 2131821209;
        public static final int MubuNative_Setting_CertificationGo = 2131821210;
        public static final int MubuNative_Setting_CertificationName = 2131821211;
        public static final int MubuNative_Setting_CertificationSchool = 2131821212;
        public static final int MubuNative_Setting_CertificationState = 2131821213;
        public static final int MubuNative_Setting_CertificationTitle = 2131821214;
        public static final int MubuNative_Setting_CertificationWelfare = 2131821215;
        public static final int MubuNative_Setting_Certified = 2131821216;
        public static final int MubuNative_Setting_ChangeFailed = 2131821217;
        public static final int MubuNative_Setting_CheckOldPhone = 2131821218;
        public static final int MubuNative_Setting_CheckVersion = 2131821219;
        public static final int MubuNative_Setting_Completed = 2131821220;
        public static final int MubuNative_Setting_Confirm = 2131821221;
        public static final int MubuNative_Setting_ConfirmPwd = 2131821222;
        public static final int MubuNative_Setting_ContactUs = 2131821223;
        public static final int MubuNative_Setting_CreateAccount = 2131821224;
        public static final int MubuNative_Setting_Current = 2131821225;
        public static final int MubuNative_Setting_CurrentPwd = 2131821226;
        public static final int MubuNative_Setting_DarkMode = 2131821227;
        public static final int MubuNative_Setting_December = 2131821228;
        /**
         * Setting_Default_Status_Des (2131821229) follows Setting_December (2131821228) because,
         * after De, c sorts before f.
         */
        public static final int MubuNative_Setting_Default_Status_Des = 2131821229;
        public static final int MubuNative_Setting_Doc_Num = 2131821230;
        public static final int MubuNative_Setting_Drag_Up_Create_Card = 2131821231;
        public static final int MubuNative_Setting_Edit_Word_Num = 2131821232;
        public static final int MubuNative_Setting_Email = 2131821233;
        public static final int MubuNative_Setting_EnterEmailHint = 2131821234;
        public static final int MubuNative_Setting_EnterPhoneHint = 2131821235;
        public static final int MubuNative_Setting_Expire = 2131821236;
        public static final int MubuNative_Setting_FacebookLoginError = 2131821237;
        public static final int MubuNative_Setting_February = 2131821238;
        public static final int MubuNative_Setting_FindMoreExcellentWork = 2131821239;
        public static final int MubuNative_Setting_FollowSystemSetting = 2131821240;
        public static final int MubuNative_Setting_ForgotDocPwd = 2131821241;
        public static final int MubuNative_Setting_ForgotPwd = 2131821242;
        public static final int MubuNative_Setting_FreeVersion = 2131821243;
        /**
         * Weekday values follow the same rule: Friday 2131821244, Monday 2131821277, Saturday
         * 2131821323, Sunday 2131821339. The days of the week are therefore not a consecutive
         * block.
         */
        public static final int MubuNative_Setting_Friday = 2131821244;
        public static final int MubuNative_Setting_GeneralSetting = 2131821245;
        public static final int MubuNative_Setting_GoogleLoginError = 2131821246;
        public static final int MubuNative_Setting_GoogleServiceUnavailable = 2131821247;
        public static final int MubuNative_Setting_HasNotDetectWechatPleaseInstall = 2131821248;
        public static final int MubuNative_Setting_HasNotSelectPic = 2131821249;
        /**
         * HasSend60 (2131821250) precedes HasSent (2131821251) because d sorts before t. HasSent
         * then precedes HasSent60 (2131821252) by the prefix rule.
         */
        public static final int MubuNative_Setting_HasSend60 = 2131821250;
        public static final int MubuNative_Setting_HasSent = 2131821251;
        public static final int MubuNative_Setting_HasSent60 = 2131821252;
        public static final int MubuNative_Setting_HelpManual = 2131821253;
        public static final int MubuNative_Setting_InProgress = 2131821254;
        public static final int MubuNative_Setting_InstallMailHint = 2131821255;
        public static final int MubuNative_Setting_InviteFriendsV2 = 2131821256;
        public static final int MubuNative_Setting_January = 2131821257;
        public static final int MubuNative_Setting_July = 2131821258;
        public static final int MubuNative_Setting_June = 2131821259;
        public static final int MubuNative_Setting_LifetimePremiumVersion = 2131821260;
        public static final int MubuNative_Setting_LifetimePro = 2131821261;
        public static final int MubuNative_Setting_LightMode = 2131821262;
        public static final int MubuNative_Setting_Loading = 2131821263;
        public static final int MubuNative_Setting_Login = 2131821264;
        public static final int MubuNative_Setting_LoginText = 2131821265;
        public static final int MubuNative_Setting_LoginTip = 2131821266;
        public static final int MubuNative_Setting_Logout = 2131821267;
        public static final int MubuNative_Setting_LogoutFailed = 2131821268;
        public static final int MubuNative_Setting_LogoutWarning = 2131821269;
        public static final int MubuNative_Setting_March = 2131821270;
        public static final int MubuNative_Setting_May = 2131821271;
        public static final int MubuNative_Setting_ModifyAvatar = 2131821272;
        public static final int MubuNative_Setting_ModifyAvatarSuccessfully = 2131821273;
        public static final int MubuNative_Setting_ModifyDocPwd = 2131821274;
        public static final int MubuNative_Setting_ModifyLoginPwd = 2131821275;
        public static final int MubuNative_Setting_ModifyNickName = 2131821276;
        public static final int MubuNative_Setting_Monday = 2131821277;
        public static final int MubuNative_Setting_MsgFeedback = 2131821278;
        public static final int MubuNative_Setting_MubuJingXuan = 2131821279;
        public static final int MubuNative_Setting_MubuV = 2131821280;
        public static final int MubuNative_Setting_MyCollection = 2131821281;
        public static final int MubuNative_Setting_NewPwd = 2131821282;
        public static final int MubuNative_Setting_NickNameSaveFailedCheckNetOrTryLater = 2131821283;
        public static final int MubuNative_Setting_Nickname = 2131821284;
        public static final int MubuNative_Setting_NotSure = 2131821285;
        public static final int MubuNative_Setting_November = 2131821286;
        public static final int MubuNative_Setting_NoviceReward = 2131821287;
        public static final int MubuNative_Setting_NoviceRewardDialogGetIt = 2131821288;
        public static final int MubuNative_Setting_NoviceRewardDialogHint = 2131821289;
        public static final int MubuNative_Setting_NoviceRewardOfficialHint = 2131821290;
        public static final int MubuNative_Setting_October = 2131821291;
        /**
         * Receives 2131821292 in the static block, between Setting_October (1291) and
         * Setting_PermissionSettings (1293). It is the last of the twenty-five blank fields in
         * StringIds.
         */
        public static final int MubuNative_Setting_OpenGooglePlayFailed;
        public static final int MubuNative_Setting_PermissionSettings = 2131821293;
        public static final int MubuNative_Setting_PersonalInfomation = 2131821294;
        public static final int MubuNative_Setting_PhoneNum = 2131821295;
        public static final int MubuNative_Setting_PleaseConfirmPwdIsTheSame = 2131821296;
        public static final int MubuNative_Setting_PleaseEnterAtLeast6Pwd = 2131821297;
        public static final int MubuNative_Setting_PleaseEnterAuthCode = 2131821298;
        public static final int MubuNative_Setting_PleaseEnterConfirmPwd = 2131821299;
        public static final int MubuNative_Setting_PleaseEnterCorrectEmail = 2131821300;
        public static final int MubuNative_Setting_PleaseEnterCorrectPhoneNum = 2131821301;
        public static final int MubuNative_Setting_PleaseEnterCorrectPwd = 2131821302;
        public static final int MubuNative_Setting_PleaseEnterCurrentPwd = 2131821303;
        public static final int MubuNative_Setting_PleaseEnterEmail = 2131821304;
        public static final int MubuNative_Setting_PleaseEnterNewPwd = 2131821305;
        public static final int MubuNative_Setting_PleaseEnterNickname = 2131821306;
        public static final int MubuNative_Setting_PleaseEnterPhoneNum = 2131821307;
        public static final int MubuNative_Setting_PleaseEnterPwd = 2131821308;
        public static final int MubuNative_Setting_Pwd = 2131821309;
        public static final int MubuNative_Setting_PwdConfigSuccessfullyUCanUseNewPwdNextTime = 2131821310;
        public static final int MubuNative_Setting_PwdShoudBe6To32Characters = 2131821311;
        public static final int MubuNative_Setting_QuickSignUpBy = 2131821312;
        public static final int MubuNative_Setting_RecommendMubu = 2131821313;
        public static final int MubuNative_Setting_RecycleBin = 2131821314;
        public static final int MubuNative_Setting_Register = 2131821315;
        public static final int MubuNative_Setting_RegisterAccount = 2131821316;
        public static final int MubuNative_Setting_RenewalVip = 2131821317;
        public static final int MubuNative_Setting_RequestPermissionsList = 2131821318;
        public static final int MubuNative_Setting_Requesting = 2131821319;
        public static final int MubuNative_Setting_ResetPwd = 2131821320;
        public static final int MubuNative_Setting_ResetSuccess = 2131821321;
        public static final int MubuNative_Setting_ReturnLogin = 2131821322;
        public static final int MubuNative_Setting_Saturday = 2131821323;
        public static final int MubuNative_Setting_SaveSuccessfully = 2131821324;
        /**
         * Setting_Save_Share (2131821325) follows Setting_SaveSuccessfully (2131821324). After
         * Save, capital S (83) sorts before the underscore (95), and Save_To_Local (326) follows
         * because S sorts before T.
         */
        public static final int MubuNative_Setting_Save_Share = 2131821325;
        public static final int MubuNative_Setting_Save_To_Local = 2131821326;
        public static final int MubuNative_Setting_SelectFromGallery = 2131821327;
        public static final int MubuNative_Setting_SendAuthCode = 2131821328;
        public static final int MubuNative_Setting_Sending = 2131821329;
        public static final int MubuNative_Setting_September = 2131821330;
        public static final int MubuNative_Setting_SetDocPwd = 2131821331;
        public static final int MubuNative_Setting_SetLoginPwd = 2131821332;
        public static final int MubuNative_Setting_SetPwd = 2131821333;
        public static final int MubuNative_Setting_SettingSuccessfully = 2131821334;
        public static final int MubuNative_Setting_StudentCertificate = 2131821335;
        public static final int MubuNative_Setting_Submit = 2131821336;
        public static final int MubuNative_Setting_Submitting = 2131821337;
        public static final int MubuNative_Setting_SuccessfullyChanged = 2131821338;
        public static final int MubuNative_Setting_Sunday = 2131821339;
        public static final int MubuNative_Setting_SyncingAndQuiting = 2131821340;
        public static final int MubuNative_Setting_ThirdPartyAccount = 2131821341;
        public static final int MubuNative_Setting_ThirdPartyAccountFastLogin = 2131821342;
        public static final int MubuNative_Setting_ThirdPartySDKList = 2131821343;
        public static final int MubuNative_Setting_Thursday = 2131821344;
        public static final int MubuNative_Setting_Tip = 2131821345;
        public static final int MubuNative_Setting_Today_Status = 2131821346;
        public static final int MubuNative_Setting_Tuesday = 2131821347;
        public static final int MubuNative_Setting_TwoPwdMismatch = 2131821348;
        public static final int MubuNative_Setting_UCanLoginMubuAndResetPwdInPersonalSetting = 2131821349;
        public static final int MubuNative_Setting_UCanLoginMubuSetting = 2131821350;
        public static final int MubuNative_Setting_UHavenBindPhoneCantSetPwdPleaseSetPhoneFirst = 2131821351;
        public static final int MubuNative_Setting_UnCertification = 2131821352;
        public static final int MubuNative_Setting_Unbind = 2131821353;
        public static final int MubuNative_Setting_UnbindPhone = 2131821354;
        public static final int MubuNative_Setting_UnbindPhoneSuccessfully = 2131821355;
        public static final int MubuNative_Setting_Unbounded = 2131821356;
        public static final int MubuNative_Setting_Undone = 2131821357;
        public static final int MubuNative_Setting_Upgrade2SeniorVersion = 2131821358;
        public static final int MubuNative_Setting_UpgradeLog = 2131821359;
        public static final int MubuNative_Setting_UpgradeNote = 2131821360;
        public static final int MubuNative_Setting_Upgrading = 2131821361;
        public static final int MubuNative_Setting_Upload = 2131821362;
        public static final int MubuNative_Setting_UploadFailed = 2131821363;
        public static final int MubuNative_Setting_Use_Day = 2131821364;
        public static final int MubuNative_Setting_User_Status = 2131821365;
        public static final int MubuNative_Setting_VipVersion = 2131821366;
        public static final int MubuNative_Setting_Wechat = 2131821367;
        public static final int MubuNative_Setting_Wednesday = 2131821368;
        public static final int MubuNative_Setting_YourPwdSetSuccessEnterPwdWhenBrowseEncryptedDoc = 2131821369;
        public static final int MubuNative_Setting_YourWechatDontSupportCallCannotLogin = 2131821370;
        public static final int MubuNative_Share_ChangeShareLink = 2131821371;
        public static final int MubuNative_Share_Copylink = 2131821372;
        public static final int MubuNative_Share_Email = 2131821373;
        public static final int MubuNative_Share_EncryptedSharing = 2131821374;
        public static final int MubuNative_Share_ExportNoteImage = 2131821375;
        public static final int MubuNative_Share_MindnoteImage = 2131821376;
        public static final int MubuNative_Share_More = 2131821377;
        public static final int MubuNative_Share_QQ = 2131821378;
        public static final int MubuNative_Share_QQzone = 2131821379;
        public static final int MubuNative_Share_ShareDoc = 2131821380;
        public static final int MubuNative_Share_ShareFailed = 2131821381;
        public static final int MubuNative_Share_ShareMindMap = 2131821382;
        public static final int MubuNative_Share_Sms = 2131821383;
        public static final int MubuNative_Share_Specification = 2131821384;
        public static final int MubuNative_Share_Switch = 2131821385;
        public static final int MubuNative_Share_TapOrPressToCopy = 2131821386;
        public static final int MubuNative_Share_TimeLine = 2131821387;
        public static final int MubuNative_Share_TurnOnSwitchTip = 2131821388;
        public static final int MubuNative_Share_Wechat = 2131821389;
        public static final int MubuNative_Share_Zero = 2131821390;
        public static final int MubuNative_Util_DateTimeFormat = 2131821391;
        public static final int MubuNative_Util_OpenFail = 2131821392;
        public static final int MubuNative_Util_OpenNoApp = 2131821393;
        public static final int MubuNative_Widgets_Cancel = 2131821394;
        public static final int MubuNative_Widgets_Confirm = 2131821395;
        public static final int MubuNative_Widgets_InputTitle = 2131821396;
        public static final int MubuNative_Widgets_NoNetworkTip = 2131821397;
        /**
         * The lower-case names start here at 2131821398, directly after
         * MubuNative_Widgets_NoNetworkTip (397). Every capitalised name in StringIds sorts ahead
         * of every lower-case one.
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
        public static final int account = 2131821425;
        public static final int action_anim_v = 2131821426;
        public static final int alert_description = 2131821427;
        /**
         * This all (2131821428) and ViewIds.all (2131296336) share a name but not a value. Where
         * both classes are statically imported on demand, an unqualified all is a compile error.
         */
        public static final int all = 2131821428;
        public static final int anim = 2131821429;
        public static final int anim_h = 2131821430;
        public static final int anim_none = 2131821431;
        public static final int anim_v = 2131821432;
        public static final int app_name = 2131821433;
        /**
         * app_name is 2131821433 and this field is 2131821438, so 2131821434 to 2131821437 have no
         * field.
         */
        public static final int appbar_scrolling_view_behavior = 2131821438;
        public static final int bottom_sheet_behavior = 2131821439;
        public static final int brvah_load_complete = 2131821440;
        public static final int brvah_load_end = 2131821441;
        public static final int brvah_load_failed = 2131821442;
        public static final int brvah_loading = 2131821443;
        public static final int btn_basic = 2131821444;
        public static final int btn_complicated = 2131821445;
        public static final int btn_normal = 2131821446;
        public static final int can_swipe = 2131821447;
        public static final int cannot_jump = 2131821448;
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
        public static final int character_counter_content_description = 2131821477;
        public static final int character_counter_overflowed_content_description = 2131821478;
        public static final int character_counter_pattern = 2131821479;
        public static final int chip_text = 2131821480;
        public static final int clear_text_end_icon_content_description = 2131821481;
        public static final int combobox_description = 2131821482;
        /**
         * combobox_description is 2131821482 and this field is 2131821501, leaving the eighteen
         * values 483 to 500 without a field. The suffixed names process0, process1 and process2
         * then follow at 502 to 504 by the prefix rule.
         */
        public static final int config_token_center_process = 2131821501;
        public static final int config_token_center_process0 = 2131821502;
        public static final int config_token_center_process1 = 2131821503;
        public static final int config_token_center_process2 = 2131821504;
        public static final int connection_app_name = 2131821505;
        public static final int debug_boe_env = 2131821506;
        public static final int debug_choice_env = 2131821507;
        public static final int debug_download_failure = 2131821508;
        public static final int debug_download_success = 2131821509;
        public static final int debug_downloading = 2131821510;
        public static final int debug_online_env = 2131821511;
        public static final int debug_restart_app = 2131821512;
        public static final int define_roundedimageview = 2131821513;
        public static final int discover = 2131821514;
        public static final int error_icon_content_description = 2131821515;
        public static final int error_pwd = 2131821516;
        public static final int error_username = 2131821517;
        public static final int exposed_dropdown_menu_content_description = 2131821518;
        public static final int fab_transformation_scrim_behavior = 2131821519;
        public static final int fab_transformation_sheet_behavior = 2131821520;
        public static final int favorite = 2131821521;
        public static final int fragmentation_stack_help = 2131821522;
        public static final int fragmentation_stack_view = 2131821523;
        public static final int go_swipe_back = 2131821524;
        public static final int header_description = 2131821525;
        public static final int hello_blank_fragment = 2131821526;
        public static final int hide_bottom_view_on_scroll_behavior = 2131821527;
        /**
         * This home (2131821528) and ViewIds.home (2131296639) are unrelated numbers with the same
         * simple name, so references need the nested class to tell them apart.
         */
        public static final int home = 2131821528;
        public static final int hot = 2131821529;
        public static final int hot_news = 2131821530;
        public static final int hours_ago = 2131821531;
        public static final int icon_content_description = 2131821532;
        public static final int image_description = 2131821533;
        public static final int image_transition = 2131821534;
        public static final int imagebutton_description = 2131821535;
        public static final int item_view_role_description = 2131821536;
        public static final int just_now = 2131821537;
        /**
         * just_now is 2131821537 and large_text is 2131821539, so 2131821538 has no field.
         */
        public static final int large_text = 2131821539;
        public static final int library_roundedimageview_author = 2131821540;
        public static final int library_roundedimageview_authorWebsite = 2131821541;
        public static final int library_roundedimageview_isOpenSource = 2131821542;
        public static final int library_roundedimageview_libraryDescription = 2131821543;
        public static final int library_roundedimageview_libraryName = 2131821544;
        public static final int library_roundedimageview_libraryVersion = 2131821545;
        public static final int library_roundedimageview_libraryWebsite = 2131821546;
        public static final int library_roundedimageview_licenseId = 2131821547;
        public static final int library_roundedimageview_repositoryLink = 2131821548;
        public static final int link_description = 2131821549;
        public static final int lkui_navigation_cancel = 2131821550;
        public static final int lkui_navigation_search = 2131821551;
        public static final int log_app_name = 2131821552;
        public static final int login = 2131821553;
        /**
         * login is 2131821553 and material_slider_range_end is 2131821555, leaving 2131821554
         * without a field. This is the last hole in StringIds; the nine holes add up to 95
         * numbers, matching 1111 minus 1016.
         */
        public static final int material_slider_range_end = 2131821555;
        public static final int material_slider_range_start = 2131821556;
        public static final int me = 2131821557;
        public static final int menu_description = 2131821558;
        public static final int menubar_description = 2131821559;
        public static final int menuitem_description = 2131821560;
        public static final int minutes_ago = 2131821561;
        public static final int modify = 2131821562;
        public static final int modify_success = 2131821563;
        public static final int modify_title = 2131821564;
        public static final int more = 2131821565;
        public static final int msg = 2131821566;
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
        public static final int navigation_drawer_close = 2131821602;
        public static final int navigation_drawer_open = 2131821603;
        public static final int new_tip_start = 2131821604;
        public static final int new_tip_start_dont_hide = 2131821605;
        public static final int password = 2131821606;
        public static final int password_toggle_content_description = 2131821607;
        public static final int path_password_eye = 2131821608;
        public static final int path_password_eye_mask_strike_through = 2131821609;
        public static final int path_password_eye_mask_visible = 2131821610;
        public static final int path_password_strike_through = 2131821611;
        public static final int pre_online_ppe_env = 2131821612;
        public static final int press_again_exit = 2131821613;
        public static final int progressbar_description = 2131821614;
        public static final int radiogroup_description = 2131821615;
        public static final int recommend = 2131821616;
        public static final int register = 2131821617;
        public static final int rn_tab_description = 2131821618;
        public static final int scrollbar_description = 2131821619;
        public static final int search_description = 2131821620;
        public static final int search_menu_title = 2131821621;
        public static final int send = 2131821622;
        public static final int settings = 2131821623;
        public static final int shop = 2131821624;
        public static final int sign_in_success = 2131821625;
        public static final int spinbutton_description = 2131821626;
        public static final int start_cycler = 2131821627;
        public static final int start_result_test = 2131821628;
        public static final int start_with_pop = 2131821629;
        public static final int state_busy_description = 2131821630;
        public static final int state_collapsed_description = 2131821631;
        public static final int state_expanded_description = 2131821632;
        public static final int state_mixed_description = 2131821633;
        public static final int state_off_description = 2131821634;
        public static final int state_on_description = 2131821635;
        public static final int status_bar_notification_info_overflow = 2131821636;
        public static final int summary_description = 2131821637;
        public static final int swipe = 2131821638;
        public static final int swipe_back = 2131821639;
        public static final int system = 2131821640;
        public static final int tablist_description = 2131821641;
        /**
         * This time (2131821642) and ViewIds.time (2131297356) share a name across the two nested
         * classes, so references need the class qualifier to tell them apart.
         */
        public static final int time = 2131821642;
        public static final int timer_description = 2131821643;
        public static final int tip_single_multi = 2131821644;
        public static final int toolbar_description = 2131821645;
        public static final int ucrop_crop = 2131821646;
        public static final int ucrop_error_input_data_is_absent = 2131821647;
        public static final int ucrop_label_edit_photo = 2131821648;
        public static final int ucrop_label_original = 2131821649;
        public static final int ucrop_menu_crop = 2131821650;
        public static final int ucrop_mutate_exception_hint = 2131821651;
        public static final int ucrop_rotate = 2131821652;
        public static final int ucrop_scale = 2131821653;
        /**
         * Closes StringIds at 2131821654, its highest value, since the values rise with the names.
         */
        public static final int upper_process = 2131821654;

        static {
            // Runs once, when StringIds is first initialised, and assigns the twenty-five blank
            // fields in the order they are declared. Java requires each blank static final to be
            // assigned exactly once here; leaving one out or assigning one twice stops
            // compilation. Each number fills a gap its declared neighbours leave, so the values
            // still rise with the names.
            MubuNative_Application_Home = 2131820587;
            MubuNative_Application_Profile = 2131820588;
            MubuNative_Application_Shortcut = 2131820590;
            MubuNative_Common_Cancel = 2131820594;
            MubuNative_Common_CancelUpdate = 2131820595;
            MubuNative_Common_Comma = 2131820601;
            MubuNative_Common_Confirm = 2131820603;
            MubuNative_Common_DownloadFinish = 2131820609;
            MubuNative_Common_InstallFailed = 2131820618;
            MubuNative_Common_LowMemoryAndTryLater = 2131820622;
            MubuNative_Common_NetErrorAndTryLater = 2131820626;
            MubuNative_Common_NoPermissionMessage = 2131820630;
            MubuNative_Common_NoPermissionTitle = 2131820631;
            MubuNative_Common_ReadyToInstall = 2131820638;
            MubuNative_Common_Settings = 2131820649;
            MubuNative_Common_UpdateInBackground = 2131820665;
            MubuNative_List_AllDocs = 2131820914;
            MubuNative_List_Untitled = 2131821046;
            MubuNative_Service_DetectNewVersion = 2131821173;
            MubuNative_Service_IsLatest = 2131821177;
            MubuNative_Service_RecommendUpgradeToLatest = 2131821178;
            MubuNative_Service_RemindLater = 2131821179;
            MubuNative_Service_UpdateNow = 2131821180;
            MubuNative_Service_YourAppIsLatestPleaseKeep = 2131821181;
            MubuNative_Setting_OpenGooglePlayFailed = 2131821292;
        }
    }
}
