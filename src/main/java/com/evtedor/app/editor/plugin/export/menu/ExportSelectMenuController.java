/*
 * Connects the export menu to the editor. On construction it builds an ExportAnalytic for the
 * current document id, looks up InfoProvideService from the plugin host, and installs an
 * ExportMenuListener on the menu. Each listener method logs, stores a layout name as the view
 * model's style selection, and reports a click event with "format_menu" as the last argument. The
 * doc and PDF choices first check whether the current account is anonymous. If it is, they show a
 * sign-in toast and return before selecting a style or reporting anything.
 */
package com.evtedor.app.editor.plugin.export.menu;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.ExportAnalytic;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.widgets.CustomToast;

public class ExportSelectMenuController {
    private FragmentActivity activity;
    private ExportSelectMenu menu;
    private ExportAnalytic                     analytics;
    private EditorViewModel                    viewModel;
    /**
     * Looked up once, when the controller is built. It is read each time the doc or PDF option
     * runs its anonymous-account check.
     */
    private final InfoProvideService           infoProvider;
    public static IMoss mMoss;

    ExportSelectMenuController(FragmentActivity activity, ExportSelectMenu menu,
                               ReportService reportService,
                               EditorViewModel viewModel) {
        this.activity = activity;
        this.menu = menu;
        this.viewModel = viewModel;
        // Reads through this.viewModel, so viewModel must be assigned on the line above before
        // this runs.
        String docId = this.viewModel.getDocumentInfo().getDocumentId();
        this.analytics = new ExportAnalytic(docId, reportService);
        this.infoProvider = this.viewModel.getPluginHost().findService(InfoProvideService.class);
        // Called last, because the listener methods use analytics, infoProvider and viewModel,
        // which are all set by this point.
        initListener();
    }

    /**
     * Wraps the name in a new LayoutMode with only the layout name set, then hands it to the view
     * model. For example, choosing PDF stores a LayoutMode named "pdf".
     */
    private void selectExportStyle(String layoutName) {
        if (MossProxy.iS(new Object[]{layoutName}, this, mMoss, false, 922, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{layoutName}, this, mMoss, false, 922, new Class[]{String.class}, Void.TYPE);
            return;
        }
        EditorViewModel.LayoutMode layoutMode = new EditorViewModel.LayoutMode();
        layoutMode.setLayoutName(layoutName);
        viewModel.setStyleSelection(layoutMode);
    }

    private void initListener() {
        if (MossProxy.iS(new Object[0], this, mMoss, false, 921, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mMoss, false, 921, new Class[0], Void.TYPE);
            return;
        }
        menu.setListener(new ExportSelectMenu.ExportMenuListener() {
            @Override
            public void exportOutlineLongImage() {
                // Inside this anonymous class, this refers to the listener, not the controller,
                // while mMoss resolves to the controller's static field.
                if (MossProxy.iS(new Object[0], this, mMoss, false, 924, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mMoss, false, 924, new Class[0], Void.TYPE);
                    return;
                }
                Log.d("ExportSelectMenuCtr", "exportOutlineLongImage()...");
                // The style is selected before the click is reported, so the report call runs only
                // after setStyleSelection has returned.
                selectExportStyle("outline_long_image");
                // Every report call in this listener passes an empty second argument; only the
                // first argument differs between formats.
                analytics.reportClickEvent("format_outline", "", "format_menu");
            }

            @Override
            public void exportOutlineSegmentedImage() {
                if (MossProxy.iS(new Object[0], this, mMoss, false, 925, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mMoss, false, 925, new Class[0], Void.TYPE);
                    return;
                }
                Log.d("ExportSelectMenuCtr", "exportOutlineSegmentedImage()...");
                selectExportStyle("outline_segmented_image");
                analytics.reportClickEvent("format_split_outline", "", "format_menu");
            }

            @Override
            public void exportMindMapImage() {
                if (MossProxy.iS(new Object[0], this, mMoss, false, 926, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mMoss, false, 926, new Class[0], Void.TYPE);
                    return;
                }
                Log.d("ExportSelectMenuCtr", "exportMindMapImage()...");
                // Uses the same pattern as the outline options: no account check, then
                // "mind_map_image" with the "format_mindmap" event.
                selectExportStyle("mind_map_image");
                analytics.reportClickEvent("format_mindmap", "", "format_menu");
            }

            @Override
            public void exportDoc() {
                if (MossProxy.iS(new Object[0], this, mMoss, false, 927, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mMoss, false, 927, new Class[0], Void.TYPE);
                    return;
                }
                Log.d("ExportSelectMenuCtr", "exportDoc()");
                // The account is looked up from the plugin host on each tap, not cached. When it
                // is anonymous, the early return skips both the style selection and the analytics
                // report.
                if (AccountService.Account.isMubuAnonymUser(infoProvider,
                        viewModel.getPluginHost().findService(AccountService.class).getCurrentAccount())) {
                    CustomToast.showPlainMessage(activity, activity.getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
                    return;
                }

                // The doc option stores the layout name "docx" but reports the event name
                // "file_word".
                selectExportStyle("docx");
                analytics.reportClickEvent("file_word", "", "format_menu");
            }

            @Override
            public void exportPdf() {
                if (MossProxy.iS(new Object[0], this, mMoss, false, 928, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mMoss, false, 928, new Class[0], Void.TYPE);
                    return;
                }
                Log.d("ExportSelectMenuCtr", "exportPdf()");
                // Same anonymous-account check as exportDoc. A signed-in account continues to the
                // "pdf" style and the "file_pdf" event.
                if (AccountService.Account.isMubuAnonymUser(infoProvider,
                        viewModel.getPluginHost().findService(AccountService.class).getCurrentAccount())) {
                    CustomToast.showPlainMessage(activity, activity.getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
                    return;
                }

                selectExportStyle("pdf");
                analytics.reportClickEvent("file_pdf", "", "format_menu");
            }

        });
    }
}
