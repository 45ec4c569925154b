/*
 * Declares what a plugin host offers: an initialize step, setters for the web view, account and
 * document, two refresh calls, and a web view getter that may return null.
 */
package com.evtedor.app.editor.pluginhost;

import androidx.annotation.Nullable;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.bean.DocumentData;
import com.evtedor.app.facade.mvp.MvpView;

/**
 * 插件持有相应信息的接口。
 */
public interface PluginHost extends MvpView {
    /**
     * 初始化
     */
    void initialize();

    void setWebView(BaseWebView webView);

    void setAccount(AccountService.Account account);

    void setDocument(DocumentData documentData);

    void refresh();

    void refresh2();

    @Nullable
    BaseWebView getWebView();
}
