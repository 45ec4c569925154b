/*
 * Hosts a media picker strip that lets the user choose images from the album or camera and hands
 * them to a shared view model for insertion into the open document. onCreate takes the
 * activity-scoped EditorViewModel and ImageInsertViewModel, builds an analytics reporter,
 * registers for keyboard height changes, and installs an ImageInsertDelegate as the insert
 * handler, built from the editor's web view, document id and services. onCreateView builds and
 * configures the picker. Its selection callback turns media paths into files, passes them to
 * insertImages, reports the count, hides the keyboard and clears the third flag. Both view
 * teardown and a keyboard appearing set the insert view model's state to 1.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.analytic.EditorAnalytic;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.facade.common.BaseFragment;
import com.evtedor.app.facade.common.IntentListener;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.ss.android.lark.mediapicker.MediaPickerConfig;
import com.ss.android.lark.mediapicker.album.AlbumPage;
import com.ss.android.lark.mediapicker.entity.BackToPickerResult;
import com.ss.android.lark.mediapicker.entity.MediaItem;
import com.ss.android.lark.mediapicker.preview.PreviewPage;
import com.ss.android.lark.mediapicker.view.MediaPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImageInsertFragment extends BaseFragment implements KeyboardHeightListener, IntentListener {

    private MediaPickerView mediaPicker;
    private ImageInsertViewModel insertViewModel;
    /**
     * Cached in onAttach, which runs before onCreate and onCreateView, so both can rely on it
     * being set.
     */
    private FragmentActivity activity;
    private EditorAnalytic analytics;
    private KeyboardHeightProvider keyboardHeightProvider;
    private EditorViewModel editorViewModel;

    public static ImageInsertFragment newInstance() {
        return new ImageInsertFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so these are the same view model instances that other fragments
        // of this activity get.
        editorViewModel = ViewModelProviders.of(activity).get(EditorViewModel.class);
        insertViewModel = ViewModelProviders.of(activity).get(ImageInsertViewModel.class);
        analytics = new EditorAnalytic(editorViewModel.getDocumentInfo(), findService(ReportService.class));
        // The listener added here is taken off again in onDestroyView.
        keyboardHeightProvider = KeyboardHeightProvider.ObserverHolder.get(activity);
        keyboardHeightProvider.addKeyboardHeightListener(this);
        // The delegate gets the application context and the editor's web view, so inserts are
        // handled outside this fragment's view.
        insertViewModel
                .setInsertHandler(new ImageInsertDelegate(activity.getApplicationContext(), findService(ReportService.class),
                        editorViewModel.getPluginHost().getWebView(), findService(ConnectionService.class), findService(AppDependencies.class),
                        editorViewModel.getDocumentInfo().getDocumentId()));
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mediaPicker = new MediaPickerView(activity);

        // Crop size is the full screen width and height; the result and crop pages are AlbumPage
        // and PreviewPage.
        MediaPickerConfig.Builder builder = new MediaPickerConfig.Builder()
                .resetGridSpan()
                .resetMaxCount()
                .disableVideo()
                .enableCamera()
                .enableLongPress()
                .enableEdit()
                .hideOriginal()
                .setTitle(FileUtil.getPickerCacheDir(activity))
                .setSubtitle(FileUtil.getPickerTempDir(activity))

                .setResultClass(AlbumPage.class)
                .setCropClass(PreviewPage.class)

                .setSortTypeDate()
                .enableSelectAll()

                .hideOriginal()
                .setCropSize(new int[]{ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()});
        mediaPicker.setConfig(builder.build());

        // The selection callback is an instance method because it needs the view models, analytics
        // and activity.
        mediaPicker.setMediaPickerListener(this::onMediaSelected);
        // The back-to-picker handler needs no instance state; it only logs.
        mediaPicker.setOnBackToPickerViewResult(ImageInsertFragment::onBackToPickerResult);
        // Each action callback only logs which picker action started.
        mediaPicker.setPickerViewActionListener(new MediaPickerView.PickerViewActionListener() {
            @Override
            public void onOpenAlbum() {
                AppLogger.logWarning("editor->ImageInsertFragment", "openAlbum");
            }

            @Override
            public void onOpenCamera() {
                AppLogger.logWarning("editor->ImageInsertFragment", "openCamera");
            }

            @Override
            public void onStartPreview() {
                AppLogger.logWarning("editor->ImageInsertFragment", "startPreview");
            }
        });
        return mediaPicker;
    }

    /**
     * Called with the picked items; isOrigin is passed on unchanged to insertImages.
     */
    private void onMediaSelected(List<MediaItem> medias, boolean isOrigin) {
        AppLogger.logWarning("editor->ImageInsertFragment", "medias medias size= "
                + medias.size() + " isOrigin= " + isOrigin);

        // For an empty list nothing is inserted or reported, yet the keyboard is still hidden and
        // the third flag cleared below. Three picked items become three Files, insertImages gets
        // that list of 3, and reportAddImageFinish gets 3.
        if (medias.size() > 0) {
            List<File> list = new ArrayList<>();
            for (MediaItem media : medias) {
                // Each item becomes a File from its path, in the picker's order.
                list.add(new File(media.getPath()));
            }
            insertViewModel.insertImages(list, isOrigin, activity);
            analytics.reportAddImageFinish(medias.size());
        }
        KeyboardUtils.hideKeyboard(activity);
        editorViewModel.setThirdFlag(false);
    }

    private static void onBackToPickerResult(BackToPickerResult backToPickerResult) {
        AppLogger.logWarning("editor->ImageInsertFragment", "setOnBackToPickerViewResult");
        int result = backToPickerResult.getRequestCode();
        // Only the request codes 256 and 257 get the extra log line.
        if (result == 257 || result == 256) {
            AppLogger.logWarning("permission granted:" + result);
        }
    }

    /**
     * The strip's camera and album pages answer the editor activity, which hands each result to
     * its IntentListener fragments; the strip hears them here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is set only in onCreateView and never reset, so it is null only if a result
        // arrives before the first view was made.
        if (mediaPicker != null) {
            mediaPicker.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void handleNewIntent(Intent intent) {
        // the picker takes no new intents
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the same state that a shown keyboard sets, so leaving the view and opening the
        // keyboard end the same way for the view model.
        insertViewModel.setState(1);
        if (mediaPicker != null) {
            mediaPicker.release();
        }
        AppLogger.logWarning("editor->ImageInsertFragment", "onDestroyView");

        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.removeKeyboardHeightListener(this);
        }
    }

    @Override
    public void onKeyboardHeightChanged(@NotNull KeyboardHeightProvider provider, int height,
            int keyboardHeight) {
        // Only a keyboard being shown changes state; a hidden keyboard and both height values are
        // ignored.
        if (provider.isKeyboardShown()) {
            insertViewModel.setState(1);
        }
    }
}
