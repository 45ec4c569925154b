/*
 * Runs the image export for the editor's current document and shows the result. onCreate reads the
 * chosen layout from the shared EditorViewModel and maps it to a display mode: 1 for one long
 * image, 2 for a grid of segments. It also decides whether a horizontal progress bar replaces the
 * spinner. onActivityCreated registers three bridge handlers on the editor web view and asks the
 * presenter to start the export in JavaScript. Web messages then pass image data to the presenter,
 * which calls back showExportedFiles or showExportError. The page-count, size and scale fields are
 * shared by handlers, UI and analytics, and clearing the view model's style selection closes the
 * page.
 */
package com.evtedor.app.editor.plugin.export.imagetype

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.ee.bear.thread.ExecutorProvider
import com.google.gson.JsonObject
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService
import com.evtedor.app.contract.export.EditorExportConfig
import com.evtedor.app.contract.skinsupport.AppSkinService
import com.evtedor.app.contract.webview.BaseWebView
import com.evtedor.app.contract.webview.NativeBridge
import com.evtedor.app.editor.EditorResources
import com.evtedor.app.editor.plugin.export.ExportAnalytic
import com.evtedor.app.editor.plugin.export.image.BaseItemAdapter
import com.evtedor.app.editor.plugin.export.image.ImageAdapter
import com.evtedor.app.editor.plugin.export.image.SpacingItemDecoration
import com.evtedor.app.editor.plugin.export.simpleimageviewer.ImagePreviewOverlay
import com.evtedor.app.editor.pluginmanage.EditorViewModel
import com.evtedor.app.editor.widgets.VisualProgressbar
import com.evtedor.app.facade.mvp.BaseMvpFragment
import com.evtedor.app.facade.mvp.MvpView
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.FileUtil
import com.evtedor.app.util.MainThread2
import com.evtedor.app.util.ClickUtil
import com.evtedor.app.util.ScreenUtil
import com.evtedor.app.widgets.AlertDialog2
import com.evtedor.app.widgets.CustomToast
import com.evtedor.app.widgets.skin.PressImageView
import java.io.File
import java.util.HashMap

/**
 * 导出图片的页面
 */
class ExportImageFragment : BaseMvpFragment<MvpView, ExportImagePresenter>(), View.OnClickListener,
        ExportImageView {
    /**
     * Scale sent to the adapter and to analytics: the web message's scale divided by the display
     * density, or the value handed to showExportedFiles.
     */
    private var imageScale: Float = 0.0f
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    /**
     * Page or row count, set by showProgress or by the first segment's rowCount. It feeds the
     * long-image description plural and every analytics call.
     */
    private var pageCount: Int = 0
    /**
     * Set once success or failure has been reported, so that leaving by back or the back icon does
     * not also log a cancel event.
     */
    private var resultReported: Boolean = false
    private var exportType: String? = null
    private var webView: BaseWebView? = null
    private var imageAdapter: ImageAdapter? = null
    private var spaceDecoration: SpacingItemDecoration? = null
    private var simpleImageViewer: ImagePreviewOverlay? = null
    private var analytic: ExportAnalytic? = null
    private var longImageFile: File? = null
    /**
     * Segment files shown in grid mode and used for share and save when exportMode is 2.
     */
    private var segmentedImageFiles: List<File>? = null
    private var editorViewModel: EditorViewModel? = null
    /**
     * Stays 0 until onCreate matches a known exportType. In mode 0, share, save and
     * showExportedFiles skip the image list.
     */
    private var exportMode: Int = 0
    private var exportConfig: EditorViewModel.LayoutMode? = null
    /**
     * True only when both cloud flags are on and the type is mind_map_image. It selects the
     * horizontal progress bar and is passed to analytic.setSegmented and to the JS prepare call.
     */
    private var showProgressBar: Boolean = false

    override fun createPresenter(): ExportImagePresenter {
        // The presenter is built with the hosting activity, which may still be null if this runs
        // before attachment.
        return ExportImagePresenter(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logWarning(TAG, "onCreate()...")
        super.onCreate(savedInstanceState)
        // All setup needs the activity-scoped view model. Without an activity the block is skipped
        // and the page closes at the end of onCreate.
        activity?.let {
            editorViewModel = ViewModelProviders.of(it).get(EditorViewModel::class.java)
            editorViewModel?.apply {
                exportConfig = styleSelection?.value
            }
            simpleImageViewer = ImagePreviewOverlay(activity, findService(AppSkinService::class.java))
            // exportConfig comes from styleSelection, so the !! throws if no layout has been
            // selected in the view model.
            exportType = exportConfig!!.layoutName

            // Kotlin's Boolean `or` evaluates both sides. Either match gives mode 1; any other
            // type leaves exportMode at 0.
            if (TextUtils.equals(exportType, "outline_long_image") or
                    TextUtils.equals(exportType, "mind_map_image")) {
                exportMode = 1
            } else if (TextUtils.equals(exportType, "outline_segmented_image")) {
                exportMode = 2
            }
            // This local shadows the exportConfig field, so the flag reads below use the cloud
            // config object, not the layout mode.
            val exportConfig = findService(AppCloudConfigService::class.java)
                    .getConfig(EditorExportConfig()) as EditorExportConfig.ConfigValue
            val isEnableTurboPng = exportConfig.isEnableTurboPng
            val isEnableMindmapPartition = exportConfig.isEnableMindmapPartition

            // For example, both flags on with type outline_long_image gives false, because the
            // type must be mind_map_image.
            showProgressBar = if (isEnableTurboPng && isEnableMindmapPartition
                    && TextUtils.equals(exportType, "mind_map_image")) {
                true
            } else {
                false
            }
            // One analytics object per page, keyed by document id. The presenter gets the same
            // instance, so both sides report into one export session.
            val documentId = editorViewModel!!.documentInfo.documentId
            analytic = ExportAnalytic(documentId, findService(ReportService::class.java))
            analytic!!.setSegmented(showProgressBar)

            (getPresenter() as ExportImagePresenter?)?.let {
                it.setAnalytic(analytic!!)
            }
            // Returning here skips closeExportPage, which is reached only when there is no
            // activity.
            return
        }
        closeExportPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        AppLogger.logWarning(TAG, "onCreateView()...")
        return inflater.inflate(EditorResources.LayoutRes.editor_export_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logWarning(TAG, "onViewCreated()...")
        super.onViewCreated(view, savedInstanceState)
        // Sets the gap between the share and save buttons as soon as the view exists; it is redone
        // on each configuration change.
        adjustSpaceWidth()

        // Share, save and more stay disabled until showExportedFiles re-enables them, so their
        // handlers never run before files exist.
        val ll_share = findViewCached<LinearLayout>(EditorResources.Id.ll_share)
        ll_share!!.isEnabled = false

        val llSave = findViewCached<LinearLayout>(EditorResources.Id.ll_save)
        llSave!!.isEnabled = false

        val iv_more = findViewCached<PressImageView>(EditorResources.Id.iv_more)
        iv_more!!.isEnabled = false

        // After recreation, the saved type and mode override what onCreate derived. exportMode may
        // have been switched by the more menu.
        if (savedInstanceState != null) {
            exportType = savedInstanceState.getString("export_type")
            exportMode = savedInstanceState.getInt("export_mode")
        }
        // Outline types get the more menu, which switches between long and segmented views. The
        // mind map hides it with INVISIBLE, which still keeps its layout space.
        if (TextUtils.equals(exportType, "outline_segmented_image")
                || TextUtils.equals(exportType, "outline_long_image")) {
            findViewCached<TextView>(EditorResources.Id.tv_title)!!.setText(EditorResources.EditorStringRes.MubuNative_Editor_OutlineImage)
            val iv_more2 = findViewCached<PressImageView>(EditorResources.Id.iv_more)
            iv_more2!!.visibility = View.VISIBLE
        } else if (TextUtils.equals(exportType, "mind_map_image")) {
            findViewCached<TextView>(EditorResources.Id.tv_title)!!.setText(EditorResources.EditorStringRes.MubuNative_Editor_MindMapImage)
            val iv_more2 = findViewCached<PressImageView>(EditorResources.Id.iv_more)
            iv_more2!!.visibility = View.INVISIBLE
        }

        imageAdapter = ImageAdapter(this)

        // The spacing decoration is built once here, but showImage2 attaches it only in grid mode
        // and removes it in long mode.
        val verticalSpace = resources.getDimensionPixelSize(EditorResources.Dimen.space_kit_len_12)
        val horizontalSpace = resources.getDimensionPixelSize(EditorResources.Dimen.space_kit_len_4)
        spaceDecoration = SpacingItemDecoration(verticalSpace, horizontalSpace)

        findViewCached<RecyclerView>(EditorResources.Id.rv_image)!!.setHasFixedSize(true)
        val rvImage = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
        rvImage!!.adapter = imageAdapter

        // Segmented mode swaps the circular spinner for a horizontal bar. The bar runs fake
        // progress until SegmentedImageHandler sets real values, and the listener mirrors each
        // value as text, e.g. 42 shows "42%".
        if (showProgressBar) {
            val progressBar = findViewCached<View>(EditorResources.Id.circle_progress_bar)
            progressBar!!.visibility = View.GONE

            val horizontalProgressLayout = findViewCached<LinearLayout>(EditorResources.Id.horizontal_progress_bar_layout)
            horizontalProgressLayout!!.visibility = View.VISIBLE
            findViewCached<VisualProgressbar>(EditorResources.Id.horizontal_progress_bar)!!.startFakeProgress()
            findViewCached<VisualProgressbar>(EditorResources.Id.horizontal_progress_bar)!!
                    .setOnProgressChangedListener(object : VisualProgressbar.OnProgressChangedListener {
                        override fun onProgressChanged(progress: Int) {
                            val progressText = findViewCached<TextView>(EditorResources.Id.tv_progress)
                            progressText!!.text = "$progress%"
                        }
                    })
        }

        val iv_back = findViewCached<PressImageView>(EditorResources.Id.iv_back)
        iv_back?.setOnClickListener(this)
        findViewCached<PressImageView>(EditorResources.Id.iv_more)?.setOnClickListener(this)
        findViewCached<LinearLayout>(EditorResources.Id.ll_save)?.setOnClickListener(this)
        findViewCached<LinearLayout>(EditorResources.Id.ll_share)?.setOnClickListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLogger.logWarning(TAG, "onConfigurationChanged orientation : ${newConfig.orientation}")
        adjustSpaceWidth()
    }

    private fun adjustSpaceWidth() {
        val spaceView = findViewCached<Space>(EditorResources.Id.share_and_save_space)
        // Does nothing before the view is inflated, because findViewCached then returns null.
        if (spaceView?.layoutParams != null && context != null) {

            val spaceView = findViewCached<Space>(EditorResources.Id.share_and_save_space)
            val spaceViewParams = spaceView!!.layoutParams
            // 按钮间距取屏幕宽度的 14.4%
            spaceViewParams.width = (0.144 * ScreenUtil.getScreenWidth(context!!)).toInt()
        }
    }

    /**
     * Export can only start here, once the view model has had a chance to expose the editor web
     * view. Without a web view the page closes at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        AppLogger.logWarning(TAG, "onActivityCreated()...")
        super.onActivityCreated(savedInstanceState)
        webView = editorViewModel?.pluginHost?.webView
        if (webView == null) {
            AppLogger.logWarning(TAG, "mWebView = null!")
            closeExportPage()
            return
        }
        // Handler names are the bridge message names sent from the web side; onDestroy passes the
        // same three names to sendNativeAction.
        webView!!.nativeBridge.registerHandler("export-image-ready", ExportImageReadyHandler())
        webView!!.nativeBridge.registerHandler("export-image", ExportImageHandler())
        webView!!.nativeBridge.registerHandler("export-image-segmented", SegmentedImageHandler())
        // The adapter gets the web view's current height in pixels.
        imageAdapter?.setScreenHeight(webView!!.height)

        (getPresenter() as ExportImagePresenter?)?.let {
            // Asks the web side to prepare the export; the showProgressBar flag is passed along,
            // and replies arrive through the handlers above.
            it.notifyJSExportPrepare2(webView, exportType, showProgressBar)
        }
        // Opens web stage 0 for analytics. resultReported is reset so an early back press counts
        // as a cancel.
        analytic?.markBeginning()
        analytic?.reportWebExportStage(0, exportType, pageCount)
        resultReported = false
    }

    override fun onClick(v: View) {
        // ClickUtil decides whether this click is allowed; a rejected click does nothing.
        if (ClickUtil.isAllowedClick()) {
            if (v.id == EditorResources.Id.iv_back) {//返回
                if (!resultReported) {
                    trackExportEvent("cancel", "0", "")
                }
                closeExportPage()
            } else if (v.id == EditorResources.Id.iv_more) {//更多
                // Each menu choice calls showImage2, which also overwrites exportMode, so later
                // share and save act on the chosen set. The !! relies on showExportedFiles having
                // run, which is the only place that enables this button.
                ExportSettingMenu.ExportSettingMenuBuilder(context, exportMode)
                        .setAnalytic(analytic)
                        .setListener(object : ExportSettingMenu.ExportMenuListener {
                            override fun onLongImageChosen() {
                                showImage2(1, listOf(longImageFile!!))
                            }

                            override fun onMultipleImagesChosen() {
                                showImage2(2, segmentedImageFiles)
                            }
                        })
                        .build().showAsDropDown(findViewCached<PressImageView>(EditorResources.Id.iv_more))
                analytic?.reportClickEvent("preview_more", "", exportType)
            } else if (v.id == EditorResources.Id.ll_share) {//分享按钮点击
                // Share and save pick files by the current exportMode. Mode 0 sends nothing, but
                // the click is still reported.
                if (exportMode == 1) {
                    (getPresenter() as ExportImagePresenter?)?.shareImages2(listOf(longImageFile))
                } else if (exportMode == 2) {
                    (getPresenter() as ExportImagePresenter?)?.shareImages2(segmentedImageFiles)
                }
                analytic?.reportClickEvent("share", "", exportType)
            } else if (v.id == EditorResources.Id.ll_save) {//保存按钮点击
                if (exportMode == 1) {
                    (getPresenter() as ExportImagePresenter?)?.saveImages2(listOf(longImageFile))
                } else if (exportMode == 2) {
                    (getPresenter() as ExportImagePresenter?)?.saveImages2(segmentedImageFiles)
                }
                analytic?.reportClickEvent("save", "", exportType)
            }
        }
    }

    /**
     * Called from ExportImageHandler with the whole image as base64. The presenter saves it and is
     * expected to answer through showExportedFiles or showExportError.
     */
    fun onExportMindMapSucceed(base64: String, scale: Float) {
        AppLogger.logWarning(TAG, "onExportMindMapSucceed()")
        (getPresenter() as ExportImagePresenter?)?.saveTemporaryMindMapImage2(base64, scale)
    }

    override fun showExportError(errorCode: String, errorMessage: String) {
        // Marks the result as reported before tracking, so the close that follows is not also
        // counted as a cancel.
        resultReported = true
        trackExportEvent("failed", errorCode, errorMessage)
        if (context != null) {
            CustomToast.showErrorMessage(context,
                    context!!.getString(EditorResources.EditorStringRes.MubuNative_Editor_ExportFailed))
        }
        closeExportPage()
    }


    override fun showProgress(progress: Int) {
        // The value is stored as the page count, not as a percentage, and later feeds the
        // description plural and analytics.
        pageCount = progress
    }

    override fun showPageProgress(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
    }

    /**
     * Success path for both modes: stores the files, reveals the list and enables the buttons. It
     * then shows the layout for the current mode and reports client stage 1 and a success event.
     */
    override fun showExportedFiles(longImage: File, segmentedImages: List<File>, scale: Float) {
        AppLogger.logWarning(TAG, "onGetImageFile()...")
        longImageFile = longImage
        segmentedImageFiles = segmentedImages
        imageScale = scale
        imageAdapter?.setImageScale(scale)

        imageAdapter?.setExportType(exportType)
        val flLoading = findViewCached<FrameLayout>(EditorResources.Id.fl_loading)
        flLoading!!.visibility = View.GONE
        val rvImage = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
        rvImage!!.visibility = View.VISIBLE
        val ll_share = findViewCached<LinearLayout>(EditorResources.Id.ll_share)
        ll_share!!.isEnabled = true
        val llSave = findViewCached<LinearLayout>(EditorResources.Id.ll_save)
        llSave!!.isEnabled = true
        val iv_more = findViewCached<PressImageView>(EditorResources.Id.iv_more)
        iv_more!!.isEnabled = true
        // Mode 0 shows no images, although the list is made visible.
        when (exportMode) {
            1 -> showImage2(exportMode, listOf(longImageFile!!))
            2 -> showImage2(exportMode, segmentedImageFiles)
        }
        resultReported = true
        analytic?.reportClientExportStage(1, exportType, pageCount)
        val bottomFunctionLayout = findViewCached<LinearLayout>(
                EditorResources.Id.ll_share_and_save)
        bottomFunctionLayout!!.visibility = View.VISIBLE

        trackExportEvent("success", "0", "")
    }

    /**
     * Reconfigures the shared RecyclerView for a mode. Mode 1 is one column, no padding, no
     * spacing and no item clicks. Mode 2 is a three-column padded grid whose items open the
     * preview overlay.
     */
    private fun showImage2(mode: Int, images: List<File>?) {
        AppLogger.logWarning(TAG, "showImage()...")

        if (mode == 1) {
            // The size description is shown only for outline types in long mode; the mind map
            // hides it.
            if (TextUtils.equals(exportType, "outline_long_image")
                    || TextUtils.equals(exportType, "outline_segmented_image")) {
                val textView = findViewCached<TextView>(EditorResources.Id.tv_description)
                textView!!.visibility = View.VISIBLE
                updateDescription()
            } else {
                val textView = findViewCached<TextView>(EditorResources.Id.tv_description)
                textView!!.visibility = View.GONE
            }
            val rvImage = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
            rvImage!!.setPadding(0, 0, 0, 0)
            val rvImage2 = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
            rvImage2!!.layoutManager = LinearLayoutManager(context)
            val rvImage3 = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
            // Removed because switching from the grid would otherwise keep the segment spacing on
            // the long image.
            rvImage3!!.removeItemDecoration(spaceDecoration!!)
            imageAdapter?.setItemClickListener(null)

            exportMode = 1
        } else if (mode == 2) {
            val textView = findViewCached<TextView>(EditorResources.Id.tv_description)
            textView!!.visibility = View.GONE
            val rvImage = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
            rvImage!!
                    .setPadding(
                            resources.getDimensionPixelSize(
                                    EditorResources.Dimen.space_kit_len_6),
                            resources.getDimensionPixelSize(
                                    EditorResources.Dimen.space_kit_len_14),
                            resources.getDimensionPixelSize(
                                    EditorResources.Dimen.space_kit_len_18),
                            resources.getDimensionPixelSize(
                                    EditorResources.Dimen.space_kit_len_14))
            val rvImage2 = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
            rvImage2!!.layoutManager = GridLayoutManager(context, 3)
            val rvImage3 = findViewCached<RecyclerView>(EditorResources.Id.rv_image)
            rvImage3!!.addItemDecoration(spaceDecoration!!)
            // Tapping a segment previews just that file. The position is reported one-based, so
            // the first tile sends "1".
            imageAdapter?.setItemClickListener(object : BaseItemAdapter.OnItemClickListener<File> {
                override fun onItemClick(item: File, position: Int) {
                    simpleImageViewer?.show(listOf(item))
                    analytic?.reportEditorExportClick("view_split_image",
                            (position + 1).toString(),
                            "split_outline_preview")
                }
            })

            exportMode = 2
        }
        // The item type is set before the items are replaced so new rows bind with the matching
        // layout.
        imageAdapter?.setItemType(mode)
        imageAdapter?.replaceItems(images)
    }

    private fun updateDescription() {
        // Joins the page-count plural and the long image's formatted file size with two spaces. It
        // needs longImageFile to be set, which showImage2 only guarantees in mode 1 after
        // showExportedFiles.
        val description = String.format("%s  %s",
                resources.getQuantityString(
                        EditorResources.Plurals.MubuNative_Editor_LongImageDescription,
                        pageCount, pageCount), FileUtil.formatFileSize(longImageFile!!.absolutePath))
        val textView = findViewCached<TextView>(EditorResources.Id.tv_description)
        textView!!.text = description
    }

    override fun showLoading() {
        // Shows the save-success toast; skipped while detached from a context.
        if (context != null) {
            CustomToast.showMessage(context,
                    context!!.getString(EditorResources.EditorStringRes.MubuNative_Common_SaveSuccess))
        }
    }

    override fun hideLoading() {
        // Shows the save-failure toast; skipped while detached from a context.
        if (context != null) {
            CustomToast.showErrorMessage(context,
                    context!!.getString(EditorResources.EditorStringRes.MubuNative_Common_SaveFailed))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.logWarning(TAG, "onSaveInstanceState()...")
        // Keys must match the ones read back in onViewCreated.
        outState.putString("export_type", exportType)
        outState.putInt("export_mode", exportMode)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        AppLogger.logWarning(TAG, "onViewStateRestored()...")
    }

    /**
     * Clearing the view model's style selection is what closes this page (ExportPlugin removes it).
     */
    private fun closeExportPage() {
        editorViewModel?.setStyleSelection(null)
    }

    override fun consumeBackPress(): Boolean {
        // A visible preview overlay takes the back press first. Otherwise a cancel is logged only
        // if no result was reported, and the page closes. The method always returns true, so the
        // host never handles back itself.
        AppLogger.logWarning(TAG, "onBackPressed()...")
        // 如果大图预览界面可见，就隐藏大图预览界面
        simpleImageViewer?.apply {
            if (dismiss()) {
                return true
            }
        }
        //返回
        if (!resultReported) {
            trackExportEvent("cancel", "0", "")
        }
        closeExportPage()
        return true
    }

    override fun onDestroy() {
        AppLogger.logWarning(TAG, "onDestroy()...")
        (getPresenter() as ExportImagePresenter?)?.cancelExport3()
        if (webView != null) {
            (getPresenter() as ExportImagePresenter?)?.notifyJSExportEnd2(webView, exportType)
            // Sends one native action per bridge name registered in onActivityCreated.
            webView!!.nativeBridge.sendNativeAction("export-image-ready")
            webView!!.nativeBridge.sendNativeAction("export-image")
            webView!!.nativeBridge.sendNativeAction("export-image-segmented")
        }
        super.onDestroy()
    }

    private fun trackExportEvent(status: String, errorCode: String?, errorMessage: String?) {
        // Only success reports a file size, that of the long image; cancel and failure send 0. Any
        // status other than cancel or success is reported as failed.
        when (status) {
            "cancel" -> analytic?.reportExportFinish(exportType, 0L, pageCount, imageWidth, imageHeight,
                    imageScale, "cancel", errorCode, errorMessage)
            "success" -> analytic?.reportExportFinish(exportType, FileUtil.getFileSize(longImageFile), pageCount,
                    imageWidth, imageHeight, imageScale, "success", errorCode, errorMessage)
            else -> analytic?.reportExportFinish(exportType, 0L, pageCount, imageWidth, imageHeight,
                    imageScale, "failed", errorCode, errorMessage)
        }
    }

    /**
     * Receives the web side's readiness signal. On success it closes web stage 1, opens client
     * stage 0 and has the presenter capture the web view. On failure it shows the web message in a
     * dialog and tracks error code 200. A detached fragment ignores the message.
     */
    private inner class ExportImageReadyHandler : NativeBridge.AsyncBridgeHandler<ExportImageReadyMessage>() {
        override fun buildResponse(message: ExportImageReadyMessage?): JsonObject? {
            AppLogger.logWarning(TAG, "ExportImageReadyHandler handleMessageInUIThread()... "
                    + "success = ${message?.success} msg = ${message?.message}")
            if (!isAdded) {
                return null
            }
            if (message != null && message.success) {
                // 保存图片
                analytic?.reportWebExportStage(1, exportType, pageCount)
                analytic?.reportClientExportStage(0, exportType, pageCount)
                (getPresenter() as ExportImagePresenter?)?.captureWebView2(webView as WebView?)
            } else {
                //展示错误信息
                resultReported = true
                trackExportEvent("failed", "200", message?.message)

                // The dialog cannot be cancelled, so only its confirm button closes the page.
                AlertDialog2.AlertDialogBuilder(context)
                        .setTitle(context!!.getString(EditorResources.EditorStringRes.MubuNative_Common_Tip))
                        .setMessage(message?.message)
                        .setRightText(context!!.getString(EditorResources.EditorStringRes.MubuNative_Common_Confirm))
                        .setRightListener(object : AlertDialog2.OnMenuItemClickListener {
                            override fun onMenuItemClick() {
                                closeExportPage()
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show()
            }
            return null
        }
    }

    /**
     * Receives a single finished image from the web side. If exportInfo is present, the width and
     * height are truncated to Int, and a scale of 3.0 on a density of 2.0 gives imageScale 1.5. A
     * missing scale keeps the previous imageScale.
     */
    private inner class ExportImageHandler : NativeBridge.AsyncBridgeHandler<ExportImageMessage>() {
        override fun buildResponse(message: ExportImageMessage?): JsonObject? {
            AppLogger.logDebug(TAG, "export-image... image data = ${message?.imageData}")
            if (!isAdded) {
                return null
            }

            if (message?.exportInfo != null) {
                imageHeight = message.exportInfo!!.imageHeight.toInt()
                imageWidth = message.exportInfo!!.imageWidth.toInt()
                if (message.exportInfo!!.scale != null) {
                    imageScale = message.exportInfo!!.scale!! / resources.displayMetrics.density
                }
            }
            if (message != null && message.success) {
                // save bitmap
                analytic?.reportWebExportStage(1, exportType, pageCount)
                analytic?.reportClientExportStage(0, exportType, pageCount)
                // The !! throws if a successful message carries no image data.
                onExportMindMapSucceed(message.imageData!!, imageScale)
            } else {
                showExportErrorDialog(message)
            }
            return null
        }
    }

    /**
     * A null message falls back to showExportError with code 200, which shows a toast and closes
     * at once. Otherwise a non-cancelable dialog shows msg, and the message's errorCode is
     * tracked, which defaults to "200".
     */
    private fun showExportErrorDialog(message: ExportImageMessage?) {
        if (message != null) {
            resultReported = true
            AlertDialog2.AlertDialogBuilder(context)
                    .setTitle(context!!.getString(EditorResources.EditorStringRes.MubuNative_Common_Tip))
                    .setMessage(message.msg)
                    .setRightText(context!!.getString(EditorResources.EditorStringRes.MubuNative_Common_Confirm))
                    .setRightListener(object : AlertDialog2.OnMenuItemClickListener {
                        override fun onMenuItemClick() {
                            closeExportPage()
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show()
            trackExportEvent("failed", message.errorCode, message.msg)

        } else {
            showExportError("200", "")
        }
    }

    /**
     * Handles one segment per call and answers the web side through the callback. It replies -1 at
     * once on detach or failure, or 0 from the executor after the presenter has saved the segment.
     * total sums the save time over all segments and is reported as web wait time on the last row.
     */
    private inner class SegmentedImageHandler : NativeBridge.BridgeHandler<ExportImageMessage> {
        var total: Long = 0

        override fun handle(message: ExportImageMessage?, callback: NativeBridge.ResponseCallback?) {
            AppLogger.logWarning(TAG, "export-image-segmented... image data = ${message.toString()}")
            val response = JsonObject()
            if (!isAdded) {
                response.addProperty("code", -1)
                callback?.responseMessageFromNative(response)
                return
            }
            if (message?.exportInfo != null) {
                imageHeight = message.exportInfo!!.imageHeight.toInt()
                imageWidth = message.exportInfo!!.imageWidth.toInt()
                if (message.exportInfo!!.scale != null) {
                    imageScale = message.exportInfo!!.scale!! / resources.displayMetrics.density
                }
            }
            if (message != null && message.success && !TextUtils.isEmpty(message.imageData)) {
                MainThread2.post(Runnable {
                    // UI and analytics updates are posted to the main thread; this handler also
                    // hands work to a background executor.
                    if (message.segmentedImageInfo?.rowIndex == 0) {
                        // The first row sets pageCount from rowCount and opens client stage 0.
                        pageCount = message.segmentedImageInfo!!.rowCount
                        analytic?.reportClientExportStage(0, exportType, pageCount)
                    }
                    // The row at index rowCount - 1 is the last one. It closes web stage 1 with
                    // the accumulated save time as it stands when this posted block runs.
                    if (message.segmentedImageInfo?.rowIndex == message.segmentedImageInfo?.rowCount?.minus(1)) {
                        analytic?.setWebWaitTime(total)
                        analytic?.reportWebExportStage(1, exportType, pageCount)
                    }
                    if (message.segmentedImageInfo != null
                            && message.segmentedImageInfo!!.rowIndex >= 0
                            && message.segmentedImageInfo!!.rowIndex < message.segmentedImageInfo!!.rowCount) {
                        // Progress uses the middle of each row, so it never shows 0 or 100. For
                        // example, row 1 of 4 gives (1.5 / 4) * 100 = 37.
                        val progressValue = (((message.segmentedImageInfo!!.rowIndex
                                + 0.5f) / message.segmentedImageInfo!!.rowCount) * 100).toInt()
                        val horizontalProgressBar = findViewCached<VisualProgressbar>(EditorResources.Id.horizontal_progress_bar)
                        horizontalProgressBar!!.setProgress(progressValue)
                    }
                })

                // The reply is sent only after the save finishes, so the web side learns of each
                // segment's result only when it is stored.
                val start = System.currentTimeMillis()
                ExecutorProvider.getDefaultExecutor().execute(Runnable {
                    (getPresenter() as ExportImagePresenter?)?.saveTemporaryMindMapSegmentedImage2(message.imageData,
                            imageWidth, imageHeight, imageScale)
                    response.addProperty("code", 0)
                    callback?.responseMessageFromNative(response)
                    total += System.currentTimeMillis() - start
                })
                return
            }
            // Failure or empty image data: the error dialog is posted to the main thread and -1 is
            // returned at once.
            MainThread2.post(Runnable { showExportErrorDialog(message) })
            response.addProperty("code", -1)
            callback?.responseMessageFromNative(response)
        }
    }

    // 按 id 缓存查找到的子 View
    fun <T : View> findViewCached(resId: Int): T? {
        // Looks up child views of the current root by id and caches them. The map is created
        // lazily; a null result is stored but retried next time. Before the view exists, or after
        // it is destroyed, the method returns null. The unchecked cast fails only where the caller
        // uses a view of the wrong type.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![resId]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(resId)
            viewCache!![resId] = v
        }
        @Suppress("UNCHECKED_CAST")
        return v as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view
        // can be inflated.
        viewCache?.clear()
    }
    /**
     * Maps a view id to the view found for it; it is only used through findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null
    companion object {
        /**
         * The log tag is the same for every lifecycle and bridge message from this page.
         */
        private const val TAG = "EditorExportFragment"

        @JvmStatic
        fun newInstance(): ExportImageFragment {
            return ExportImageFragment()
        }
    }

    @Keep
    class ExportImageMessage {
        var success: Boolean = false
        var imageData: String? = null
        var type: String? = null
        var msg: String? = null
        var exportInfo: ExportInfo? = null
        var segmentedImageInfo: SegmentedImageInfo? = null
        /**
         * Defaults to "200", the same code used elsewhere when the web side gives no specific
         * error.
         */
        var errorCode: String = "200"

        override fun toString(): String {
            // Logs only the length of imageData, which keeps base64 payloads out of the log.
            return "ExportImageMessage(success=$success, imageData=${imageData?.length}, type=$type, msg=$msg, exportInfo=$exportInfo, segmentedImageInfo=$segmentedImageInfo, errorCode='$errorCode')"
        }

    }

    /**
     * Image size and scale reported by the web side. The sizes are truncated by toInt in the
     * handlers, and a null scale leaves imageScale unchanged.
     */
    @Keep
    class ExportInfo {
        var imageWidth: Float = 0F
        var imageHeight: Float = 0F
        var scale: Float? = null

        override fun toString(): String {
            return "ExportInfo(imageWidth=$imageWidth, imageHeight=$imageHeight, scale=$scale)"
        }
    }

    /**
     * Position of one segment in the segment grid.
     */
    @Keep
    class SegmentedImageInfo {

        /**
         * A default index of -1 fails the >= 0 check, and a rowCount of 0 fails the < rowCount
         * check, so a message without real values never moves the progress bar.
         */
        var rowIndex: Int = -1
        var columnIndex: Int = -1
        var rowCount: Int = 0
        var columnCount: Int = 0
        var height: Int = 0
        var width: Int = 0
        override fun toString(): String {
            return "SegmentedImageInfo(rowIndex=$rowIndex, columnIndex=$columnIndex, rowCount=$rowCount, columnCount=$columnCount, height=$height, width=$width)"
        }

    }

    /**
     * Result of the web side's readiness step: a success flag, plus the message text shown in the
     * error dialog.
     */
    @Keep
    class ExportImageReadyMessage {

        var success: Boolean = false
        var message: String? = null

    }
}
