/*
 * TemplateItemListener whose click and long-click callbacks both ignore the given item and do
 * nothing.
 */
package com.evtedor.app.list.template;

import com.evtedor.app.contract.template.bean.TemplateItemEntity;

public class EmptyTemplateItemListener implements TemplateItemListener {
    @Override
    public void onItemClick(TemplateItemEntity item) {

    }

    @Override
    public void onItemLongClick(TemplateItemEntity item) {

    }
}
