/*
 * Callbacks the preview presenter uses to report to the preview screen: the web view is ready, the
 * preview data has loaded, and document creation succeeded or failed.
 */
package com.evtedor.app.list.template.preview;

import androidx.annotation.Nullable;

import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.facade.mvp.MvpView;

public interface TemplatePreViewView extends MvpView {

    void onWebViewReady(BaseWebView webView);

    void onTemplatePreviewLoaded(@Nullable TemplatePreviewResponse response);

    void onTemplateCreated(String documentId);

    void onTemplateCreateFailed();
}
