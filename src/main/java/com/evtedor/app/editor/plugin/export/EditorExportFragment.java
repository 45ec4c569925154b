/*
 * Runs the export of the current editor document to images and shows the result for preview, share
 * and save. In onCreate the fragment reads the export type and mode from the activity-scoped
 * EditorViewModel. In onActivityCreated it registers two native-bridge handlers on the editor
 * WebView and sends "export-image-prepare" to the page. The page's reply either starts a
 * screenshot capture through the presenter or hands over mind-map image data, and the ExportView
 * callbacks onImageFileReady and onExportFailed then deliver the outcome. The result is shown as
 * one long image or as a three-column grid of slices, and the more menu can switch between the
 * two. onDestroy stops any capture, sends "export-image-end" and unregisters the handlers; almost
 * every method first offers its call to MossProxy.
 */
package com.evtedor.app.editor.plugin.export;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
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
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.adapter.ExportImageAdapter;
import com.evtedor.app.editor.plugin.export.adapter.ImageSpacingDecoration;
import com.evtedor.app.editor.plugin.export.menu.ExportMoreMenu;
import com.evtedor.app.editor.plugin.export.screenshot.ScreenshotCapture;
import com.evtedor.app.editor.plugin.export.screenshot.ScreenshotSession;
import com.evtedor.app.editor.plugin.export.screenshot.TurboPngScreenshot;
import com.evtedor.app.editor.plugin.export.simpleimageviewer.SimpleImageViewPager;
import com.evtedor.app.editor.plugin.export.simpleimageviewer.SimpleImageViewer;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.facade.mvp.BaseMvpFragment;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.widgets.ConfirmDialog;
import com.evtedor.app.widgets.CustomToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance is both the click listener for the four header and footer buttons and the
 * ExportView the presenter reports to, so clicks, bridge messages and presenter callbacks all read
 * and write the same fields below.
 */
public class EditorExportFragment extends BaseMvpFragment<ExportView, ExportPresenter> implements
        View.OnClickListener, ExportView {

    /**
     * Static handle given to every MossProxy check in this class; each method passes its own
     * numeric id with it, and the static methods pass null as the target and true as the static
     * flag.
     */
    public static IMoss mossHandle;

    private ImageView backButton;
    private ImageView moreButton;
    private TextView descriptionView;
    private RecyclerView imageList;
    private FrameLayout loadingView;
    private LinearLayout saveButton;
    private LinearLayout shareButton;
    private Space shareSaveSpace;
    private WebViewBridgeService bridgeService;
    private BaseWebView webView;
    /**
     * Compared against "outline" and "mindmap" to pick the title and the more-button visibility;
     * it is taken from the view model in onCreate and replaced from saved state in onViewCreated.
     */
    private String exportType;
    private EditorViewModel viewModel;
    private ExportAnalytic analytic;

    private ExportImageAdapter imageAdapter;
    private ImageSpacingDecoration gridSpacing;
    private SimpleImageViewer imageViewer;

    /**
     * 1 means the single long image and 2 means the split images; share, save and showImages act
     * only on these two values, and the value is saved and restored across recreation.
     */
    private int exportMode;
    /**
     * 导出的长图及分割图片
     */
    File imageFile;
    /**
     * Slices shown in grid mode 2 and handed as a whole to share and save; they are kept so the
     * more menu can switch modes later without exporting again.
     */
    List<File> imageFiles;
    /**
     * Only stored by setImageCount, then used for the plural description text and passed to every
     * analytics call.
     */
    private int imageCount;
    /**
     * Copied into the adapter when images arrive and reported with the export result.
     */
    private float imageScale;
    /**
     * displayMode and sliceCount are only stored by setSliceInfo and reported in
     * trackExportResult.
     */
    private int displayMode;
    private int sliceCount;
    /**
     * Back, close and the bridge paths report "cancel" only while this is false, so an export that
     * already succeeded or failed is not reported a second time as cancelled.
     */
    private boolean exportFinished; // 导出是否完成(True: 成功生成长图或长图生成失败; False: 正在导出)

    @NonNull
    @Override
    public final ExportPresenter createPresenter() {
        // When MossProxy.iS answers true for this handle, method id and signature, MossProxy.aD
        // runs the call and its result is returned, so the body below is skipped; the same
        // check-then-return guard opens nearly every method in this file.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 622, new Class[0], ExportPresenter.class)) {
            return (ExportPresenter) MossProxy.aD(new Object[0], this, mossHandle, false, 622, new Class[0], ExportPresenter.class);
        }
        return new ExportPresenter();
    }

    @NotNull
    public static EditorExportFragment newInstance() {
        // The static factory passes null as the target and true as the static flag, unlike the
        // instance methods.
        if (MossProxy.iS(new Object[0], null, mossHandle, true, 621, new Class[0], EditorExportFragment.class)) {
            return (EditorExportFragment) MossProxy.aD(new Object[0], null, mossHandle, true, 621, new Class[0], EditorExportFragment.class);
        }
        // No arguments bundle is set, because the type and mode reach the fragment through the
        // shared view model in onCreate.
        return new EditorExportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 623, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 623, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onCreate()...");
        // The super call runs only when MossProxy did not take over, so the base class still sees
        // onCreate in the normal path.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Scoping the view model to the activity lets this fragment read the same export
            // params and document that the editor set up.
            viewModel = ViewModelProviders.of(getActivity()).get(EditorViewModel.class);
            // The params are read once with getValue and never observed, so later changes to
            // exportParams do not reach an open export screen.
            EditorViewModel.ExportParams params = viewModel.exportParams.getValue();
            // The viewer is built here, before any view exists, so onBackPressed2 can always ask
            // it whether it is showing.
            imageViewer = new SimpleImageViewer(getActivity(), getService(AppSkinService.class));
            exportMode = params.mode;
            exportType = params.type;
            // Analytics are tied to the id of the document being exported.
            analytic = new ExportAnalytic(viewModel.getDocument().id, getService(ReportService.class));
        } else {
            // Without an activity there is no view model to read, so the export is closed at once.
            closeFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 624, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) MossProxy.aD(new Object[]{inflater, container, savedInstanceState}, this, mossHandle, false, 624, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        AppLogger.i("EditorExportFragment", "onCreateView()...");
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.editor_export_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 625, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 625, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onViewCreated()...");
        super.onViewCreated(view, savedInstanceState);
        // A second MossProxy check, with its own id, covers only the view binding block, and a
        // third covers the listener wiring, so either part can be taken over without the other.
        if (MossProxy.iS(new Object[]{view, savedInstanceState}, this, mossHandle, false, 628, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, savedInstanceState}, this, mossHandle, false, 628, new Class[]{View.class, Bundle.class}, Void.TYPE);
        } else {
            TextView titleView = view.findViewById(R.id.tv_title);
            backButton = view.findViewById(R.id.iv_back);
            moreButton = view.findViewById(R.id.iv_more);
            descriptionView = view.findViewById(R.id.tv_description);
            imageList = view.findViewById(R.id.rv_image);
            loadingView = view.findViewById(R.id.fl_loading);
            shareButton = view.findViewById(R.id.ll_share);
            saveButton = view.findViewById(R.id.ll_save);
            shareSaveSpace = view.findViewById(R.id.share_and_save_space);
            // 调整分享保存按钮展示
            adjustShareSpaceWidth();
            // All three actions stay disabled until onImageFileReady has files to act on.
            shareButton.setEnabled(false);
            saveButton.setEnabled(false);
            moreButton.setEnabled(false);
            // Saved state wins over the view model, so a mode the user picked from the more menu
            // survives recreation.
            if (savedInstanceState != null) {
                exportType = savedInstanceState.getString("export_type");
                exportMode = savedInstanceState.getInt("export_mode");
            }
            // TextUtils.equals accepts a null type; if neither value matches, the layout's own
            // title and more-button visibility stay as they are.
            if (TextUtils.equals(exportType, "outline")) {
                titleView.setText(R.string.MubuNative_Editor_OutlineImage);
                // Only outline exports offer the long/split menu; for mind maps the button is
                // INVISIBLE, so it keeps its space in the header.
                moreButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(exportType, "mindmap")) {
                titleView.setText(R.string.MubuNative_Editor_MindMapImage);
                moreButton.setVisibility(View.INVISIBLE);
            }
            imageAdapter = new ExportImageAdapter(this);
            int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.space_kit_len_12);
            int verticalSpace = getResources().getDimensionPixelSize(R.dimen.space_kit_len_4);
            // One decoration instance is kept so showImages can remove the same object when it
            // switches back to the single-column list.
            gridSpacing = new ImageSpacingDecoration(horizontalSpace, verticalSpace);
            // Tells the RecyclerView that adapter changes do not resize it, so it skips a full
            // relayout when items change.
            imageList.setHasFixedSize(true);
            // No layout manager is set yet; showImages picks a linear or grid one once images
            // exist.
            imageList.setAdapter(imageAdapter);
        }
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 629, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 629, new Class[0], Void.TYPE);
        } else {
            // All four clicks route to onClick, which tells them apart by view id.
            backButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MossProxy.iS(new Object[]{newConfig}, this, mossHandle, false, 626, new Class[]{Configuration.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{newConfig}, this, mossHandle, false, 626, new Class[]{Configuration.class}, Void.TYPE);
            return;
        }
        super.onConfigurationChanged(newConfig);
        AppLogger.i("EditorExportFragment", "onConfigurationChanged orientation : " + newConfig.orientation);
        // The spacer width is a fraction of the screen width, so it is computed again after a
        // rotation changes that width.
        adjustShareSpaceWidth();
    }

    private void adjustShareSpaceWidth() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 627, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 627, new Class[0], Void.TYPE);
            return;
        }
        // Layout params can be missing before the view is attached, and getContext is null once
        // the fragment is detached; in either case the width is left alone.
        if (shareSaveSpace.getLayoutParams() != null && getContext() != null) {
            // The spacer takes 14.4 percent of the screen width, truncated to whole pixels: a 1080
            // px wide screen gives 155.52, stored as 155.
            shareSaveSpace.getLayoutParams().width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.144);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 630, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 630, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onActivityCreated()...");
        super.onActivityCreated(savedInstanceState);
        bridgeService = getService(WebViewBridgeService.class); // NOPMD
        // The export needs this WebView both to talk to the page and to capture screenshots; when
        // it is null the fragment closes below.
        webView = bridgeService.getWebView();
        if (webView != null) {
            // Both handlers are registered before the prepare message is sent, so a quick reply
            // from the page always finds a handler.
            webView.getNativeBridge().registerHandler("export-image-ready", new ExportImageReadyHandler()); // NOPMD
            webView.getNativeBridge().registerHandler("export-image", new ExportImageHandler()); // NOPMD
            // The adapter is given the WebView's current height to lay out the preview images.
            imageAdapter.webViewHeight = webView.getHeight();
            // 通知前端准备截屏
            ExportPresenter presenter = getPresenter();
            // The presenter's prepare step, with its own MossProxy id, is carried out inline here;
            // the log tag still names the presenter.
            if (MossProxy.iS(new Object[]{bridgeService, exportType}, presenter, ExportPresenter.mossHandle, false, 670, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{bridgeService, exportType}, presenter, ExportPresenter.mossHandle, false, 670, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE);
            } else {
                AppLogger.i("EditorExportPresenter", "notifyJSExportPrepare()...");
                JsonObject params = new JsonObject();
                params.addProperty("type", exportType);
                // The page is told which type to prepare and answers through "export-image-ready"
                // or "export-image".
                bridgeService.sendMessage(params, "export-image-prepare");
            }
            // 记录导出开始时间
            if (MossProxy.iS(new Object[0], analytic, ExportAnalytic.mossHandle, false, 690, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], analytic, ExportAnalytic.mossHandle, false, 690, new Class[0], Void.TYPE);
            } else {
                // The start time goes into the analytic's timeRecords map under "beginning",
                // unless MossProxy takes over this step.
                analytic.timeRecords.put("beginning", System.currentTimeMillis());
            }
            // Stage 0 is the page's preparation; both bridge handlers end it and start stage 1,
            // and onImageFileReady ends stage 1.
            analytic.markStageStart(0, exportType, imageCount);
            // The flag is reset at the start, so cancel tracking applies from this point until a
            // result arrives.
            exportFinished = false;
        } else {
            AppLogger.i("EditorExportFragment", "mWebView = null!");
            closeFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 631, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, mossHandle, false, 631, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // ClickAgent sees every tap, including the ones the throttle below drops.
        ClickAgent.onClick(v);
        // ClickUtil drops taps that come too close together, so one tap cannot share or save
        // twice.
        if (!ClickUtil.isClickable()) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            // Leaving while the export is still running is reported as "cancel" with code "0"
            // before closing.
            if (!exportFinished) {
                trackExportResult("cancel", "0", "");
            }
            closeFragment();
        } else if (v.getId() == R.id.iv_more) {
            showMoreMenu();
            analytic.trackClick("preview_more", "", exportType, exportMode);
        } else if (v.getId() == R.id.ll_share) {
            // Mode 1 wraps the single long image in a one-item list, so share and save always take
            // a list; mode 2 passes every slice.
            if (exportMode == 1) {
                getPresenter().shareImages(Collections.singletonList(imageFile));
            } else if (exportMode == 2) {
                getPresenter().shareImages(imageFiles);
            }
            // The click is tracked with the current type and mode even if neither mode branch ran.
            analytic.trackClick("share", "", exportType, exportMode);
        } else if (v.getId() == R.id.ll_save) {
            if (exportMode == 1) {
                getPresenter().saveImages(Collections.singletonList(imageFile));
            } else if (exportMode == 2) {
                getPresenter().saveImages(imageFiles);
            }
            analytic.trackClick("save", "", exportType, exportMode);
        }
    }

    @Override
    public final void onExportFailed(String failedCode, String msg) {
        if (MossProxy.iS(new Object[]{failedCode, msg}, this, mossHandle, false, 634, new Class[]{String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{failedCode, msg}, this, mossHandle, false, 634, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }

        // Marked finished before closing, so a later back press does not also report a cancel.
        exportFinished = true;
        trackExportResult("failed", failedCode, msg);
        if (getContext() != null) {
            // The toast is skipped when the fragment is detached; the fragment still closes.
            CustomToast.showError(getContext(), getContext().getString(R.string.MubuNative_Editor_ExportFailed));
        }
        closeFragment();
    }

    @Override
    public final void setImageCount(int imageCount) {
        // Only stored here; it takes effect when showImages next builds the description and in
        // later analytics calls.
        this.imageCount = imageCount;
    }

    @Override
    public final void setSliceInfo(int displayMode, int sliceCount) {
        this.displayMode = displayMode;
        this.sliceCount = sliceCount;
    }

    @Override
    public final void onImageFileReady(File imageFile, List<File> imageFiles, float imageScale) {
        if (MossProxy.iS(new Object[]{imageFile, imageFiles, new Float(imageScale)}, this, mossHandle, false, 635, new Class[]{File.class, List.class, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{imageFile, imageFiles, new Float(imageScale)}, this, mossHandle, false, 635, new Class[]{File.class, List.class, Float.TYPE}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onGetImageFile()...");
        // All three values are kept on the fragment so the more menu and share or save can use
        // them after this call returns.
        this.imageFile = imageFile;
        this.imageFiles = imageFiles;
        this.imageScale = imageScale;
        // The adapter gets the scale and type before showImages hands it the files, so the first
        // bind already uses them.
        imageAdapter.imageScale = imageScale;
        imageAdapter.exportType = exportType;
        // Swaps the loading overlay for the list and enables the actions that were disabled in
        // onViewCreated.
        loadingView.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);
        shareButton.setEnabled(true);
        saveButton.setEnabled(true);
        moreButton.setEnabled(true);
        // The first display follows the mode chosen when the export started or restored from saved
        // state.
        if (exportMode == 1) {
            showImages(exportMode, Collections.singletonList(this.imageFile)); // NOPMD
        } else if (exportMode == 2) {
            showImages(exportMode, this.imageFiles);
        }
        // Finishing here ends stage 1 and reports success; the reported size is always that of
        // imageFile, the long image, even in mode 2.
        exportFinished = true;
        analytic.markStageEnd(1, exportType, imageCount);
        trackExportResult("success", "0", "");
    }

    private void showImages(int exportMode, List<File> images) {
        if (MossProxy.iS(new Object[]{new Integer(exportMode), images}, this, mossHandle, false, 636, new Class[]{Integer.TYPE, List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Integer(exportMode), images}, this, mossHandle, false, 636, new Class[]{Integer.TYPE, List.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "showImage()...");
        // Mode 1 is a padding-free single column; the description appears only for outlines, the
        // grid spacing is removed and taps on images do nothing.
        if (exportMode == 1) {
            if (TextUtils.equals(exportType, "outline")) {
                descriptionView.setVisibility(View.VISIBLE);
                updateDescription();
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            imageList.setPadding(0, 0, 0, 0);
            imageList.setLayoutManager(new LinearLayoutManager(getContext()));
            imageList.removeItemDecoration(gridSpacing);
            imageAdapter.onItemClickListener = null;
            // exportMode is written back, so share, save and the next more menu follow the mode
            // the user switched to.
            this.exportMode = 1;
        } else if (exportMode == 2) {
            // Mode 2 shows the slices in a padded grid with spacing, and a tap on a cell opens the
            // viewer.
            descriptionView.setVisibility(View.GONE);
            int paddingLeft = getResources().getDimensionPixelSize(R.dimen.space_kit_len_6);
            int paddingRight = getResources().getDimensionPixelSize(R.dimen.space_kit_len_18);
            int paddingTopBottom = getResources().getDimensionPixelSize(R.dimen.space_kit_len_14);
            imageList.setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
            // Three columns per row: seven slices lay out as rows of 3, 3 and 1.
            imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            imageList.addItemDecoration(gridSpacing);
            imageAdapter.onItemClickListener = this::openImageViewer;
            this.exportMode = 2;
        }
        // The adapter mode is set before the images, so the refresh triggered by setImages binds
        // items in the new mode; with any other mode value only these two adapter lines run.
        imageAdapter.mode = exportMode;
        imageAdapter.setImages(images);
    }

    /**
     * A non-static inner class, so it reads the fragment's analytic, exportType and webView
     * directly; it answers the page's "export-image-ready" message.
     */
    final class ExportImageReadyHandler extends NativeBridge.MessageHandler<ExportImageReadyHandler.ExportImageReadyMessage> {
        /**
         * Separate MossProxy handle for this handler's own methods.
         */
        public static IMoss mossHandle;

        @Override
        public final JsonObject handleMessage(ExportImageReadyMessage message) {
            if (MossProxy.iS(new Object[]{message}, this, mossHandle, false, 656, new Class[]{ExportImageReadyMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{message}, this, mossHandle, false, 656, new Class[]{ExportImageReadyMessage.class}, JsonObject.class);
            }
            AppLogger.i("EditorExportFragment", "ExportImageReadyHandler handleMessageInUIThread()... success = " + message.success + " msg = " + message.message);
            // The page can answer after the fragment was removed; without this check the calls
            // below would use a detached fragment's context and presenter.
            if (!isAdded()) {
                return null;
            }
            // On success, preparation ends and capture begins: stage 0 is closed, stage 1 opened,
            // and the presenter starts taking screenshots of the WebView.
            if (message.success) {
                analytic.markStageStart(1, exportType, imageCount);
                analytic.markStageEnd(0, exportType, imageCount);
                EditorExportFragment.this.getPresenter().startScreenShot(webView, analytic);
            } else {
                // On failure the result is reported with code "200" and the page's message is
                // shown in a dialog; the fragment closes only after the user confirms.
                exportFinished = true;
                trackExportResult("failed", "200", message.message);
                ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
                builder.title = getContext().getString(R.string.MubuNative_Common_Tip);
                builder.message = message.message;
                builder.positiveText = getContext().getString(R.string.MubuNative_Common_Confirm);
                EditorExportFragment fragment = EditorExportFragment.this;
                builder.positiveClickListener = () -> closeAfterConfirm(fragment);
                // Touching outside does not dismiss the dialog, so the confirm button is the only
                // path that closes the fragment.
                builder.canceledOnTouchOutside = false;
                builder.build().show();
            }
            // No reply payload is sent back to the page.
            return null;
        }

        /**
         * Static helper that receives the fragment explicitly; it is reached from the dialog's
         * confirm listener.
         */
        private static void closeAfterConfirm(EditorExportFragment fragment) {
            if (MossProxy.iS(new Object[]{fragment}, null, mossHandle, true, 658, new Class[]{EditorExportFragment.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{fragment}, null, mossHandle, true, 658, new Class[]{EditorExportFragment.class}, Void.TYPE);
                return;
            }
            fragment.closeFragment();
        }

        @Keep
        class ExportImageReadyMessage {
            boolean success;
            String message;
        }
    }

    /**
     * Also a non-static inner class; it handles "export-image", where the page sends the finished
     * mind-map image data itself instead of asking for a capture.
     */
    final class ExportImageHandler extends NativeBridge.MessageHandler<ExportImageHandler.ExportImageMessage> {
        public static IMoss mossHandle;

        @Override
        public final JsonObject handleMessage(ExportImageMessage message) {
            if (MossProxy.iS(new Object[]{message}, this, mossHandle, false, 654, new Class[]{ExportImageMessage.class}, JsonObject.class)) {
                return (JsonObject) MossProxy.aD(new Object[]{message}, this, mossHandle, false, 654, new Class[]{ExportImageMessage.class}, JsonObject.class);
            }
            // The full image data string is logged at debug level.
            AppLogger.d("EditorExportFragment", "export-image... image data = " + message.imageData);
            if (!isAdded()) {
                return null;
            }
            if (message.success) {
                // The same stage switch as the ready handler, so timing stays comparable between
                // the two paths.
                analytic.markStageStart(1, exportType, imageCount);
                analytic.markStageEnd(0, exportType, imageCount);
                onExportMindMapSucceed(message.imageData);
            } else {
                // Failure goes through onExportFailed with code "200": an error toast and an
                // immediate close, with no dialog.
                onExportFailed("200", message.msg);
            }
            return null;
        }

        @Keep
        class ExportImageMessage {
            /**
             * type is not read anywhere in this code.
             */
            String type;
            boolean success;
            String imageData;
            String msg;
        }
    }

    /**
     * Passes the page's data to the presenter; the files come back later through onImageFileReady
     * or onExportFailed.
     */
    private void onExportMindMapSucceed(String imageData) {
        if (MossProxy.iS(new Object[]{imageData}, this, mossHandle, false, 633, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{imageData}, this, mossHandle, false, 633, new Class[]{String.class}, Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onExportMindMapSucceed()...");
        getPresenter().exportMindMapImage(imageData);
    }

    /**
     * 打开大图查看
     * @param file  文件
     * @param index 索引
     */
    private void openImageViewer(File file, int index) {
        if (MossProxy.iS(new Object[]{file, new Integer(index)}, this, mossHandle, false, 647, new Class[]{File.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{file, new Integer(index)}, this, mossHandle, false, 647, new Class[]{File.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Only the tapped slice is loaded into the viewer, not the whole set.
        List<File> images = Collections.singletonList(file);
        if (MossProxy.iS(new Object[]{images}, imageViewer, SimpleImageViewer.mossHandle, false, 800, new Class[]{List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{images}, imageViewer, SimpleImageViewer.mossHandle, false, 800, new Class[]{List.class}, Void.TYPE);
        } else {
            // Removing first makes the add valid whether or not the viewer is already showing;
            // ViewGroup.removeView does nothing for a non-child, and addView puts the root last,
            // on top of its siblings.
            imageViewer.container.removeView(imageViewer.rootView);
            imageViewer.container.addView(imageViewer.rootView);
            SimpleImageViewPager viewPager = imageViewer.viewPager;
            if (MossProxy.iS(new Object[]{images}, viewPager, SimpleImageViewPager.mossHandle, false, 791, new Class[]{List.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{images}, viewPager, SimpleImageViewPager.mossHandle, false, 791, new Class[]{List.class}, Void.TYPE);
            } else {
                // The pager's path list is replaced rather than appended to, then its adapter is
                // told to redraw.
                viewPager.imagePaths.clear();
                for (File image : images) {
                    viewPager.imagePaths.add(image.getAbsolutePath());
                }
                viewPager.adapter.notifyDataSetChanged();
            }
            // The status and navigation bars turn black with light icons to match the full-screen
            // viewer.
            StatusBarUtil.setStatusBarColor(imageViewer.activity, Color.BLACK, false);
            ViewUtils.setNavigationBarColor(imageViewer.activity, Color.BLACK);
            ViewUtils.setLightNavigationBar(imageViewer.activity, false);
            // The background is made fully opaque before the enter animation plays.
            imageViewer.setBackgroundAlpha(1.0F);
            imageViewer.playEnterAnimation();
        }
        // The tracked position is 1-based: tapping the third cell passes index 2 and reports "3".
        analytic.trackPreviewClick("view_split_image", String.valueOf(index + 1), "split_outline_preview");
    }

    private void showMoreMenu() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 632, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 632, new Class[0], Void.TYPE);
            return;
        }
        // The menu is built with the current mode so it can tell which of the two modes is active.
        ExportMoreMenu.Builder builder = new ExportMoreMenu.Builder(getContext(), exportMode);
        builder.analytic = analytic;
        builder.callback = new ExportMoreMenu.Callback() {
            public static IMoss mossHandle;

            @Override
            public final void onSingleImageMode() {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 652, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 652, new Class[0], Void.TYPE);
                    return;
                }
                // Both callbacks go through showImages, which also stores the chosen mode for
                // share and save.
                showImages(1, Collections.singletonList(imageFile));
            }

            @Override
            public final void onMultiImageMode() {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 653, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 653, new Class[0], Void.TYPE);
                    return;
                }
                showImages(2, imageFiles);
            }
        };
        // The menu drops down anchored to the more button.
        builder.build().showAsDropDown(moreButton);
    }

    /**
     * 更新大纲长图信息
     */
    private void updateDescription() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 637, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 637, new Class[0], Void.TYPE);
            return;
        }
        // The description is the plural long-image text for imageCount, two spaces, then the
        // formatted size of the long image file; with imageCount 1 the singular form is chosen.
        String description = String.format("%s  %s",
                getResources().getQuantityString(R.plurals.MubuNative_Editor_LongImageDescription,
                        imageCount, imageCount),
                FileUtil.getFormattedFileSize(imageFile.getAbsolutePath()));
        descriptionView.setText(description);
    }

    @Override
    public final void onSaveSuccess() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 638, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 638, new Class[0], Void.TYPE);
            return;
        }
        // Save results come back through ExportView; each toast is skipped when the fragment is
        // detached.
        if (getContext() != null) {
            CustomToast.showSuccess(getContext(), getContext().getString(R.string.MubuNative_Common_SaveSuccess));
        }
    }

    @Override
    public final void onSaveFailed() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 639, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 639, new Class[0], Void.TYPE);
            return;
        }
        if (getContext() != null) {
            CustomToast.showError(getContext(), getContext().getString(R.string.MubuNative_Common_SaveFailed));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (MossProxy.iS(new Object[]{outState}, this, mossHandle, false, 640, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{outState}, this, mossHandle, false, 640, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        AppLogger.i("EditorExportFragment", "onSaveInstanceState()...");
        // These two keys are read back in onViewCreated when the fragment is recreated.
        outState.putString("export_type", exportType);
        outState.putInt("export_mode", exportMode);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 641, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 641, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Adds only a log line to the default behaviour.
        super.onViewStateRestored(savedInstanceState);
        AppLogger.i("EditorExportFragment", "onViewStateRestored()...");
    }

    private void closeFragment() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 642, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 642, new Class[0], Void.TYPE);
        } else {
            // Closing consists only of clearing the shared export params; nothing in this class
            // removes the fragment directly.
            viewModel.setExportParams(null);
        }
    }

    @Override
    public final boolean onBackPressed2() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 643, new Class[0], Boolean.TYPE)) {
            return (boolean) MossProxy.aD(new Object[0], this, mossHandle, false, 643, new Class[0], Boolean.TYPE);
        }

        AppLogger.i("EditorExportFragment", "onBackPressed()...");
        if (imageViewer != null) {
            // 大图查看打开时先关闭大图
            boolean handled = false;
            if (MossProxy.iS(new Object[0], imageViewer, SimpleImageViewer.mossHandle, false, 802, new Class[0], Boolean.TYPE)) {
                handled = (boolean) MossProxy.aD(new Object[0], imageViewer, SimpleImageViewer.mossHandle, false, 802, new Class[0], Boolean.TYPE);
            } else if (imageViewer.container.indexOfChild(imageViewer.rootView) >= 0) {
                imageViewer.dismiss();
                handled = true;
            }
            if (handled) {
                return true;
            }
        }
        // As with the back button, a still-running export is reported as "cancel" before closing.
        if (!exportFinished) {
            trackExportResult("cancel", "0", "");
        }
        closeFragment();
        return true;
    }

    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 644, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 644, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.i("EditorExportFragment", "onDestroy()...");
        // 取消截屏
        ExportPresenter presenter = getPresenter();
        if (MossProxy.iS(new Object[0], presenter, ExportPresenter.mossHandle, false, 669, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], presenter, ExportPresenter.mossHandle, false, 669, new Class[0], Void.TYPE);
        } else {
            AppLogger.i("EditorExportPresenter", "cancelExport()...");
            // The presenter is marked cancelled before its capture is stopped.
            presenter.cancelled = true;
            // There is no session when capture never started, for example when the page reported
            // failure or a mind-map image was sent directly.
            if (presenter.screenshotSession != null) {
                ScreenshotSession session = presenter.screenshotSession;
                if (MossProxy.iS(new Object[0], session, ScreenshotSession.mossHandle, false, 768, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], session, ScreenshotSession.mossHandle, false, 768, new Class[0], Void.TYPE);
                } else if (session.turboPng) {
                    TurboPngScreenshot turboScreenshot = session.turboScreenshot;
                    if (MossProxy.iS(new Object[0], turboScreenshot, TurboPngScreenshot.mossHandle, false, 756, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], turboScreenshot, TurboPngScreenshot.mossHandle, false, 756, new Class[0], Void.TYPE);
                    } else {
                        AppLogger.i("ScreenshotV2", "stop()");
                        // The turbo path flags itself stopped, ends the pending capture work,
                        // frees its images, restores the WebView's scroll position and passes any
                        // files produced so far to its listener.
                        turboScreenshot.stopped = true;
                        turboScreenshot.captureDisposable.dispose();
                        turboScreenshot.recycle();
                        turboScreenshot.restoreScrollY();
                        if (turboScreenshot.listener != null) {
                            turboScreenshot.listener.onStopped(turboScreenshot.longImageFile, turboScreenshot.splitImageFiles);
                        }
                    }
                } else {
                    ScreenshotCapture capture = session.capture;
                    if (MossProxy.iS(new Object[0], capture, ScreenshotCapture.mossHandle, false, 737, new Class[0], Void.TYPE)) {
                        MossProxy.aD(new Object[0], capture, ScreenshotCapture.mossHandle, false, 737, new Class[0], Void.TYPE);
                    } else {
                        AppLogger.i("Screenshot", "stop()");
                        // The plain path drops pending handler messages, ends the capture work,
                        // frees its images, then scrolls the WebView back to the position saved in
                        // originScrollY.
                        capture.handler.removeCallbacksAndMessages(null);
                        capture.captureDisposable.dispose();
                        capture.recycle();
                        if (MossProxy.iS(new Object[0], capture, ScreenshotCapture.mossHandle, false, 735, new Class[0], Void.TYPE)) {
                            MossProxy.aD(new Object[0], capture, ScreenshotCapture.mossHandle, false, 735, new Class[0], Void.TYPE);
                        } else if (capture.webView != null) {
                            AppLogger.i("Screenshot", "resetScrollY()");
                            capture.webView.setScrollY(capture.originScrollY);
                        }
                    }
                }
            }
            // The presenter is released only after its capture has been stopped.
            presenter.release();
        }
        // 通知前端导出结束
        ExportPresenter endPresenter = getPresenter();
        if (MossProxy.iS(new Object[]{bridgeService, exportType}, endPresenter, ExportPresenter.mossHandle, false, 671, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bridgeService, exportType}, endPresenter, ExportPresenter.mossHandle, false, 671, new Class[]{WebViewBridgeService.class, String.class}, Void.TYPE);
        } else {
            AppLogger.i("EditorExportPresenter", "notifyJSExportEnd()...");
            JsonObject params = new JsonObject();
            params.addProperty("type", exportType);
            // "export-image-end" is sent on every destroy, after success, failure or cancel alike,
            // to pair with the prepare message.
            bridgeService.sendMessage(params, "export-image-end");
        }
        // The handlers are removed only when a WebView was found in onActivityCreated, since only
        // then were they registered.
        if (webView != null) {
            webView.getNativeBridge().unregisterHandler("export-image-ready");
            webView.getNativeBridge().unregisterHandler("export-image");
        }
        super.onDestroy();
    }

    private void trackExportResult(String exportResult, String code, String msg) {
        if (MossProxy.iS(new Object[]{exportResult, code, msg}, this, mossHandle, false, 645, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{exportResult, code, msg}, this, mossHandle, false, 645, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return; // NOPMD
        }
        // Only "success" reports the long image's size; "cancel" and any other string report size
        // 0, and any value other than these two is recorded as "failed".
        switch (exportResult) {
            case "success":
                analytic.trackExportResult(exportType, FileUtil.getFileSize(imageFile),
                        imageCount, displayMode, sliceCount, imageScale, "success", code, msg);
                break;
            case "cancel":
                analytic.trackExportResult(exportType, 0L,
                        imageCount, displayMode, sliceCount, imageScale, "cancel", code, msg);
                break;
            default:
                analytic.trackExportResult(exportType, 0L,
                        imageCount, displayMode, sliceCount, imageScale, "failed", code, msg);
        }
    }

    /**
     * Calls the superclass version of one of seven lifecycle methods, chosen by the hash of the
     * given name, with arguments taken from the array; an unmatched hash does nothing and every
     * case returns null.
     */
    private Object proxySuperc281(String str, Object[] objArr) {
        switch (str.hashCode()) {
            case -1965464390:
                super.onDestroy();
                return null;
            case -1389806952:
                super.onActivityCreated((Bundle) objArr[0]);
                return null;
            case -406442626:
                super.onViewStateRestored((Bundle) objArr[0]);
                return null;
            case -151319751:
                super.onCreate((Bundle) objArr[0]);
                return null;
            case -64839378:
                super.onViewCreated((View) objArr[0], (Bundle) objArr[1]);
                return null;
            case 591108576:
                super.onSaveInstanceState((Bundle) objArr[0]);
                return null;
            case 2140554006:
                super.onConfigurationChanged((Configuration) objArr[0]);
                return null;
            default:
                return null;
        }
    }

}
