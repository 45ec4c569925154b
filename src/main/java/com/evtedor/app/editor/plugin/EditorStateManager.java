/*
 * Reacts to editor view model changes once setWebPluginHost has run, observing the loading state,
 * the screen orientation and a lock-keyboard flag with the host activity as lifecycle owner. A
 * loading state of 2 clears two view model flags and hides the keyboard, and a state of 1 may set
 * one flag and leaves full screen. An orientation change decides full screen and reports a
 * client_landscape event, and a true lock flag refreshes the host. activate and deactivate do
 * nothing, so all behavior depends on setWebPluginHost being called.
 */
package com.evtedor.app.editor.plugin;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.keyboard.KeyboardUtils;

import java.util.HashMap;

public final class EditorStateManager implements WebPlugin {
    public static IMoss mossHandle;

    /**
     * These fields stay null until setWebPluginHost assigns them, and every handler below reads
     * them.
     */
    private PluginHost pluginHost;
    private EditorViewModel viewModel;
    private FragmentActivity activity;
    private final String tag = "EditorStateManager";

    @Override
    public void setWebPluginHost(@NonNull PluginHost pluginHost) {
        if (MossProxy.iS(new Object[]{pluginHost}, this, mossHandle, false, 682, new Class[]{PluginHost.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{pluginHost}, this, mossHandle, false, 682, new Class[]{PluginHost.class}, Void.TYPE);
            return;
        }
        // Fields are assigned before observing because LiveData can deliver the current value at
        // once, and the handlers read viewModel, activity and pluginHost.
        this.pluginHost = pluginHost;
        this.viewModel = pluginHost.getViewModel();
        this.activity = this.pluginHost.getActivity();

        viewModel.getLoadingState().observe(activity, style -> {
            onStyleChanged(style);
        });
        viewModel.getOrientationData().observe(activity, orientation -> {
            onOrientationChanged(orientation);
        });

        // Reaches the same view model and activity as the fields above, but goes through the host
        // again.
        this.pluginHost.getViewModel().getSecondFlag().observe(this.pluginHost.getActivity(), aBoolean -> {
            onLockKeyboardChanged(aBoolean);
        });
    }

    private void onStyleChanged(Integer style) {
        if (MossProxy.iS(new Object[]{style}, this, mossHandle, false, 685, new Class[]{Integer.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{style}, this, mossHandle, false, 685, new Class[]{Integer.class}, Void.TYPE);
            return;
        }
        AppLogger.logWarning(tag, "getStyleStateLiveData style:" + style);
        // Style 2 clears the third and fourth flags and hides the keyboard, style 1 may set the
        // fourth flag and leaves full screen, and any other value is only logged.
        if (style == 2) {
            viewModel.setThirdFlag(false);
            viewModel.setFourthFlag(false);
            KeyboardUtils.hideKeyboard(activity);
        } else if (style == 1) {

            // The fourth flag is set only when the document is neither in the trash nor a
            // tutorial.
            if (!viewModel.getDocumentInfo().isInTrash()
                    && !pluginHost.getViewModel().getDocumentInfo().isTutorial()) {

                viewModel.setFourthFlag(true);
            }

            // Full screen is turned off for style 1 whatever the trash and tutorial check decided.
            ViewUtils.setFullScreen(activity, false);
        }
    }

    private void onOrientationChanged(Integer orientation) {
        if (MossProxy.iS(new Object[]{orientation}, this, mossHandle, false, 684, new Class[]{Integer.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{orientation}, this, mossHandle, false, 684, new Class[]{Integer.class}, Void.TYPE);
            return;
        }

        // Without a loading error full screen is turned off. With one, landscape turns it on and
        // any other orientation turns it off, unless the activity is in multi-window mode, where
        // the current mode is left unchanged.
        if (!viewModel.isLoadingError()) {
            ViewUtils.setFullScreen(activity, false);
        } else if (!ViewUtils.isInMultiWindowMode(activity)) {
            if (orientation == ORIENTATION_LANDSCAPE) {
                ViewUtils.setFullScreen(activity, true);
            } else {
                ViewUtils.setFullScreen(activity, false);
            }
        }
        // Runs on every orientation change whichever branch ran above: landscape sends status
        // turn_on, and any other value sends turn_off.
        HashMap map = new HashMap<>();
        if (orientation == ORIENTATION_LANDSCAPE) {
            AppLogger.logWarning(tag, " current orientation is ORIENTATION_LANDSCAPE");
            map.put("status", "turn_on");
        } else {
            AppLogger.logWarning(tag, " current orientation is not ORIENTATION_LANDSCAPE");
            map.put("status", "turn_off");
        }
        // The ReportService is looked up from the host on each change rather than kept in a field.
        pluginHost.findService(ReportService.class).reportEvent("client_landscape", map);
    }

    private void onLockKeyboardChanged(Boolean aBoolean) {
        if (MossProxy.iS(new Object[]{aBoolean}, this, mossHandle, false, 683, new Class[]{Boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{aBoolean}, this, mossHandle, false, 683, new Class[]{Boolean.class}, Void.TYPE);
            return;
        }
        // Only true triggers a refresh; false leaves the host untouched.
        if (aBoolean) {
            pluginHost.refresh();
        }
    }

    /**
     * Activation does no work; setup happens entirely in setWebPluginHost.
     */
    @Override
    public void activate() {

    }

    /**
     * Observers are not removed here; being tied to the activity, LiveData drops them when that
     * lifecycle is destroyed.
     */
    @Override
    public void deactivate() {

    }
}
