/*
 * Supplies the resource ids of the default dialog's four parts (root, header, message content and
 * footer), so a dialog can be built from these layouts.
 */
package com.norriren.component.ui.dialog

import com.norriren.component.ui.res.ResourceIds

class DefaultLayoutProvider : LayoutProvider {
    override fun getDialogLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_root_layout
    }

    override fun getHeaderLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_header_layout
    }

    override fun getContentLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_content_message_layout
    }

    override fun getFooterLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_footer_layout
    }

}
