/*
 * Request body for the convert call: export type, document definition, node id and title.
 */
package com.evtedor.app.editor.plugin.export.filetype;

import androidx.annotation.Keep;

@Keep
public class ExportFileParams {
    public String type;
    public String definition;
    public String nodeId;
    public String title;
}
