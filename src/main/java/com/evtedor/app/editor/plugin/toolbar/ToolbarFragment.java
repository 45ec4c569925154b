/*
 * Drives the editor toolbar. It maps item type keys to container views and applies the show,
 * disable and hide states pushed by the toolbar view model. Clicks on image, at, hash, undo and
 * redo go either to the web view or to the image-insert view model. Keyboard height changes from a
 * keyboard height provider decide when the indent guides are scheduled or shown, and when the
 * toolbar hides itself after the keyboard closes. Setup runs in onActivityCreated, after initViews
 * has filled the item map, and onDestroyView reverses it.
 */
package com.evtedor.app.editor.plugin.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.guide.EditorIdentGuideManager;
import com.evtedor.app.editor.plugin.guide.TutorialIdentGuideManager;
import com.evtedor.app.editor.plugin.toolbar.imageInsert.ImageInsertViewModel;
import com.evtedor.app.facade.common.BackPressInterceptor;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.CustomToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ToolbarFragment extends BaseToolFragment<ToolbarView, ToolbarPresenter> implements ToolbarView,
        BackPressInterceptor, KeyboardHeightListener {

    /**
     * Obtained from the provider's holder for the host activity; this fragment adds itself as a
     * listener in initKeyboardHelper and removes itself in onDestroyView.
     */
    private KeyboardHeightProvider keyboardHelper;

    /**
     * Activity-scoped, so its state value is shared with anything else using the same activity;
     * toggleImagePanel flips it between 1 and 2, and onDestroyView forces it back to 1.
     */
    private ImageInsertViewModel imageInsertViewModel;

    /**
     * Captured in onAttach; used for the current-focus check, for hiding the keyboard and for
     * reading the hardware keyboard configuration.
     */
    private FragmentActivity hostActivity;

    /**
     * Keys must equal the type strings of incoming ToolbarItem entries; an item whose type is not
     * a key is logged and skipped in updateToolbarItemStatus.
     */
    private HashMap<String, View> itemViews = new HashMap<>();

    /**
     * Rebuilt on every showEditDentGuide call, with highlight rectangles taken from the indent and
     * outdent bounds at that moment; it is dismissed on configuration change.
     */
    private EditorIdentGuideManager editDentGuide;

    /**
     * Tutorial guide; its completion callback is enableToolbarItems, which undoes the dimming done
     * in disableToolbarItems.
     */
    private TutorialIdentGuideManager atDentGuide;

    /**
     * Kept as a field so onDestroyView can remove the same instance from the activity lifecycle.
     */
    private LifecycleObserver lifecycleObserver;

    @Override
    @NonNull
    protected final ToolbarPresenter createPresenter() {
        return new ToolbarPresenter();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (editDentGuide != null) {
            editDentGuide.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    public static ToolbarFragment newInstance() {
        return new ToolbarFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Recorded at attach so onKeyboardHeightChanged can recognise a callback that carries a
        // new orientation and skip it.
        orientation = getResources().getConfiguration().orientation;
        hostActivity = getActivity();
    }

    /**
     * Called on back press, on activity ON_STOP and when the keyboard closes with image state 1.
     * The mention panel is stopped and the bridge re-initialised only if a web view exists, but
     * the third flag is cleared in every case.
     */
    final void onDeleteCanceled() {
        if (editorViewModel.getPluginHost().getWebView() != null) {
            stopMentionPanel();
            editorViewModel.getPluginHost().getWebView().initBridge();
        }
        activityEditorViewModel.setThirdFlag(false);
    }

    @Override
    public final boolean consumeBackPress() {
        AppLogger.logWarning("editor->ToolbarFragment", "onBackPressed");
        onDeleteCanceled();
        return true;
    }

    @Override
    public final void initViews(final View view) {
        super.initViews(view);
        // The container fields are read after super.initViews returns. Indent, outdent and the two
        // add-node containers are the only ones that disableToolbarItems leaves undimmed.
        itemViews.put("addPeerNode", addAfterNodeContainer);
        itemViews.put("addSubNode", addSubNodeContainer);
        itemViews.put("font", fontStyleContainer);
        itemViews.put("editNote", noteContainer);
        itemViews.put("insertImage", imageContainer);
        itemViews.put("finish", finishContainer);
        itemViews.put("delete", deleteContainer);
        itemViews.put("duplicate", copyContainer);
        itemViews.put("indent", indentContainer);
        itemViews.put("outdent", outdentContainer);
        itemViews.put("at", atContainer);
        itemViews.put("hash", hashContainer);
        itemViews.put("undo", undoContainer);
        itemViews.put("redo", redoContainer);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // initListener runs before initKeyboardHelper, so imageInsertViewModel is already set when
        // this fragment becomes a keyboard listener; onKeyboardHeightChanged reads it.
        super.onActivityCreated(savedInstanceState);
        initListener();
        initKeyboardHelper();
    }

    private void initListener() {
        imageInsertViewModel = ViewModelProviders.of(getActivity()).get(ImageInsertViewModel.class);
        // The three LiveData observers are bound to this fragment's lifecycle and feed the image,
        // item-status and at/hash updaters.
        imageInsertViewModel.getStateData()
                            .observe(this, this::updateImageInsertState);
        toolbarViewModel.getItemsLiveData()
                        .observe(this, this::updateToolbarItemStatus);
        toolbarViewModel.getPanelStatusLiveData()
                        .observe(this, this::updateAtHashStatus);
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                AppLogger.logWarning("editor->ToolbarFragment", "onStop");
                onDeleteCanceled();
            }
        };
        // Registered on the activity's lifecycle rather than the fragment's, so ON_STOP of the
        // activity cancels deletion and stops mentions.
        getActivity().getLifecycle().addObserver(lifecycleObserver);
    }

    private void initKeyboardHelper() {
        // requireNonNull throws if the fragment has no context. The cast requires that context to
        // be an Activity.
        keyboardHelper = KeyboardHeightProvider.ObserverHolder.obtain
                ((Activity) Objects.requireNonNull(getContext()));
        keyboardHelper.addListener(this);
        // Covers a keyboard that is already open at setup with the same guide choice as the
        // positive-height branch of onKeyboardHeightChanged.
        if (keyboardHelper.isKeyboardOpen() && !activityEditorViewModel.isGuideShowing()) {
            if (!activityEditorViewModel.getDocumentInfo().isTutorial()) {
                getPresenter().scheduleIdentGuide();
            } else {
                showTutorialDentGuide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logWarning("editor->ToolbarFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logWarning("editor->ToolbarFragment", "onPause");
    }

    private void updateImageInsertState(Integer state) {
        AppLogger.logWarning("editor->ToolbarFragment", "insert image state : " + state);
        // State 1 closes the image panel: it deactivates the button, restores the placeholder,
        // reopens the soft keyboard only when the web view has focus, and hides the placeholder.
        // Any other value, such as the 2 set by toggleImagePanel, opens the panel.
        if (state == 1) {
            imageContainer.setActivated(false);
            keyboardPlaceholderLayout.restore();
            // Focus must be on the editor web view for the soft keyboard to be shown again, so
            // focus held by another view does not bring the keyboard back.
            boolean webFocused =
                    hostActivity != null
                            && hostActivity.getCurrentFocus() != null
                            && editorViewModel.getPluginHost().getWebView() != null
                            && hostActivity.getCurrentFocus()
                                           == activityEditorViewModel.getPluginHost().getWebView();
            if (webFocused) {
                if (!(hostActivity instanceof Activity)) {
                    AppLogger.logError("KeyBoardUtils", "showKeyboard context not activity",
                            new IllegalArgumentException());
                } else {
                    KeyboardUtils.showSoftInput(((Activity) hostActivity).getCurrentFocus());
                }
            }
            pluginHost.hideKeyboardPlaceholder();
        } else {
            imageContainer.setActivated(true);
            Integer keyboardHeightEvent =
                    (Integer) keyboardHelper.getKeyboardHeight();
            // The placeholder takes the current keyboard height so the layout keeps its size while
            // the keyboard is hidden; a null height expands it to 1.
            keyboardPlaceholderLayout.expand(
                    keyboardHeightEvent != null
                            ? keyboardHeightEvent
                            : 1
            );
            pluginHost.showKeyboardPlaceholder();
            KeyboardUtils.hideKeyboard(hostActivity);
        }
    }

    private void updateToolbarItemStatus(Map<String, ToolbarViewModel.ToolbarItem> itemMap) {
        AppLogger.logWarning(
                "editor->ToolbarFragment",
                "toolbarItemStatus: " + itemMap
        );
        // A null map is ignored. Example: an item of type "undo" with status "disable" and
        // selected false leaves undoContainer visible at alpha 0.3 and unselected. An unknown
        // status leaves alpha and visibility unchanged, but the selected flag is still applied.
        if (itemMap != null) {
            for (ToolbarViewModel.ToolbarItem item : itemMap.values()) {
                View containerView = itemViews.get(item.type);
                if (containerView == null) {
                    AppLogger.logInfo("editor->ToolbarFragment", "unknown type btn");
                    continue;
                }
                switch (item.status) {
                    case "show":
                        containerView.setAlpha(1f);
                        containerView.setVisibility(View.VISIBLE);
                        break;
                    case "disable":
                        containerView.setAlpha(0.3f);
                        containerView.setVisibility(View.VISIBLE);
                        break;
                    case "hide":
                        containerView.setAlpha(0.3f);
                        containerView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                containerView.setSelected(item.selected);
            }
        }
    }

    private void updateAtHashStatus(Integer panelStatus) {
        // Each button is active only when the status equals its own value, so at most one is
        // active; a null status deactivates both.
        atContainer.setActivated(ToolbarViewModel.AtPanelStatus.AT.equals(panelStatus));
        hashContainer.setActivated(ToolbarViewModel.AtPanelStatus.HASH.equals(panelStatus));
    }

    @Override
    public final boolean onToolClicked(View view) {
        // The base class gets the click first. A return of true marks the click as handled here,
        // and false lets an unknown id fall through.
        if (super.onToolClicked(view)) {
            return true;
        } else if (view.getId() == R.id.fl_image) {
            // An anonymous user gets a toast and the image panel stays as it was.
            if (AccountService.Account.isMubuAnonymUser(
                    findService(InfoProvideService.class), findService(AccountService.class).getCurrentAccount())) {
                CustomToast.showPlainMessage(getContext(), getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
                return true;
            }
            stopMentionPanel();
            analytics.reportEditorOperation("add_image", "click", "ol_m_edit_toolbar", "");
            toggleImagePanel();
            return true;
        } else if (view.getId() == R.id.fl_at) {
            toggleAtPanel();
            Map<String, Object> atProperties = new HashMap<>();
            // The mode property is "MINDMAP" when editorViewModel reports a loading error and
            // "OUTLINE" otherwise.
            atProperties.put("mode",    editorViewModel.isLoadingError() ? "MINDMAP" : "OUTLINE");
            analytics.reportEditorOperation("at",       "click", "ol_m_edit_toolbar", "", atProperties);
            return true;
        } else if (view.getId() == R.id.fl_hash) {
            toggleTagPanel();
            Map<String, Object> atProperties = new HashMap<>();
            atProperties.put("mode",    editorViewModel.isLoadingError() ? "MINDMAP" : "OUTLINE");
            analytics.reportEditorOperation("hashtag",  "click", "ol_m_edit_toolbar", "", atProperties);
            return true;
        } else if (view.getId() == R.id.fl_undo) {
            // Undo and redo are sent to the web view as page commands; without a web view only the
            // analytics event is reported.
            if (editorViewModel.getPluginHost().getWebView() != null) {
                editorViewModel.getPluginHost().getWebView().loadPage("undo");
            }
            analytics.reportEditorOperation("undo", "click", "ol_m_edit_toolbar", "");
            return true;
        } else if (view.getId() == R.id.fl_redo) {
            if (editorViewModel.getPluginHost().getWebView() != null) {
                editorViewModel.getPluginHost().getWebView().loadPage("redo");
            }
            analytics.reportEditorOperation("redo", "click", "ol_m_edit_toolbar", "");
            return true;
        }
        return false;
    }

    /**
     * 切换图片编辑工具条
     */
    private void toggleImagePanel() {
        // A value of 2 becomes 1, and anything else, including null, becomes 2. The LiveData
        // observer then applies the change in updateImageInsertState.
        Integer imageState = imageInsertViewModel.getStateData().getValue();
        if (imageState != null && imageState == 2) {
            imageInsertViewModel.setState(1);
        } else {
            imageInsertViewModel.setState(2);
        }
    }

    private void toggleAtPanel() {
        initPresenter();
        // Only "operateMention" events are sent, and the panel status itself is not changed here;
        // the buttons follow the status LiveData. Nothing is sent when the web view is null.
        BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
        if (ToolbarViewModel.AtPanelStatus.AT.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
            AppLogger.logWarning("editor->ToolbarFragment", "toggleAtPanel: stop");
            if (webView != null) {
                JsonObject stopAt = new JsonObject();
                stopAt.addProperty("type", "at");
                stopAt.addProperty("action", "stop");
                webView.sendEvent(stopAt, "operateMention");
            }
        } else if (ToolbarViewModel.AtPanelStatus.HASH.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
            AppLogger.logWarning("editor->ToolbarFragment", "toggleAtPanel: is hash");
            if (webView != null) {
                JsonObject stopHash = new JsonObject();
                stopHash.addProperty("type", "hash");
                stopHash.addProperty("action", "stop");
                webView.sendEvent(stopHash, "operateMention");
                JsonObject startAt = new JsonObject();
                startAt.addProperty("type", "at");
                startAt.addProperty("action", "start");
                webView.sendEvent(startAt, "operateMention");
            }
        } else {
            AppLogger.logWarning("editor->ToolbarFragment", "toggleAtPanel: start");
            if (webView != null) {
                JsonObject startAt = new JsonObject();
                startAt.addProperty("type", "at");
                startAt.addProperty("action", "start");
                webView.sendEvent(startAt, "operateMention");
            }
        }
    }

    private void toggleTagPanel() {
        initPresenter();
        BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
        // Mirrors toggleAtPanel with hash and at swapped: an open hash panel is stopped, an open
        // at panel is replaced by hash, and otherwise hash is started.
        if (ToolbarViewModel.AtPanelStatus.HASH.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
            AppLogger.logWarning("editor->ToolbarFragment", "toggleTagPanel: stop");
            if (webView != null) {
                JsonObject stopHash = new JsonObject();
                stopHash.addProperty("type", "hash");
                stopHash.addProperty("action", "stop");
                webView.sendEvent(stopHash, "operateMention");
            }
        } else if (ToolbarViewModel.AtPanelStatus.AT.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
            AppLogger.logWarning("editor->ToolbarFragment", "toggleTagPanel: is at");
            if (webView != null) {
                JsonObject stopAt = new JsonObject();
                stopAt.addProperty("type", "at");
                stopAt.addProperty("action", "stop");
                webView.sendEvent(stopAt, "operateMention");
                JsonObject startHash = new JsonObject();
                startHash.addProperty("type", "hash");
                startHash.addProperty("action", "start");
                webView.sendEvent(startHash, "operateMention");
            }
        } else {
            AppLogger.logWarning("editor->ToolbarFragment", "toggleTagPanel: start");
            if (webView != null) {
                JsonObject startHash = new JsonObject();
                startHash.addProperty("type", "hash");
                startHash.addProperty("action", "start");
                webView.sendEvent(startHash, "operateMention");
            }
        }
    }

    @Override
    public void onKeyboardHeightChanged(@NotNull final KeyboardHeightProvider provider,
            final int keyboardHeight, final int orientation) {
        AppLogger.logWarning("editor->ToolbarFragment", "onKeyboardHeightChanged keyboardHeight: " + keyboardHeight + " orientation: " + orientation);
        // An event with a new orientation only updates the stored value and is skipped. For
        // example, after rotating from portrait to landscape the first landscape event is dropped
        // and the next one is handled.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            return;
        }
        if (keyboardHeight <= 0) {
            // A null image state counts as 0, so the toolbar is not hidden in that case.
            int imageState = imageInsertViewModel.getStateData().getValue() != null ?
                    imageInsertViewModel.getStateData().getValue() :
                    0;
            // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed; the toolbar then stays
            // visible when the soft keyboard closes.
            boolean hasHardKeyboard = (hostActivity.getResources().getConfiguration().hardKeyboardHidden
                    == Configuration.HARDKEYBOARDHIDDEN_NO);
            AppLogger.logWarning("editor->ToolbarFragment", "imageState:" + imageState);
            // The soft keyboard closed while the image panel is closed (state 1), so the whole
            // toolbar view is hidden and any deletion is cancelled.
            if (imageState == 1 && !hasHardKeyboard) {
                View root = getView();
                if (root != null) {
                    root.setVisibility(View.GONE);
                }
                onDeleteCanceled();
            }
        } else if (!activityEditorViewModel.isGuideShowing()) {
            // Only when no guide is already showing: an ordinary document asks the presenter to
            // schedule the indent guide, and a tutorial document shows the tutorial guide.
            if (!activityEditorViewModel.getDocumentInfo().isTutorial()) {
                getPresenter().scheduleIdentGuide();
            } else {
                showTutorialDentGuide();
            }
        }
    }

    @Override
    public final void showEditDentGuide() {
        AppLogger.logWarning("editor->ToolbarFragment", "showEditDentGuide");
        // Both highlight rectangles come from the indent and outdent containers' bounds, adjusted
        // by the activity's top inset.
        editDentGuide = new EditorIdentGuideManager(
                analytics,
                getActivity(),
                findService(AppSkinService.class),
                activityEditorViewModel.getPluginHost().getWebView(),
                new RectF(ViewUtils.getViewBounds(indentContainer, ViewUtils.getTopInset(getActivity()))),
                new RectF(ViewUtils.getViewBounds(outdentContainer, ViewUtils.getTopInset(getActivity())))
        );
        editDentGuide.show();
    }

    private void showTutorialDentGuide() {
        AppLogger.logWarning("editor->ToolbarFragment", "showTutorialDentGuide");
        // Skipped once the indent has been applied; otherwise the guide is built on the main
        // thread 200 ms later.
        if (TutorialIdentGuideManager.isIndentApplied()) {
            return;
        }
        MainThread2.postDelayed(
                this::disableToolbarItems,
                200L
        );
    }

    private void disableToolbarItems() {
        // The delayed post can run after the fragment has detached, so a null activity ends it
        // without building the guide.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        atDentGuide = new TutorialIdentGuideManager(
                analytics,
                findService(AppCloudConfigService.class),
                activity,
                activityEditorViewModel.getPluginHost().getWebView(),
                new RectF(ViewUtils.getViewBounds(indentContainer, ViewUtils.getTopInset(activity))),
                new RectF(ViewUtils.getViewBounds(outdentContainer, ViewUtils.getTopInset(activity))),
                this::enableToolbarItems
        );
        atDentGuide.show();
        // Every toolbar item except indent, outdent and the two add-node containers is dimmed to
        // 0.3 while the tutorial guide shows.
        imageContainer.setAlpha(0.3f);
        noteContainer.setAlpha(0.3f);
        fontStyleContainer.setAlpha(0.3f);
        finishContainer.setAlpha(0.3f);
        deleteContainer.setAlpha(0.3f);
        copyContainer.setAlpha(0.3f);
        atContainer.setAlpha(0.3f);
        hashContainer.setAlpha(0.3f);
        undoContainer.setAlpha(0.3f);
        redoContainer.setAlpha(0.3f);
    }

    private void enableToolbarItems() {
        // Sets each container dimmed by disableToolbarItems back to full opacity.
        imageContainer.setAlpha(1f);
        noteContainer.setAlpha(1f);
        fontStyleContainer.setAlpha(1f);
        finishContainer.setAlpha(1f);
        deleteContainer.setAlpha(1f);
        copyContainer.setAlpha(1f);
        atContainer.setAlpha(1f);
        hashContainer.setAlpha(1f);
        undoContainer.setAlpha(1f);
        redoContainer.setAlpha(1f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the third flag and resets the shared image state to 1, the value that
        // updateImageInsertState handles by closing the panel.
        activityEditorViewModel.setThirdFlag(false);
        imageInsertViewModel.setState(1);
        // Detaches the keyboard listener and the activity lifecycle observer added during setup,
        // then stops any open mention panel.
        keyboardHelper.removeListener(this);
        if (getActivity() != null) {
            getActivity().getLifecycle().removeObserver(lifecycleObserver);
        }
        stopMentionPanel();
        AppLogger.logWarning("editor->ToolbarFragment", "onDestroyView");
    }

    @Override
    public final String getPageName() {
        // The same page string is passed to the analytics calls in onToolClicked.
        return "ol_m_edit_toolbar";
    }
}
