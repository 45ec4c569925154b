/*
 * ACTION_TAG limits annotated String values to the ActionTag constants. The check happens only at
 * build time, because the annotation is kept in source only.
 */
package com.evtedor.app.basewidgets;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shared constants of the base widgets.
 */
public final class Constants {
    private Constants() {
    }

    /** Tags that tell title bar configurations apart. */
    @StringDef({ActionTag.UNSPECIFIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACTION_TAG {
    }

    public static final class ActionTag {
        public static final String UNSPECIFIC = "UNSPECIFIC";

        private ActionTag() {
        }
    }
}
