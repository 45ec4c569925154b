/*
 * Contract a plugin uses to reach its editor: a web view that may be null, the FragmentActivity,
 * the shared EditorViewModel, service lookup by class, and refresh.
 */
package com.evtedor.app.editor.pluginmanage;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.contract.webview.BaseWebView;

public interface PluginHost {

    @Nullable
    BaseWebView getWebView();

    FragmentActivity getActivity();

    EditorViewModel getViewModel();

    <T> T findService(Class<T> serviceClass);

    void refresh();
}
