/*
 * Loads templates from TemplateService.getBuiltinTemplates, sorts them by use time, and maps each
 * Template to a TemplateItemEntity for the view. loadData subscribes with showItems for results
 * and onLoadError for failures. onTemplatesReady runs templates from the fragment through the same
 * conversion, so both reach showTemplates in the same order. Each method first checks MossProxy.iS
 * with its own id and, when true, returns MossProxy.aD's result instead of its body.
 */
package com.evtedor.app.list.template.center.page.recent;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.list.template.center.mytemplate.TemplateCenterView;
import com.evtedor.app.list.template.util.TemplateItemMapper;
import com.evtedor.app.list.template.util.TemplateSorter;
import com.evtedor.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用 presenter
 */
public class RecentTemplatesPresenter extends BasePresenter<TemplateCenterView> {
    public final void loadData() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4024, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4024, new Class[0], void.class);
            return;
        }
        // The refresh indicator stops when the request is made; the result arrives later through
        // the subscription given to addDisposable.
        getView().stopRefreshing();
        addDisposable(getView().findService(TemplateService.class)
                .getBuiltinTemplates()
                .subscribe(this::showItems, this::onLoadError));
    }

    /**
     * Declared throws Exception so it can serve as the subscribe success callback. Its raw list
     * must hold Template objects for the mapping to succeed.
     */
    private void showItems(ArrayList templates) throws Exception {
        if (MossProxy.iS(new Object[]{templates}, this, mossHandle, false, 4028, new Class[]{ArrayList.class},
                void.class)) {
            MossProxy.aD(new Object[]{templates}, this, mossHandle, false, 4028, new Class[]{ArrayList.class},
                    void.class);
            return;
        }
        getView().showTemplates(convertToItems(templates));
    }

    private void onLoadError(Throwable e) throws Exception {
        if (MossProxy.iS(new Object[]{e}, this, mossHandle, false, 4027, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{e}, this, mossHandle, false, 4027, new Class[]{Throwable.class}, void.class);
            return;
        }
        // The throwable is logged with its stack, then the view shows its error tip; no retry is
        // made here.
        AppLogger.error("RecentTemplatesPresenter", "e: ", e);
        getView().showLoadError();
    }

    private List<TemplateItemEntity> convertToItems(List<Template> list) {
        if (MossProxy.iS(new Object[]{list}, this, mossHandle, false, 4025, new Class[]{List.class}, List.class)) {
            return (List) MossProxy.aD(new Object[]{list}, this, mossHandle, false, 4025, new Class[]{List.class},
                    List.class);
        }
        // There is no saved setting here, so use time is the only order; the list that was sorted
        // is the one mapped next.
        TemplateSorter.Sorter.sortByUseTime(list);
        List<TemplateItemEntity> ls = new ArrayList<>();
        // Mapping is one for one in sorted order. An empty list gives an empty result, which the
        // fragment shows as its empty state.
        for (int i = 0; i < list.size(); i++) {
            ls.add(TemplateItemMapper.toItemEntity(list.get(i)));
        }
        return ls;
    }

    public final void onTemplatesReady(List<Template> list) {
        if (MossProxy.iS(new Object[]{list}, this, mossHandle, false, 4026, new Class[]{List.class}, void.class)) {
            MossProxy.aD(new Object[]{list}, this, mossHandle, false, 4026, new Class[]{List.class}, void.class);
            return;
        }
        getView().showTemplates(convertToItems(list));
    }

    public static IMoss mossHandle;
}
