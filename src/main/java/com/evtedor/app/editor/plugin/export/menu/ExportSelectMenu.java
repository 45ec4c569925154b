/*
 * Shows a centered dialog where the user picks how to export the current document: long outline
 * image, segmented outline images, mind map image, doc or PDF. Builder collects the activity,
 * report service, permission manager and view model. Its create() builds the dialog and then an
 * ExportSelectMenuController, whose constructor installs the ExportMenuListener that the dialog
 * calls. A tap first requests storage write permission. When the request is answered, a granted
 * result sends the tapped row's choice to the listener, and the dialog closes in both cases. Every
 * method first makes a MossProxy.iS check; when that returns true, it calls MossProxy.aD with the
 * same arguments and returns without running the rest of its body.
 */
package com.evtedor.app.editor.plugin.export.menu;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.AppLogger;

public class ExportSelectMenu extends ListenerDialog implements View.OnClickListener {

    /**
     * Receives the chosen format. create() sets it through the controller before the menu is
     * returned, and onClick uses it without a null check.
     */
    private ExportMenuListener             listener;
    private LinearLayout                   longImageItem;
    private LinearLayout                   multipleImagesItem;
    private LinearLayout                   docItem;
    private LinearLayout                   pdfItem;
    private LinearLayout                   mindmapImageItem;
    /**
     * Kept after construction because onClick still needs its permissionHelper and activity when
     * the user taps a row.
     */
    private Builder                        builder;
    private TextView                       titleView;
    /**
     * Passed as an argument to every MossProxy call in this class. Builder and the controller each
     * hold a field with the same name.
     */
    public static IMoss mMoss;

    private ExportSelectMenu(@NonNull Context context,
                             Builder builder) {
        this(context, R.style.EditorCenterDialogStyle, builder);
    }

    /**
     * Uses the builder's activity as the context and goes through the two-argument constructor,
     * which adds the EditorCenterDialogStyle theme.
     */
    private ExportSelectMenu(Builder builder) {
        this(builder.activity, builder);
    }

    private ExportSelectMenu(@NonNull Context context, int themeResId,
                             Builder builder) {
        super(context, themeResId);

        // When this early return is taken, builder is not stored and init() and assignEvent() do
        // not run, so the row fields stay null.
        if (MossProxy.iS(new Object[]{builder}, this, mMoss, false, 915, new Class[]{Builder.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{builder}, this, mMoss, false, 915, new Class[]{Builder.class}, Void.TYPE);
            return;
        }
        // Must be stored before init(), because init() reads builder.viewModel and
        // builder.activity.
        this.builder = builder;
        init();
        // Runs after init() because it attaches listeners to the row views that init() assigns.
        assignEvent();
    }

    private void init() {
        if (MossProxy.iS(new Object[0], this, mMoss, false, 916, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mMoss, false, 916, new Class[0], Void.TYPE);
            return;
        }
        // Inflated without a parent; setContentView below attaches the view to the dialog.
        View view = getLayoutInflater().inflate(R.layout.editor_export_select_menu, null);
        longImageItem = (LinearLayout) view.findViewById(R.id.ll_long_image);
        multipleImagesItem = (LinearLayout) view.findViewById(R.id.ll_multiple_images);
        mindmapImageItem = (LinearLayout) view.findViewById(R.id.ll_mindmap_image);
        docItem = (LinearLayout) view.findViewById(R.id.ll_doc);
        pdfItem = (LinearLayout) view.findViewById(R.id.ll_pdf);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        // The document's display title is placed into the export string resource under the "title"
        // key. That text becomes the heading.
        String documentTitle = builder.viewModel.getDocumentInfo().getDisplayTitle(builder.activity);
        titleView.setText(AppNameHelper.getText(getContext(), R.string.MubuNative_Editor_ExportDocAs, "title", documentTitle));

        setContentView(view);
    }

    private void assignEvent() {
        if (MossProxy.iS(new Object[0], this, mMoss, false, 917, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mMoss, false, 917, new Class[0], Void.TYPE);
            return;
        }
        // All five rows share this dialog as their click listener, and onClick tells them apart by
        // view id.
        longImageItem.setOnClickListener(this);
        multipleImagesItem.setOnClickListener(this);
        mindmapImageItem.setOnClickListener(this);
        docItem.setOnClickListener(this);
        pdfItem.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mMoss, false, 913, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mMoss, false, 913, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The superclass setup runs first. The window is then centered, full width, with its
        // height wrapping the content. With no window, only an error is logged.
        super.onCreate(savedInstanceState);
        if (null != this.getWindow()) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            AppLogger.logError("ExportSelectMenu", "getWindow() == null");
        }
    }

    @Override
    public void onStart() {
        if (MossProxy.iS(new Object[0], this, mMoss, false, 914, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mMoss, false, 914, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
    }

    /**
     * Package-private, so only classes in this package can set it; here the controller calls it
     * from its constructor.
     */
    void setListener(ExportMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mMoss, false, 918, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mMoss, false, 918, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Runs before the ClickUtil gate, so it receives every click, including clicks that are
        // then ignored.
        ClickAgent.onClick(view);
        // When isAllowedClick() returns false, the tap does nothing more: no permission request,
        // no export, and the dialog stays open.
        if (ClickUtil.isAllowedClick()) {
            // Runs once the storage permission request has been answered
            builder.permissionHelper.requestPermission(builder.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    builder.activity.getString(R.string.MubuNative_Common_PermissionStorage), granted -> {
                        // The callback makes its own MossProxy check. It passes granted as a byte,
                        // 1 for true and 0 for false, declared as a boolean parameter.
                        if (MossProxy.iS(new Object[]{view, granted ? (byte) 1 : (byte) 0}, this, mMoss, false, 919,
                                new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{view, granted ? (byte) 1 : (byte) 0}, this, mMoss, false, 919,
                                    new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
                            return;
                        }
                        // The listener is called only when permission is granted. A view id that
                        // is not one of the five rows calls nothing.
                        if (granted) {
                            if (view.getId() == R.id.ll_long_image) {
                                listener.exportOutlineLongImage();
                            } else if (view.getId() == R.id.ll_multiple_images) {
                                listener.exportOutlineSegmentedImage();
                            } else if (view.getId() == R.id.ll_mindmap_image) {
                                listener.exportMindMapImage();
                            } else if (view.getId() == R.id.ll_doc) {
                                listener.exportDoc();
                            } else if (view.getId() == R.id.ll_pdf) {
                                listener.exportPdf();
                            }
                        }
                        // Runs whether or not permission was granted, so a refusal also closes the
                        // menu.
                        dismiss();
                    });
        }
    }

    public static class Builder {
        private FragmentActivity activity;
        private ReportService documentInfo;
        private EditorViewModel viewModel;
        private PermissionManager permissionHelper;
        public static IMoss mMoss;

        public Builder(FragmentActivity activity, ReportService reportService, PermissionManager permissionHelper,
                       EditorViewModel viewModel) {
            this.activity = activity;
            this.documentInfo = reportService;
            this.viewModel = viewModel;
            this.permissionHelper = permissionHelper;
        }

        /**
         * Building the controller installs the menu's listener. The controller is not stored here;
         * the anonymous listener keeps it reachable. The menu is not shown here, so the caller
         * must call show().
         */
        public final ExportSelectMenu create() {
            if (MossProxy.iS(new Object[0], this, mMoss, false, 920, new Class[0], ExportSelectMenu.class)) {
                return (ExportSelectMenu) MossProxy.aD(new Object[0], this, mMoss, false, 920, new Class[0], ExportSelectMenu.class);
            }
            ExportSelectMenu menu = new ExportSelectMenu(this);
            new ExportSelectMenuController(activity, menu, documentInfo, viewModel);
            return menu;
        }
    }

    /**
     * One method per menu row, called only after storage permission is granted. The controller
     * provides the implementation.
     */
    interface ExportMenuListener {
        void exportOutlineLongImage();

        void exportOutlineSegmentedImage();

        void exportMindMapImage();

        void exportDoc();

        void exportPdf();

    }
}
