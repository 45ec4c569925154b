/*
 * Shows the personal template list page: it creates a PersonalTemplatesPresenter, inflates its own
 * layout, and reloads through that presenter whenever the view model's sort value changes. Results
 * come back through showTemplates or showLoadError, which drive the inherited tipLayout and
 * adapter. Template change events are passed to the presenter as inserted templates. Each method
 * except proxySuperOnActivityCreated first checks MossProxy.iS with its own id; when that is true,
 * it returns MossProxy.aD's result instead of running its body.
 */
package com.evtedor.app.list.template.center.page.personal;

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
 * 个人模板列表
 */
public class PersonalTemplatesFragment extends TemplateCenterPage {
    /**
     * Kept as the concrete type so that loadData and onTemplatesReady can be reached. It stays
     * null until createPresenter gets to its last assignment, and reloadTemplates and
     * onTemplatesChanged use it without a null check.
     */
    private PersonalTemplatesPresenter presenter2;

    @Override
    @NonNull
    public final MvpPresenter createPresenter() {
        // Two guarded exits come before construction, one typed as MvpPresenter and one as
        // PersonalTemplatesPresenter. If either one returns, presenter2 is not assigned here.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4009, new Class[0], MvpPresenter.class)) {
            return (MvpPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 4009, new Class[0],
                    MvpPresenter.class);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4005, new Class[0],
                PersonalTemplatesPresenter.class)) {
            return (PersonalTemplatesPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 4005,
                    new Class[0], PersonalTemplatesPresenter.class);
        }
        presenter2 = new PersonalTemplatesPresenter();
        return presenter2;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 4002,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossHandle,
                    false, 4002, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false, so the view is returned unattached for the fragment to place in
        // container.
        return inflater.inflate(ListResources.LayoutIds.list_personal_templates_list_fragment,
                container, false);
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 4003,
                new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 4003,
                    new Class[]{Bundle.class}, void.class);
            return;
        }
        // No direct load happens here. The first load comes from the sort LiveData, which hands
        // any value already set to this lifecycle-bound observer once the fragment is active.
        super.onActivityCreated(savedInstanceState);
        // 只在当前页面需要
        viewModel.getSortLiveData().observe(this, this::onSortChanged);
    }

    /**
     * The sort string is only logged. The presenter reads the sort key from its own settings while
     * converting, so any new value just triggers a full reload.
     */
    private void onSortChanged(String sort) {
        if (MossProxy.iS(new Object[]{sort}, this, mossHandle, false, 4010, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{sort}, this, mossHandle, false, 4010, new Class[]{String.class}, void.class);
            return;
        }
        AppLogger.info("PersonalTemplatesFragment", "sort by " + sort);
        reloadTemplates();
    }

    @Override
    public void reloadTemplates() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4004, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4004, new Class[0], void.class);
            return;
        }
        presenter2.loadData();
    }

    @Override
    public final void showTemplates(List<TemplateItemEntity> items) {
        if (MossProxy.iS(new Object[]{items}, this, mossHandle, false, 4006, new Class[]{List.class}, void.class)) {
            MossProxy.aD(new Object[]{items}, this, mossHandle, false, 4006, new Class[]{List.class}, void.class);
            return;
        }
        AppLogger.info("PersonalTemplatesFragment", "bindDataSuc size : " + items.size());
        // An empty list shows the create-template onboarding image and leaves the adapter
        // untouched. One or more items hide the tip and go to adapter.updateItems.
        if (items.size() <= 0) {
            tipLayout.showOnboarding(ListResources.drawable.list_template_create_onboarding);
        } else {
            tipLayout.hide();
            adapter.updateItems(items);
        }
    }

    @Override
    public final void showLoadError() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4007, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4007, new Class[0], void.class);
            return;
        }
        tipLayout.showError();
    }

    @Override
    public final void onTemplatesChanged(@NonNull ArrayList<Template> updateTemplates,
                                         @NonNull ArrayList<Template> insertTemplates) {
        if (MossProxy.iS(new Object[]{updateTemplates, insertTemplates}, this, mossHandle, false, 4008,
                new Class[]{ArrayList.class, ArrayList.class}, void.class)) {
            MossProxy.aD(new Object[]{updateTemplates, insertTemplates}, this, mossHandle, false, 4008,
                    new Class[]{ArrayList.class, ArrayList.class}, void.class);
            return;
        }
        // The presenter sorts and maps insertTemplates, then calls showTemplates, so the same
        // empty or non-empty branches run as after a fresh load.
        presenter2.onTemplatesReady(insertTemplates);
    }

    /**
     * Static, so a single handle is shared by every instance and passed to each MossProxy call
     * here.
     */
    public static IMoss mossHandle;

    // Lets a hot patch call super.onActivityCreated
    private Object proxySuperOnActivityCreated(String methodName, Object[] paramsArrays) {
        // Dispatches on the hash of methodName; only the matching hash runs the superclass
        // onActivityCreated, which no other class can call through this object. paramsArrays[0]
        // must then be a Bundle or null, or the cast throws. Both paths return null.
        int hashCode = methodName.hashCode();
        if (hashCode == -1389806952) {
            super.onActivityCreated((Bundle) paramsArrays[0]);
            return null;
        }
        return null;
    }

}
