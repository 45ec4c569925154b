/*
 * Copies facade resource ids into static fields grouped by kind. Colors and Color hold the same
 * two ids under two names, so code can use either, and the private constructor keeps the class
 * from being instantiated.
 */
package com.evtedor.app.facade;

/**
 * The facade's resource ids that base screens read: default bar colours and the slide
 * transitions.
 */
public final class EmptyConfigBuilder {

    private EmptyConfigBuilder() {
    }

    public static final class Colors {
        public static final int base_default_navigation_bar_color = R.color.base_default_navigation_bar_color;
        public static final int base_default_status_bar_color = R.color.base_default_status_bar_color;
    }

    public static final class Color {
        public static final int base_default_navigation_bar_color = R.color.base_default_navigation_bar_color;
        public static final int base_default_status_bar_color = R.color.base_default_status_bar_color;
    }

    /**
     * Slides in from either side and out to either side, for screen transitions.
     */
    public static final class Anims {
        public static final int resource_anim_slide_from_left = R.anim.resource_anim_slide_from_left;
        public static final int resource_anim_slide_from_right = R.anim.resource_anim_slide_from_right;
        public static final int resource_anim_slide_to_left = R.anim.resource_anim_slide_to_left;
        public static final int resource_anim_slide_to_right = R.anim.resource_anim_slide_to_right;
    }
}
