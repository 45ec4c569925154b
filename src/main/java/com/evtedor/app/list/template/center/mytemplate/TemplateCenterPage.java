/*
 * Base for a template grid page. onViewCreated reads the view model shared through the activity,
 * sets up the grid, adapter and tip layout, and registers the page as a TemplateService listener;
 * onDestroyView removes that registration, so it follows the view's lifetime. Clicking a template
 * sends two reports and routes to the preview screen with the template and folder parameters, and
 * a long click opens an operation dialog for some items. Subclasses supply reloadTemplates, which
 * the tip layout calls on refresh, and the remaining view methods.
 */
package com.evtedor.app.list.template.center.mytemplate;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.facade.mvp.BaseMvpFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.list.R;
import com.evtedor.app.list.template.EmptyTemplateItemListener;
import com.evtedor.app.list.template.GridSpacingItemDecoration;
import com.evtedor.app.list.template.TemplatesAdapter;
import com.evtedor.app.list.template.WrappedTemplateGridLayoutManager;
import com.evtedor.app.list.template.center.TemplateListViewModel;
import com.evtedor.app.list.template.center.operation.TemplateOperationDialog;
import com.evtedor.app.list.template.util.TemplateClickReporter;
import com.evtedor.app.list.template.widget.TemplateTipLayout;

public abstract class TemplateCenterPage extends BaseMvpFragment<TemplateCenterView, MvpPresenter<TemplateCenterView>>
        implements TemplateService.TemplateListener, TemplateCenterView {

    protected RecyclerView recyclerView;

    protected TemplatesAdapter adapter;
    protected TemplateListViewModel viewModel;
    protected TemplateTipLayout tipLayout;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is the same instance the category fragment holds, so folder id, folder level and
        // sort come from shared state.
        viewModel = ViewModelProviders.of(getActivity()).get(TemplateListViewModel.class);

        recyclerView = view.findViewById(R.id.my_templates);
        recyclerView.setLayoutManager(new WrappedTemplateGridLayoutManager(getContext()));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.ListGridTemplateCenterPadding)));
        // The divider and header flags are read from services once, when the adapter is built.
        final TemplatesAdapter.Options options = new TemplatesAdapter.Options().setSingleSpan()
                .setShowDivider((findService(InfoProvideService.class)).shouldShowDivider())
                .setShowHeader(findService(AppSkinService.class).applySkin(getActivity()))
                .setShowTitle(false);
        adapter = new TemplatesAdapter(options);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new EmptyTemplateItemListener() {
            @Override
            public void onItemClick(TemplateItemEntity entity) {
                super.onItemClick(entity);
                // 发送模板埋点
                ReportService reportService = findService(ReportService.class);
                // entity.getName2() serves as the template id, both in the event report and in the
                // KEY_TEMPLATE_ID route parameter.
                TemplateClickReporter.INSTANCE.reportTemplateClick(reportService, "template_center",
                        entity, null);
                TemplateClickReporter.INSTANCE.reportTemplateEvent(reportService, entity.getName2(),
                        viewModel.getFolderLevel());
                // Folder id and level are read from the view model at click time, so the preview
                // gets the folder current when the item was tapped.
                findService(RouteService.class)
                        .newPostCard("/list/template/preview/activity")
                        .withParam("KEY_TEMPLATE_ID", entity.getName2())
                        .withParam("folder_id", viewModel.getFolderId())
                        .withParam("folder_level", viewModel.getFolderLevel())
                        .withDefaultOptions()
                        .withParam("status", "template_center")
                        .withParam("key_category_id", entity.getDescription())
                        .withParam("key_template_category", TemplateClickReporter.INSTANCE.getTemplateSource(entity))
                        .navigate();
            }

            @Override
            public void onItemLongClick(TemplateItemEntity entity) {
                super.onItemLongClick(entity);

                // Only entities whose getUpdateTime() returns exactly 3 open the dialog; others
                // get only the superclass handling.
                if (entity.getUpdateTime() == 3L) {
                    TemplateOperationDialog dialog = TemplateOperationDialog.newInstance(
                            entity.getCover(), entity.getName2());
                    // The dialog is added to this page's child manager, tagged with the dialog's
                    // class name; commitAllowingStateLoss still commits it when state has already
                    // been saved.
                    getChildFragmentManager().beginTransaction()
                            .add(dialog, dialog.getClass().getName())
                            .commitAllowingStateLoss();
                }
            }
        });

        tipLayout = view.findViewById(R.id.template_tip_view);
        // A refresh from the tip layout calls the subclass's reloadTemplates.
        tipLayout.setOnRefreshListener(this::reloadTemplates);

        // Registration happens once per created view and is undone in onDestroyView, so a
        // recreated view does not register twice.
        findService(TemplateService.class).addTemplateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        findService(TemplateService.class).removeTemplateListener(this);
    }

    public abstract void reloadTemplates();

    @Override
    public final void stopRefreshing() {
        tipLayout.showLoading();
    }

}
