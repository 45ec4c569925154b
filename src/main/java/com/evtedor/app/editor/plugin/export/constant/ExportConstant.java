/*
 * Holds the export type strings, sent to the server as the conversion type and used to choose file
 * extensions, and the image preview mode values; both annotations are source-only and serve as
 * constant holders.
 */
package com.evtedor.app.editor.plugin.export.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ExportConstant {
    @Retention(RetentionPolicy.SOURCE)
    public @interface EXPORT_TYPE {
        String PDF = "pdf";
        String DOC = "docx";
        String OUTLINE_LONG_IMAGE = "outline_long_image";
        String OUTLINE_SEGMENTED_IMAGE = "outline_segmented_image";
        String MIND_MAP_IMAGE = "mind_map_image";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EXPORT_IMAGE_PREVIEW_MODE {
        //长图模式
        int LONG_MODE = 1;
        //分段模式
        int SEGMENTED_MODE = 2;
    }
}
