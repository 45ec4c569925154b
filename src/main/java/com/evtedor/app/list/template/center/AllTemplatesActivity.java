/*
 * Hosts a two-tab template screen whose pages share one fragment container: position 0 lists
 * recommended templates and position 1 the my-templates page. onCreate reads the intent extras,
 * builds the tab strip, creates or restores both pages and shows the starting one, then hands the
 * folder from the intent to the shared view model. A tab click travels from TemplateTabAdapter to
 * selectPage, which moves the indicator, swaps the visible page and reports the click. Each method
 * is wrapped in a MossProxy guard, and its normal body in the else branch runs only when the guard
 * returns false.
 */
package com.evtedor.app.list.template.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.common.BaseActivity;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.template.util.TemplateClickReporter;
import com.evtedor.app.list.template.center.mytemplate.TemplateCategoryFragment;
import com.evtedor.app.list.template.center.recommend.RecommendTemplateFragment;
import com.evtedor.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

@AppSkinService.Skinable
public class AllTemplatesActivity extends BaseActivity {

    /**
     * Static, so one value serves every instance; it is passed as the third argument to every
     * MossProxy guard in this class.
     */
    public static IMoss perfEditor;

    /**
     * Pages keyed by tab position, 0 for recommend and 1 for my templates; the same keys build the
     * fragment tags through pageTag and choose the report label in selectPage.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>(2);
    /**
     * The page now shown; it is null until initFragments sets it, and selectPage leaves the
     * fragments alone while it is null.
     */
    private Fragment currentFragment;
    /**
     * The value "recommend" opens tab 0, and anything else, null included, opens tab 1; the same
     * value is handed to the my-templates fragment.
     */
    private String templateCategory;
    /**
     * Handed only to the recommend fragment.
     */
    private String categoryId;

    /**
     * Keeps the indicator's selected tab in step with the page shown; it is null before initTabs
     * runs.
     */
    private net.lucode.hackware.magicindicator.FragmentContainerHelper navigatorHelper;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState},
                this, perfEditor, false, 3959, new Class[]{Bundle.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState},
                    this, perfEditor, false, 3959, new Class[]{Bundle.class},
                    Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.evtedor.app.list.template.center.AllTemplatesActivity", "onCreate", true);
            super.onCreate(savedInstanceState);
            setContentView(ListResources.LayoutIds.list_templates_center_activity);
            // Must run before initFragments, which builds both pages from templateCategory and
            // categoryId.
            getIntentParam();
            // Must run before initFragments, which calls navigatorHelper created here.
            initTabs();
            initFragments();
            initViewModel();
            ActivityAgent.onTrace("com.evtedor.app.list.template.center.AllTemplatesActivity", "onCreate", false);
        }
    }

    private void getIntentParam() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 3960, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0],
                    this, perfEditor, false, 3960, new Class[0],
                    Void.TYPE);
        } else {
            Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent, so both fields may be null.
            templateCategory = intent.getStringExtra("key_template_category");
            categoryId = intent.getStringExtra("key_category_id");
        }
    }

    private void initTabs() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 3961, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0],
                    this, perfEditor, false, 3961, new Class[0],
                    Void.TYPE);
        } else {
            MagicIndicator tabIndicator = findViewById(ListResources.id.tabIndicator);
            CommonTitleBar commonTitleBar = findViewById(ListResources.id.commonTitleBar);
            commonTitleBar.setTitleStyle(14, 0, 0);
            net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
            // The order of titles fixes tab positions: index 0 must stay the recommend title and
            // index 1 the my-templates title to match the fragment keys.
            List<String> markList = new ArrayList<>();
            markList.add(getString(ListResources.ListStringResource.MubuNative_List_TemplatesRecommend));      // 推荐
            markList.add(getString(ListResources.ListStringResource.MubuNative_List_MyTemplates));       // 我的
            commonNavigator.setAdjustMode(true);
            navigatorHelper = new net.lucode.hackware.magicindicator.FragmentContainerHelper(tabIndicator);
            TemplateTabAdapter adapter = new TemplateTabAdapter(markList, this);
            // Tab clicks reach selectPage with the clicked index through this listener.
            adapter.setPageChangeListener(this::selectPage);
            commonNavigator.setAdapter(adapter);
            tabIndicator.setNavigator(commonNavigator);
        }
    }


    private void initFragments() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 3962, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0],
                    this, perfEditor, false, 3962, new Class[0],
                    Void.TYPE);
        } else {
            // Both pages are built up front, but only the selected one is committed here. The
            // other page enters the container on its first selection in selectPage.
            // Pages restored with the activity are taken back instead of adding new ones on top.
            Fragment mine = getSupportFragmentManager().findFragmentByTag(pageTag(1));
            fragments.put(1, mine != null ? mine : TemplateCategoryFragment.newInstance(templateCategory));
            Fragment recommend = getSupportFragmentManager().findFragmentByTag(pageTag(0));
            fragments.put(0, recommend != null ? recommend : RecommendTemplateFragment.newInstance(categoryId));
            // TextUtils.equals is null-safe, so a missing category falls to the else branch and
            // opens tab 1.
            if (TextUtils.equals(templateCategory, "recommend")) {
                navigatorHelper.handlePageSelected(0, false);
                currentFragment = fragments.get(0);
            } else {
                navigatorHelper.handlePageSelected(1, false);
                currentFragment = fragments.get(1);
            }
            // The tag is derived back from the chosen fragment: for "recommend", indexOfValue
            // finds it by == at index 0 (SparseArray keeps keys sorted, so index 0 holds key 0),
            // keyAt returns 0 and the tag is template_page_0, the same tag findFragmentByTag looks
            // up on restore.
            TemplateCategoryFragment.showOnly(getSupportFragmentManager(), fragments, currentFragment,
                    ListResources.id.fragment, pageTag(fragments.keyAt(fragments.indexOfValue(currentFragment))));
        }
    }

    private static String pageTag(int pos) {
        // For example pos 1 gives template_page_1; changing the prefix would stop pages saved
        // under the old tag from being found on restore.
        return "template_page_" + pos;
    }

    private void initViewModel() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 3963, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0],
                    this, perfEditor, false, 3963, new Class[0],
                    Void.TYPE);
        } else {
            // Scoped to this activity, so anything asking the same activity for
            // TemplateListViewModel gets this instance with the folder set below.
            TemplateListViewModel viewModel = ViewModelProviders.of(this).get(TemplateListViewModel.class);
            Intent intent = getIntent();
            if (intent == null) {
                AppLogger.logInfo("AllTemplatesActivity", "intent is null");
                finish();
                return;
            }
            // A missing folder_id extra gives null, which replaces the view model's "0" default; a
            // missing folder_level gives -1.
            viewModel.setFolder(intent.getStringExtra("folder_id"), intent.getIntExtra("folder_level", -1));
        }
    }

    /**
     * The indicator moves first, then the visible page is switched, and the click is reported
     * last, even when the tab was already showing.
     */
    private void selectPage(int pos) {
        if (MossProxy.iS(new Object[]{pos},
                this, perfEditor, false, 3966, new Class[]{Integer.TYPE},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{pos},
                    this, perfEditor, false, 3966, new Class[]{Integer.TYPE},
                    Void.TYPE);
        } else {
            navigatorHelper.handlePageSelected(pos);
            if (MossProxy.iS(new Object[]{pos},
                    this, perfEditor, false, 3964, new Class[]{Integer.TYPE},
                    Void.TYPE)) {
                MossProxy.aD(new Object[]{pos},
                        this, perfEditor, false, 3964, new Class[]{Integer.TYPE},
                        Void.TYPE);
            } else {
                AppLogger.logWarning("AllTemplatesActivity", "pos:" + pos);
                Fragment fragment = fragments.get(pos);
                // Re-selecting the shown tab, or a click before initFragments has set
                // currentFragment, leaves the fragments as they are.
                if (currentFragment == null || currentFragment == fragment) {
                    //do nothing
                } else {
                    // The page not chosen at start enters the container on its first selection,
                    // tagged by position so a restore can find it; later switches only hide and
                    // show.
                    if (!fragment.isAdded()) {
                        // commitAllowingStateLoss lets the switch run even after the activity
                        // state has been saved, at the cost that such a switch may be lost if the
                        // activity is recreated.
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .add(ListResources.id.fragment, fragment, pageTag(pos))
                                .commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .show(fragment)
                                .commitAllowingStateLoss();
                    }
                    // Updated only when the page actually changes, so the next click hides the
                    // right fragment.
                    currentFragment = fragment;
                }
            }
            final ReportService report = findService(ReportService.class);
            // Only positions 0 and 1 are reported; any other index sends nothing.
            if (pos == 1) {
                TemplateClickReporter.INSTANCE.reportFirstCategoryClick(report, "my_template");
            } else if (pos == 0) {
                TemplateClickReporter.INSTANCE.reportFirstCategoryClick(report, "mubu_recommand");
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        if (MossProxy.iS(new Object[]{requestCode, resultCode, data},
                this, perfEditor, false, 3965, new Class[]{Integer.TYPE, Integer.TYPE,
                        Intent.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{requestCode, resultCode, data},
                    this, perfEditor, false, 3965, new Class[]{Integer.TYPE, Integer.TYPE,
                            Intent.class},
                    Void.TYPE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a RESULT_OK reply to request code 256 closes this screen; every other code or
            // result leaves it open.
            if (requestCode == 256) {
                switch (resultCode) {
                    case RESULT_OK: {
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    // Calls the super implementation matching the given method name hash.
    private Object proxySuper973b(String name, Object[] args) {
        // An unknown hash returns null without calling anything; args must match the called
        // method, a Bundle, a Boolean, or two Numbers and an Intent, or the cast fails.
        switch (name.hashCode()) {
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) args[0]);
                return null;
            case 227209333:
                super.onWindowFocusChanged((Boolean) args[0]);
                return null;
            case 2091925886:
                super.onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(), (Intent) args[2]);
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 3967, new Class[0],
                Void.TYPE)) {
            MossProxy.aD(new Object[0],
                    this, perfEditor, false, 3967, new Class[0],
                    Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.evtedor.app.list.template.center.AllTemplatesActivity", "onResume", true);
            super.onResume();
            ActivityAgent.onTrace("com.evtedor.app.list.template.center.AllTemplatesActivity", "onResume", false);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0},
                this, perfEditor, false, 3968, new Class[]{Boolean.TYPE},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0},
                    this, perfEditor, false, 3968, new Class[]{Boolean.TYPE},
                    Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.evtedor.app.list.template.center.AllTemplatesActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
