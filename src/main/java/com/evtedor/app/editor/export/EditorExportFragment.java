/*
 * Runs the editor's export-to-image screen. It asks the web page in the shared BridgeWebView to
 * prepare an outline or mind map export and waits for the page's bridge replies. It then hands the
 * capture or image data to EditorExportPresenter and shows the resulting files, either as one long
 * image in a list or as split images in a three-column grid, with share, save and preview actions.
 * Call order matters: onCreate reads mode and type, onViewCreated binds views with the actions
 * disabled, onActivityCreated registers two handlers and sends export-image-prepare,
 * onImageFileReady enables the actions, and onDestroy stops capture, sends export-image-end and
 * unregisters the handlers. Most methods first call MossProxy.iS with their own id; when it
 * returns true, they return what MossProxy.aD gives and skip their own body.
 */
package com.evtedor.app.editor.export;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BridgeWebView;
import com.evtedor.app.contract.webview.WebBridge;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.editor.EditorDocViewModel;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.analytic.ExportAnalytic;
import com.evtedor.app.editor.export.adapter.GridSpaceItemDecoration;
import com.evtedor.app.editor.export.adapter.ImageAdapter;
import com.evtedor.app.editor.export.popup.ExportMenuPopup;
import com.evtedor.app.editor.export.screenshot.ScreenShotter;
import com.evtedor.app.editor.export.simpleimageviewer.SimpleImageViewController;
import com.evtedor.app.editor.export.simpleimageviewer.SimpleImageViewPager;
import com.evtedor.app.facade.mvp.BaseFragment;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorExportFragment extends BaseFragment implements View.OnClickListener, EditorExportView {

    /**
     * Read by every MossProxy.iS and MossProxy.aD call made on this class's own methods.
     */
    public static IMoss mossHandle;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView descriptionView;
    private RecyclerView imageList;
    private LinearLayout shareLayout;
    private LinearLayout saveLayout;
    private FrameLayout loadingLayout;
    private Space shareSaveSpace;
    private ImageAdapter imageAdapter;
    private GridSpaceItemDecoration gridSpacing;
    private SimpleImageViewController imageViewer;
    private WebViewBridgeService bridgeService;
    private BridgeWebView webView;

    /**
     * Starts false when the prepare message is sent. It becomes true when files are ready, when
     * the export fails, or when the page reports failure. Back and the back button log a cancel
     * only while it is still false.
     */
    private boolean exportDone;

    /**
     * The code compares it with "outline" and "mindmap". It picks the title, decides whether the
     * more button is visible, and decides whether single mode shows the description line.
     */
    private String exportType;
    /**
     * 1 means one long image in a list and 2 means split images in a grid. With any other value,
     * share and save send nothing and onImageFileReady shows no images.
     */
    private int exportMode;
    /**
     * The screenshot count passed in through setPageCount. It is 0 until capture starts, and it
     * feeds the analytics calls and the plural in the description.
     */
    private int pageCount;
    /**
     * contentWidth and contentHeight come from setContentSize and are only read when reportExport
     * builds the finish report.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * The capture scale passed to onImageFileReady. It is kept for the finish report.
     */
    private float imageScale;

    private ExportAnalytic exportAnalytic;

    /**
     * imageFile and imageFiles stay null until onImageFileReady stores the long image and the
     * split pages. Share, save and the menu choices are only enabled after that point.
     */
    File imageFile;
    List<File> imageFiles;

    /**
     * Returns a new EditorExportPresenter unless the MossProxy check with id 505 supplies the
     * presenter instead.
     */
    @Override
    @NonNull
    public final EditorExportPresenter createPresenter() {
        return MossProxy.iS(new Object[0], this, mossHandle, false, 505, new Class[0], EditorExportPresenter.class) ? (EditorExportPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 505, new Class[0], EditorExportPresenter.class) : new EditorExportPresenter();
    }

    /**
     * Takes no arguments. Export settings come from ExportArgs in the activity's view-model store,
     * not from fragment arguments.
     */
    @NotNull
    public static EditorExportFragment newInstance() {
        return MossProxy.iS(new Object[0], null, mossHandle, true, 504, new Class[0], EditorExportFragment.class) ? (EditorExportFragment) MossProxy.aD(new Object[0], null, mossHandle, true, 504, new Class[0], EditorExportFragment.class) : new EditorExportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 506, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 506, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onCreate()...");
        super.onCreate(savedInstanceState);
        // Returns early when no activity is attached, because the viewer, the view models and the
        // analytics below all need it.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            this.closeFragment();
            return;
        }

        // 皮肤切换
        AppSkinService appSkinService = getService(AppSkinService.class);
        // A single viewer is built here. It is reused for every split-image preview and checked
        // first when back is pressed.
        this.imageViewer = new SimpleImageViewController(activity, appSkinService);

        // 参数获取
        EditorDocViewModel editorDocViewModel = ViewModelProviders.of(getActivity()).get(EditorDocViewModel.class);
        ExportArgs exportArgs = ViewModelProviders.of(getActivity()).get(ExportArgs.class);
        this.exportMode = exportArgs.exportMode;
        this.exportType = exportArgs.exportType;

        // 埋点
        ReportService trackService = getService(ReportService.class);
        // Every analytics event for this export is tied to the current document's id.
        this.exportAnalytic = new ExportAnalytic(editorDocViewModel.getDocState().docId, trackService);
    }

    /**
     * Inflates the export layout without attaching it to the container. onViewCreated looks up its
     * children.
     */
    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 507, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 507, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        AppLogger.i("EditorExportFragment", "onCreateView()...");
        return inflater.inflate(R.layout.editor_export_fragment_layout, container, false);
    }

    /**
     * The view binding and the listener wiring are separate blocks, guarded by MossProxy ids 511
     * and 512 and skipped when their check passes.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 508, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 508, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onViewCreated()...");
        super.onViewCreated(view, savedInstanceState);
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 511, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 511, new Class[]{View.class, Bundle.class}, Void.TYPE);
        } else {
            TextView textView = view.findViewById(R.id.tv_title);
            this.backButton = view.findViewById(R.id.iv_back);
            this.moreButton = view.findViewById(R.id.iv_more);
            this.descriptionView = view.findViewById(R.id.tv_description);
            this.imageList = view.findViewById(R.id.rv_image);
            this.loadingLayout = view.findViewById(R.id.fl_loading);
            this.shareLayout = view.findViewById(R.id.ll_share);
            this.saveLayout = view.findViewById(R.id.ll_save);
            this.shareSaveSpace = view.findViewById(R.id.share_and_save_space);
            // Sets the share/save gap from the current screen width before the first layout.
            // onConfigurationChanged repeats this later.
            this.updateShareSpaceWidth();
            // Share, save and more stay disabled until onImageFileReady, because until then
            // imageFile and imageFiles are null and clicks would pass null files to the presenter.
            this.shareLayout.setEnabled(false);
            this.saveLayout.setEnabled(false);
            this.moreButton.setEnabled(false);
            // After a recreation, the saved type and mode take priority over ExportArgs. This
            // keeps any switch between single and grid made from the more menu, since showImages
            // writes the new mode back.
            if (savedInstanceState != null) {
                this.exportType = savedInstanceState.getString("export_type");
                this.exportMode = savedInstanceState.getInt("export_mode");
            }

            // Outline exports show the more button for switching between one long image and split
            // images. Mind maps make it INVISIBLE, so its space stays but it cannot be seen. Any
            // other type keeps the layout's default title and visibility.
            if (TextUtils.equals(this.exportType, "outline")) {
                textView.setText(R.string.MubuNative_Editor_OutlineImage);
                this.moreButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(this.exportType, "mindmap")) {
                textView.setText(R.string.MubuNative_Editor_MindMapImage);
                this.moreButton.setVisibility(View.INVISIBLE);
            }
            this.imageAdapter = new ImageAdapter(this);
            // The spacing values come from two dimension resources. The decoration is built once
            // and reused by showImages each time the layout changes.
            this.gridSpacing = new GridSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_kit_len_12), getResources().getDimensionPixelSize(R.dimen.space_kit_len_4));
            this.imageList.setHasFixedSize(true);
            this.imageList.setAdapter(this.imageAdapter);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 512, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 512, new Class[0], Void.TYPE);
        } else {
            // All four views share onClick, which branches on the clicked view's id.
            this.backButton.setOnClickListener(this);
            this.moreButton.setOnClickListener(this);
            this.saveLayout.setOnClickListener(this);
            this.shareLayout.setOnClickListener(this);
        }
    }

    /**
     * A rotation or size change alters the screen width, so the share/save gap is recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MossProxy.iS(new Object[]{newConfig}, this, mossHandle, false, 509, new Class[]{Configuration.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{newConfig}, this, mossHandle, false, 509, new Class[]{Configuration.class}, Void.TYPE);
            return;
        }
        super.onConfigurationChanged(newConfig);
        AppLogger.i("EditorExportFragment", "onConfigurationChanged orientation : " + newConfig.orientation);
        this.updateShareSpaceWidth();
    }

    /**
     * Sets the spacer to 14.4% of the screen width, truncated to an int. For example, a 1080-pixel
     * screen gives 1080 × 0.144 = 155.52, so 155 pixels. Nothing happens while the spacer has no
     * layout params or the fragment has no context.
     */
    private void updateShareSpaceWidth() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 510, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 510, new Class[0], Void.TYPE);
        } else if (this.shareSaveSpace.getLayoutParams() != null && this.getContext() != null) {
            this.shareSaveSpace.getLayoutParams().width = (int) ((double) ScreenUtil.getScreenWidth(this.getContext()) * 0.144);
        }
    }

    /**
     * Starts the handshake with the page once the activity exists. Without a bridge web view
     * nothing can be captured, so the fragment closes instead.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 513, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 513, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onActivityCreated()...");
        super.onActivityCreated(savedInstanceState);
        this.bridgeService = getService(WebViewBridgeService.class);
        this.webView = this.bridgeService.getWebView();
        if (this.webView != null) {
            // Both reply handlers are registered before export-image-prepare is sent. A reply that
            // arrived before registration would have no handler. onDestroy removes the same two
            // names.
            this.webView.getNativeBridge().registerHandler("export-image-ready", new EditorExportFragment.ExportImageReadyHandler());
            this.webView.getNativeBridge().registerHandler("export-image", new EditorExportFragment.ExportImageHandler());
            // Gives the adapter the web view's current on-screen height.
            this.imageAdapter.webViewHeight = this.webView.getHeight();
            EditorExportPresenter presenter = (EditorExportPresenter) this.getPresenter();
            WebViewBridgeService bridgeService = this.bridgeService;
            String exportType = this.exportType;
            // Presenter step with id 551. It sends export-image-prepare with a JSON body holding
            // only the type, for example {"type":"outline"}.
            if (MossProxy.iS(new Object[]{bridgeService, exportType}, presenter, EditorExportPresenter.mossHandle, false, 551, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{bridgeService, exportType}, presenter, EditorExportPresenter.mossHandle, false, 551, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE);
            } else {
                AppLogger.i("EditorExportPresenter", "notifyJSExportPrepare()...");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("type", exportType);
                bridgeService.sendMessage(jsonObject, "export-image-prepare");
            }
            ExportAnalytic analytic = this.exportAnalytic;
            // Analytic step with id 439. It stores the current time under "beginning" in the
            // analytic's timestamp map before web stage 0 is reported. pageCount is still 0 in
            // that report.
            if (MossProxy.iS(new Object[0], analytic, ExportAnalytic.mossHandle, false, 439, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], analytic, ExportAnalytic.mossHandle, false, 439, new Class[0], Void.TYPE);
            } else {
                analytic.timestamps.put("beginning", System.currentTimeMillis());
            }
            this.exportAnalytic.reportWebExportStage(0, this.exportType, this.pageCount);
            // Marks the export as running, so leaving from here on is reported as a cancel.
            this.exportDone = false;
        } else {
            AppLogger.i("EditorExportFragment", "mWebView = null!");
            this.closeFragment();
        }
    }

    /**
     * ClickAgent is told about every click. The id-based actions run only when ClickUtil.canClick
     * returns true.
     */
    @Override
    public void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 514, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view}, this, mossHandle, false, 514, new Class[]{View.class}, Void.TYPE);
            return;
        }
        ClickAgent.onClick(view);
        if (ClickUtil.canClick()) {
            if (view.getId() == R.id.iv_back) {
                // Leaving before the export finished logs a cancel with code "0". After success or
                // failure it only closes.
                if (!this.exportDone) {
                    this.reportExport("cancel", "0", "");
                }
                this.closeFragment();
            } else if (view.getId() == R.id.iv_more) {
                // Menu step with id 515. The popup gets the current mode and the analytic. Its two
                // choices call showImages, which also updates exportMode so that later share and
                // save follow the choice.
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 515, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 515, new Class[0], Void.TYPE);
                } else {
                    ExportMenuPopup.ExportMenuBuilder builder = new ExportMenuPopup.ExportMenuBuilder(this.getContext(), this.exportMode);
                    builder.exportAnalytic = this.exportAnalytic;
                    builder.listener = new ExportMenuPopup.ExportMenuListener() {
                        public static IMoss mossHandle;

                        @Override
                        public final void onSingleImageSelected() {
                            if (MossProxy.iS(new Object[0], this, mossHandle, false, 535, new Class[0], Void.TYPE)) {
                                MossProxy.aD(new Object[0], this, mossHandle, false, 535, new Class[0], Void.TYPE);
                            } else {
                                // The single choice wraps the one long image in a one-element
                                // list, so showImages can take a list in both modes.
                                EditorExportFragment.this.showImages(1, Collections.singletonList(EditorExportFragment.this.imageFile));
                            }
                        }

                        @Override
                        public final void onGridImagesSelected() {
                            if (MossProxy.iS(new Object[0], this, mossHandle, false, 536, new Class[0], Void.TYPE)) {
                                MossProxy.aD(new Object[0], this, mossHandle, false, 536, new Class[0], Void.TYPE);
                            } else {
                                EditorExportFragment.this.showImages(2, EditorExportFragment.this.imageFiles);
                            }
                        }
                    };
                    // The popup comes from MossProxy with id 601 when that check passes, otherwise
                    // from the builder's context and settings. It drops down from the more button.
                    ExportMenuPopup exportMenuPopup = (ExportMenuPopup) (MossProxy.iS(new Object[0], builder, ExportMenuPopup.ExportMenuBuilder.changeQuickRedirect, false, 601, new Class[0], ExportMenuPopup.class) ? MossProxy.aD(new Object[0], builder, ExportMenuPopup.ExportMenuBuilder.changeQuickRedirect, false, 601, new Class[0], ExportMenuPopup.class) : new ExportMenuPopup(builder.context, builder, (byte) 0));
                    exportMenuPopup.showAsDropDown(this.moreButton);
                }


                // The preview click is reported even when the popup step was handed to MossProxy.
                this.exportAnalytic.reportPreviewClick("preview_more", "", this.exportType, this.exportMode);
            } else if (view.getId() == R.id.ll_share) {
                // Share and save pass one file in mode 1 and the split list in mode 2. In any
                // other mode nothing is passed, but the click is still reported.
                if (this.exportMode == 1) {
                    ((EditorExportPresenter) this.getPresenter()).shareImages(Collections.singletonList(this.imageFile));
                } else if (this.exportMode == 2) {
                    ((EditorExportPresenter) this.getPresenter()).shareImages(this.imageFiles);
                }

                this.exportAnalytic.reportPreviewClick("share", "", this.exportType, this.exportMode);
            } else if (view.getId() == R.id.ll_save) {
                if (this.exportMode == 1) {
                    ((EditorExportPresenter) this.getPresenter()).saveImages(Collections.singletonList(this.imageFile));
                } else if (this.exportMode == 2) {
                    ((EditorExportPresenter) this.getPresenter()).saveImages(this.imageFiles);
                }

                this.exportAnalytic.reportPreviewClick("save", "", this.exportType, this.exportMode);
            }
        }
    }

    /**
     * Called for capture or decode failures. Setting exportDone first keeps a later back press
     * from also logging a cancel. The failure is reported with the given code and message, an
     * error toast appears when a context exists, and the fragment closes.
     */
    @Override
    public final void onExportFailed(String type, String errorMsg) {
        if (MossProxy.iS(new Object[]{type, errorMsg}, this, mossHandle, false, 517, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{type, errorMsg}, this, mossHandle, false, 517, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            this.exportDone = true;
            this.reportExport("failed", type, errorMsg);
            if (this.getContext() != null) {
                CustomToast.showError(this.getContext(), this.getContext().getString(R.string.MubuNative_Editor_ExportFailed));
            }
            this.closeFragment();
        }
    }

    /**
     * Called by the presenter with the screenshot count right after capture starts. It has no
     * MossProxy check.
     */
    @Override
    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Called by the presenter with the measured content size. The values are only used in
     * reportExport.
     */
    @Override
    public final void setContentSize(int width, int height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }

    /**
     * Last step of a successful export. Scale and type go to the adapter before showImages hands
     * it data. The loading view is swapped for the list, and the three actions are enabled.
     */
    @Override
    public final void onImageFileReady(File imageFile, List<File> imageFiles, float scale) {
        if (MossProxy.iS(new Object[]{imageFile, imageFiles, scale}, this, mossHandle, false, 518, new Class[]{File.class, List.class, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{imageFile, imageFiles, scale}, this, mossHandle, false, 518, new Class[]{File.class, List.class, Float.TYPE}, Void.TYPE);
        } else {
            AppLogger.i("EditorExportFragment", "onGetImageFile()...");
            this.imageFile = imageFile;
            this.imageFiles = imageFiles;
            this.imageScale = scale;
            this.imageAdapter.scale = scale;
            this.imageAdapter.exportType = this.exportType;
            this.loadingLayout.setVisibility(View.GONE);
            this.imageList.setVisibility(View.VISIBLE);
            this.shareLayout.setEnabled(true);
            this.saveLayout.setEnabled(true);
            this.moreButton.setEnabled(true);
            // Shows the files in whichever mode is current, so a mode restored from saved state is
            // honoured.
            if (this.exportMode == 1) {
                this.showImages(this.exportMode, Collections.singletonList(this.imageFile));
            } else if (this.exportMode == 2) {
                this.showImages(this.exportMode, this.imageFiles);
            }

            // The file fields were stored above, and reportExport("success") reads imageFile for
            // the file size, so the order matters.
            this.exportDone = true;
            this.exportAnalytic.reportClientExportStage(1, this.exportType, this.pageCount);
            this.reportExport("success", "0", "");
        }
    }

    /**
     * Switches the list between its two layouts and updates the stored mode. Any mode other than 1
     * or 2 skips the layout change but still passes the mode and files to the adapter.
     */
    private void showImages(int mode, List<File> files) {
        if (MossProxy.iS(new Object[]{mode, files}, this, mossHandle, false, 519, new Class[]{Integer.TYPE, List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{mode, files}, this, mossHandle, false, 519, new Class[]{Integer.TYPE, List.class}, Void.TYPE);
        } else {
            AppLogger.i("EditorExportFragment", "showImage()...");
            if (mode == 1) {
                // In single mode only outline exports show the line with page count and file size.
                if (TextUtils.equals(this.exportType, "outline")) {
                    this.descriptionView.setVisibility(View.VISIBLE);
                    this.updateDescription();
                } else {
                    this.descriptionView.setVisibility(View.GONE);
                }
                // The vertical list has no padding. The item click listener is cleared, so taps on
                // the long image open nothing from here.
                this.imageList.setPadding(0, 0, 0, 0);
                this.imageList.setLayoutManager(new LinearLayoutManager(getContext()));
                this.imageList.c(this.gridSpacing);
                this.imageAdapter.onItemClickListener = null;
                this.exportMode = 1;
            } else if (mode == 2) {
                this.descriptionView.setVisibility(View.GONE);
                // The grid has padding from four dimension resources, three columns, and a
                // listener that opens the tapped split image with its position.
                this.imageList.setPadding(this.getResources().getDimensionPixelSize(R.dimen.space_kit_len_6), this.getResources().getDimensionPixelSize(R.dimen.space_kit_len_14), this.getResources().getDimensionPixelSize(R.dimen.space_kit_len_18), this.getResources().getDimensionPixelSize(R.dimen.space_kit_len_14));
                this.imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                this.imageList.a(this.gridSpacing);
                this.imageAdapter.onItemClickListener = (file, position) -> previewSplitImage(file, position);
                this.exportMode = 2;
            }
            // The mode is set before setData, so the new items are bound under the new mode.
            this.imageAdapter.mode = mode;
            this.imageAdapter.setData(files);
        }
    }

    /**
     * Opens one split image full screen and then reports which grid cell was tapped.
     */
    private void previewSplitImage(File splitImage, int index) {
        if (MossProxy.iS(new Object[]{splitImage, index}, this, mossHandle, false, 530, new Class[]{File.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{splitImage, index}, this, mossHandle, false, 530, new Class[]{File.class, Integer.TYPE}, Void.TYPE);
        } else {
            SimpleImageViewController imageViewer = this.imageViewer;
            List<File> images = Collections.singletonList(splitImage);
            if (MossProxy.iS(new Object[]{images}, imageViewer, SimpleImageViewController.mossHandle, false, 651, new Class[]{List.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{images}, imageViewer, SimpleImageViewController.mossHandle, false, 651, new Class[]{List.class}, Void.TYPE);
            } else {
                // The viewer's layout is removed before it is added again. A view may have only
                // one parent, and it may still be attached from an earlier preview.
                imageViewer.parentLayout.removeView(imageViewer.viewerLayout);
                imageViewer.parentLayout.addView(imageViewer.viewerLayout);
                SimpleImageViewPager viewPager = imageViewer.viewPager;
                if (MossProxy.iS(new Object[]{images}, viewPager, SimpleImageViewPager.mossHandle, false, 642, new Class[]{List.class}, Void.TYPE)) {
                    MossProxy.aD(new Object[]{images}, viewPager, SimpleImageViewPager.mossHandle, false, 642, new Class[]{List.class}, Void.TYPE);
                } else {
                    // Pager step with id 642. The path list is cleared and filled from the given
                    // files, so here it holds exactly one absolute path.
                    viewPager.imagePaths.clear();
                    for (File image : images) {
                        viewPager.imagePaths.add(image.getAbsolutePath());
                    }
                    viewPager.adapter.d();
                }
                // The status bar and the window colour are set to the same value, light mode is
                // turned off, and alpha is reset to 1.0 so the viewer is fully opaque.
                StatusBarUtil.setColor(imageViewer.activity, -16777216, false);
                ViewUtils.setColor(imageViewer.activity, -16777216);
                ViewUtils.setLightMode(imageViewer.activity, false);
                imageViewer.updateAlpha(1.0F);
                imageViewer.show();
            }
            // Reports the position counting from 1. Tapping the first cell, index 0, sends "1".
            this.exportAnalytic.reportExportClick("view_split_image", String.valueOf(index + 1), "split_outline_preview");

        }
    }

    /**
     * Joins the plural page-count string with the readable file size, separated by two spaces.
     * pageCount picks the plural form and fills it, so 12 pages use the form for 12. imageFile
     * must already be set, which holds because showImages calls this only in mode 1.
     */
    private void updateDescription() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 520, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 520, new Class[0], Void.TYPE);
        } else {
            String description = String.format("%s  %s", this.getResources().getQuantityString(R.plurals.MubuNative_Editor_LongImageDescription, this.pageCount, this.pageCount), FileUtil.getReadableFileSize(this.imageFile.getAbsolutePath()));
            this.descriptionView.setText(description);
        }
    }

    /**
     * Presenter callback after saving. The toast appears only while a context is attached.
     */
    @Override
    public final void onSaveSucceeded() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 521, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 521, new Class[0], Void.TYPE);
        } else {
            if (this.getContext() != null) {
                CustomToast.showSuccess(this.getContext(), this.getContext().getString(R.string.MubuNative_Common_SaveSuccess));
            }

        }
    }

    /**
     * Presenter callback after a failed save. The toast appears only while a context is attached.
     */
    @Override
    public final void onSaveFailed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 522, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 522, new Class[0], Void.TYPE);
        } else {
            if (this.getContext() != null) {
                CustomToast.showError(this.getContext(), this.getContext().getString(R.string.MubuNative_Common_SaveFailed));
            }

        }
    }

    /**
     * Only type and mode are saved, under the keys onViewCreated reads back. Files, counts and
     * scale are not saved.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (MossProxy.iS(new Object[]{outState}, this, mossHandle, false, 523, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{outState}, this, mossHandle, false, 523, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onSaveInstanceState(outState);
            AppLogger.i("EditorExportFragment", "onSaveInstanceState()...");
            outState.putString("export_type", this.exportType);
            outState.putInt("export_mode", this.exportMode);
        }

    }

    /**
     * Only calls super and logs.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 524, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 524, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onViewStateRestored(savedInstanceState);
            AppLogger.i("EditorExportFragment", "onViewStateRestored()...");
        }
    }

    /**
     * Does nothing when no activity is attached.
     */
    private void closeFragment() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 525, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 525, new Class[0], Void.TYPE);
        } else {
            if (this.getActivity() != null) {
                this.getActivity().getSupportFragmentManager().a().a(this).c();
            }

        }
    }

    /**
     * An open image viewer takes the back press first. Otherwise back logs a cancel if the export
     * is unfinished and closes the fragment. Every path below returns true, so the host never
     * handles this back press itself.
     */
    @Override
    public final boolean onBackPressed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 526, new Class[0], Boolean.TYPE)) {
            return (boolean) MossProxy.aD(new Object[0], this, mossHandle, false, 526, new Class[0], Boolean.TYPE);
        } else {
            AppLogger.i("EditorExportFragment", "onBackPressed()...");
            SimpleImageViewController imageViewer = this.imageViewer;
            if (imageViewer != null) {
                boolean isDispatched = false;
                if (MossProxy.iS(new Object[0], imageViewer, SimpleImageViewController.mossHandle, false, 653, new Class[0], Boolean.TYPE)) {
                    isDispatched = (boolean) MossProxy.aD(new Object[0], imageViewer, SimpleImageViewController.mossHandle, false, 653, new Class[0], Boolean.TYPE);
                } else if (imageViewer.parentLayout.indexOfChild(imageViewer.viewerLayout) >= 0) {
                    imageViewer.dismiss();
                    isDispatched = true;
                }
                if (isDispatched) {
                    return true;
                }
            }

            if (!this.exportDone) {
                this.reportExport("cancel", "0", "");
            }

            this.closeFragment();
            return true;
        }
    }

    /**
     * Teardown order is: cancel the presenter and stop capture, send export-image-end, unregister
     * the handlers, then call super.
     */
    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 527, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 527, new Class[0], Void.TYPE);
        } else {
            AppLogger.i("EditorExportFragment", "onDestroy()...");
            EditorExportPresenter presenter = (EditorExportPresenter) this.getPresenter();
            if (MossProxy.iS(new Object[0], presenter, EditorExportPresenter.mossHandle, false, 550, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], presenter, EditorExportPresenter.mossHandle, false, 550, new Class[0], Void.TYPE);
            } else {
                AppLogger.i("EditorExportPresenter", "cancelExport()...");
                // cancelled is set first, so a later export-image-ready reply reaches the "but
                // cancel" branch and starts no capture.
                presenter.cancelled = true;
                if (presenter.screenShotter != null) {
                    ScreenShotter screenShotter = presenter.screenShotter;
                    if (MossProxy.iS(new Object[0], screenShotter, ScreenShotter.mossHandle, false, 608, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], screenShotter, ScreenShotter.mossHandle, false, 608, new Class[0], Void.TYPE);
                    } else {
                        AppLogger.i("Screenshot", "stopScreenShot()...");
                        // Stopping capture removes every pending callback and message on its
                        // handler, disposes its subscription, then releases the captures and the
                        // files.
                        screenShotter.handler.removeCallbacksAndMessages(null);
                        screenShotter.disposable.dispose();
                        screenShotter.releaseCaptures();
                        screenShotter.releaseFiles();
                    }
                }
                presenter.release();
            }
            EditorExportPresenter endPresenter = (EditorExportPresenter) this.getPresenter();
            WebViewBridgeService bridgeService = this.bridgeService;
            String exportType = this.exportType;
            // Presenter step with id 552. It sends export-image-end with the same {"type": ...}
            // body as the prepare message.
            if (MossProxy.iS(new Object[]{bridgeService, exportType}, endPresenter, EditorExportPresenter.mossHandle, false, 552, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{bridgeService, exportType}, endPresenter, EditorExportPresenter.mossHandle, false, 552, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE);
            } else {
                AppLogger.i("EditorExportPresenter", "notifyJSExportEnd()...");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("type", exportType);
                bridgeService.sendMessage(jsonObject, "export-image-end");
            }
            // Removes handlers by the names registered in onActivityCreated, so later page
            // messages under those names no longer reach this fragment.
            if (this.webView != null) {
                this.webView.getNativeBridge().unregisterHandler("export-image-ready");
                this.webView.getNativeBridge().unregisterHandler("export-image");
            }

            super.onDestroy();
        }
    }

    /**
     * Sends one finish report. "cancel" sends size 0, "success" sends the size FileUtil reports
     * for imageFile, and any other result string is sent as "failed" with size 0. Every report
     * carries the same type, page count, content size and scale fields.
     */
    private void reportExport(String result, String errCode, String errMessage) {
        if (MossProxy.iS(new Object[]{result, errCode, errMessage}, this, mossHandle, false, 528, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{result, errCode, errMessage}, this, mossHandle, false, 528, new Class[]{String.class, String.class, String.class}, Void.TYPE);
        } else {
            switch (result) {
                case "cancel":
                    this.exportAnalytic.reportExportFinish(this.exportType, 0L, this.pageCount, this.contentWidth, this.contentHeight, this.imageScale, result, errCode, errMessage);
                    break;
                case "success":
                    long fileSize = FileUtil.getFileSize(this.imageFile);
                    this.exportAnalytic.reportExportFinish(this.exportType, fileSize, this.pageCount, this.contentWidth, this.contentHeight, this.imageScale, result, errCode, errMessage);
                    break;
                default:
                    this.exportAnalytic.reportExportFinish(this.exportType, 0L, this.pageCount, this.contentWidth, this.contentHeight, this.imageScale, "failed", errCode, errMessage);
            }

        }
    }

    /**
     * Handles the page's export-image-ready reply. On success it reports web stage 1 and client
     * stage 0, then measures the web view and starts a ScreenShotter through the inlined presenter
     * step. On failure it shows a dialog that closes the fragment. Replies that arrive while the
     * fragment is not added are ignored.
     */
    final class ExportImageReadyHandler extends WebBridge.BridgeMessageHandler<ExportImageReadyHandler.ExportImageReadyMessage> {
        public static IMoss mossHandle;

        /**
         * Static helper used by the dialog's confirm action to reach the fragment's private
         * closeFragment.
         */
        private static void closeFragment(EditorExportFragment fragment) {
            if (MossProxy.iS(new Object[]{fragment}, null, mossHandle, true, 541, new Class[]{EditorExportFragment.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{fragment}, null, mossHandle, true, 541, new Class[]{EditorExportFragment.class}, Void.TYPE);
            } else {
                fragment.closeFragment();
            }

        }

        @Override
        public JsonObject handleMessage(ExportImageReadyMessage message) {
            if (MossProxy.iS(new Object[]{message}, this, mossHandle, false, 539, new Class[]{ExportImageReadyMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{message}, this, mossHandle, false, 539, new Class[]{ExportImageReadyMessage.class}, JsonObject.class);
            } else {
                AppLogger.i("EditorExportFragment", "ExportImageReadyHandler handleMessageInUIThread()... success = " + message.success + " msg = " + message.message);
                if (EditorExportFragment.this.isAdded()) {
                    if (message.success) {
                        EditorExportFragment.this.exportAnalytic.reportWebExportStage(1, EditorExportFragment.this.exportType, EditorExportFragment.this.pageCount);
                        EditorExportFragment.this.exportAnalytic.reportClientExportStage(0, EditorExportFragment.this.exportType, EditorExportFragment.this.pageCount);
                        EditorExportPresenter presenter = (EditorExportPresenter) EditorExportFragment.this.getPresenter();
                        BridgeWebView bridgeWebView = EditorExportFragment.this.webView;
                        // Presenter step with id 543. The web view is stored on the presenter even
                        // when cancelled. Capture starts only if cancelExport has not run.
                        if (MossProxy.iS(new Object[]{bridgeWebView}, presenter, EditorExportPresenter.mossHandle, false, 543, new Class[]{WebView.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{bridgeWebView}, presenter, EditorExportPresenter.mossHandle, false, 543, new Class[]{WebView.class}, Void.TYPE);
                        } else {
                            presenter.webView = bridgeWebView;
                            if (presenter.cancelled) {
                                AppLogger.i("EditorExportPresenter", "startScreenShot()... but cancel");
                            } else if (MossProxy.iS(new Object[0], presenter, EditorExportPresenter.mossHandle, false, 544, new Class[0], Void.TYPE)) {
                                MossProxy.aD(new Object[0], presenter, EditorExportPresenter.mossHandle, false, 544, new Class[0], Void.TYPE);
                            } else {
                                // The inlined capture step has id 544. measure(0, 0) passes
                                // unspecified specs, so the measured height is the whole content
                                // height, not just the visible part. The width is capped at the
                                // screen width and reduced by the clip dimension.
                                int screenWidth = ScreenUtil.getScreenWidth(presenter.context);
                                if (presenter.webView != null) {
                                    presenter.webView.measure(0, 0);
                                    int contentHeight = presenter.webView.getMeasuredHeight();
                                    int measuredWidth = presenter.webView.getMeasuredWidth();
                                    int contentWidth = (measuredWidth <= screenWidth ? measuredWidth : screenWidth) - presenter.context.getResources().getDimensionPixelSize(R.dimen.editor_export_clip_right_width);
                                    AppLogger.i("EditorExportPresenter", "webView contentWidth = " + contentWidth + ", webView contentHeight = " + contentHeight);
                                    // Both sizes must be positive. Otherwise the export fails with
                                    // code 300, and a missing web view fails with code 301.
                                    if (contentHeight > 0 && contentWidth > 0) {
                                        int webViewHeight = presenter.webView.getHeight();
                                        // Integer division gives the screenshot count. For
                                        // example, 45000 pixels of content over a 1500-pixel
                                        // viewport gives 30, so the scale is 0.9. 150 screenshots
                                        // give 0.6. Content shorter than the viewport gives 0, and
                                        // anything below 20 keeps 1.0.
                                        int screenShotCount = contentHeight / webViewHeight;
                                        float scale = 1.0F;
                                        AppLogger.i("EditorExportPresenter", "captureWebView()... screenShotCount = " + screenShotCount + ", webViewHeight = " + webViewHeight);
                                        // 截图数量越多，缩放比例越小
                                        if (screenShotCount >= 20 && screenShotCount < 40) {
                                            scale = 0.9F;
                                        } else if (screenShotCount >= 40 && screenShotCount < 100) {
                                            scale = 0.8F;
                                        } else if (screenShotCount >= 100) {
                                            scale = 0.6F;
                                        }
                                        // The builder gets the content size, the viewport height,
                                        // the current scroll offset and the scale. An
                                        // EditorExportPresenter$1 bound to the presenter is set as
                                        // its callback.
                                        ScreenShotter.Builder builder = new ScreenShotter.Builder(presenter.context);
                                        builder.webView = presenter.webView;
                                        builder.contentWidth = contentWidth;
                                        builder.contentHeight = contentHeight;
                                        builder.viewportHeight = webViewHeight;
                                        builder.scrollY = presenter.webView.getScrollY();
                                        builder.scale = scale;
                                        builder.callback = new EditorExportPresenter$1(presenter);
                                        // The ScreenShotter comes from MossProxy with id 618 when
                                        // that check passes, otherwise from the builder. It is
                                        // started before the view is told the page count and
                                        // content size.
                                        presenter.screenShotter = MossProxy.iS(new Object[0], builder, ScreenShotter.Builder.mossHandle, false, 618, new Class[0], ScreenShotter.class) ? (ScreenShotter) MossProxy.aD(new Object[0], builder, ScreenShotter.Builder.mossHandle, false, 618, new Class[0], ScreenShotter.class) : new ScreenShotter(builder, (byte) 0);
                                        presenter.screenShotter.start();
                                        ((EditorExportView) presenter.view).setPageCount(screenShotCount);
                                        ((EditorExportView) presenter.view).setContentSize(contentWidth, contentHeight);
                                    } else {
                                        AppLogger.e("EditorExportPresenter", "webView size is 0, contentWidth = " + contentWidth + ", contentHeight = " + contentHeight);
                                        presenter.onExportError("300", "webView size zero error");
                                    }
                                } else {
                                    AppLogger.e("EditorExportPresenter", "captureWebView()... but webView is null");
                                    presenter.onExportError("301", "webView null error");
                                }
                            }
                        }
                    } else {
                        // Failure reported by the page: the export is marked done, code 200 is
                        // reported with the page's message, and a non-cancelable dialog shows that
                        // message. Confirming it closes the fragment.
                        EditorExportFragment.this.exportDone = true;
                        EditorExportFragment.this.reportExport("failed", "200", message.message);
                        AlertDialog2.Builder myDialogBuilder = new AlertDialog2.Builder(EditorExportFragment.this.getContext());
                        myDialogBuilder.title = EditorExportFragment.this.getContext().getString(R.string.MubuNative_Common_Tip);
                        myDialogBuilder.message = message.message;
                        myDialogBuilder.positiveText = EditorExportFragment.this.getContext().getString(R.string.MubuNative_Common_Confirm);
                        myDialogBuilder.onPositiveClick = () -> {
                            closeFragment(EditorExportFragment.this);
                        };

                        myDialogBuilder.cancelable = false;
                        myDialogBuilder.build().showDialog();
                    }
                }

                // Returns null, so the handler sends no reply body back to the page.
                return null;
            }
        }

        private ExportImageReadyHandler() {
        }

        @Keep
        class ExportImageReadyMessage {
            boolean success;
            String message;
        }
    }


    /**
     * Handles the page's export-image reply, which carries the finished image as a string. On
     * success it reports web stage 1 and client stage 0 and passes imageData to the presenter's
     * handleMindMapImage. On failure it goes through onExportFailed with code 200 and the page's
     * msg. Replies that arrive while the fragment is not added are ignored.
     */
    final class ExportImageHandler extends WebBridge.BridgeMessageHandler<ExportImageHandler.ExportImageMessage> {
        public static IMoss mossHandle;

        private ExportImageHandler() {
        }

        @Override
        public JsonObject handleMessage(ExportImageMessage message) {
            if (MossProxy.iS(new Object[]{message}, this, mossHandle, false, 537, new Class[]{ExportImageMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{message}, this, mossHandle, false, 537, new Class[]{ExportImageMessage.class}, JsonObject.class);
            } else {
                // The whole imageData string is written to the debug log.
                AppLogger.d("EditorExportFragment", "export-image... image data = " + message.imageData);
                if (EditorExportFragment.this.isAdded()) {
                    if (message.success) {
                        EditorExportFragment.this.exportAnalytic.reportWebExportStage(1, EditorExportFragment.this.exportType, EditorExportFragment.this.pageCount);
                        EditorExportFragment.this.exportAnalytic.reportClientExportStage(0, EditorExportFragment.this.exportType, EditorExportFragment.this.pageCount);
                        EditorExportFragment fragment = EditorExportFragment.this;
                        String imageData = message.imageData;
                        // Fragment step with id 516, which logs onExportMindMapSucceed before
                        // handing the data to the presenter.
                        if (MossProxy.iS(new Object[]{imageData}, fragment, EditorExportFragment.mossHandle, false, 516, new Class[]{String.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{imageData}, fragment, EditorExportFragment.mossHandle, false, 516, new Class[]{String.class}, Void.TYPE);
                        } else {
                            AppLogger.i("EditorExportFragment", "onExportMindMapSucceed()...");
                            ((EditorExportPresenter) fragment.getPresenter()).handleMindMapImage(imageData);
                        }
                    } else {
                        EditorExportFragment.this.onExportFailed("200", message.msg);
                    }
                }

                // Returns null, so the handler sends no reply body back to the page.
                return null;
            }
        }

        @Keep
        class ExportImageMessage {
            boolean success;
            String msg;
            String type;
            String imageData;
        }
    }

    /**
     * Calls the superclass version of a lifecycle method chosen by the hash code of a method name,
     * casting each argument from the array. Every case returns null, and so does an unmatched
     * hash.
     */
    private Object proxySuperc281(String methodName, Object[] paramArrayOfObject) {
        switch (methodName.hashCode()) {
            case -64839378:
                super.onViewCreated((View) paramArrayOfObject[0], (Bundle) paramArrayOfObject[1]);
                return null;
            case 591108576:
                super.onSaveInstanceState((Bundle) paramArrayOfObject[0]);
                return null;
            case -1965464390:
                super.onDestroy();
                return null;
            case -151319751:
                super.onCreate((Bundle) paramArrayOfObject[0]);
                return null;
            case -1389806952:
                super.onActivityCreated((Bundle) paramArrayOfObject[0]);
                return null;
            case 2140554006:
                super.onConfigurationChanged((Configuration) paramArrayOfObject[0]);
                return null;
            case -406442626:
                super.onViewStateRestored((Bundle) paramArrayOfObject[0]);
                return null;
        }
        return null;
    }

}
