/*
 * Callback receiving the template entry that was clicked or long-clicked.
 */
package com.evtedor.app.list.template;

import com.evtedor.app.contract.template.bean.TemplateItemEntity;

public interface TemplateItemListener {
    void onItemClick(TemplateItemEntity item);

    void onItemLongClick(TemplateItemEntity item);
}
