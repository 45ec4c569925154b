/*
 * Runs the editor's top-bar overflow menu as a web plugin, shown in a PopupWindow whose opening
 * and closing follow an observable boolean flag on the host view model. setWebPluginHost looks up
 * services, observes that flag and builds the window, while activate supplies the web bridge that
 * the word-count request and note-mode events need, so it must run before the menu first opens.
 * Each time the menu opens, it asks the page for topic and word counts and switches the export
 * items between mind map and outline forms. Item clicks lead to share, export, undo/redo or note
 * display settings, and most of them then dismiss the window, whose dismiss listener clears the
 * flag and reports the close.
 */
package com.evtedor.app.editor.plugin.notemenu;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.google.gson.JsonObject;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.permission.PermissionManager;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.menu.ExportSelectMenu;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.CustomToast;

import org.json.JSONObject;

public final class PopupMenuManager implements WebPlugin, View.OnClickListener {

    private static final String TAG = "editor->PopupMenuManager";
    private static final String KEY_NOTE_RENDER_MODE = "outline_note_render_mode";
    private static final String KEY_MIND_MAP_NOTE_RENDER_MODE = "mind_map_note_render_mode";
    /**
     * Preference that undo sets to true and every menu close resets to false.
     */
    private static final String KEY_EDITOR_MENU_HAS_DO_UNDO = "editor_key_editor_menus_has_do_undo";
    /**
     * Older boolean setting, read only when no outline render mode has been stored.
     */
    private static final String KEY_EDITOR_MENU_HAS_OLD_NOTE_COLLAPSABLE = "noteCollapsable";
    /**
     * Render-mode values saved under the two mode keys and sent to the page in the
     * note-render-mode event.
     */
    private static final String NOTE_COLLAPSE = "one_line";
    private static final String NOTE_EXPAND = "expand";


    @NonNull
    private PluginHost pluginHost;

    //view
    private LinearLayout shareDocView;
    private LinearLayout exportTemplateView;
    private LinearLayout exportImgView;
    private View dividerExportImg;
    private ImageView undoView;
    private ImageView redoView;
    private LinearLayout undoRedoContainer;
    private View dividerUndoRedo;
    private LinearLayout settingView;
    private View dividerExportTemplate;
    private TextView totalTopicText;
    private TextView totalWordText;
    private TextView exportText;
    private LinearLayout wordCountContainer;
    private View dividerWordCount;

    //web
    private BaseWebView webBridge;
    private FragmentActivity activity;
    //弹出 window
    private PopupWindow popupWindow;
    private View menuView;
    private ImageView shadowView;
    private View anchorView;
    //是否是脑图
    private boolean isMindMap;

    private PermissionManager exportService;
    private RouteService routeService;
    private ReportService contractService;
    private AppSettingsManager preferences;
    private TopBarAnalytics reporter;

    /**
     * The anchor is the parent view for both this menu and the note-mode popup; nothing else is
     * set up until setWebPluginHost runs.
     */
    public PopupMenuManager(View v) {
        anchorView = v;
    }

    @Override
    public void setWebPluginHost(@NonNull PluginHost pluginHost) {
        this.pluginHost = pluginHost;
        activity = this.pluginHost.getActivity();
        routeService = this.pluginHost.findService(RouteService.class);
        contractService = this.pluginHost.findService(ReportService.class);
        exportService = this.pluginHost.findService(PermissionManager.class);
        // The reporter takes the document info once, when the host is attached, and shareDoc later
        // reads the id and title back from it.
        reporter = new TopBarAnalytics(this.pluginHost.getViewModel().getDocumentInfo(),
                contractService);
        preferences = new AppSettingsManager();

        //监听数据
        this.pluginHost.getViewModel().getSixthFlag().observe(activity, this::toggleMenu);
        // Runs only after activity is assigned, because the layout inflater and the drawable
        // lookup both use it.
        initPopView();
    }

    private void initPopView() {

        //view
        View view = LayoutInflater.from(activity).inflate(R.layout.editor_menus_popupwindow, null);
        // Kept so that onMenuDismissed can play haptic feedback on the menu root.
        menuView = view;
        shareDocView = view.findViewById(R.id.ll_share_doc);
        exportImgView = view.findViewById(R.id.ll_export_img);
        exportTemplateView = view.findViewById(R.id.ll_export_template);
        dividerExportTemplate = view.findViewById(R.id.divider_export_template);
        undoView = view.findViewById(R.id.iv_undo);
        redoView = view.findViewById(R.id.iv_redo);
        settingView = view.findViewById(R.id.ll_setting);
        dividerExportImg = view.findViewById(R.id.divider_export_img);
        dividerUndoRedo = view.findViewById(R.id.divider_undo_redo);
        undoRedoContainer = view.findViewById(R.id.ll_redo_undo_container);
        shadowView = view.findViewById(R.id.iv_shadow);
        exportText = view.findViewById(R.id.tv_export);
        totalTopicText = view.findViewById(R.id.tv_total_topic);
        totalWordText = view.findViewById(R.id.tv_total_word);
        dividerWordCount = view.findViewById(R.id.divider_word_count);
        wordCountContainer = view.findViewById(R.id.ll_word_count);
        //点击时间监听
        shareDocView.setOnClickListener(this);
        exportImgView.setOnClickListener(this);
        undoView.setOnClickListener(this);
        redoView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        exportTemplateView.setOnClickListener(this);
        // No branch in onClick matches the shadow view, so tapping it only runs the trailing
        // dismiss.
        shadowView.setOnClickListener(this);
        //pop
        popupWindow = new PopupWindow(view, -2, -2);
        popupWindow.setBackgroundDrawable(activity.getDrawable(R.color.space_kit_trans));
        popupWindow.setTouchable(true);
        // With focus and outside touches on, a tap outside the window closes it and fires the
        // dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setOutsideTouchable(true);
        // With clipping off, the window can sit flush against the top-right screen edge when
        // placed with TOP|END and zero offsets.
        popupWindow.setClippingEnabled(false);
    }

    private void toggleMenu(Boolean showFlag) {
        // A null flag value is treated like false and dismisses the menu.
        if (Boolean.TRUE.equals(showFlag)) {
            showOrDismissPopupMenu(anchorView);
        } else {
            dismissMenu();
        }
    }

    private void dismissMenu() {
        popupWindow.dismiss();
    }

    //显示或关闭 popup menu
    private void showOrDismissPopupMenu(View target) {
        AppLogger.logDebug(TAG, "showOrDismissPopupMenu");
        // If the menu is already showing, nothing happens, so a repeated true flag does not reopen
        // or refresh it; isMindMap is set again on each open and later click handlers read it.
        if (!isMenuShowing()) {
            //更新词数框
            loadWordCount();
            //隐藏字数框
            loadExportTemplateViewExport();
            //检查是否是脑图，显示隐藏导出原稿
            isMindMap = pluginHost.getViewModel().isLoadingError();
            //设置导出选项显示内容
            if (isMindMap) {
                //隐藏导出节点库
                dividerExportTemplate.setVisibility(View.GONE);
                exportTemplateView.setVisibility(View.GONE);
                exportText.setText(R.string.MubuNative_Editor_GeneratePic);
            } else {
                //显示导出节点库
                dividerExportTemplate.setVisibility(View.VISIBLE);
                exportTemplateView.setVisibility(View.VISIBLE);
                exportText.setText(R.string.MubuNative_Common_Export);
            }
            KeyboardUtils.hideKeyboard(activity);
            //右上角显示
            popupWindow.showAtLocation(target, Gravity.TOP | Gravity.END, 0, 0);
            reporter.reportTopbarMenuClick("open");
            // The listener is set again after every show and replaces the earlier one.
            popupWindow.setOnDismissListener(this::onMenuDismissed);
        }
    }

    //加载字数框
    private void loadWordCount() {
        // Sends an asynchronous request to the page; the reply string goes to fetchWordCount.
        webBridge.evaluateJsCallback(null, "get-word-count", "action", "",
                this::fetchWordCount);
    }

    //获取字数框数据
    private void fetchWordCount(String res) {
        AppLogger.logDebug(TAG, "fetchWordCount:" + res);
        try {
            // Missing keys give false or 0 through optBoolean and optInt; text that is not valid
            // JSON is only logged, and the word-count box stays hidden.
            JSONObject jsonObject = new JSONObject(res);
            boolean isRootNode = jsonObject.optBoolean("root");
            int topic = jsonObject.optInt("topic");
            int word = jsonObject.optInt("word");
            loadWordCountDataUI(isRootNode, topic, word);
        } catch (Exception e) {
            AppLogger.logVerbose(TAG, "fetchWordCount", e);
        }
    }

    //加载字数框UI
    private void loadWordCountDataUI(boolean isRootNode, int topic, int word) {
        // This is the only place that shows the word-count box again after showOrDismissPopupMenu
        // hides it.
        dividerWordCount.setVisibility(View.VISIBLE);
        wordCountContainer.setVisibility(View.VISIBLE);
        if (isRootNode) {
            // The quantity only picks the plural form, and the count is passed as the format
            // argument: topic 5 uses quantity 2, while topic 0 and topic 1 both use quantity 1.
            totalTopicText.setText(activity.getResources().getQuantityString(
                    R.plurals.MubuNative_Editor_Root_Topic_Num, topic > 1 ? 2 : 1, topic));
            totalWordText.setText(activity.getResources().getQuantityString(
                    R.plurals.MubuNative_Editor_Root_Word_Num, word > 1 ? 2 : 1, word));
        } else {
            totalTopicText.setText(activity.getResources().getQuantityString
                    (R.plurals.MubuNative_Editor_Node_Topic_Num, topic > 1 ? 2 : 1, topic));
            totalWordText.setText(activity.getResources().getQuantityString
                    (R.plurals.MubuNative_Editor_Node_Word_Num, word > 1 ? 2 : 1, word));
        }
    }

    //隐藏字数框
    private void loadExportTemplateViewExport() {
        // Hides the word-count box at each open, so it appears only once the page's counts have
        // been handled.
        dividerWordCount.setVisibility(View.GONE);
        wordCountContainer.setVisibility(View.GONE);
    }


    // popup menu 关闭回调
    private void onMenuDismissed() {
        AppLogger.logDebug(TAG, "setOnDismissListener");
        // Clearing the flag goes back through toggleMenu as a dismiss call on the window that has
        // already closed.
        pluginHost.getViewModel().setSixthFlag(false);
        preferences.putValue(KEY_EDITOR_MENU_HAS_DO_UNDO, false);
        reporter.reportTopbarMenuClick("close");
        // FLAG_IGNORE_VIEW_SETTING makes the feedback play even when haptics are turned off for
        // the view.
        menuView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    //弹出菜单框是否显示
    private boolean isMenuShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }


    @Override
    public void onClick(View v) {

        // Hands every click to the click-tracking agent before dispatching it.
        ClickAgent.onClick(v);

        if (v.getId() == R.id.ll_share_doc) {
            shareDoc();
        } else if (v.getId() == R.id.ll_export_img) {
            exportImagenMenu();
        } else if (v.getId() == R.id.iv_undo) {
            //撤销后菜单保持显示
            undo();
            // Undo and redo return here so the menu stays open and the user can step through
            // several times.
            return;
        } else if (v.getId() == R.id.iv_redo) {
            //重做后菜单保持显示
            redo();
            return;
        } else if (v.getId() == R.id.ll_setting) {
            topBarVersionNoteMenuSetting();
        } else if (v.getId() == R.id.ll_export_template) {
            // A false result means the user is anonymous and was shown a message, so the menu
            // stays open.
            if (!ExportTemplate()) {
                return;
            }
        }
        // Reached by share, export image, settings, a successful template export and the shadow
        // view.
        popupWindow.dismiss();
    }

    /**
     * 笔记显示模式设置
     */
    private void topBarVersionNoteMenuSetting() {
        String mode;

        if (isMindMap) {
            // For a mind map, the default keeps the mode from being empty unless an empty string
            // was stored. For an outline, an empty mode falls back to the older boolean: stored
            // false gives expand, while true or no value gives one_line.
            mode = preferences.getValue(KEY_MIND_MAP_NOTE_RENDER_MODE, NOTE_COLLAPSE);
        } else {
            mode = preferences.getValue(KEY_NOTE_RENDER_MODE, "");
        }
        if (TextUtils.isEmpty(mode)) {
            if (!preferences.getValue(KEY_EDITOR_MENU_HAS_OLD_NOTE_COLLAPSABLE, Boolean.TRUE)) {
                mode = NOTE_EXPAND;
            } else {
                mode = NOTE_COLLAPSE;
            }
        }
        NoteMenuPopup noteMenuPopup = new NoteMenuPopup(activity, mode, isMindMap, reporter);
        noteMenuPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        // The listener is set after the popup is shown and applies the chosen mode through
        // showNoteSetting.
        noteMenuPopup.setListener(this::showNoteSetting);
        reporter.reportSettingsClick();
    }

    // 返回 false 时菜单保持显示
    private boolean ExportTemplate() {
        //权限校验
        boolean isAnonymousUser =
                AccountService.Account.isMubuAnonymUser(pluginHost.findService
                        (InfoProvideService.class), pluginHost.findService
                        (AccountService.class).getCurrentAccount());
        // Anonymous users are blocked from template export, and the seventh flag is left
        // unchanged.
        if (isAnonymousUser) {
            CustomToast.showPlainMessage(activity, activity.getString(R.string
                    .MubuNative_Editor_PleaseSignUpOrLoginFirst));
            return false;
        } else {
            // Setting the seventh view-model flag to true hands template export over to whatever
            // observes it.
            pluginHost.getViewModel().getSeventhFlag().setValue(true);
        }
        return true;
    }

    private void redo() {
        // With no web view the command is skipped, but the click is still reported.
        if (pluginHost.getWebView() != null) {
            pluginHost.getWebView().loadPage("redo");
        }
        reporter.reportRedoClick();
    }

    private void undo() {
        boolean hasDoUndo = preferences.getValue(KEY_EDITOR_MENU_HAS_DO_UNDO, Boolean.FALSE);
        // Writes the flag only on its first undo since the last menu close.
        if (!hasDoUndo) {
            preferences.putValue(KEY_EDITOR_MENU_HAS_DO_UNDO, true);
        }

        if (pluginHost.getWebView() != null) {
            pluginHost.getWebView().loadPage("undo");
        }
        reporter.reportUndoClick();
    }

    private void exportImagenMenu() {
        if (isMindMap) {
            // A mind map goes straight to image export by selecting the mind_map_image layout; an
            // outline opens the export selection menu instead.
            EditorViewModel.LayoutMode layoutMode = new EditorViewModel.LayoutMode();
            layoutMode.setLayoutName("mind_map_image");
            pluginHost.getViewModel().setStyleSelection(layoutMode);
        } else {
            ExportSelectMenu menu =
                    new ExportSelectMenu.Builder(this.activity, contractService, exportService,
                            pluginHost.getViewModel())
                            .create();
            menu.show();
        }

        reporter.reportExportImageClick();
    }

    private void shareDoc() {
        reporter.reportSharePageShow();

        // Opens the share screen with the document id and title, marks it as opened from the
        // editor and from a mind map or not, and slides it up from the bottom.
        routeService.newPostCard("/share/share/activity")
                .withString("document_id", reporter.getDocumentInfo().getDocumentId())
                .withString("document_title", reporter.getDocumentInfo().getTitle())
                .withBoolean("is_from_editor", true)
                .withBoolean("is_from_mind_map", isMindMap)
                .withTransition(R.anim.widgets_activity_slide_in_up,
                        R.anim.widgets_activity_slide_out_bottom)
                .build()
                .start();
        reporter.reportShareMenuClick();
    }

    //应用笔记显示模式
    private void showNoteSetting(String mode, boolean isInMind) {
        AppLogger.logDebug(TAG, "showSetting()... noteRenderMode = "
                + mode + ", isInMind = " + isInMind);
        final JsonObject event = new JsonObject();
        event.addProperty("mode", mode);
        event.addProperty("type", isInMind ? "mindmap" : "outline");
        // Uses the bridge from activate; the type comes from the popup's isInMind argument, not
        // from this class's isMindMap field.
        webBridge.sendEvent(event, "note-render-mode");
        // Saved under the mind map or outline key, so topBarVersionNoteMenuSetting reads it back
        // the next time.
        preferences.putValue(isInMind ? KEY_MIND_MAP_NOTE_RENDER_MODE : KEY_NOTE_RENDER_MODE,
                mode);
    }

    @Override
    public void activate() {
        // Captures the host's current web view, which loadWordCount and showNoteSetting use from
        // then on.
        this.webBridge = this.pluginHost.getWebView();
    }

    @Override
    public void deactivate() {
    }

    // check before exit
    @Override
    public boolean isBlockingExit() {
        // An open menu takes the exit request: it is closed and true is returned, so only the next
        // exit request can leave.
        if (isMenuShowing()) {
            //有则关闭
            dismissMenu();
            return true;
        }
        return false;
    }
}
