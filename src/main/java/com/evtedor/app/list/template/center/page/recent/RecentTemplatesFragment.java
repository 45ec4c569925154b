/*
 * Shows the recent-use template page: it creates a RecentTemplatesPresenter, inflates its own
 * layout, and loads once as soon as the activity is created. The presenter answers through
 * showTemplates or showLoadError, which switch the inherited tipLayout between empty, error and
 * hidden and feed the adapter. Template change events go back to the presenter as updated
 * templates. Each method except proxySuperOnActivityCreated begins with a MossProxy.iS check and,
 * when that is true, returns MossProxy.aD's result instead of its body.
 */
package com.evtedor.app.list.template.center.page.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.template.center.mytemplate.TemplateCenterPage;
import com.evtedor.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 最近使用
 */
public class RecentTemplatesFragment extends TemplateCenterPage {

    /**
     * Assigned only when createPresenter reaches its final branch. reloadTemplates and
     * onTemplatesChanged call it without a null check.
     */
    private RecentTemplatesPresenter presenter3;

    @Override
    @NonNull
    public final MvpPresenter createPresenter() {
        // Both guarded exits return before presenter3 is assigned, so after either of them
        // presenter3 keeps its previous value.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4023, new Class[0], MvpPresenter.class)) {
            return (MvpPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 4023, new Class[0],
                    MvpPresenter.class);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4021, new Class[0],
                RecentTemplatesPresenter.class)) {
            return (RecentTemplatesPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 4021,
                    new Class[0], RecentTemplatesPresenter.class);
        }
        presenter3 = new RecentTemplatesPresenter();
        return presenter3;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 4016,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossHandle,
                    false, 4016, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false, so the fragment machinery places the returned view in container.
        return inflater.inflate(ListResources.LayoutIds.list_recent_templates_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 4017,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 4017,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Loads immediately after super returns. Unlike the personal page, no sort observer is
        // attached, because the presenter here always orders by use time.
        reloadTemplates();
    }

    @Override
    public void reloadTemplates() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4018, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4018, new Class[0], void.class);
            return;
        }
        presenter3.loadData();
    }
    @Override
    public final void showTemplates(List<TemplateItemEntity> items) {
        if (MossProxy.iS(new Object[]{items}, this, mossHandle, false, 4019, new Class[]{List.class}, void.class)) {
            MossProxy.aD(new Object[]{items}, this, mossHandle, false, 4019, new Class[]{List.class}, void.class);
            return;
        }
        AppLogger.info("RecentTemplatesFragment", "bindDataSuc size : " + items.size());
        // Zero items show the generic empty state rather than onboarding, and the adapter keeps
        // what it had. Otherwise the tip is hidden and the items go to adapter.updateItems.
        if (items.size() <= 0) {
            tipLayout.showEmpty();
        } else {
            tipLayout.hide();
            adapter.updateItems(items);
        }
    }

    @Override
    public final void showLoadError() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4020, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4020, new Class[0], void.class);
            return;
        }
        // The adapter is left as it was, so earlier items stay behind the error tip.
        tipLayout.showError();
    }

    @Override
    public final void onTemplatesChanged(@NonNull ArrayList<Template> updateTemplates,
                                         @NonNull ArrayList<Template> insertTemplates) {
        if (MossProxy.iS(new Object[]{updateTemplates, insertTemplates}, this, mossHandle, false, 4022,
                new Class[]{ArrayList.class, ArrayList.class}, void.class)) {
            MossProxy.aD(new Object[]{updateTemplates, insertTemplates}, this, mossHandle, false, 4022,
                    new Class[]{ArrayList.class, ArrayList.class}, void.class);
            return;
        }
        // The presenter sorts updateTemplates by use time, maps them, and sends them back through
        // showTemplates.
        presenter3.onTemplatesReady(updateTemplates);
    }

    /**
     * Static, so every instance shares one handle, passed to each MossProxy call above.
     */
    public static IMoss mossHandle;

    // Lets a hot patch call super.onActivityCreated
    private Object proxySuperOnActivityCreated(String methodName, Object[] paramsArrays) {
        // Only the name whose hash matches runs the superclass onActivityCreated, with
        // paramsArrays[0] cast to Bundle. Any other name does nothing, and both paths return null.
        int hashCode = methodName.hashCode();
        if (hashCode == -1389806952) {
            super.onActivityCreated((Bundle) paramsArrays[0]);
            return null;
        }
        return null;
    }
}
