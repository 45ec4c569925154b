/*
 * Constants hold the component's R ids, one nested class per resource kind: layouts, view ids, the
 * dialog style, the check box and radio backgrounds, and the check box attributes. Each int has
 * the value of the R field it names, and the array field refers to R's own array.
 */
package com.norriren.component.ui.res;

import com.norriren.component.ui.R;

/**
 * The resources of the UI component, by the names its classes use.
 */
public final class ResourceIds {
    /**
     * The constructor is private and empty, so the class cannot be instantiated from outside and
     * only groups constants.
     */
    private ResourceIds() {
    }

    /**
     * There are two dialog layout sets, default and default_new, each split into root, header,
     * content message and footer, plus one root for the bottom sheet dialog.
     */
    public static final class layout {
        public static final int lkui_dialog_default_root_layout = R.layout.lkui_dialog_default_root_layout;
        public static final int lkui_dialog_default_header_layout = R.layout.lkui_dialog_default_header_layout;
        public static final int lkui_dialog_default_content_message_layout = R.layout.lkui_dialog_default_content_message_layout;
        public static final int lkui_dialog_default_footer_layout = R.layout.lkui_dialog_default_footer_layout;
        public static final int lkui_dialog_default_new_root_layout = R.layout.lkui_dialog_default_new_root_layout;
        public static final int lkui_dialog_default_new_header_layout = R.layout.lkui_dialog_default_new_header_layout;
        public static final int lkui_dialog_default_new_content_message_layout = R.layout.lkui_dialog_default_new_content_message_layout;
        public static final int lkui_dialog_default_new_footer_layout = R.layout.lkui_dialog_default_new_footer_layout;
        public static final int lkui_dialog_bottom_sheet_root_layout = R.layout.lkui_dialog_bottom_sheet_root_layout;
    }

    /**
     * View ids: three containers, the title and message text views, four buttons, three dividers
     * and two bottom sheet views.
     */
    public static final class Ids {
        public static final int lkui_dialog_header_container = R.id.lkui_dialog_header_container;
        public static final int lkui_dialog_content_container = R.id.lkui_dialog_content_container;
        public static final int lkui_dialog_footer_container = R.id.lkui_dialog_footer_container;
        public static final int lkui_dialog_title_tv = R.id.lkui_dialog_title_tv;
        public static final int lkui_dialog_content_message_tv = R.id.lkui_dialog_content_message_tv;
        public static final int lkui_dialog_btn_left = R.id.lkui_dialog_btn_left;
        public static final int lkui_dialog_btn_center = R.id.lkui_dialog_btn_center;
        public static final int lkui_dialog_btn_right = R.id.lkui_dialog_btn_right;
        public static final int lkui_dialog_btn_cancel = R.id.lkui_dialog_btn_cancel;
        public static final int lkui_dialog_btn_up_divider = R.id.lkui_dialog_btn_up_divider;
        public static final int lkui_dialog_btn_divider1 = R.id.lkui_dialog_btn_divider1;
        public static final int lkui_dialog_btn_divider2 = R.id.lkui_dialog_btn_divider2;
        public static final int lkui_dialog_bootom_sheet_peek = R.id.lkui_dialog_bootom_sheet_peek;
        public static final int lkui_dialog_bootom_sheet_outside_holder = R.id.lkui_dialog_bootom_sheet_outside_holder;
    }

    public static final class Styles {
        public static final int LKUI_Dialog = R.style.LKUI_Dialog;
    }

    public static final class Drawables {
        public static final int lkui_check_box_bg = R.drawable.lkui_check_box_bg;
        public static final int lkui_radio_button_bg = R.drawable.lkui_radio_button_bg;
    }

    public static final class Styleables {
        /**
         * This is the same array object as R.styleable.LKUICheckBox, not a copy, so changing its
         * elements changes R's array too.
         */
        public static final int[] LKUICheckBox = R.styleable.LKUICheckBox;
        /**
         * The index of the radio attribute within LKUICheckBox, for reading it from a TypedArray
         * obtained with that array.
         */
        public static final int LKUICheckBox_radio = R.styleable.LKUICheckBox_radio;
    }
}
