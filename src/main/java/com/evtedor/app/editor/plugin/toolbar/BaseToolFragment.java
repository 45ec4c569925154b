/*
 * Drives the editor's bottom toolbar: it inflates the toolbar layout, binds each tool container
 * and turns taps into commands for the editor web view, sent either as loadPage names or as JSON
 * events, with an analytics report after most actions. Setup runs in lifecycle order: onAttach
 * records orientation and host, onViewCreated resolves services, views, listeners and the
 * ToolbarViewManager, and onActivityCreated resolves the activity-scoped view models, so
 * toolbarViewModel and activityEditorViewModel stay null until then. Plain tools go through
 * onClick and onToolClicked. The indent, outdent, add-after-node and add-sub-node containers
 * report gestures through TouchSwipeListener callbacks instead: a single tap runs the action, and
 * a long press or point selection floats a redo bubble (indent, add-sub-node) or an undo bubble
 * (outdent, add-after-node) inside fontBarContainer. initPresenter clears that container, which is
 * how bubbles and the font bar are dismissed.
 */
package com.evtedor.app.editor.plugin.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.analytic.EditorAnalytic;
import com.evtedor.app.editor.pluginhost.ToolbarViewManager;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.widgets.GuideDialog;
import com.evtedor.app.editor.widgets.TouchSwipeFrameLayout;
import com.evtedor.app.facade.mvp.BaseMvpFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.KeyboardPlaceholderLayout;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 编辑器工具栏
 */
public abstract class BaseToolFragment<V extends MvpView, P extends MvpPresenter<V>> extends
        BaseMvpFragment<V, P> implements View.OnClickListener, TouchSwipeFrameLayout.TouchSwipeListener {
    /**
     * Set once in initService from InfoProvideService.isMemberUser().
     */
    protected boolean hasPermission = false;
    protected KeyboardPlaceholderLayout keyboardPlaceholderLayout;
    /**
     * Shared host for the floating undo/redo bubbles; initPresenter empties it, so anything added
     * here lives only until the next initPresenter call.
     */
    protected FrameLayout fontBarContainer;
    /**
     * undoOperation/redoOperation are the parts of each bubble that are shown or hidden, while
     * undoItem/redoItem are the clickable views carrying the activated state; all four stay null
     * until showUndo or showRedo inflates a bubble.
     */
    protected View undoOperation;
    protected View redoOperation;
    protected View undoItem;
    protected View redoItem;
    private View indentOutdentLine;
    private View addNodeLine;

    protected FrameLayout imageContainer;
    protected FrameLayout noteContainer;
    protected TouchSwipeFrameLayout indentContainer;
    protected TouchSwipeFrameLayout outdentContainer;
    protected TouchSwipeFrameLayout addAfterNodeContainer;
    protected TouchSwipeFrameLayout addSubNodeContainer;
    protected FrameLayout fontStyleContainer;
    protected FrameLayout finishContainer;
    protected FrameLayout atContainer;
    protected FrameLayout hashContainer;
    protected FrameLayout deleteContainer;
    protected FrameLayout copyContainer;
    protected FrameLayout copyMultiselectContainer;
    protected FrameLayout undoContainer;
    protected FrameLayout redoContainer;
    /**
     * Captured once at attach; onConfigurationChanged only logs, so this keeps the attach-time
     * value.
     */
    protected int orientation;
    protected FragmentActivity hostActivity;

    /**
     * Created at the end of onViewCreated on the child fragment manager; it shows and hides the
     * font bar.
     */
    protected ToolbarViewManager pluginHost;

    /**
     * Resolved in initService from the activity scope, so it is the same EditorViewModel instance
     * as activityEditorViewModel, just available earlier in the lifecycle.
     */
    protected EditorViewModel editorViewModel;

    protected EditorViewModel activityEditorViewModel;

    protected EditorAnalytic analytics;
    protected ToolbarViewModel toolbarViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        orientation = getResources().getConfiguration().orientation;
        // May be null if getActivity() returns null at this point; nothing here checks it.
        hostActivity = getActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.logWarning(
                "BaseToolFragment", "onConfigurationChanged: " + newConfig.orientation);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_tool_bar_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initListener dereferences the containers found by initViews, and
        // initService must run before any click because the handlers use analytics and
        // editorViewModel.
        initService();
        initViews(view);
        initListener();
        // Assigned after the listeners are registered, but toggleFontBar and initPresenter use it
        // only from user callbacks, which arrive after this method returns.
        pluginHost = new ToolbarViewManager(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are scoped to the activity, which must exist by now; requireNonNull
        // throws rather than passing a null owner.
        initViewModel();
    }

    private void initViewModel() {
        activityEditorViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity()))
                .get(EditorViewModel.class);
        toolbarViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(
                ToolbarViewModel.class);
        // The observer is tied to this fragment's lifecycle, so every value of the fifth flag,
        // including the current one on registration, is mirrored onto the font style button's
        // activated state.
        activityEditorViewModel.getFifthFlag().observe(this, this::setFontStyleActivated);
    }

    private void setFontStyleActivated(Boolean fontStyleActivated) {
        // A null LiveData value is treated as false, so the button shows as inactive until a real
        // value arrives.
        Boolean font = fontStyleActivated != null ? fontStyleActivated : Boolean.FALSE;
        fontStyleContainer.setActivated(font);
    }

    private void setAddNodeLineVisibility(int visibility) {
        addNodeLine.setVisibility(visibility);
    }

    private void setIndentOutdentLineVisibility(int visibility) {
        indentOutdentLine.setVisibility(visibility);
    }

    private void initService() {
        hasPermission = findService(InfoProvideService.class).isMemberUser();
        editorViewModel = ViewModelProviders.of(getActivity()).get(EditorViewModel.class);
        // Snapshots the document info at service init; later reports reuse this object.
        analytics = new EditorAnalytic(editorViewModel.getDocumentInfo(), findService(ReportService.class));
    }

    public void initViews(@NonNull View view) {
        fontBarContainer = view.findViewById(R.id.editor_font_bar_container);
        keyboardPlaceholderLayout = view.findViewById(R.id.editor_keyboard_placeholder_layout);

        indentContainer = view.findViewById(R.id.fl_indent);
        outdentContainer = view.findViewById(R.id.fl_outdent);
        imageContainer = view.findViewById(R.id.fl_image);
        noteContainer = view.findViewById(R.id.fl_note);
        addAfterNodeContainer = view.findViewById(R.id.fl_add_after_node);
        addSubNodeContainer = view.findViewById(R.id.fl_add_sub_node);
        // The two separator lines are not clickable; they only follow the visibility of the
        // containers they border through the listeners in initListener.
        addNodeLine = view.findViewById(R.id.add_node_line);
        indentOutdentLine = view.findViewById(R.id.indent_outdent_line);
        fontStyleContainer = view.findViewById(R.id.fl_font_style);
        copyContainer = view.findViewById(R.id.fl_copy);
        copyMultiselectContainer = view.findViewById(R.id.fl_copy_multiselect);
        deleteContainer = view.findViewById(R.id.fl_delete);
        finishContainer = view.findViewById(R.id.fl_finish);
        atContainer = view.findViewById(R.id.fl_at);
        hashContainer = view.findViewById(R.id.fl_hash);
        undoContainer = view.findViewById(R.id.fl_undo);
        redoContainer = view.findViewById(R.id.fl_redo);
    }

    private void initListener() {
        // The four swipe containers use the TouchSwipeListener callbacks (onSingleClick,
        // onLongPress, onPointView*, onCancel) instead of onClick.
        indentContainer.setTouchSwipeListener(this);
        outdentContainer.setTouchSwipeListener(this);
        addAfterNodeContainer.setTouchSwipeListener(this);
        addSubNodeContainer.setTouchSwipeListener(this);
        fontStyleContainer.setOnClickListener(this);
        finishContainer.setOnClickListener(this);
        atContainer.setOnClickListener(this);
        hashContainer.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
        copyContainer.setOnClickListener(this);
        copyMultiselectContainer.setOnClickListener(this);
        noteContainer.setOnClickListener(this);
        imageContainer.setOnClickListener(this);
        // Keeps the add-node separator in step with the add-after-node container, and the
        // indent/outdent separator in step with the indent container, whenever their visibility
        // changes.
        addAfterNodeContainer.setOnVisibilityChangeListener(this::setAddNodeLineVisibility);
        indentContainer.setOnVisibilityChangeListener(this::setIndentOutdentLineVisibility);
        undoContainer.setOnClickListener(this);
        redoContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the instrumentation agent before dispatch; the boolean from
        // onToolClicked is not used here.
        ClickAgent.onClick(v);
        onToolClicked(v);
    }

    public boolean onToolClicked(View view) {
        // An alpha of exactly 0.3 marks a tool as disabled: the tap only shows the disabled toast
        // and counts as handled, so no action or report runs.
        if(view.getAlpha() == 0.3f) {
            CustomToast.showPlainMessage(getContext(), getString(R.string.MubuNative_Common_DisableTip));
            return true;
        }
        int id = view.getId();
        if (id == R.id.fl_font_style) {
            stopMentionPanel();
            // The report reads isActivated() after toggleFontBar returns, so it reflects the
            // button state at that moment, which the fifth flag observer controls.
            toggleFontBar();
            if (fontStyleContainer.isActivated()) {
                analytics.reportEditorOperation("A_format_on", "click",
                        getPageName(), "");
            } else {
                analytics.reportEditorOperation("A_format_off", "click",
                        getPageName(), "");
            }
            return true;
        } else if (id == R.id.fl_finish) {
            // The finish guide is skipped inside a tutorial document; the finish page load and the
            // report happen either way.
            if (!editorViewModel.getDocumentInfo().isTutorial()) {
                GuideDialog.showFinishGuide(getContext());
            }
            // Every web view access null-checks first, because the plugin host may have no web
            // view yet; in that case only the analytics report is sent.
            BaseWebView webView = editorViewModel.getPluginHost().getWebView();
            if (webView != null) {
                webView.loadPage("finish");
            }
            analytics.reportEditorOperation("complete", "click",
                    getPageName(), "");
            return true;
        } else if (id == R.id.fl_delete) {
            stopMentionPanel();
            // The delete runs only after confirmation; the dialog's right button calls
            // onDeleteConfirmed and the left calls onDeleteCanceled, and the report here records
            // the opening tap before either choice.
            new AlertDialog2.AlertDialogBuilder(getContext())
                    .setWindowFlags(new int[]{WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM})
                    .setTitle(getString(R.string.MubuNative_Editor_ConfirmToDeleteSubject))
                    .setLeftText(getString(R.string.MubuNative_Editor_Cancel))
                    .setRightText(getString(R.string.MubuNative_Editor_Confirm))
                    .setLeftListener(this::onDeleteCanceled)
                    .setRightListener(this::onDeleteConfirmed)
                    .create()
                    .show();
            analytics.reportEditorOperation("delete_item", "click", getPageName(), "");
            return true;
        } else if (id == R.id.fl_note) {
            stopMentionPanel();
            analytics.reportToolbarClick("note");
            //noinspection SpellCheckingInspection
            BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
            if (webView != null) {
                // In a tutorial the note page loads directly; otherwise it loads only when
                // showDescGuide returns false, so if the guide is shown this method does not load
                // the page itself.
                if (activityEditorViewModel.getDocumentInfo().isTutorial()
                        || !GuideDialog.showDescGuide(getContext(), webView)) {
                    webView.loadPage("note");
                }
            }
            analytics.reportEditorOperation("description", "click", getPageName(), "");
            return true;
        } else if (id == R.id.fl_copy) {
            stopMentionPanel();
            //noinspection SpellCheckingInspection
            BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
            if (webView != null) {
                webView.loadPage("duplicate-node");
            }
            analytics.reportEditorOperation("duplicate", "click", getPageName(), "");
            return true;
        } else if (id == R.id.fl_copy_multiselect) {
            // Unlike the other tools, multiselect copy does not call stopMentionPanel first.
            analytics.reportToolbarClick("node-multiSelect-copy");
            //noinspection SpellCheckingInspection
            BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
            if (webView != null) {
                webView.loadPage("node-multiSelect-copy");
            }
            analytics.reportEditorOperation("copy_item", "click", getPageName(), "");
            return true;
        } else {
            // Any other id, including the undo and redo containers, is not handled here and
            // returns false.
            return false;
        }
    }

    public final void stopMentionPanel() {
            // Acts only when the panel status is AT or HASH; for any other status, including null,
            // nothing is sent.
            if (ToolbarViewModel.AtPanelStatus.AT.equals(toolbarViewModel.getPanelStatusLiveData().getValue())
                    || ToolbarViewModel.AtPanelStatus.HASH.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
                //noinspection SpellCheckingInspection
                BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
                if (webView != null) {
                    JsonObject data = new JsonObject();
                    // The status is read again, so the type matches the current panel, for example
                    // {"type":"at","action":"stop"} sent as an operateMention event.
                    if (ToolbarViewModel.AtPanelStatus.AT.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
                        data.addProperty("type", "at");
                    } else if (ToolbarViewModel.AtPanelStatus.HASH.equals(toolbarViewModel.getPanelStatusLiveData().getValue())) {
                        data.addProperty("type", "hash");
                    }
                    data.addProperty("action", "stop");
                    webView.sendEvent(data, "operateMention");
                }
            }
    }

    private void toggleFontBar() {
        AppLogger.logWarning("BaseToolFragment",
                "toggleFontBar:" + fontStyleContainer.isActivated());
        // initPresenter first clears any bubble and hides the font bar, so the font bar ends up
        // shown only when the check below passes.
        initPresenter();
        Boolean b = activityEditorViewModel.getFifthFlag().getValue();
        // This compares references against Boolean.TRUE; a null or FALSE value shows the font bar,
        // while TRUE leaves it hidden, so the tap acts as a toggle.
        if (b != Boolean.TRUE) {
            pluginHost.showFontBar(getPageName());
        }
    }

    private void onDeleteCanceled() {
        // 编辑器删除当前行监听到cancel后，恢复之前的状态。
        if (editorViewModel.getPluginHost().getWebView() != null) {
            // The web view is fetched twice, so both calls must return the same non-null view for
            // the page load to happen.
            editorViewModel.getPluginHost().getWebView().loadPage("other-focus");
        }
        analytics.reportEditorOperation("delete_item", "click", getPageName(), "cancel");
    }

    private void onDeleteConfirmed() {
        // Only the last argument tells the confirmed report ("ok") apart from the cancelled one
        // and from the tap report, which share "delete_item" and "click".
        if (editorViewModel.getPluginHost().getWebView() != null) {
            editorViewModel.getPluginHost().getWebView().loadPage("delete");
        }
        analytics.reportEditorOperation("delete_item", "click", getPageName(), "ok");
    }

    /**
     * Supplied by each subclass and passed as the page field of every analytics report and to
     * showFontBar.
     */
    public abstract String getPageName();

    @Override
    public final void onPointViewSelected(View view) {
        AppLogger.logWarning("BaseToolFragment", "onPointViewSelected");
        // Clears the container first, which also removes an existing bubble from the window, so
        // the attached check below decides whether to inflate a new, already activated one.
        initPresenter();
        // Indent and add-sub-node pair with the redo bubble; outdent and add-after-node pair with
        // the undo bubble.
        if (view.getId() == R.id.fl_indent || view.getId() == R.id.fl_add_sub_node) {
            if (this.redoItem == null || !this.redoItem.isAttachedToWindow()) {
                showRedo(view, true);
            } else {
                setRedoOperationVisibility(true);
            }
        } else if (view.getId() == R.id.fl_outdent || view.getId() == R.id.fl_add_after_node) {
            if (this.undoItem == null || !this.undoItem.isAttachedToWindow()) {
                showUndo(view, true);
            } else {
                setUndoOperationVisibility(true);
            }
        }
    }

    @Override
    public final void onPointViewUnSelected(View view) {
        AppLogger.logWarning("BaseToolFragment", "onPointViewUnSelected");
        // Deactivates only a bubble that is still on screen; the null and attached checks keep
        // setRedoOperationVisibility and setUndoOperationVisibility from dereferencing missing
        // views.
        if (view.getId() == R.id.fl_indent || view.getId() == R.id.fl_add_sub_node) {
            if (this.redoItem != null && this.redoItem.isAttachedToWindow()) {
                setRedoOperationVisibility(false);
            }
        }
        if (view.getId() == R.id.fl_outdent || view.getId() == R.id.fl_add_after_node) {
            if (this.undoItem != null && this.undoItem.isAttachedToWindow()) {
                setUndoOperationVisibility(false);
            }
        }
    }

    @Override
    public final void onPointViewClicked(View view) {
        AppLogger.logWarning("BaseToolFragment", "onPointViewClicked");
        if (view.getId() == R.id.fl_indent || view.getId() == R.id.fl_add_sub_node) {
            // showRedo does nothing if a bubble is already attached; after it, redoItem is
            // non-null, and performClick runs onRedoClicked, which sends redo and clears the
            // bubble again.
            showRedo(view, true);
            this.setRedoOperationVisibility(true);
            if (this.redoItem != null) {
                this.redoItem.performClick();
            }
        } else if (view.getId() == R.id.fl_outdent || view.getId() == R.id.fl_add_after_node) {
            showUndo(view, true);
            this.setUndoOperationVisibility(true);
            if (this.undoItem != null) {
                this.undoItem.performClick();
            }
        }
    }

    @Override
    public final void onLongPress(View view) {
        AppLogger.logWarning("BaseToolFragment", "onLongClick");
        // Long press shows the bubble inactive (isSelected false), ready for a later point
        // selection to activate it.
        initPresenter();
        if (view.getId() == R.id.fl_indent || view.getId() == R.id.fl_add_sub_node) {
            showRedo(view, false);
        } else if (view.getId() == R.id.fl_outdent || view.getId() == R.id.fl_add_after_node) {
            showUndo(view, false);
        }
    }

    public final void initPresenter() {
        // Used to dismiss bubbles and the font bar together; the null check covers calls made
        // before initViews has run.
        if (fontBarContainer != null) {
            fontBarContainer.removeAllViews();
            pluginHost.hideFontBar();
        }
    }

    @Override
    public final void onSingleClick(View view) {
        AppLogger.logWarning("BaseToolFragment", "onSingleClick");
        // Any leftover bubble is removed before the disabled check, so a tap on a disabled tool
        // still dismisses bubbles.
        if (this.undoItem != null && this.undoItem.getParent() != null) {
            ((ViewGroup) this.undoItem.getParent()).removeView(this.undoItem);
        }
        if (this.redoItem != null && this.redoItem.getParent() != null) {
            ((ViewGroup) this.redoItem.getParent()).removeView(this.redoItem);
        }
        if(view.getAlpha() == 0.3f) {
            CustomToast.showPlainMessage(getContext(), getString(R.string.MubuNative_Common_DisableTip));
            return;
        }
        if (view.getId() == R.id.fl_outdent) {
            if (editorViewModel.getPluginHost().getWebView() != null) {
                editorViewModel.getPluginHost().getWebView().loadPage("outdent");
            }
            // FLAG_IGNORE_VIEW_SETTING makes the haptic pulse play even if the container has
            // haptic feedback turned off.
            this.outdentContainer.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            analytics.reportEditorOperation("outdent", "click", getPageName(), "");
        } else if (view.getId() == R.id.fl_indent) {
            if (editorViewModel.getPluginHost().getWebView() != null) {
                editorViewModel.getPluginHost().getWebView().loadPage("indent");
            }
            this.indentContainer.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            analytics.reportEditorOperation("indent", "click", getPageName(), "");
        } else if (view.getId() == R.id.fl_add_after_node) {
            //noinspection SpellCheckingInspection
            BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
            if (webView != null) {
                // Both add-node paths send the same "add-node" event and differ only in type:
                // "after-node" for the next sibling, "sub-node" for a child.
                JsonObject data = new JsonObject();
                data.addProperty("type", "after-node");
                webView.sendEvent(data, "add-node");
            }
            analytics.reportEditorOperation("new_item", "click", getPageName(), "");
        } else if (view.getId() == R.id.fl_add_sub_node) {
            //noinspection SpellCheckingInspection
            BaseWebView webView = activityEditorViewModel.getPluginHost().getWebView();
            if (webView != null) {
                JsonObject data = new JsonObject();
                data.addProperty("type", "sub-node");
                webView.sendEvent(data, "add-node");
            }
            analytics.reportEditorOperation("create_new_subitem", "click", getPageName(), "");
        }
    }

    /**
     * 滑动操作取消
     */
    @Override
    public final void onCancel(View view) {
        AppLogger.logWarning("BaseToolFragment", "onCancel");
        // Only the four swipe containers clear the toolbar on cancel; other views are ignored.
        if (view.getId() == R.id.fl_indent || view.getId() == R.id.fl_outdent
                || view.getId() == R.id.fl_add_after_node || view.getId() == R.id.fl_add_sub_node ) {
            initPresenter();
        }
    }

    /**
     * Needs redoItem and redoOperation to be non-null, which callers ensure through showRedo or an
     * attached check.
     */
    private void setRedoOperationVisibility(boolean activate) {
        AppLogger.logWarning("BaseToolFragment", "setRedoOperationVisibility: " + activate);
        if (activate) {
            this.redoOperation.setVisibility(View.VISIBLE);
            this.redoItem.setActivated(true);
        } else {
            this.redoOperation.setVisibility(View.GONE);
            this.redoItem.setActivated(false);
        }
    }

    private void setUndoOperationVisibility(boolean activate) {
        AppLogger.logWarning("BaseToolFragment", "setUndoOperationVisibility: " + activate);
        if (activate) {
            this.undoOperation.setVisibility(View.VISIBLE);
            this.undoItem.setActivated(true);
        } else {
            this.undoOperation.setVisibility(View.GONE);
            this.undoItem.setActivated(false);
        }
    }

    private void showRedo(View mContainer, boolean isSelected) {
        AppLogger.logWarning("BaseToolFragment", "showRedo:" + isSelected);
        // Builds a bubble only when none is attached; a bubble removed from its parent fails this
        // check and is inflated fresh, replacing the stored views.
        if (this.redoItem == null || !this.redoItem.isAttachedToWindow()) {
            View rootView = LayoutInflater.from(getContext()).
                    inflate(R.layout.editor_redo_layout, null);
            int width = getResources().getDimensionPixelOffset(R.dimen.space_kit_len_45);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            //返回view左上角在整个窗口中的左边和顶部坐标
            mContainer.getLocationInWindow(location);
            // Centers the bubble over the container in window coordinates: with the container at
            // x=300 and 120 px wide and a bubble 90 px wide, the margin is 300 - 45 + 60 = 315, so
            // the bubble's center is at 360, the container's center.
            layoutParams.leftMargin = (location[0] - width / 2) + mContainer.getWidth() / 2;
            this.redoItem = rootView.findViewById(R.id.edit_redo_item);
            this.redoOperation = rootView.findViewById(R.id.editor_redo_operation);
            this.redoItem.setActivated(isSelected);
            this.redoOperation.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            this.redoItem.setOnClickListener(this::onRedoClicked);
            // Added to the shared font bar container, so the next initPresenter removes it along
            // with everything else there.
            this.fontBarContainer.addView(rootView, layoutParams);
        }
    }

    private void onRedoClicked(View view) {
        BaseWebView webView = editorViewModel.getPluginHost().getWebView();
        if (webView != null) {
            webView.loadPage("redo");
        }
        // Clears the bubble right after the redo command, so each bubble handles one click.
        this.initPresenter();
        analytics.reportEditorOperation("redo", "pan_up", getPageName(), "");
    }

    private void showUndo(View mContainer, boolean isSelected) {
        AppLogger.logWarning("BaseToolFragment", "showUndo:" + isSelected);
        // Same inflate-or-keep rule and the same centering as showRedo, using the undo layout and
        // the undo fields.
        if (this.undoItem == null || !this.undoItem.isAttachedToWindow()) {
            View rootView = LayoutInflater.from(getContext()).
                    inflate(R.layout.editor_undo_layout, null);
            final int width = getResources().getDimensionPixelOffset(R.dimen.space_kit_len_45);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            //返回view左上角在整个窗口中的左边和顶部坐标
            mContainer.getLocationInWindow(location);
            layoutParams.leftMargin = (location[0] - width / 2 + mContainer.getWidth() / 2);
            this.undoItem = rootView.findViewById(R.id.edit_undo_item);
            this.undoOperation = rootView.findViewById(R.id.editor_undo_operation);
            this.undoItem.setActivated(isSelected);
            this.undoOperation.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            this.undoItem.setOnClickListener(this::onUndoClicked);
            this.fontBarContainer.addView(rootView, layoutParams);
        }
    }

    private void onUndoClicked(View v) {
        BaseWebView webView = editorViewModel.getPluginHost().getWebView();
        if (webView != null) {
            webView.loadPage("undo");
        }
        // As with redo, the bubble is cleared after one undo and the action is reported as
        // "pan_up".
        this.initPresenter();
        analytics.reportEditorOperation("undo", "pan_up", getPageName(), "");
    }
}
