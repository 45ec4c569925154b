/*
 * Gathers resource ids under one class per resource kind, so that widgets refer to names such as
 * ResourceIds.LayoutIds.x instead of R. The values are copied from this package's R when the class
 * loads, except StringIds, which copies them from com.evtedor.app.resources.ResourceIds, and a few
 * ids that come from androidx.appcompat's R. Nothing here inflates or builds anything; each field
 * is just an int or int[] to pass to the resource and view APIs.
 */
package com.evtedor.app.widgets;

/**
 * The widgets' resources by kind, taken from R. The strings keep the numbers of
 * com.evtedor.app.resources.ResourceIds (pinned in res/values/public.xml).
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ColorIds {
        /**
         * Colour resource ids: getColor or ContextCompat.getColor turns one into an ARGB value,
         * because the id itself is not a colour.
         */
        public static final int widgets_feedback_market_text_color = R.color.widgets_feedback_market_text_color;
        public static final int base_color_r650 = R.color.base_color_r650;
        public static final int base_color_b650 = R.color.base_color_b650;
    }

    public static final class DimenIds {
        /**
         * Dimension ids: getDimensionPixelSize turns one into px for the current density.
         */
        public static final int space_kit_len_30 = R.dimen.space_kit_len_30;
        public static final int space_kit_len_23 = R.dimen.space_kit_len_23;
    }

    public static final class DrawableIds {
        /**
         * One emoji drawable for each score, numbered 1 to 5 in the names, so a score's drawable
         * is found by its number.
         */
        public static final int widgets_main_ic_feedback_score_1_emoji = R.drawable.widgets_main_ic_feedback_score_1_emoji;
        public static final int widgets_main_ic_feedback_score_2_emoji = R.drawable.widgets_main_ic_feedback_score_2_emoji;
        public static final int widgets_main_ic_feedback_score_3_emoji = R.drawable.widgets_main_ic_feedback_score_3_emoji;
        public static final int widgets_main_ic_feedback_score_4_emoji = R.drawable.widgets_main_ic_feedback_score_4_emoji;
        public static final int widgets_main_ic_feedback_score_5_emoji = R.drawable.widgets_main_ic_feedback_score_5_emoji;
        public static final int widgets_main_bg_feedback_score_select_mask = R.drawable.widgets_main_bg_feedback_score_select_mask;
        public static final int widgets_main_bg_feedback_score_select_full_mask = R.drawable.widgets_main_bg_feedback_score_select_full_mask;
    }

    public static final class LayoutIds {
        /**
         * Layout ids for inflating the dialogs, the list item, the feedback score widget and the
         * search view container.
         */
        public static final int widgets_alert_dialog = R.layout.widgets_alert_dialog;
        public static final int widgets_alert_guide_press_dialog = R.layout.widgets_alert_guide_press_dialog;
        public static final int widgets_alert_list_dialog = R.layout.widgets_alert_list_dialog;
        public static final int widgets_alert_list_item = R.layout.widgets_alert_list_item;
        public static final int widgets_upgrade_dialog = R.layout.widgets_upgrade_dialog;
        public static final int widgets_progress_dialog = R.layout.widgets_progress_dialog;
        public static final int widgets_main_feedback_score_widget = R.layout.widgets_main_feedback_score_widget;
        public static final int widgets_common_searchview_container = R.layout.widgets_common_searchview_container;
    }

    public static final class StringIds {
        /**
         * These are the values of the same-named fields in com.evtedor.app.resources.ResourceIds
         * at the time this class loads, so both classes give the same id.
         */
        public static final int MubuNative_Common_Cancel = com.evtedor.app.resources.ResourceIds.StringIds.MubuNative_Common_Cancel;
        public static final int MubuNative_Common_Close = com.evtedor.app.resources.ResourceIds.StringIds.MubuNative_Common_Close;
        public static final int MubuNative_Common_Downloading = com.evtedor.app.resources.ResourceIds.StringIds.MubuNative_Common_Downloading;
        public static final int MubuNative_Common_Retry = com.evtedor.app.resources.ResourceIds.StringIds.MubuNative_Common_Retry;
        public static final int MubuNative_Common_UpdateInBackground = com.evtedor.app.resources.ResourceIds.StringIds.MubuNative_Common_UpdateInBackground;
    }

    public static final class StyleIds {
        /**
         * Style ids, to pass where a style or theme resource id is expected.
         */
        public static final int WidgetsDialogStyle = R.style.WidgetsDialogStyle;
        public static final int widgets_main_feedback_score_text = R.style.widgets_main_feedback_score_text;
    }

    public static final class StyleableIds {
        /**
         * Each int[] lists a styleable's attributes for obtainStyledAttributes, and the ints after
         * it are indexes into the resulting TypedArray; for example,
         * getDrawable(SwitchCompat_track) on an array obtained with SwitchCompat.
         */
        public static final int[] SwitchCompat = androidx.appcompat.R.styleable.SwitchCompat;
        /**
         * These two come from appcompat, so they index arrays obtained with appcompat's
         * SwitchCompat styleable, not this package's.
         */
        public static final int SwitchCompat_track = androidx.appcompat.R.styleable.SwitchCompat_track;
        public static final int SwitchCompat_android_thumb = androidx.appcompat.R.styleable.SwitchCompat_android_thumb;
        /**
         * Each index belongs to the array just above it; PressLinearLayout_ll_press_alpha, for
         * example, is valid only in a TypedArray obtained with PressLinearLayout.
         */
        public static final int[] PressLinearLayout = R.styleable.PressLinearLayout;
        public static final int PressLinearLayout_ll_press_alpha = R.styleable.PressLinearLayout_ll_press_alpha;
        public static final int PressLinearLayout_ll_default_alpha = R.styleable.PressLinearLayout_ll_default_alpha;
        public static final int[] PressImageView = R.styleable.PressImageView;
        public static final int PressImageView_iv_press_alpha = R.styleable.PressImageView_iv_press_alpha;
        public static final int PressImageView_iv_default_alpha = R.styleable.PressImageView_iv_default_alpha;
        public static final int[] PressButton = R.styleable.PressButton;
        public static final int PressButton_btn_press_alpha = R.styleable.PressButton_btn_press_alpha;
        public static final int PressButton_btn_default_alpha = R.styleable.PressButton_btn_default_alpha;
        public static final int[] CommonSearchViewContainer = R.styleable.CommonSearchViewContainer;
        public static final int CommonSearchViewContainer_search_text_color = R.styleable.CommonSearchViewContainer_search_text_color;
        public static final int CommonSearchViewContainer_search_show_cancel = R.styleable.CommonSearchViewContainer_search_show_cancel;
        public static final int CommonSearchViewContainer_search_ic_input = R.styleable.CommonSearchViewContainer_search_ic_input;
        public static final int CommonSearchViewContainer_search_ic_close = R.styleable.CommonSearchViewContainer_search_ic_close;
        public static final int CommonSearchViewContainer_search_ic_background = R.styleable.CommonSearchViewContainer_search_ic_background;
        public static final int CommonSearchViewContainer_search_hint_text_color = R.styleable.CommonSearchViewContainer_search_hint_text_color;
        public static final int CommonSearchViewContainer_search_hint_text = R.styleable.CommonSearchViewContainer_search_hint_text;
    }

    public static final class ViewIds {
        /**
         * View ids for findViewById in the widgets' inflated layouts.
         */
        public static final int mIvClose = R.id.mIvClose;
        public static final int mBtnUpgrade = R.id.mBtnUpgrade;
        public static final int mTvTip = R.id.mTvTip;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_progress = R.id.tv_progress;
        public static final int tv_error_tip = R.id.tv_error_tip;
        public static final int tv_search_cancel = R.id.tv_search_cancel;
        /**
         * These four are appcompat's own ids, the ones its SearchView layout gives to its text
         * field, plate, magnifier icon and close button, so they find those parts inside an
         * androidx SearchView.
         */
        public static final int search_src_text = androidx.appcompat.R.id.search_src_text;
        public static final int search_plate = androidx.appcompat.R.id.search_plate;
        public static final int search_mag_icon = androidx.appcompat.R.id.search_mag_icon;
        public static final int search_close_btn = androidx.appcompat.R.id.search_close_btn;
        public static final int iv_search_view = R.id.iv_search_view;
        public static final int score_text_layout = R.id.score_text_layout;
        public static final int score_select_mask = R.id.score_select_mask;
        public static final int iv_score_emoji = R.id.iv_score_emoji;
        public static final int progress_bar = R.id.progress_bar;
        public static final int ll_bottom_button = R.id.ll_bottom_button;
        public static final int btn_left = R.id.btn_left;
        public static final int btn_right = R.id.btn_right;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int bottom_btn_divider = R.id.bottom_btn_divider;
        public static final int button_left = R.id.button_left;
        public static final int button_right = R.id.button_right;
        public static final int space_one = R.id.space_one;
        public static final int vertical_divider = R.id.vertical_divider;
        public static final int recycler_view = R.id.recycler_view;
        public static final int btn_bottom = R.id.btn_bottom;
        public static final int btn_item = R.id.btn_item;
    }
}
