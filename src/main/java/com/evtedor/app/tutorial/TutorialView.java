/*
 * Callbacks the tutorial presenter drives: loading, refresh, showing a loaded web view, and load
 * failure.
 */
package com.evtedor.app.tutorial;

import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.facade.mvp.MvpView;

public interface TutorialView extends MvpView {
  void refresh();

  void showLoading();

  void showContent(BaseWebView baseWebView);

  void showLoadError();
}
