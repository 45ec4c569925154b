/*
 * Each needed R id is copied into a constant of a nested class named for its resource type, giving
 * callers one text style, one color and four animations.
 */
package com.evtedor.rn.common_business;

/**
 * Resource ids that the RN route pages use, taken from R.
 */
public final class ResourceIds {

    public static final class StyleIds {
        public static final int InputTextStyle = R.style.InputTextStyle;
    }

    public static final class ColorIds {
        public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    }

    /**
     * Four slide animations, one for each pairing of direction word (from, to) with side (right,
     * left).
     */
    public static final class AnimIds {
        public static final int resource_anim_slide_from_right = R.anim.resource_anim_slide_from_right;
        public static final int resource_anim_slide_to_left = R.anim.resource_anim_slide_to_left;
        public static final int resource_anim_slide_from_left = R.anim.resource_anim_slide_from_left;
        public static final int resource_anim_slide_to_right = R.anim.resource_anim_slide_to_right;
    }
}
