/*
 * Shows a full-screen image preview over the activity's content view when the web page sends a
 * "preview-image" bridge message, and lets the user page through, close, delete or save the
 * images. activate registers PreviewImageHandler, which turns the message into an ImageData and
 * passes it to showImage; showImage builds the views through initImageWatcherLayout, attaches them
 * to the root and starts the enter animation. The close button, a drag-dismiss, a back press
 * (isBlockingExit) and a delete all go through close. Paging updates mCurrPosition, which drives
 * the indicator, the swipe reports and the reset on close. Saves run through RxJava and are held
 * in disposables until deactivate.
 */
package com.evtedor.app.editor.plugin.imageviewer;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.google.gson.JsonObject;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.bean.ImageData;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerManager implements WebPlugin {

    private static final String TAG = "editor->ImageViewerManager";

    private PluginHost webPluginHost;

    private FragmentActivity activity;
    private ViewGroup rootView;
    private AppSkinService appSkinService;

    private View imageViewerLayout;
    private View topView;
    private View bottomView;
    private AppCompatImageView closeImageView;
    private View deleteView;
    private View downloadView;
    private TextView indicatorView;
    /**
     * Holds the one ImageData of the current preview; showImage recreates it, and onDeleteClicked
     * reads its element 0.
     */
    private List<ImageData> mImageDataList;
    private GlideSimpleLoader adapter;
    private ImageViewPager imageViewPager;

    private BaseWebView webView;
    private ImagePreviewTransition viewerLayout;
    /**
     * Set by showImage and cleared by close; while true, further preview requests are logged and
     * dropped.
     */
    private boolean isShowing;
    /**
     * Page currently shown, updated by the pager listener; package-private, while mInitPosition
     * stays private.
     */
    int mCurrPosition;
    /**
     * Page the preview opened on; close compares it with mCurrPosition.
     */
    private int mInitPosition;
    private int mSize;

    /**
     * Cleared for good in deactivate; a disposed CompositeDisposable disposes anything added to it
     * afterwards, so later saves are cancelled at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    ImagePreviewTracker eventTracker;

    /**
     * 数据类
     */
    @Keep
    public static class PreviewImageMessage {

        /**
         * Index into list of the tapped image; buildResponse checks it against the list bounds
         * before reading that image's rect.
         */
        int curIndex;

        List<PreviewImageBean> list;

        @Keep
        public static class PreviewImageBean {

            String nodeId;
            String imageId;
            String fileId;
            String url;
            /**
             * On-page position and size of the image, which showImage passes to
             * ImagePreviewTransition.calculateRect along with the web view's on-screen rect.
             */
            RectData rect;

            @Keep
            public static class RectData {

                public float top;
                public float left;
                public float width;
                public float height;

                @Override
                public String toString() {
                    return "RectData{" +
                            "top=" + top +
                            ", left=" + left +
                            ", width=" + width +
                            ", height=" + height +
                            '}';
                }
            }
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Turns alpha into an opacity byte, rounded to nearest: 1 gives 255, 0.5 gives 127.5 + 0.5
        // = 128. Shifting it left by 24 puts it in the alpha channel, and with zero RGB the
        // backdrop is black at that opacity.
        int color = (int) (255 * alpha + 0.5f);
        int r = 0;
        int g = 0;
        int b = 0;
        imageViewerLayout.setBackgroundColor((color << 24) | (r << 16) | (g << 8) | b);

        // 透明时，隐藏 Toolbar 底部条 和 文字
        if (alpha == 1) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
        }
    }

    public final class PreviewImageHandler extends NativeBridge.AsyncBridgeHandler<PreviewImageMessage>  {

        @Override
        public JsonObject buildResponse(PreviewImageMessage data) {
            ImageData imageData = new ImageData();
            imageData.curIndex = data.curIndex;
            imageData.list = data.list;
            if (!CollectionUtils.isEmpty(imageData.list) &&
                    imageData.curIndex>=0 &&
                    imageData.curIndex<imageData.list.size()) {
                PreviewImageMessage.PreviewImageBean currentImage = imageData.list.get(imageData.curIndex);
                PreviewImageMessage.PreviewImageBean.RectData rectData = currentImage.rect;
                imageData.rect = rectData;

            }
            showImage(imageData);
            return null;
        }
    }

    public final void close() {
        // After the exit animation starts, isShowing is cleared so the next preview-image message
        // can open the viewer again, and "exit" is reported.
        if (mCurrPosition != mInitPosition) {
            // 浏览过程中滑动了， 关闭时恢复到一开始的状态
            viewerLayout.resetState();
        }
        viewerLayout.startExitAnimation();
        isShowing = false;
        AppLogger.logDebug(TAG, "mInitPosition:" + mInitPosition +
                "mCurrPosition:" + mCurrPosition + " getCurrentItem:" + imageViewPager.getCurrentItem());
        eventTracker.reportAction("exit");
    }

    private void onCloseClicked(View v) {
        close();
    }

    private void onDeleteClicked(View v) {
        // The image to delete is the pager's current item. Deletion only happens if the user
        // confirms, while "delete" is reported on every click, including a cancel or an empty
        // list.
        ImageData imageData = mImageDataList.get(0);
        if (!CollectionUtils.isEmpty(imageData.list)) {
            PreviewImageMessage.PreviewImageBean image = imageData.list.get(imageViewPager.getCurrentItem());
            new AlertDialog2.AlertDialogBuilder(activity)
                    .setTitle(activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_ConfirmToDeletePic))
                    .setLeftText(activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_Cancel))
                    .setRightText(activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_Confirm))
                    .setRightListener(() -> deleteImage(image))
                    .create().show();
        }
        eventTracker.reportAction("delete");
    }

    private void onDownloadClicked(View v) {
        // The permission result flows on: saveImage runs on the compute scheduler, then the same
        // Boolean reaches onSaveImageResult on the UI scheduler. A denied permission therefore
        // ends as false, a failed copy ends in onSaveImageError, and both show the failure toast.
        // An empty URL skips all of this, but "download" is still reported.
        final String currentUrl = imageViewPager.getCurrentShowImageUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            PermissionManager permissionManager = webPluginHost.findService(PermissionManager.class);
            disposables.add(permissionManager
                    .checkPermission2(activity,
                                      Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                      activity.getString(EditorResources.EditorStringRes.MubuNative_Common_PermissionStorage))
                    .observeOn(SchedulerProvider.getComputeScheduler())
                    .doOnNext((Consumer<Boolean>) aBoolean -> saveImage(currentUrl, aBoolean))
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .observeOn(SchedulerProvider.getUiScheduler())
                    .subscribe(this::onSaveImageResult, this::onSaveImageError));
        }
        eventTracker.reportAction("download");
    }

    final void updateIndicator() {
        // The indicator is 1-based: position 0 of 5 images reads "1/5".
        indicatorView.setText(String.format("%d/%d", mCurrPosition +1, mSize));
    }

    private void deleteImage(PreviewImageMessage.PreviewImageBean image) {
        // resetState runs unconditionally, before close, which may call it again when the page
        // changed. The web page then gets a "delete-image" event with nodeId and imageId. If the
        // host has no web view at that moment, the event is dropped.
        viewerLayout.resetState();
        close();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nodeId", image.nodeId);
        jsonObject.addProperty("imageId", image.imageId);
        if (webPluginHost.getWebView() != null) {
            webPluginHost.getWebView().sendEvent(jsonObject, "delete-image");
        }
    }

    private void saveImage(String currentUrl, Boolean aBoolean) throws Exception {
        // With the permission denied nothing is written. Otherwise currentUrl is the source path
        // for the copy into a new gallery file, and the system is then told about the new file.
        if (aBoolean) {
            File file = FileUtil.createGalleryImageFile(activity);
            FileUtil.copyFile(currentUrl, file.getAbsolutePath());
            FileUtil.notifyFileAdded(activity, file.getAbsolutePath());
        }
    }

    private void onSaveImageResult(Boolean result) throws Exception {
        AppLogger.logWarning(TAG, "doCopyLocalImageToSd()... accept, result = " + result);
        // Both outcomes call webPluginHost.refresh before the toast.
        if (result) {
            AppLogger.logWarning(TAG, "onSaveImageDataSucceed...");
            webPluginHost.refresh();
            CustomToast.showMessage(activity, activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_PicHasSaveToSysGallery));
        } else {
            onSaveImageFailed();
        }
    }

    private void onSaveImageError(Throwable throwable) throws Exception {
        AppLogger.logInfo(TAG, "doCopyLocalImageToSd()... error", throwable);
        onSaveImageFailed();
    }

    private void onSaveImageFailed() {
        webPluginHost.refresh();
        CustomToast.showErrorMessage(activity, activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_SaveFailedCannotOperateSysGallery));
    }

    @Override
    public void setWebPluginHost(PluginHost webPluginHost) {
        this.webPluginHost = webPluginHost;
        // The tracker is created here, so the host must be set before anything that reports,
        // including close and showImage.
        eventTracker = new ImagePreviewTracker(webPluginHost.findService(ReportService.class), webPluginHost.getViewModel());
    }

    @Override
    public final boolean isBlockingExit() {
        // Before the first preview rootView is null, so nothing blocks the exit. Once the viewer
        // layout is a child of the root, a back press closes the preview and returns true.
        boolean isHideView = false;
        if (rootView != null && rootView.indexOfChild(imageViewerLayout) >= 0) {
            // 已经添加到根布局，说明已经显示图片预览框
            close();
            isHideView = true;
        }
        return isHideView;
    }

    @Override
    public final void activate() {
        // The handler is registered only if the host already has a web view when activated;
        // otherwise preview messages are never handled.
        webView = webPluginHost.getWebView();
        if (this.webView != null) {
            webView.getNativeBridge().registerHandler("preview-image", new PreviewImageHandler());
        }
    }

    @Override
    public final void deactivate() {
        disposables.dispose();
    }

    private void showImage(ImageData imageData) {
        // The web view's global visible rect is in screen coordinates and is combined with the
        // page-relative image rect to place the enter animation. The preview is skipped when the
        // list is empty or a preview is already showing, and setThirdFlag(false) runs either way.
        webView = webPluginHost.getWebView();
        if (webView != null) {
            Rect webViewRect = new Rect();
            webPluginHost.getWebView().getGlobalVisibleRect(webViewRect);

            if (CollectionUtils.isEmpty(imageData.list) || isShowing) {
                AppLogger.logError(TAG, "list is empty or is Showing");
            } else {
                // 初始化大图预览界面
                initImageWatcherLayout();

                AppLogger.logWarning(TAG, "show..." + imageData);

                // 设置预览界面的位置、大小
                viewerLayout.calculateRect(webViewRect, imageData.rect);

                // 添加到根布局
                rootView.removeView(imageViewerLayout);
                rootView.addView(imageViewerLayout);

                mImageDataList = new ArrayList<>(3);
                mImageDataList.add(imageData);
                imageViewPager.setPreviewImages(imageData.list, adapter);
                // Jumps straight to the tapped image without a scroll animation; mInitPosition is
                // then recorded from the same index.
                imageViewPager.setCurrentItem(imageData.curIndex, false);
                isShowing = true;
                mCurrPosition = imageData.curIndex;
                mInitPosition = mCurrPosition;
                mSize = imageData.list.size();
                updateIndicator();

                // The status and navigation bars are turned black with light-bar styling off, to
                // match the dark viewer backdrop.
                StatusBarUtil.setStatusBarColor3(activity, Color.BLACK, false);

                ViewUtils.setNavigationBarColor(activity, Color.BLACK);
                ViewUtils.setLightNavigationBar(activity, false);
                setBackgroundAlpha(1);

                viewerLayout.startEnterAnimation();

                eventTracker.reportOpen();
            }
        }
        webPluginHost.getViewModel().setThirdFlag(false);
    }

    private void initImageWatcherLayout() {
        activity = webPluginHost.getActivity();
        rootView = activity.findViewById(android.R.id.content);
        appSkinService = webPluginHost.findService(AppSkinService.class);
        // Inflated with no parent, so the view is attached only later, by showImage's addView.
        imageViewerLayout = LayoutInflater.from(activity)
                                          .inflate(EditorResources.LayoutRes2.editor_imageviewer_layout,
                                          null);
        imageViewPager = imageViewerLayout.findViewById(EditorResources.Id.image_view_pager);
        topView = imageViewerLayout.findViewById(EditorResources.Id.top_view);
        bottomView = imageViewerLayout.findViewById(EditorResources.Id.bottom_view);

        closeImageView = imageViewerLayout.findViewById(EditorResources.Id.close_image_viewer);
        deleteView = imageViewerLayout.findViewById(EditorResources.Id.ll_delete_image);
        downloadView = imageViewerLayout.findViewById(EditorResources.Id.ll_download_image);
        indicatorView = imageViewerLayout.findViewById(EditorResources.Id.tv_indicator);

        // A document whose info is not enabled counts as read-only, and the delete and download
        // buttons are hidden.
        boolean readOnly = !webPluginHost.getViewModel().getDocumentInfo().isEnabled();
        deleteView.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        downloadView.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        adapter = new GlideSimpleLoader();
        imageViewPager.setupAdapter();

        // The transition gets the root, both bars, the pager and the layout, and drives the enter,
        // exit and reset animations used by showImage and close.
        viewerLayout = new ImagePreviewTransition(
                rootView, topView, bottomView, imageViewPager, activity, imageViewerLayout, appSkinService);

        // 关闭view
        closeImageView.setOnClickListener(this::onCloseClicked);
        // 删除item
        deleteView.setOnClickListener(this::onDeleteClicked);
        // 下载图片
        downloadView.setOnClickListener(this::onDownloadClicked);

        imageViewPager.setDragListener(new DragImageLayout.DragListener() {
            @Override
            public void onDragProgress(float progress) {
                // 拖拽进度 0~1，拖拽关闭时view透明度变化
                setBackgroundAlpha(1 - progress);
            }

            @Override
            public void onDragDismiss() {
                close();
            }
        });

        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The direction is worked out from the old position before it is overwritten:
                // going from page 1 to page 2 reports "swipe_right", from 2 to 1 "swipe_left", and
                // reselecting the same page reports nothing.
                if (mCurrPosition < i) {
                    eventTracker.reportAction("swipe_right");
                } else if (mCurrPosition > i) {
                    eventTracker.reportAction("swipe_left");
                }
                mCurrPosition = i;
                updateIndicator();
            }

            @Override
            public void onPageScrolled(int i, float v, int pixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
