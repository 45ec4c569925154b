/*
 * Loads templates from TemplateService.getRecentTemplates, orders them by the saved sort setting,
 * and maps each Template to a TemplateItemEntity for the view. loadData subscribes with showItems
 * for results and onLoadError for failures. onTemplatesReady sends templates from the fragment
 * through the same conversion, so both paths reach showTemplates sorted the same way. Each method
 * first checks MossProxy.iS with its own id and, when true, returns MossProxy.aD's result instead
 * of its body.
 */
package com.evtedor.app.list.template.center.page.personal;

import android.text.TextUtils;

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
import com.evtedor.app.util.flags.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalTemplatesPresenter extends BasePresenter<TemplateCenterView> {
    /**
     * Read on every conversion, so a changed sort takes effect on the next load without recreating
     * the presenter.
     */
    private AppSettingsManager sortPrefs = new AppSettingsManager();

    public final void loadData() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4011, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4011, new Class[0], void.class);
            return;
        }
        // Refreshing is stopped as soon as the request starts, not when it finishes. The
        // subscription is handed to addDisposable, and its outcome arrives later in showItems or
        // onLoadError.
        getView().stopRefreshing();
        addDisposable(getView().findService(TemplateService.class)
                .getRecentTemplates()
                .subscribe(this::showItems, this::onLoadError));
    }

    /**
     * Declared throws Exception so it fits as the success callback of subscribe. The raw list is
     * passed on unchecked, so its elements must be Template objects, or the mapping in
     * convertToItems fails.
     */
    private void showItems(ArrayList templates) throws Exception {
        if (MossProxy.iS(new Object[]{templates}, this, mossHandle, false, 4015, new Class[]{ArrayList.class},
                void.class)) {
            MossProxy.aD(new Object[]{templates}, this, mossHandle, false, 4015, new Class[]{ArrayList.class},
                    void.class);
            return;
        }
        getView().showTemplates(convertToItems(templates));
    }

    private void onLoadError(Throwable e) throws Exception {
        if (MossProxy.iS(new Object[]{e}, this, mossHandle, false, 4014, new Class[]{Throwable.class}, void.class)) {
            MossProxy.aD(new Object[]{e}, this, mossHandle, false, 4014, new Class[]{Throwable.class}, void.class);
            return;
        }
        AppLogger.error("PersonalTemplatesPresenter", "e: ", e);
        getView().showLoadError();
    }

    private List<TemplateItemEntity> convertToItems(List<Template> list) {
        if (MossProxy.iS(new Object[]{list}, this, mossHandle, false, 4012, new Class[]{List.class}, List.class)) {
            return (List) MossProxy.aD(new Object[]{list}, this, mossHandle, false, 4012, new Class[]{List.class},
                    List.class);
        }
        // The saved "templateSort" value defaults to "createTime", which sorts by creation time.
        // TextUtils.equals makes any other value, including null, fall to sortByName; for example,
        // a saved "name" sorts by name.
        boolean orderByCreated = TextUtils.equals(
                (String) sortPrefs.getValue("templateSort", "createTime"), "createTime");
        if (orderByCreated) {
            TemplateSorter.Sorter.sortByCreateTime(list);
        } else {
            TemplateSorter.Sorter.sortByName(list);
        }
        // Items are mapped one for one in the list's order after sorting. An empty list yields an
        // empty result, which the fragment shows as onboarding.
        List<TemplateItemEntity> ls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ls.add(TemplateItemMapper.toItemEntity(list.get(i)));
        }
        return ls;
    }

    public final void onTemplatesReady(List<Template> list) {
        if (MossProxy.iS(new Object[]{list}, this, mossHandle, false, 4013, new Class[]{List.class}, void.class)) {
            MossProxy.aD(new Object[]{list}, this, mossHandle, false, 4013, new Class[]{List.class}, void.class);
            return;
        }
        getView().showTemplates(convertToItems(list));
    }

    public static IMoss mossHandle;
}
