/*
 * Attaches and detaches UploadTemplateFragment in the editor plugin container, following the host
 * view model's seventh flag. setWebPluginHost must run before any flag change matters, because it
 * stores the host and starts observing with the activity as lifecycle owner. The fragment is
 * looked up by its class-name tag, so this path adds at most one instance at a time.
 */
package com.evtedor.app.editor.plugin.template;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;

public final class UploadTemplatePlugin implements WebPlugin {

    private PluginHost host;

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void setWebPluginHost(@NonNull PluginHost host) {
        this.host = host;
        // The observer is tied to the activity's lifecycle, so it stops receiving updates once the
        // activity is destroyed.
        host.getViewModel().getSeventhFlag().observe(this.host.getActivity(), aBoolean-> {
            toggleTemplateFragment(aBoolean);
        });
    }

    // Shows the upload fragment while the flag is true, removes it otherwise
    private void toggleTemplateFragment(Boolean aBoolean) {
        if (aBoolean == null || !aBoolean) {
            FragmentManager fragmentManager = host.getActivity().getSupportFragmentManager();
            Fragment fragment =
                    fragmentManager.findFragmentByTag(UploadTemplateFragment.class.getName());
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            return;
        }
        FragmentManager fragmentManager = host.getActivity().getSupportFragmentManager();
        Fragment fragment =
                fragmentManager.findFragmentByTag(UploadTemplateFragment.class.getName());
        if (fragment == null) {
            // The fragment is added under the class-name tag so later lookups here find it;
            // another true value while it is attached changes nothing.
            fragment = UploadTemplateFragment.initPresenter();
            fragmentManager.beginTransaction()
                    .add(EditorResources.Id.editor_plugin_container,
                            fragment, UploadTemplateFragment.class.getName())
                    .commit();
        }

    }
}
