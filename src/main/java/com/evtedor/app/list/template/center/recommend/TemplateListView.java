/*
 * View contract for a template list screen: it shows item states together with template entities,
 * shows an empty state, or reports a failed load.
 */
package com.evtedor.app.list.template.center.recommend;

import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.list.template.model.ItemState;

import java.util.List;

public interface TemplateListView extends MvpView {
    void showTemplates(List<ItemState> state, List<TemplateItemEntity> newTemplate);
    void showEmptyState();
    void showLoadError();
}
