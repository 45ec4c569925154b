/*
 * Hosts two template pages, recent and personal, under a tab indicator, and switches between them
 * by hiding and showing them in one container rather than replacing them. onActivityCreated runs
 * initUI first, which builds the indicator and the filter button, and then initData, which reads
 * the category argument and creates or restores the pages; createFragments depends on
 * indicatorHelper and filterView already existing. The category "mine" opens the second tab, and
 * any other value opens the first. The filter button is visible only on the second tab and opens a
 * sort popup whose choice goes into the view model shared with the pages. Each tab click also
 * sends a report.
 */
package com.evtedor.app.list.template.center.mytemplate;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.facade.common.BaseFragment;
import com.evtedor.app.list.R;
import com.evtedor.app.list.template.center.TemplateListViewModel;
import com.evtedor.app.list.template.center.page.personal.PersonalTemplatesFragment;
import com.evtedor.app.list.template.center.page.recent.RecentTemplatesFragment;
import com.evtedor.app.list.template.util.TemplateClickReporter;
import com.evtedor.app.util.PopupWindowUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TemplateCategoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Obtained from the activity, so this is the same instance the child pages use; applySort
     * writes the sort key into it.
     */
    private TemplateListViewModel viewModel;
    // 当前的 Fragment 对象
    private Fragment currentFragment;
    // fragments 列表
    private SparseArray<Fragment> fragments = new SparseArray<>(2);
    /**
     * Holds the indicator's selected position; tab clicks do not move it themselves, so
     * onTabSelected updates it here.
     */
    private FragmentContainerHelper indicatorHelper;
    private ImageView filterView;
    /**
     * Stays null when no arguments are set, which selects tab 0.
     */
    private String category;

    /**
     * Stores the category in the arguments so it survives when the fragment is recreated, which a
     * constructor field would not.
     */
    public static TemplateCategoryFragment newInstance(String category) {
        TemplateCategoryFragment fragment = new TemplateCategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putString("key_template_category", category);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_my_template_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run before initData because createFragments uses indicatorHelper and
        // filterView.
        initUI(getView());
        initData();
    }

    private void initUI(View rootView) {
        viewModel = ViewModelProviders.of(getActivity()).get(TemplateListViewModel.class);

        // indicator
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.MubuNative_List_RecentTemplate));
        titles.add(getString(R.string.MubuNative_List_MyTemplate));
        MagicIndicator indicator = rootView.findViewById(R.id.groupIndicator);
        indicatorHelper = new FragmentContainerHelper(indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        TemplateTabAdapter adapter = new TemplateTabAdapter(titles, rootView.getContext());
        // Tab clicks reach onTabSelected with the clicked index.
        adapter.setPageChangeListener(this::onTabSelected);
        navigator.setAdapter(adapter);
        indicator.setNavigator(navigator);

        // btn filter
        filterView = rootView.findViewById(R.id.templates_filter);
        filterView.setOnClickListener(this);
    }

    private void initData() {
        readArguments();
        createFragments();
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getString("key_template_category");
        }
    }

    /**
     * Both tabs are created up front or taken back from restored state, but only the selected one
     * is shown in the container.
     */
    private void createFragments() {

        // After recreation the child manager brings back the pages it had added under their tags,
        // so looking them up first avoids adding a second copy.
        FragmentManager fm = getChildFragmentManager();
        Fragment recent = fm.findFragmentByTag(tabTag(0));
        if (recent == null) {
            recent = RecentTemplatesFragment.instantiate(getContext(), RecentTemplatesFragment.class.getName());
        }
        Fragment personal = fm.findFragmentByTag(tabTag(1));
        if (personal == null) {
            personal = PersonalTemplatesFragment.instantiate(getContext(),
                    PersonalTemplatesFragment.class.getName());
        }
        fragments.put(0, recent);
        fragments.put(1, personal);

        // set default fragment
        if (TextUtils.equals(category, "mine")) {
            indicatorHelper.handlePageSelected(1, false);
            currentFragment = fragments.get(1);
            filterView.setVisibility(View.VISIBLE);
        } else {
            indicatorHelper.handlePageSelected(0, false);
            currentFragment = fragments.get(0);
            filterView.setVisibility(View.GONE);
        }

        // The tag is derived from currentFragment's key, e.g. tab 1 gives "template_tab_1", which
        // matches the lookup above on the next recreation.
        showOnly(fm, fragments, currentFragment, R.id.templates_fragment,
                tabTag(fragments.keyAt(fragments.indexOfValue(currentFragment))));
    }

    /**
     * Hides every page but current, then shows current, or adds it under tag when it is not added
     * yet (a page restored with its host is already added).
     */
    public static void showOnly(FragmentManager fm, SparseArray<Fragment> pages, Fragment current,
            int containerId, String tag) {
        // All hides and the show or add go into one transaction, so the container never shows two
        // pages at once.
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.valueAt(i);
            // A page that was never added cannot be hidden, so it is skipped until it is selected.
            if (page != current && page.isAdded()) {
                transaction.hide(page);
            }
        }
        // A page restored with its host is already in the container and only needs show; adding it
        // again would create a duplicate.
        if (current.isAdded()) {
            transaction.show(current);
        } else {
            transaction.add(containerId, current, tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lookup and add both use this format, so they always agree; index 0 gives "template_tab_0".
     */
    private static String tabTag(int index) {
        return "template_tab_" + index;
    }

    /**
     * Only tab 0 hides the filter button; every other index shows it.
     */
    private void onTabSelected(int index) {
        // switch fragment logic
        if (index == 0) {
            filterView.setVisibility(View.GONE);
        } else {
            filterView.setVisibility(View.VISIBLE);
        }

        Fragment fragment = fragments.get(index);
        // Reselecting the current tab skips the transaction and the indicator update, but the
        // report below still runs.
        if (currentFragment != null && currentFragment != fragment) {
            // A page added earlier only needs show; on its first visit it is added under its tab
            // tag so createFragments can find it after recreation.
            if (fragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .show(fragment)
                        .commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.templates_fragment, fragment, tabTag(index))
                        .commitAllowingStateLoss();
            }
            indicatorHelper.handlePageSelected(index);
            currentFragment = fragment;
        }

        // 切换Tab的统计
        ReportService reportService = findService(ReportService.class);
        // Indices other than 0 and 1 send no report.
        if (index == 0) {
            TemplateClickReporter.INSTANCE.reportSecondCategoryClick(reportService, "Rencently_used", "");
        } else if (index == 1) {
            TemplateClickReporter.INSTANCE.reportSecondCategoryClick(reportService, "Created_by_me", "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.templates_filter) {
            // The popup reports 0 for creation time and 1 for title.
            TemplateSortPopup popup = new TemplateSortPopup(getContext(), this::applySort);
            PopupWindowUtil.showRealContentAlignTopRight(popup, filterView, R.id.ll_real_container);
        }
    }

    private void applySort(int sortId) {
        // 0 maps to "createTime" and any other value to "title", the same strings the popup stores
        // as the saved sort.
        viewModel.setSort(sortId == 0 ? "createTime" : "title");
    }
}
