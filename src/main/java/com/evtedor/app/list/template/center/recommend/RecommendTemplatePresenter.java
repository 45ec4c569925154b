/*
 * Loads the template summary from TemplateService and builds the flat list the recommend fragment
 * shows. For each category flagged for the center that has templates, the list holds a name header
 * followed by its templates, newest first. Alongside, it builds one ItemState per such category
 * with its label, id, header position and row count, so the fragment can map tabs and list
 * positions both ways. The view is put in its loading state before the request; a failure is
 * logged and sent to showEmptyState.
 */
package com.evtedor.app.list.template.center.recommend;

import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.CateGory;
import com.evtedor.app.contract.template.bean.CategoryBundle;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.contract.template.bean.TemplatecateGory;
import com.evtedor.app.facade.mvp.BasePresenter;
import com.evtedor.app.list.template.model.ItemState;
import com.evtedor.app.list.template.util.TemplateItemMapper;
import com.evtedor.app.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RecommendTemplatePresenter extends BasePresenter<TemplateListView> {

    public final void loadTemplates() {
        getView().showLoadError();
        addDisposable(getView().findService(TemplateService.class).getTemplateSummary()
                .subscribe((categoryBundle) -> {
                    handleTemplates(categoryBundle);
                }, err -> {
                    onLoadError(err);
                }));
    }

    private void handleTemplates(CategoryBundle categoryBundle) throws Exception {
        // Categories are sorted in place by their own natural order, which sets the order of tabs
        // and sections.
        Collections.sort(categoryBundle.getCategories());
        List<TemplateItemEntity> items = new ArrayList<>();
        List<ItemState> categoryItemStates = new ArrayList<>();
        // Maps category id to its templates; if two entries share an id, the later one replaces
        // the earlier.
        HashMap<Long, ArrayList<Template>> templateCategoryItems = new HashMap<>();
        for (TemplatecateGory categoryItem : categoryBundle.getTemplateCategories()) {
            templateCategoryItems.put(categoryItem.getCategoryId(), categoryItem.getItems());
        }
        int count = 0;
        for (CateGory itemState : categoryBundle.getCategories()) {
            if (!itemState.isShowCenter()) {
                continue;
            }
            ArrayList<TemplateItemEntity> itemEntities = new ArrayList<>();
            ArrayList<Template> currentCategoryTemplates = templateCategoryItems.get(itemState.getId());
            if (currentCategoryTemplates != null) {
                for (Template template : currentCategoryTemplates) {
                    itemEntities.add(TemplateItemMapper.toItemEntity(template));
                }
            }
            // Categories with no templates get neither a header nor a tab, so tab indices and
            // header positions stay aligned.
            if (itemEntities.size() > 0) {
                // Orders by createTime descending, so the newest template follows the header
                // first.
                Collections.sort(itemEntities, (it1, it2) -> {
                    if (it1.getCreateTime() > it2.getCreateTime()) {
                        return -1;
                    }
                    if (it1.getCreateTime() < it2.getCreateTime()) {
                        return 1;
                    }
                    return 0;
                });
                ItemState categoryItemState = new ItemState();
                categoryItemState.setLabel(itemState.getName());
                // count is this header's position in the flat list: a first category with 3
                // templates gets index 0 and count 4, and the next one starts at index 4.
                categoryItemState.setIndex(count);
                categoryItemState.setCount(itemEntities.size() + 1);
                categoryItemState.setTimestamp(itemState.getId());
                categoryItemStates.add(categoryItemState);

                items.add(new TemplateItemEntity(itemState.getName()));
                items.addAll(itemEntities);
                count += itemEntities.size() + 1;
            }
        }

        getView().showTemplates(categoryItemStates, items);
    }

    private void onLoadError(Throwable err) throws Exception {
        AppLogger.logInfo("RecommendTemplateViewPr", "err: ", err);
        getView().showEmptyState();
    }
}
