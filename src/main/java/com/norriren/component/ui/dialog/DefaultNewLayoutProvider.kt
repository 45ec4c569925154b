/*
 * Supplies the resource ids for the newer default dialog layouts (root, header, message content
 * and footer), matching DefaultLayoutProvider part for part.
 */
package com.norriren.component.ui.dialog

import com.norriren.component.ui.res.ResourceIds

class DefaultNewLayoutProvider : LayoutProvider {
    override fun getDialogLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_new_root_layout
    }

    override fun getHeaderLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_new_header_layout
    }

    override fun getContentLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_new_content_message_layout
    }

    override fun getFooterLayout(): Int {
        return ResourceIds.layout.lkui_dialog_default_new_footer_layout
    }
}
