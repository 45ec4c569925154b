/*
 * View contract for a template page: show a template list, stop refreshing, or show a load error.
 */
package com.evtedor.app.list.template.center.mytemplate;

import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.facade.mvp.MvpView;

import java.util.List;

public interface TemplateCenterView extends MvpView {
    void showTemplates(List<TemplateItemEntity> templates);

    void stopRefreshing();

    void showLoadError();
}
