/*
 * Bottom sheet that shares a title, message and link through nine buttons. The constructor
 * inflates the layout and wires every button. setShareData must then fill the fields before a
 * share button is tapped. Each share button first reports an analytics event for its target, then
 * acts on the stored fields. When title, message and content are all empty, checkShareData throws
 * from the click handler.
 */
package com.evtedor.app.facade.web.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.facade.R;
import com.evtedor.app.util.ClipboardUtil;
import com.evtedor.app.widgets.CustomToast;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ShareDialog extends ListenerBottomSheetDialog {

    private Activity activity;

    private final UrlOpener shareService;

    private ReportService trackService;

    private View cancelButton;
    private View qqButton;
    private View qzoneButton;
    private View wechatButton;
    private View wechatMomentsButton;
    private View copyButton;
    private View emailButton;
    private View smsButton;
    private View moreButton;

    private String title;
    private String message;
    private String content;
    private String icon;
    private String contentType;

    /**
     * init inflates the layout here, and that layout must hold all nine button ids. A missing id
     * makes findViewById return null, and the setOnClickListener call then throws.
     */
    public ShareDialog(@NotNull Activity activity, UrlOpener shareService,
            ReportService trackService) {
        super(activity, R.style.ShareBottomDialog);
        this.activity = activity;
        this.shareService = shareService;
        this.trackService = trackService;
        init();
    }

    /**
     * The url is stored as content. Nothing is validated here; the check runs when a button is
     * tapped.
     */
    public final void setShareData(String title, String message, String url, String icon, String contentType) {
        this.title = title;
        this.message = message;
        this.content = url;
        this.icon = icon;
        this.contentType = contentType;
    }

    private void init() {

        setContentView(R.layout.web_share_dialog_layout);
        cancelButton = findViewById(R.id.btn_cancel);
        qqButton = findViewById(R.id.btn_qq);
        qzoneButton = findViewById(R.id.btn_qzone);
        wechatButton = findViewById(R.id.btn_wechat);
        wechatMomentsButton = findViewById(R.id.btn_wechat_moments);
        copyButton = findViewById(R.id.btn_copy);
        emailButton = findViewById(R.id.btn_email);
        smsButton = findViewById(R.id.btn_sms);
        moreButton = findViewById(R.id.btn_more);
        cancelButton.setOnClickListener(this::onCancelClick);
        qqButton.setOnClickListener(this::onQqClick);
        qzoneButton.setOnClickListener(this::onQzoneClick);
        wechatButton.setOnClickListener(this::onWechatClick);
        wechatMomentsButton.setOnClickListener(this::onWechatMomentsClick);
        copyButton.setOnClickListener(this::onCopyClick);
        emailButton.setOnClickListener(this::onEmailClick);
        smsButton.setOnClickListener(this::onSmsClick);
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void onCancelClick(View view) {
        cancel();
    }

    /**
     * The QQ, Qzone, WeChat and Moments handlers share one shape: report the target, then call
     * onShareFinished. onShareFinished does nothing beyond the share-data check.
     */
    private void onQqClick(View view) {
        trackShareTarget("qq");
        onShareFinished("QQ");
    }

    private void onQzoneClick(View view) {
        trackShareTarget("qzone");
        onShareFinished("QZONE");
    }

    private void onWechatClick(View view) {
        trackShareTarget("weixin");
        onShareFinished("WX");
    }

    private void onWechatMomentsClick(View view) {
        trackShareTarget("moment");
        onShareFinished("WX_TIMELINE");
    }

    private void onCopyClick(View view) {
        trackShareTarget("copy_link");
        onCopyUrl();
    }

    private void onEmailClick(View view) {
        trackShareTarget("email");
        onShareEmail();
    }

    private void onSmsClick(View view) {
        trackShareTarget("sms");
        onSendSMS();
    }

    private void onMoreClick(View view) {
        trackShareTarget("more");
        onShareMore();
    }

    private void onShareFinished(String channelName) {
        checkShareData();
    }

    private void onCopyUrl() {
        checkShareData();
        if (ClipboardUtil.copyToClipboard(getContext(), title + " " + message + " " + content)) {
            CustomToast.showMessage(getContext(),
                    getContext().getString(R.string.MubuNative_Common_CopySuccessfully));
        } else {
            CustomToast.showErrorMessage(getContext(),
                    getContext().getString(R.string.MubuNative_Common_CopyFailed));
        }
    }

    private void onShareEmail() {
        checkShareData();
        // showMailNotInstalled is handed to the opener as its callback, and UrlOpener decides when
        // it runs. onSendSMS follows the same pattern, with showShareFailed as the fallback
        // argument.
        shareService.openUrlWithCallback(getContext(), title, message, content,
                this::showMailNotInstalled);
    }

    private void onSendSMS() {
        checkShareData();
        shareService.openUrlWithFallback(getContext(), title, message, content,
                this::showShareFailed);
    }

    private void onShareMore() {
        checkShareData();
        shareService.openUrl(getContext(), title, message, content);
    }

    private void showMailNotInstalled() {
        CustomToast.showErrorMessage(getContext(),
                getContext().getString(R.string.MubuNative_Setting_InstallMailHint));
    }

    private void showShareFailed() {
        CustomToast.showErrorMessage(
                getContext(),
                getContext().getString(R.string.MubuNative_Share_ShareFailed)
        );
    }

    /**
     * Throws only when title, content and message are all null or empty; one non-empty field is
     * enough to pass. Every click handler tracks first, so the event is reported even when this
     * check then throws.
     */
    private void checkShareData() {
        if (TextUtils.isEmpty(title)
                && TextUtils.isEmpty(content)
                && TextUtils.isEmpty(message)) {
            throw new NullPointerException("share data is null");
        }
    }

    /**
     * Each event carries target_name and content_type. A null or empty contentType is sent as
     * "others", so a dialog opened without a content type reports content_type "others".
     */
    private void trackShareTarget(String targetName) {
        Map<String, Object> params = new HashMap<>();
        params.put("target_name", targetName);
        params.put("content_type", TextUtils.isEmpty(contentType) ? "others" : contentType);
        trackService.reportEvent("client_exec_editor_share", params);
    }
}
