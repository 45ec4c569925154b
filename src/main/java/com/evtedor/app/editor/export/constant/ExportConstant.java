/*
 * Holds export constants: two export type strings and two integer export modes.
 */
package com.evtedor.app.editor.export.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ExportConstant {

    /**
     * Source retention keeps these annotations out of the compiled class; their constant fields
     * are compile-time constants that get inlined where used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EXPORT_TYPE {
        String OUTLINE_TYPE = "outline";
        String MIND_MAP_TYPE = "mindmap";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EXPORT_MODE {
        int LONG_MODE = 1;
        int SEGMENTED_MODE = 2;
    }
}
