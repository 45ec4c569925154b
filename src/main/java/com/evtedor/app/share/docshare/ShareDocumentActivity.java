/*
 * Share panel for one document, shown inside a bottom-sheet dialog over an activity whose
 * presenter loads and changes the share state. postCreate inflates the layout, shows the dialog,
 * reads the document id and entry flags from the intent, builds the event tracker, binds views and
 * listeners, then asks the presenter for the share data and, outside debug builds, the community
 * status. The presenter answers through the DocShareView methods. These switch the panel between a
 * link-enabled and a link-disabled look and keep the title, password and contribution flag in
 * fields. Taps, switches and the dialog's several close paths report events through
 * shareEventTracker, then call the presenter, hand texts to UrlOpener, or finish.
 */
package com.evtedor.app.share.docshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.PopupWindowCompat;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.H5PageJumpService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.contract.docmeta.model.ShareData;
import com.evtedor.app.contract.flutterbridge.FlutterBridgeService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.facade.common2.AppInfoHolder;
import com.evtedor.app.facade.fragmentation.BaseFragmentationMvpActivity;
import com.evtedor.app.share.analytics.EditorShareReporter;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ClickUtil;
import com.evtedor.app.util.ClipboardUtil;
import com.evtedor.app.util.PopupWindowUtil;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.AlertDialog2;
import com.evtedor.app.widgets.CustomToast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click, checked-change and global-layout listener. onClick therefore
 * dispatches on the view id, and onCheckedChanged compares the button against shareSwitch and
 * encryptedSwitch.
 */
@AppSkinService.Skinable
public class ShareDocumentActivity extends BaseFragmentationMvpActivity<DocSharePresenter> implements
        View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        CompoundButton.OnCheckedChangeListener,
        DocShareView {

    public static IMoss mossInstance;

    /**
     * Dialog that hosts rootView. Dismissing it finishes the activity through onDialogDismiss, and
     * onDestroy dismisses it if it is still showing.
     */
    private BottomSheetDialog bottomSheetDialog;
    private InfoProvideService infoProvideService;
    /**
     * Store read and written under the share_count_for_mubu_feedback key, only in showOpenShare.
     */
    private AppSettingsManager statsStore;

    @Override
    @NonNull
    public DocSharePresenter createPresenter() {
        // When MossProxy.iS returns true, the value from MossProxy.aD is returned instead of a new
        // DocSharePresenter. Every method below opens with the same check-and-return form before
        // its own body.
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5132, new Class[0], DocSharePresenter.class)) {
            return (DocSharePresenter) MossProxy.aD(new Object[0], this, mossInstance, false, 5132, new Class[0], DocSharePresenter.class);
        }
        return new DocSharePresenter();
    }

    /**
     * Read once from InfoProvideService in postCreate. It picks between the two share-method rows
     * and hides the encryption row and the share-specification link.
     */
    private boolean isOverseasUser;
    private View rootView;
    private View communityClickView;
    private TextView publishDocText;
    private View publishDocLayout;
    private TextView communityPreText;
    private View bottomPlaceHolder;
    private LinearLayout linkContainer;
    private TextView copyLinkTip;
    private LinearLayout shareOpenContainer;
    private RelativeLayout exportImgLayout;
    private TextView exportImgText;
    private TextView shareSpecificationText;
    private LinearLayout shareMethodLayout;
    private ImageView moreIcon;
    private ImageView weChatIcon;
    private ImageView weChatMomentsIcon;
    private ImageView qqIcon;
    private ImageView shareQzoneIcon;
    private ImageView moreOverseasIcon;
    private ImageView copyLinkIcon;
    private ImageView copyLinkOverseasIcon;
    private LinearLayout shareMethodOverseasLayout;
    private ImageView sendEmailIcon;
    private SwitchCompat shareSwitch;
    private TextView refreshLinkText;
    private TextView linkText;
    /**
     * Taken from the document_id extra; stays null when the intent or the extra is missing. It is
     * passed to every presenter call and to the tracker.
     */
    private String documentId;
    /**
     * Null until the first presenter callback sets it through setDocumentTitle, which replaces
     * empty names with the untitled string.
     */
    private String documentTitle;
    private boolean isFromEditor;
    private boolean isFromMindMap;
    private UrlOpener shareService;
    /**
     * Last copy popup opened by a long press on the link, kept so onConfigurationChanged can
     * dismiss it.
     */
    private CopyPopupWindow linkPopup;

    private SwitchCompat encryptedSwitch;
    private EditText passwordInput;
    /**
     * Created only when updatePassword first shows a non-empty password, then reused.
     * updatePassword detaches it around its own programmatic edits.
     */
    private TextWatcher passwordWatcher;
    private TextView cancelView;
    private View savePasswordView;
    private View shareContainerPlaceHolder;
    private SwitchCompat encryptedPlaceHolderSwitch;
    private View encryptedLayout;
    /**
     * Last password from the presenter. getPasswordText appends it to copied and emailed links
     * when it is not empty.
     */
    private String password;

    /**
     * Set by setCommunityShared. The publish button syncs when it is true and starts a new
     * contribution when it is false.
     */
    private boolean isContributed = false;

    @Override
    public void postCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossInstance, false, 5133, new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossInstance, false, 5133, new Class[]{Bundle.class}, void.class);
            return;
        }
        super.postCreate(savedInstanceState);

        // The dialog, not the activity window, hosts this inflated layout.
        rootView = View.inflate(this, R.layout.share_activity_share_document, null);
        initDialog(rootView);

        infoProvideService = findService(InfoProvideService.class);
        // isOverseasUser has to be known before initView, because initView sets row visibilities
        // from it.
        isOverseasUser = infoProvideService.isOverseas();

        shareService = findService(UrlOpener.class);
        statsStore = new AppSettingsManager();
        // initData must run before the tracker is built, because the tracker is constructed with
        // documentId.
        initData();
        shareEventTracker = new EditorShareReporter(findService(ReportService.class), documentId);
        // initView finds the views and requests the loads. initViewForEvent then attaches
        // listeners to those same views, so these two calls cannot swap.
        initView(rootView);
        initViewForEvent();
        // From here on, every layout pass runs onGlobalLayout to react to the soft keyboard;
        // onDestroy removes this listener again.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // 匿名用户不能分享，提示先注册或登录
        if (AccountService.Account.isMubuAnonymUser(infoProvideService, findService(AccountService.class).getCurrentAccount())) {
            // By this point the dialog is already shown and the loads requested. finish is called
            // first, then the toast explains why the panel closes.
            finish();
            CustomToast.showPlainMessage(this, getString(R.string.MubuNative_Editor_PleaseSignUpOrLoginFirst));
        }
    }

    private void initDialog(View contentView) {
        if (MossProxy.iS(new Object[]{contentView}, this, mossInstance, false, 5135, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{contentView}, this, mossInstance, false, 5135, new Class[]{View.class}, void.class);
            return;
        }
        // An outside tap cancels the dialog: onDialogCancel reports it, and the dismissal that
        // follows reaches onDialogDismiss, which finishes.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.ShareDialog);
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
        // 关闭面板事件
        bottomSheetDialog.setOnDismissListener(this::onDialogDismiss);
        // The sheet view is looked up by the material library's design_bottom_sheet id. If it is
        // missing, no swipe, cancel or key handler is attached and only the dismiss listener
        // remains.
        View designBottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (designBottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(designBottomSheet);
            if (behavior != null) {
                // 默认展开面板
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // 下滑关闭面板事件
                behavior.addBottomSheetCallback(new ShareDocumentActivity$1(this));
                // 关闭面板事件
                bottomSheetDialog.setOnCancelListener(this::onDialogCancel);
                // 返回键时触发关闭面板事件
                bottomSheetDialog.setOnKeyListener(this::onDialogKey);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MossProxy.iS(new Object[]{newConfig}, this, mossInstance, false, 5134, new Class[]{Configuration.class}, void.class)) {
            MossProxy.aD(new Object[]{newConfig}, this, mossInstance, false, 5134, new Class[]{Configuration.class}, void.class);
            return;
        }
        super.onConfigurationChanged(newConfig);
        // showLinkPopup computes the popup's offsets once, from the sizes at that moment. After a
        // rotation or resize the popup is dismissed rather than left at the old position.
        if (linkPopup != null && linkPopup.isShowing()) {
            linkPopup.dismiss();
        }
    }

    // 关闭面板事件
    private void onDialogDismiss(DialogInterface dialog) {
        if (MossProxy.iS(new Object[]{dialog}, this, mossInstance, false, 5176, new Class[]{DialogInterface.class}, void.class)) {
            MossProxy.aD(new Object[]{dialog}, this, mossInstance, false, 5176, new Class[]{DialogInterface.class}, void.class);
            return;
        }
        // onDestroy also dismisses the dialog, after super.onDestroy has already marked the
        // activity destroyed. This early return keeps that dismissal from calling finish a second
        // time.
        if (isDestroyed()) {
            return;
        }
        AppLogger.logWarning("ShareDocumentActivity", "setOnDismissListener onDismiss");
        finish();
    }

    // 点击Dialog边界外触发关闭面板事件
    private void onDialogCancel(DialogInterface dialog) {
        if (MossProxy.iS(new Object[]{dialog}, this, mossInstance, false, 5175, new Class[]{DialogInterface.class}, void.class)) {
            MossProxy.aD(new Object[]{dialog}, this, mossInstance, false, 5175, new Class[]{DialogInterface.class}, void.class);
            return;
        }
        // Only reports the outside tap with the out_panel source. Finishing is left to
        // onDialogDismiss, which runs after the cancel.
        shareEventTracker.reportShareAction("close_panel", "click", "out_panel");
    }

    // 物理返回键触发关闭面板事件
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (MossProxy.iS(new Object[]{dialog, keyCode, event}, this, mossInstance, false, 5174, new Class[]{DialogInterface.class, int.class, KeyEvent.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{dialog, keyCode, event}, this, mossInstance, false, 5174, new Class[]{DialogInterface.class, int.class, KeyEvent.class}, boolean.class);
        }
        // The back key is consumed and the dialog dismissed, which reaches onDialogDismiss and
        // finishes. Any other key returns false and keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.logWarning("ShareDocumentActivity", "setOnKeyListener onDismiss");
            shareEventTracker.reportShareAction("close_panel", "click");
            dialog.dismiss();
            return true;
        }
        return false;
    }

    private void initData() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5136, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5136, new Class[0], void.class);
            return;
        }
        // Missing extras leave documentId null and both flags false. isFromMindMap only matters
        // when isFromEditor is true.
        Intent intent = getIntent();
        if (intent != null) {
            documentId = intent.getStringExtra("document_id");
            isFromEditor = intent.getBooleanExtra("is_from_editor", false);
            isFromMindMap = intent.getBooleanExtra("is_from_mind_map", false);
        }
    }

    /**
     * Package-visible so the bottom-sheet callback can report through it. It stays null until
     * postCreate builds it after initData.
     */
    EditorShareReporter shareEventTracker;

    private void initView(View rootView) {
        if (MossProxy.iS(new Object[]{rootView}, this, mossInstance, false, 5139, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{rootView}, this, mossInstance, false, 5139, new Class[]{View.class}, void.class);
            return;
        }
        linkContainer = rootView.findViewById(R.id.ll_link);
        linkText = rootView.findViewById(R.id.tv_link);
        shareOpenContainer = rootView.findViewById(R.id.ll_share_open_container);
        shareContainerPlaceHolder = rootView.findViewById(R.id.mShareContainerPlaceHolder);
        exportImgLayout = rootView.findViewById(R.id.rl_export_img);
        exportImgText = rootView.findViewById(R.id.tv_export_img);
        copyLinkTip = rootView.findViewById(R.id.tv_copy_link_tip);
        shareMethodLayout = rootView.findViewById(R.id.ll_share_method);
        moreIcon = rootView.findViewById(R.id.iv_more);
        moreOverseasIcon = rootView.findViewById(R.id.iv_more_overseas);
        shareSwitch = rootView.findViewById(R.id.switch_share);
        copyLinkIcon = rootView.findViewById(R.id.iv_copy_link);
        copyLinkOverseasIcon = rootView.findViewById(R.id.iv_copy_link_overseas);
        sendEmailIcon = rootView.findViewById(R.id.iv_send_email);
        refreshLinkText = rootView.findViewById(R.id.tv_refresh_link);
        shareMethodOverseasLayout = rootView.findViewById(R.id.ll_share_method_overseas);
        weChatIcon = rootView.findViewById(R.id.iv_we_chat);
        weChatMomentsIcon = rootView.findViewById(R.id.iv_we_chat_moments);
        qqIcon = rootView.findViewById(R.id.iv_qq);
        shareQzoneIcon = rootView.findViewById(R.id.iv_share_qzone);
        encryptedLayout = rootView.findViewById(R.id.rl_share_encrypted_layout);
        passwordInput = rootView.findViewById(R.id.et_share_password);
        savePasswordView = rootView.findViewById(R.id.tv_share_save_password);
        encryptedSwitch = rootView.findViewById(R.id.switch_encrypted);
        encryptedPlaceHolderSwitch = rootView.findViewById(R.id.switch_encrypted_place_holder);
        cancelView = rootView.findViewById(R.id.tv_cancel);

        // 海外用户不展示微信，朋友圈，QQ，QQ空间icon
        shareMethodLayout.setVisibility(isOverseasUser ? View.GONE : View.VISIBLE);
        shareMethodOverseasLayout.setVisibility(isOverseasUser ? View.VISIBLE : View.GONE);
        // The plain copy icon stays hidden and gets no click listener. Copying goes through the
        // link text, its long-press popup or the overseas copy icon.
        copyLinkIcon.setVisibility(View.GONE);

        bottomPlaceHolder = rootView.findViewById(R.id.mBottomPlaceHolder);
        shareSpecificationText = rootView.findViewById(R.id.tv_mubu_share_specification);

        // 海外用户不展示「分享规范」
        shareSpecificationText.setVisibility(isOverseasUser ? View.GONE : View.VISIBLE);
        // 从编辑器进入
        if (isFromEditor) {
            // From the editor with isFromMindMap true, the row reads as a mind-map image export.
            // Outside the editor the row is hidden, whatever the mind-map flag says.
            exportImgLayout.setVisibility(View.VISIBLE);
            if (isFromMindMap) {
                exportImgText.setText(R.string.MubuNative_Share_MindnoteImage);
            } else {
                exportImgText.setText(R.string.MubuNative_Share_ExportNoteImage);
            }
        } else {
            exportImgLayout.setVisibility(View.GONE);
        }

        publishDocText = rootView.findViewById(R.id.tv_publish_doc);
        publishDocLayout = rootView.findViewById(R.id.ly_publish_doc);
        communityClickView = rootView.findViewById(R.id.tv_selection_community_click);
        communityPreText = rootView.findViewById(R.id.tv_selection_community_pre);

        // The share data arrives later through showDocShare. Until then the panel shows whatever
        // state the layout declares.
        getPresenter().loadDocShare(documentId);
        // In debug builds no community status is fetched, so this path never leads to
        // setCommunityShared.
        if (AppInfoHolder.instance.isDebug()) {
            // 隐藏投稿入口
            publishDocLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.publish_doc_line).setVisibility(View.GONE);
        } else {
            // 先调用接口获取投稿状态
            getPresenter().fetchCommunityStatus(documentId);
        }
    }

    private void initViewForEvent() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5137, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5137, new Class[0], void.class);
            return;
        }
        linkText.setOnClickListener(this);
        linkText.setOnLongClickListener(this::onLinkLongClick);
        refreshLinkText.setOnClickListener(this);
        copyLinkOverseasIcon.setOnClickListener(this);
        shareContainerPlaceHolder.setOnClickListener(this);
        sendEmailIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        moreOverseasIcon.setOnClickListener(this);
        // shareSwitch gets the activity as its checked listener here. encryptedSwitch only gets it
        // in updatePassword, after the first password update.
        shareSwitch.setOnCheckedChangeListener(this);
        weChatIcon.setOnClickListener(this);
        weChatMomentsIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        shareQzoneIcon.setOnClickListener(this);
        // The export row is enabled and clickable even when hidden; only its visibility keeps it
        // out of reach outside the editor.
        exportImgLayout.setEnabled(true);
        exportImgLayout.setOnClickListener(this);
        shareSpecificationText.setOnClickListener(this);
        savePasswordView.setOnClickListener(this);
        passwordInput.setOnFocusChangeListener(this::onPasswordFocusChanged);
        cancelView.setOnClickListener(this);
        communityClickView.setOnClickListener(this);
        publishDocText.setOnClickListener(this);
    }

    private boolean onLinkLongClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossInstance, false, 5172, new Class[]{View.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{view}, this, mossInstance, false, 5172, new Class[]{View.class}, boolean.class);
        }
        // The link stays highlighted while the copy popup is open, and the popup's dismiss
        // listener restores the normal background. Returning true consumes the long press, so no
        // click on the link follows it.
        linkText.setBackgroundResource(R.drawable.share_bg_document_link_selected);
        linkPopup = showLinkPopup();
        linkPopup.setOnDismissListener(this::onPopupDismiss);
        return true;
    }

    private CopyPopupWindow showLinkPopup() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5138, new Class[0], CopyPopupWindow.class)) {
            return (CopyPopupWindow) MossProxy.aD(new Object[0], this, mossInstance, false, 5138, new Class[0], CopyPopupWindow.class);
        }
        CopyPopupWindow popupWindow = new CopyPopupWindow(this);
        popupWindow.setFocusable(true);
        // Tapping anywhere on the popup content copies the link and closes the popup through
        // onCopyLinkClick.
        popupWindow.getContentView().setOnClickListener(v -> onCopyLinkClick(popupWindow, v));
        View anchorView = linkText;
        // Two separate MossProxy.iS checks, one on CopyPopupWindow and one on PopupWindowUtil, can
        // each take over the showing. The popup is placed by the code below only when both return
        // false.
        if (MossProxy.iS(new Object[]{anchorView}, popupWindow, CopyPopupWindow.moss, false, 5131, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{anchorView}, popupWindow, CopyPopupWindow.moss, false, 5131, new Class[]{View.class}, void.class);
        } else if (MossProxy.iS(new Object[]{popupWindow, anchorView}, null, PopupWindowUtil.popupWindowMoss, true, 5739, new Class[]{PopupWindow.class, View.class}, void.class)) {
            MossProxy.aD(new Object[]{popupWindow, anchorView}, null, PopupWindowUtil.popupWindowMoss, true, 5739, new Class[]{PopupWindow.class, View.class}, void.class);
        } else {
            // 在链接上方居中显示
            popupWindow.getContentView().measure(PopupWindowUtil.toMeasureSpec(popupWindow.getWidth()), PopupWindowUtil.toMeasureSpec(popupWindow.getHeight()));
            View contentView = popupWindow.getContentView();
            // The horizontal offset is half the absolute width difference; for a 200px popup over
            // a 300px link it is 50px.
            int offsetX = Math.abs(contentView.getMeasuredWidth() - anchorView.getWidth()) / 2;
            // showAsDropDown places the popup below the anchor, so the negative y offset lifts it
            // by its own height, the link height and a 4dp gap. For an 80px popup, a 40px link and
            // 4dp converted to 12px, the offset is -132px.
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, offsetX,
                    -(contentView.getMeasuredHeight() + anchorView.getHeight() + ScreenUtil.dp2px(4)), Gravity.START);
        }
        return popupWindow;
    }

    private void onPopupDismiss() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5173, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5173, new Class[0], void.class);
            return;
        }
        // Undoes the highlight set in onLinkLongClick, however the popup was closed.
        linkText.setBackgroundResource(R.drawable.share_bg_document_link);
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (MossProxy.iS(new Object[]{v, hasFocus ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5171, new Class[]{View.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{v, hasFocus ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5171, new Class[]{View.class, boolean.class}, void.class);
            return;
        }
        // Save clears the field's focus in onClick, and that focus loss is what hides the keyboard
        // here.
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(passwordInput);
        }
    }

    private void onCopyLinkClick(CopyPopupWindow popupWindow, View v) {
        if (MossProxy.iS(new Object[]{popupWindow, v}, this, mossInstance, false, 5170, new Class[]{CopyPopupWindow.class, View.class}, void.class)) {
            MossProxy.aD(new Object[]{popupWindow, v}, this, mossInstance, false, 5170, new Class[]{CopyPopupWindow.class, View.class}, void.class);
            return;
        }
        // Reports the copy with a press source, separate from the click source that onClick
        // reports for a tap on the link.
        shareEventTracker.reportShareAction("copy_link", "press");
        copyLink();
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossInstance, false, 5140, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{v}, this, mossInstance, false, 5140, new Class[]{View.class}, void.class);
            return;
        }
        // ClickAgent sees every click, including those ClickUtil.isAllowedClick then rejects. A
        // rejected tap does nothing further.
        ClickAgent.onClick(v);
        if (!ClickUtil.isAllowedClick()) {
            return;
        }

        // 刷新分享链接
        if (v.getId() == R.id.tv_refresh_link) {
            shareEventTracker.reportTargetShare("change_link", "click");
            refreshLink();
        }

        // 点击复制链接
        else if (v.getId() == R.id.tv_link) {
            // A tap on the link text reports through reportShareAction, while the overseas copy
            // icon reports through reportTargetShare, though both copy the same text.
            shareEventTracker.reportShareAction("copy_link", "click");
            copyLink();
        }

        // 海外，复制链接
        else if (v.getId() == R.id.iv_copy_link_overseas) {
            shareEventTracker.reportTargetShare("copy_link", "click");
            copyLink();
        }

        // 点击邮件
        else if (v.getId() == R.id.iv_send_email) {
            shareEventTracker.reportTargetShare("email", "click");
            sendEmail();
        }

        // 点击更多
        else if (v.getId() == R.id.iv_more) {
            // Both "more" icons run the same body. Only the row made visible for the user's region
            // can be tapped.
            shareEventTracker.reportTargetShare("more", "click");
            shareMore();
        }

        // 海外，点击更多
        else if (v.getId() == R.id.iv_more_overseas) {
            shareEventTracker.reportTargetShare("more", "click");
            shareMore();
        }

        // 点击微信
        else if (v.getId() == R.id.iv_we_chat) {
            shareEventTracker.reportTargetShare("weixin", "click");
            // The share text is rebuilt on each tap, so it reflects the latest title. The URL
            // passed is the bare link text, with no link label and no password text.
            shareService.openUrlInActivity(this, "WX", documentTitle, buildShareText(), linkText.getText().toString());
        }

        // 点击微信朋友圈
        else if (v.getId() == R.id.iv_we_chat_moments) {
            shareEventTracker.reportTargetShare("moment", "click");
            shareService.openUrlInActivity(this, "WX_TIMELINE", documentTitle, buildShareText(), linkText.getText().toString());
        }

        // 点击 QQ
        else if (v.getId() == R.id.iv_qq) {
            shareEventTracker.reportTargetShare("qq", "click");
            shareService.openUrlInActivity(this, "QQ", documentTitle, buildShareText(), linkText.getText().toString());
        }

        // 点击 QQ 空间
        else if (v.getId() == R.id.iv_share_qzone) {
            shareEventTracker.reportTargetShare("qzone", "click");
            shareService.openUrlInActivity(this, "QZONE", documentTitle, buildShareText(), linkText.getText().toString());
        }

        // 点击导出图片
        else if (v.getId() == R.id.rl_export_img) {
            // This is the only place that sets RESULT_OK. The export itself is left to the
            // activity that started this one, which receives the result after finish.
            shareEventTracker.reportTargetShare("export_ol_image", "click");
            setResult(RESULT_OK);
            finish();
        }

        // 点击未打开分享的请求蒙层
        else if (v.getId() == R.id.mShareContainerPlaceHolder) {
            // The overlay covers the share controls only while sharing is off (see
            // showLinkDisabled). A tap on it explains the switch instead of doing anything.
            shareEventTracker.reportTargetShare("invalid", "click");
            CustomToast.showPlainMessage(this, getString(R.string.MubuNative_Share_TurnOnSwitchTip));
        }

        // 保存密码
        else if (v.getId() == R.id.tv_share_save_password) {
            // 失去输入焦点
            passwordInput.clearFocus();
            // The text is sent as typed. An empty field goes to the presenter as an empty string,
            // the same value the encryption switch sends when turned off.
            getPresenter().setDocumentSharePassword2(documentId, passwordInput.getText().toString());
            shareEventTracker.reportTargetShare("save_encrypt", "click");
        }
        // 取消
        else if (v.getId() == R.id.tv_cancel) {
            // finish leads to onDestroy, which dismisses the dialog. onDialogDismiss then returns
            // early because the activity is already destroyed.
            shareEventTracker.reportShareAction("close_panel", "click");
            finish();
        }

        // 分享规范
        else if (v.getId() == R.id.tv_mubu_share_specification) {
            findService(H5PageJumpService.class).openPage(7);
        }
        // 点击前往社区
        else if (v.getId() == R.id.tv_selection_community_click) {
            findService(FlutterBridgeService.class);
            shareEventTracker.reportTargetShare("explore_community", "click");
        }
        // 投稿/同步文档
        else if (v.getId() == R.id.tv_publish_doc) {
            // Before setCommunityShared has run, isContributed is false, so an early tap takes the
            // contribute branch.
            if (isContributed) { // 走更新逻辑
                getPresenter().syncDoc2Community2(documentId);
                shareEventTracker.reportTargetShare("sync", "click");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("srcDocId", documentId);
                map.put("docTitle", documentTitle);
                findService(FlutterBridgeService.class);
                shareEventTracker.reportTargetShare("contribute", "click");
            }
        }
    }

    // 刷新链接弹窗的取消事件
    private void onChangeLinkCancel() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5169, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5169, new Class[0], void.class);
            return;
        }
        shareEventTracker.reportTargetShare("change_cancel", "click");
    }

    // 刷新链接弹窗的确定事件
    private void onChangeLinkConfirm() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5168, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5168, new Class[0], void.class);
            return;
        }
        // Only the confirm path asks the presenter for a new link. The new link reaches the panel
        // through showRefreshedLink.
        getPresenter().refreshShareLink2(documentId);
        shareEventTracker.reportTargetShare("change_ok", "click");
    }

    private void refreshLink() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5141, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5141, new Class[0], void.class);
            return;
        }
        // 链接刷新后原链接失效，先弹窗确认
        new AlertDialog2.AlertDialogBuilder(this)
                .setMessage(getString(R.string.MubuNative_Common_RefreshShareLinkHint))
                .setRightText(getString(R.string.MubuNative_Common_Confirm))
                .setLeftText(getString(R.string.MubuNative_Common_Cancel))
                .setLeftListener(this::onChangeLinkCancel)
                .setRightListener(this::onChangeLinkConfirm)
                .create().show();
    }

    private void copyLink() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5142, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5142, new Class[0], void.class);
            return;
        }
        // The clipboard gets the link label, then the link, then the password text, which may
        // be empty. The toast follows the return value of copyToClipboard.
        if (ClipboardUtil.copyToClipboard(this, getString(R.string.MubuNative_Common_Address) + linkText.getText().toString() + getPasswordText())) {
            CustomToast.showMessage(this, getString(R.string.MubuNative_Document_LinkHasCopied));
        } else {
            CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Common_CopyFailed));
        }
    }

    private String getPasswordText() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5143, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossInstance, false, 5143, new Class[0], String.class);
        }
        // A null or empty password gives an empty suffix. Otherwise a password of 00a1 gives three
        // spaces, the password label, the colon string and then 00a1.
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        return String.format("   %s%s%s", getString(R.string.MubuNative_Setting_Pwd), getString(R.string.MubuNative_Common_Colon), password);
    }

    private void sendEmail() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5145, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5145, new Class[0], void.class);
            return;
        }
        String documentTitle = this.documentTitle;
        String shareText = buildShareText();
        // The emailed link carries the password suffix. The callback given to openUrlWithCallback
        // shows the install-mail error toast when UrlOpener invokes it.
        String shareUrl = getString(R.string.MubuNative_Common_Address) + linkText.getText().toString() + getPasswordText();
        shareService.openUrlWithCallback(this, documentTitle, shareText, shareUrl, this::showInstallMailHint);
    }

    private String buildShareText() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5144, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossInstance, false, 5144, new Class[0], String.class);
        }
        Map<String, String> params = new HashMap<>();
        // The document title fills the name placeholder of the share string, and AppNameHelper
        // completes it according to isOverseasUser. A title that is still null is passed through
        // as it is.
        params.put("name", documentTitle);
        return com.evtedor.app.appname.AppNameHelper.getTextWithAppName(this, R.string.MubuNative_Document_ShareMubuDoc, params, isOverseasUser);
    }

    private void showInstallMailHint() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5167, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5167, new Class[0], void.class);
            return;
        }
        CustomToast.showErrorMessage(this, getString(R.string.MubuNative_Setting_InstallMailHint));
    }

    private void shareMore() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5146, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5146, new Class[0], void.class);
            return;
        }
        String title = documentTitle;
        String text = buildShareText();
        // Unlike copyLink and sendEmail, this URL leaves out the password suffix: it is only the
        // address label followed by the link text.
        String url = getString(R.string.MubuNative_Common_Address) + linkText.getText().toString();
        shareService.openUrl(this, title, text, url);
    }

    @Override
    public void showDocShare(ShareData shareData) {
        if (MossProxy.iS(new Object[]{shareData}, this, mossInstance, false, 5147, new Class[]{ShareData.class}, void.class)) {
            MossProxy.aD(new Object[]{shareData}, this, mossInstance, false, 5147, new Class[]{ShareData.class}, void.class);
            return;
        }
        setDocumentTitle(shareData.getName());
        // An empty share id means sharing is off: the panel is greyed and the password widgets are
        // not updated. Otherwise the link is shown first and updatePassword runs after, so it
        // hides the Save button that showLinkEnabled has just made visible.
        if (TextUtils.isEmpty(shareData.getShareId())) {
            showLinkDisabled();
        } else {
            showLinkEnabled(shareData.getShareId());
            updatePassword(shareData.getSharePassword());
        }
    }

    private void updatePassword(String password) {
        if (MossProxy.iS(new Object[]{password}, this, mossInstance, false, 5148, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{password}, this, mossInstance, false, 5148, new Class[]{String.class}, void.class);
            return;
        }
        this.password = password;
        // Both listeners are detached first, so the setChecked and setText calls below fire
        // neither onCheckedChanged, which would call the presenter, nor the watcher, which would
        // report change_pwd and show Save.
        passwordInput.removeTextChangedListener(passwordWatcher);
        encryptedSwitch.setOnCheckedChangeListener(null);
        // With an empty or null password the switch turns off and the field and Save are hidden.
        // Otherwise the field shows the password, and Save stays hidden until the user edits it.
        if (TextUtils.isEmpty(password)) {
            encryptedSwitch.setChecked(false);
            savePasswordView.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
        } else {
            savePasswordView.setVisibility(View.GONE);
            passwordInput.setVisibility(View.VISIBLE);
            encryptedSwitch.setChecked(true);
            passwordInput.setText(password);
            // 监听输入密码事件
            if (passwordWatcher == null) {
                passwordWatcher = new TextWatcher() {
                    public static IMoss mossInstance;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (MossProxy.iS(new Object[]{s, start, count, after}, this, mossInstance, false, 5181, new Class[]{CharSequence.class, int.class, int.class, int.class}, void.class)) {
                            MossProxy.aD(new Object[]{s, start, count, after}, this, mossInstance, false, 5181, new Class[]{CharSequence.class, int.class, int.class, int.class}, void.class);
                            return;
                        }
                        // beforeTextChanged runs on every edit, so change_pwd is reported once per
                        // text change, not once per editing session.
                        shareEventTracker.reportTargetShare("change_pwd", "click");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (MossProxy.iS(new Object[]{s}, this, mossInstance, false, 5182, new Class[]{Editable.class}, void.class)) {
                            MossProxy.aD(new Object[]{s}, this, mossInstance, false, 5182, new Class[]{Editable.class}, void.class);
                            return;
                        }
                        // Any edit reveals Save. It is hidden again only by a later updatePassword
                        // or showLinkDisabled.
                        savePasswordView.setVisibility(View.VISIBLE);
                    }
                };

            }
        }
        // Reattached in both branches, after every programmatic change is done.
        passwordInput.addTextChangedListener(passwordWatcher);
        encryptedSwitch.setOnCheckedChangeListener(this);
    }

    private void showLinkEnabled(String linkUrl) {
        if (MossProxy.iS(new Object[]{linkUrl}, this, mossInstance, false, 5149, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{linkUrl}, this, mossInstance, false, 5149, new Class[]{String.class}, void.class);
            return;
        }
        shareOpenContainer.setAlpha(1F);
        shareContainerPlaceHolder.setVisibility(View.GONE);
        setViewGroupEnabled(shareOpenContainer, true);
        refreshLinkText.setTextColor(getResources().getColor(R.color.share_refresh_link_text_color));
        shareOpenContainer.setOnClickListener(null);
        // The switch listener is removed around setChecked, so turning the switch on from server
        // state does not call openShare2 again.
        shareSwitch.setOnCheckedChangeListener(null);
        shareSwitch.setChecked(true);
        shareSwitch.setOnCheckedChangeListener(this);
        encryptedPlaceHolderSwitch.setVisibility(View.INVISIBLE);
        encryptedSwitch.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        // Save is made visible here, but callers that follow with updatePassword hide it again.
        savePasswordView.setVisibility(View.VISIBLE);
        linkContainer.setVisibility(View.VISIBLE);
        copyLinkTip.setVisibility(View.VISIBLE);
        // Overseas users never see the encryption row, whether the link is on or off.
        encryptedLayout.setVisibility(isOverseasUser ? View.GONE : View.VISIBLE);

        shareMethodLayout.setVisibility(isOverseasUser ? View.GONE : View.VISIBLE);
        shareMethodOverseasLayout.setVisibility(isOverseasUser ? View.VISIBLE : View.GONE);

        setLinkUrl(linkUrl);
    }

    private void showLinkDisabled() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5150, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5150, new Class[0], void.class);
            return;
        }
        // The share controls are faded to 40% opacity, disabled recursively, and covered by the
        // overlay that catches taps on them.
        shareOpenContainer.setAlpha(0.4F);
        shareContainerPlaceHolder.setVisibility(View.VISIBLE);
        setViewGroupEnabled(shareOpenContainer, false);
        refreshLinkText.setTextColor(getResources().getColor(R.color.base_color_g950));
        shareSwitch.setChecked(false);
        encryptedLayout.setVisibility(isOverseasUser ? View.GONE : View.VISIBLE);
        // The link is cleared, so copying now would produce only the link label plus any
        // password text.
        linkText.setText("");
        // The real encryption switch and password widgets go INVISIBLE rather than GONE while the
        // placeholder switch shows, so they keep their space in the row.
        encryptedPlaceHolderSwitch.setVisibility(View.VISIBLE);
        encryptedSwitch.setVisibility(View.INVISIBLE);
        passwordInput.setVisibility(View.INVISIBLE);
        savePasswordView.setVisibility(View.INVISIBLE);
    }

    private void setViewGroupEnabled(ViewGroup viewGroup, boolean isEnabled) {
        if (MossProxy.iS(new Object[]{viewGroup, isEnabled ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5151, new Class[]{ViewGroup.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{viewGroup, isEnabled ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5151, new Class[]{ViewGroup.class, boolean.class}, void.class);
            return;
        }
        // The group and each descendant are set depth-first, since setEnabled on a ViewGroup does
        // not reach its children.
        viewGroup.setEnabled(isEnabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setEnabled(isEnabled);
            if (childView instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) childView, isEnabled);
            }
        }
    }

    private void setDocumentTitle(String documentTitle) {
        if (MossProxy.iS(new Object[]{documentTitle}, this, mossInstance, false, 5152, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{documentTitle}, this, mossInstance, false, 5152, new Class[]{String.class}, void.class);
            return;
        }
        // A null or empty name falls back to the untitled string, so share texts never carry an
        // empty title.
        if (TextUtils.isEmpty(documentTitle)) {
            this.documentTitle = getResources().getString(R.string.MubuNative_List_Untitled);
        } else {
            this.documentTitle = documentTitle;
        }
    }

    @Override
    public void showOpenShare(ShareData shareData) {
        if (MossProxy.iS(new Object[]{shareData}, this, mossInstance, false, 5153, new Class[]{ShareData.class}, void.class)) {
            MossProxy.aD(new Object[]{shareData}, this, mossInstance, false, 5153, new Class[]{ShareData.class}, void.class);
            return;
        }
        setDocumentTitle(shareData.getName());
        password = shareData.getSharePassword();
        // The link is shown first, then updatePassword sets the encryption widgets, in the same
        // order as a non-empty showDocShare.
        showLinkEnabled(shareData.getShareId());
        updatePassword(shareData.getSharePassword());
        if (!isOverseasUser) {
            // Only for domestic users: the count is read with a default of 0 and written back one
            // higher. The first open stores 1, and a stored 2 becomes 3.
            Integer shareCount = statsStore.getValue("share_count_for_mubu_feedback", 0);
            statsStore.putValue("share_count_for_mubu_feedback", ++shareCount);
        }
    }

    @Override
    public void showRefreshedLink(ShareData shareData) {
        if (MossProxy.iS(new Object[]{shareData}, this, mossInstance, false, 5154, new Class[]{ShareData.class}, void.class)) {
            MossProxy.aD(new Object[]{shareData}, this, mossInstance, false, 5154, new Class[]{ShareData.class}, void.class);
            return;
        }
        // Only the title and the link text change; the share, encryption and password widgets keep
        // their current state.
        setDocumentTitle(shareData.getName());
        setLinkUrl(shareData.getShareId());
    }

    private void setLinkUrl(String shareId) {
        if (MossProxy.iS(new Object[]{shareId}, this, mossInstance, false, 5155, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{shareId}, this, mossInstance, false, 5155, new Class[]{String.class}, void.class);
            return;
        }
        H5PageJumpService h5PageJumpService = findService(H5PageJumpService.class);
        // The link is whatever getPageTitle returns, then /doc/, then the share id; a base of X
        // and an id of abc give X/doc/abc. A null id would appear as the text null.
        linkText.setText(String.format("%s%s%s", h5PageJumpService.getPageTitle(), "/doc/", shareId));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (MossProxy.iS(new Object[]{buttonView, isChecked ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5156, new Class[]{CompoundButton.class, boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{buttonView, isChecked ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5156, new Class[]{CompoundButton.class, boolean.class}, void.class);
            return;
        }
        // 打开/关闭分享
        if (buttonView == shareSwitch) {
            if (isChecked) {
                shareEventTracker.reportTargetShare("open_share", "click");
                getPresenter().openShare2(documentId);
            } else {
                shareEventTracker.reportTargetShare("close_share", "click");
                getPresenter().closeShare2(documentId);
            }
        }
        // 加密分享
        else if (buttonView == encryptedSwitch) {
            if (isChecked) {
                shareEventTracker.reportTargetShare("open_encrypt", "click");
                DocSharePresenter presenter = getPresenter();
                String docId = this.documentId;
                // If this check takes over, the return leaves onCheckedChanged entirely, so no
                // password is generated or sent here.
                if (MossProxy.iS(new Object[]{docId}, presenter, DocSharePresenter.changeQuickRedirect, false, 5191, new Class[]{String.class}, void.class)) {
                    MossProxy.aD(new Object[]{docId}, presenter, DocSharePresenter.changeQuickRedirect, false, 5191, new Class[]{String.class}, void.class);
                    return;
                }
                String sharePassword;
                if (MossProxy.iS(new Object[0], presenter, DocSharePresenter.changeQuickRedirect, false, 5192, new Class[0], String.class)) {
                    sharePassword = (String) MossProxy.aD(new Object[0], presenter, DocSharePresenter.changeQuickRedirect, false, 5192, new Class[0], String.class);
                } else {
                    // 生成 4 位 36 进制随机密码，不足 4 位时前面补 0
                    String randomText = Integer.toString(new SecureRandom().nextInt(1679616), 36);
                    // 36^4 is 1679616, so results run from 0 to zzzz in base 36. Shorter results
                    // are right-aligned into 0000: a1 replaces positions 2 to 4 and gives 00a1.
                    StringBuilder builder = new StringBuilder("0000");
                    builder.replace(4 - randomText.length(), 4, randomText);
                    sharePassword = builder.toString();
                }
                // The generated password goes through the same presenter setter that the Save
                // button uses.
                presenter.setDocumentSharePassword2(docId, sharePassword);
            } else {
                shareEventTracker.reportTargetShare("close_encrypt", "click");
                DocSharePresenter presenter = getPresenter();
                String docId = this.documentId;
                if (MossProxy.iS(new Object[]{docId}, presenter, DocSharePresenter.changeQuickRedirect, false, 5190, new Class[]{String.class}, void.class)) {
                    MossProxy.aD(new Object[]{docId}, presenter, DocSharePresenter.changeQuickRedirect, false, 5190, new Class[]{String.class}, void.class);
                    return;
                }
                // Turning encryption off clears the password by sending an empty string.
                presenter.setDocumentSharePassword2(docId, "");
            }
        }
    }

    @Override
    public void onShareClosed() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5157, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5157, new Class[0], void.class);
            return;
        }
        // Gives the same disabled look as an empty share id in showDocShare.
        showLinkDisabled();
    }

    @Override
    public void onPasswordSet(String password) {
        if (MossProxy.iS(new Object[]{password}, this, mossInstance, false, 5158, new Class[]{String.class}, void.class)) {
            MossProxy.aD(new Object[]{password}, this, mossInstance, false, 5158, new Class[]{String.class}, void.class);
            return;
        }
        // Goes through updatePassword, so the switch and the field are set without calling the
        // presenter again.
        updatePassword(password);
    }

    @Override
    public void setCommunityShared(boolean isContributed) {
        if (MossProxy.iS(new Object[]{isContributed ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5159, new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{isContributed ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5159, new Class[]{boolean.class}, void.class);
            return;
        }
        // Stores the flag read by the publish button and swaps its texts. The community link shows
        // only while the document is not yet contributed.
        this.isContributed = isContributed;

        if (isContributed) {
            communityPreText.setText(R.string.Mobile_Explore_Share_Contribute_Sync);
            publishDocText.setText(R.string.Mobile_Explore_Share_Contribute_Sync_Button);
            communityClickView.setVisibility(View.GONE);
        } else {
            communityPreText.setText(R.string.Mobile_Explore_Share_Contribute_One);
            publishDocText.setText(R.string.Mobile_Explore_Share_2_Submit);
            communityClickView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDocSyncedToCommunity() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5160, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5160, new Class[0], void.class);
            return;
        }
        showSyncSuccessDialog();

        // rootView is hidden rather than the dialog dismissed, so the success dialog is the only
        // visible content until its button finishes the activity.
        rootView.setVisibility(View.GONE);
    }

    private void showSyncSuccessDialog() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5161, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5161, new Class[0], void.class);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WidgetsDialogStyle);

        // The dialog is not cancelable, so back and outside taps do nothing and its button is the
        // only way out.
        AlertDialog dialog = builder.setView(R.layout.share_doc_sync_csuccess_dialog_layout)
                .setCancelable(false)
                .show();

        // The button can only be found after show() has built the dialog's view.
        View goToCommunityBtn = dialog.findViewById(R.id.share_dialog_get_it_btn);
        goToCommunityBtn.setOnClickListener(v -> onSyncDialogConfirm(dialog, v));
    }

    private void onSyncDialogConfirm(AlertDialog dialog, View v) {
        if (MossProxy.iS(new Object[]{dialog, v}, this, mossInstance, false, 5166, new Class[]{AlertDialog.class, View.class}, void.class)) {
            MossProxy.aD(new Object[]{dialog, v}, this, mossInstance, false, 5166, new Class[]{AlertDialog.class, View.class}, void.class);
            return;
        }
        dialog.dismiss();

        finish();
    }

    @Override
    public void onSyncFailed() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5162, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5162, new Class[0], void.class);
            return;
        }
        CustomToast.showErrorMessage(this, getResources().getString(R.string.MubuNative_Common_SyncFailedTryLater));
    }

    @Override
    public void onGlobalLayout() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5163, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5163, new Class[0], void.class);
            return;
        }
        if (rootView == null) {
            return;
        }
        // Runs on every layout pass: the bottom placeholder shows while KeyboardUtils reports the
        // keyboard open and is hidden otherwise.
        if (KeyboardUtils.isKeyboardShowing(rootView)) {
            bottomPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            bottomPlaceHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5164, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5164, new Class[0], void.class);
            return;
        }
        AppLogger.logWarning("ShareDocumentActivity", "onDestroy");
        super.onDestroy();
        // Removes the listener added in postCreate. The dialog is dismissed after super.onDestroy,
        // so onDialogDismiss sees the activity destroyed and skips finish.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            AppLogger.logWarning("ShareDocumentActivity", "onDestroy onDismiss");
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public boolean shouldSlideOnStartActivity() {
        return false;
    }

    @Override
    public boolean shouldSlideOutOnFinish() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossInstance, false, 5177, new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossInstance, false, 5177, new Class[]{Bundle.class}, void.class);
            return;
        }
        // The two trace calls bracket super.onCreate with a start mark and an end mark.
        ActivityAgent.onTrace("com.evtedor.app.share.docshare.ShareDocumentActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.evtedor.app.share.docshare.ShareDocumentActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 5178, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 5178, new Class[0], void.class);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.app.share.docshare.ShareDocumentActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.app.share.docshare.ShareDocumentActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5179, new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossInstance, false, 5179, new Class[]{boolean.class}, void.class);
            return;
        }
        // Only a start mark is recorded here, before the super call.
        ActivityAgent.onTrace("com.evtedor.app.share.docshare.ShareDocumentActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
