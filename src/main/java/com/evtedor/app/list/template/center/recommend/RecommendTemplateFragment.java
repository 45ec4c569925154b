/*
 * Shows recommended templates as one grid list split into category sections, with a tab strip
 * above it that follows the scroll position. The presenter loads data when the view is created and
 * on refresh. It returns tabs and rows through showTemplates, which fills both adapters and copies
 * the tabs into groups. A tab tap smooth-scrolls to that group's header while ignoreScroll keeps
 * scroll callbacks from moving the indicator. Ordinary scrolling runs updateIndicator, which finds
 * the group holding the first fully visible row. An optional category id from the arguments causes
 * one jump to its section after the first load.
 */
package com.evtedor.app.list.template.center.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.facade.mvp.BaseMvpFragment;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.template.EmptyTemplateItemListener;
import com.evtedor.app.list.template.GridSpacingItemDecoration;
import com.evtedor.app.list.template.TemplatesAdapter;
import com.evtedor.app.list.template.WrappedTemplateGridLayoutManager;
import com.evtedor.app.list.template.model.ItemState;
import com.evtedor.app.list.template.util.TemplateClickReporter;
import com.evtedor.app.list.template.center.TemplateListViewModel;
import com.evtedor.app.list.template.widget.TemplateTipLayout;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class RecommendTemplateFragment extends BaseMvpFragment<TemplateListView, RecommendTemplatePresenter> implements TemplateListView {

    /**
     * Bundle key under which newInstance stores the category id and loadArguments reads it back.
     */
    private static final String KEY_CATEGORY_ID = "key_category_id";

    /**
     * Set only by createPresenter; onViewCreated calls loadTemplates on it, so it must be set
     * before the view is created.
     */
    private RecommendTemplatePresenter presenter;
    private TemplateTipLayout tipLayout;
    /**
     * True from a tab tap until 500 ms after the smooth scroll stops, so that scroll does not drag
     * the indicator through the groups it passes.
     */
    boolean ignoreScroll = false;
    /**
     * Position in groups of the tab the indicator shows; updateIndicator compares against it so
     * the same tab is not reselected.
     */
    int activeIndex = 0;
    FragmentContainerHelper navigator;
    CategoryTabAdapter categoryTabs;
    TemplatesAdapter templatesAdapter;
    GridLayoutManager layoutManager;
    /**
     * Copy of the last non-empty tab list; each entry's index and count locate its section in the
     * flat template list.
     */
    List<ItemState> groups = new ArrayList<>();
    private String categoryId;

    @NonNull
    @Override
    public final RecommendTemplatePresenter createPresenter() {
        return presenter = new RecommendTemplatePresenter();
    }

    public static RecommendTemplateFragment newInstance(String id) {
        RecommendTemplateFragment fragment = new RecommendTemplateFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ListResources.LayoutIds.list_recommend_template_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before loading starts, so categoryId is set when the first
        // showTemplates arrives.
        loadArguments();
        bindViews(view);
        presenter.loadTemplates();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString(KEY_CATEGORY_ID);
        }
    }

    private void bindViews(@NonNull View view) {
        // Activity-scoped, so the folder id and level read on each item click come from the model
        // shared through the host activity.
        final TemplateListViewModel viewModel = ViewModelProviders.of(getActivity()).get(TemplateListViewModel.class);
        tipLayout = view.findViewById(ListResources.id.template_tip_view);
        MagicIndicator groupIndicator = view.findViewById(ListResources.id.groupIndicator);
        navigator = new FragmentContainerHelper(groupIndicator);
        RecyclerView templateView = view.findViewById(ListResources.id.templates);
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected void onStop() {
                super.onStop();
                // For 500 ms after the scroll stops, onScrolled still skips updateIndicator; then
                // normal tracking resumes.
                MainThread2.postDelayed(this::resetIgnoreScroll, 500);
            }

            private void resetIgnoreScroll() {
                ignoreScroll = false;
            }
        };
        layoutManager = new WrappedTemplateGridLayoutManager(getContext());
        templateView.setLayoutManager(layoutManager);
        int templateGap = getResources().getDimensionPixelOffset(ListResources.dimen.ListGridTemplateCenterPadding);
        templateView.addItemDecoration(new GridSpacingItemDecoration(templateGap));
        TemplatesAdapter.Options options = new TemplatesAdapter.Options()
                .setShowTitle(true).showLeftButtonEnabled()
                .setShowHeader(findService(AppSkinService.class).applySkin(getActivity()))
                .setShowDivider(findService(InfoProvideService.class).shouldShowDivider())
                .setSingleSpan()
                .hideRightButton();
        templatesAdapter = new TemplatesAdapter(options);
        templateView.setAdapter(templatesAdapter);
        templateView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!ignoreScroll) {
                    updateIndicator();
                }
            }
        });
        final CommonNavigator tabNavigator = new CommonNavigator(getContext());
        categoryTabs = new CategoryTabAdapter(view.getContext());
        tabNavigator.setAdapter(categoryTabs);
        groupIndicator.setNavigator(tabNavigator);
        // The same scroller instance serves every tap; selectCategory gives it a new target each
        // time.
        categoryTabs.setPageListener(i -> selectCategory(smoothScroller, i));
        templatesAdapter.setListener(new EmptyTemplateItemListener() {
            @Override
            public void onItemClick(TemplateItemEntity entity) {
                super.onItemClick(entity);
                // Reports the click, then opens the preview route; getName2 is passed as the
                // template id and getDescription as the category id.
                ReportService reportService = findService(ReportService.class);
                TemplateClickReporter.INSTANCE.reportTemplateClick(reportService, "template_center", entity, null);
                TemplateClickReporter.INSTANCE.reportTemplateEvent(reportService, entity.getName2(), viewModel.getFolderLevel());
                findService(RouteService.class)
                        .newPostCard("/list/template/preview/activity")
                        .withDefaultOptions()
                        .withParam("KEY_TEMPLATE_ID", entity.getName2())
                        .withParam("folder_id", viewModel.getFolderId()).withParam("folder_level", viewModel.getFolderLevel())
                        .withParam("status", "template_center")
                        .withParam("key_category_id", entity.getDescription())
                        .withParam("key_template_category", TemplateClickReporter.INSTANCE.getTemplateSource(entity))
                        .navigate();
            }
        });
        // Refresh from the tip layout reloads everything through the same presenter call that
        // onViewCreated makes.
        tipLayout.setOnRefreshListener(this::initPresenter);
    }

    private void selectCategory(RecyclerView.SmoothScroller smoothScroller, int i) {
        // Set before the scroll starts so its onScrolled callbacks skip updateIndicator;
        // handlePageSelected below moves the indicator directly instead.
        ignoreScroll = true;
        activeIndex = i;
        // i comes from CategoryTabAdapter, which holds the same tabs as groups, so it indexes
        // groups directly.
        ItemState item = this.groups.get(i);
        smoothScroller.setTargetPosition(item.getIndex());
        layoutManager.startSmoothScroll(smoothScroller);
        navigator.handlePageSelected(i);
        TemplateClickReporter.INSTANCE.reportSecondCategoryClick(
                findService(ReportService.class),
                "operation_template",
                item.getTimestamp() + ""
        );
    }

    private void updateIndicator() {
        AppLogger.logDebug("RecommendTemplateFragment", "updateIndicator");
        // With no rows there is no position to match against the groups.
        if (ignoreScroll || templatesAdapter.getItemCount() == 0) {
            return;
        }
        final int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int start = 0;
        int i = 0;
        // Walks groups, summing counts into half-open ranges: with counts 4 and 3, position 5
        // misses 0–4, falls in 4–7, and tab 1 is selected.
        for (; i < groups.size(); i++) {
            int end = start + groups.get(i).getCount();
            AppLogger.logDebug("RecommendTemplateFragment", "firstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPosition + " activeStart: " + start + " activeEnd: " + end);
            // A header's own position belongs to its group; the next header starts the next range.
            if (firstCompletelyVisibleItemPosition >= start && firstCompletelyVisibleItemPosition < end) {
                if (activeIndex != i) {
                    navigator.handlePageSelected(i);
                }
                break;
            }
            start = end;
        }
        activeIndex = i;
        AppLogger.logDebug("RecommendTemplateFragment", "active: " + i);
    }

    private void initPresenter() {
        presenter.loadTemplates();
    }

    @Override
    public final void showTemplates(List<ItemState> tabs, List<TemplateItemEntity> templates) {
        // With no tabs only the empty view is shown; groups and both adapters keep their previous
        // contents.
        if (tabs.size() <= 0) {
            tipLayout.showEmpty();
        } else {
            tipLayout.hide();
            groups.clear();
            groups.addAll(tabs);
            categoryTabs.setItems(tabs);
            templatesAdapter.updateItems(templates);
        }
        // Runs after both empty and filled results; categoryId is cleared after this first
        // attempt, so a later refresh does not jump again even if no group matched.
        if (!TextUtils.isEmpty(categoryId)) {
            for (int i = 0; i < groups.size(); i++) {
                ItemState group = groups.get(i);
                // Group timestamps hold category ids, so the argument is compared as text.
                if (TextUtils.equals(String.valueOf(group.getTimestamp()), categoryId)) {
                    activeIndex = i;
                    // Posted so the jump runs in a later main-thread pass, after the new items
                    // were handed to the adapter.
                    MainThread2.post(() -> scrollToGroup(group));
                    break;
                }
            }
            categoryId = null;
        }
    }

    private void scrollToGroup(ItemState group) {
        final int index = group.getIndex();
        // Jumps without animation and without setting ignoreScroll; showTemplates has already set
        // activeIndex for this group.
        layoutManager.scrollToPosition(index);
        navigator.handlePageSelected(activeIndex);
    }

    @Override
    public final void showEmptyState() {
        // The presenter calls this when loading fails, and it shows the tip layout's error state.
        tipLayout.showError();
    }

    @Override
    public final void showLoadError() {
        // The presenter calls this before each request, and it shows the tip layout's loading
        // state.
        tipLayout.showLoading();
    }
}
