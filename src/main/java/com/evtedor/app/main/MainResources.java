/*
 * Copies the main screen's color, dimension, drawable and string resource ids into named holders,
 * one per R category. Each holder has a private constructor, so it is only a namespace.
 */
package com.evtedor.app.main;

/** The main screen's resources under the names their code reads. */
public final class MainResources {
    private MainResources() {
    }

    public static final class ColorRes {
        public static final int main_bottom_bar_tab_text_color = R.color.main_bottom_bar_tab_text_color;

        private ColorRes() {
        }
    }

    /**
     * These are dimension ids, not pixel values; callers still resolve them through Resources.
     */
    public static final class DimenRes {
        public static final int main_bottombar_icon_margin_left = R.dimen.main_bottombar_icon_margin_left;
        public static final int main_bottombar_icon_margin_right = R.dimen.main_bottombar_icon_margin_right;
        public static final int main_bottombar_text_margin_right = R.dimen.main_bottombar_text_margin_right;

        private DimenRes() {
        }
    }

    /**
     * Drawable ids, each equal to the R.drawable field of the same name, so a renamed drawable
     * fails the build here.
     */
    public static final class MainDrawableIds {
        public static final int base_ic_red_dot = R.drawable.base_ic_red_dot;
        public static final int main_ic_home = R.drawable.main_ic_home;
        public static final int main_ic_profile = R.drawable.main_ic_profile;
        public static final int main_ic_shortcut = R.drawable.main_ic_shortcut;

        private MainDrawableIds() {
        }
    }

    public static final class StringR {
        public static final int MubuNative_Common_NetError = R.string.MubuNative_Common_NetError;

        private StringR() {
        }
    }
}
