/*
 * Shows or removes the editor's export panel in response to the host's style selection. Once
 * setWebPluginHost stores the host, it observes the selection LiveData with the activity as
 * lifecycle owner; a non-null layout mode adds a fragment tagged ExportFragment to the plugin
 * container, and null removes it. activate and deactivate do nothing, so the observer alone drives
 * the panel.
 */
package com.evtedor.app.editor.plugin.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evtedor.app.editor.R;
import com.evtedor.app.editor.plugin.export.filetype.ExportFileFragment;
import com.evtedor.app.editor.plugin.export.imagetype.ExportImageFragment;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;

public final class ExportPlugin implements WebPlugin {

    private PluginHost webPluginHost;

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void setWebPluginHost(@NonNull PluginHost webPluginHost) {
        // Must be stored before observing, since the callback reads webPluginHost.
        this.webPluginHost = webPluginHost;
        webPluginHost.getViewModel().getStyleSelection().observe(webPluginHost.getActivity(),
                this::showExportFragment);
    }

    private void showExportFragment(@Nullable EditorViewModel.LayoutMode layoutMode) {
        if (layoutMode != null) {
            FragmentManager fragmentManager = webPluginHost.getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("ExportFragment");
            // An existing fragment is kept as is, so a switch between image and file modes while
            // it is shown does not swap fragment types.
            if (fragment == null) {
                // The three image layout names get the image export fragment; any other name,
                // including null, gets the file export fragment.
                if (isImageMode(layoutMode.getLayoutName())) {
                    fragment = ExportImageFragment.newInstance();
                } else {
                    fragment = ExportFileFragment.newInstance();
                }
                fragmentManager.beginTransaction().add(R.id.editor_plugin_container, fragment, "ExportFragment")
                        .commit();
            }
        } else {
            // A null selection closes the panel; the tag lookup makes a repeated null do nothing.
            Fragment fragment = webPluginHost.getActivity().getSupportFragmentManager()
                    .findFragmentByTag("ExportFragment");
            if (fragment != null) {
                webPluginHost.getActivity().getSupportFragmentManager()
                        .beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * 是否是导出图片类型
     *
     * @param layoutMode 布局模式
     * @return 是否是导出图片类型
     */
    private boolean isImageMode(String layoutMode) {
        return TextUtils.equals(layoutMode, "outline_long_image")
                || TextUtils.equals(layoutMode, "outline_segmented_image")
                || TextUtils.equals(layoutMode, "mind_map_image");
    }
}
