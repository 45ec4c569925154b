/*
 * A bare activity in the PluginHost role for plugin tests. onCreate inflates the editor's document
 * layout and takes the activity-scoped EditorViewModel. It points that view model back at this
 * host, gives it a fixed document "doc-1" titled "Doc", and creates the BridgeWebView that
 * getWebView returns. findService reads straight from ServiceLocator, so tests must init the
 * locator before building the activity. refresh does nothing.
 */
package com.evtedor.app.editor;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.facade.web.BridgeWebView;

/** The editor's layout, view model and a bridge web view, as plugins see their host. */
public class PluginTestHost extends FragmentActivity implements PluginHost {
    /**
     * Public so tests reach both directly; each is null until onCreate has run.
     */
    public EditorViewModel viewModel;
    public BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the AppCompat layout
        // inflates under an AppCompat theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_document_activity);
        viewModel = ViewModelProviders.of(this).get(EditorViewModel.class);
        viewModel.setPluginHost(this);
        viewModel.setDocumentInfo(new EditorViewModel.DocumentInfo("doc-1", "Doc", "normal"));
        // Created after the view model and never added to the layout; tests read what it evaluated
        // through its Robolectric shadow.
        webView = new BridgeWebView(this);
    }

    @Override
    public BaseWebView getWebView() {
        return webView;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public EditorViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public <T> T findService(Class<T> serviceClass) {
        return ServiceLocator.getService(serviceClass);
    }

    @Override
    public void refresh() {
    }
}
