/*
 * Base dialog fragment that shows a bottom-anchored, non-focusable dialog sized to the current
 * soft keyboard height, and resizes it when that height changes. The fragment registers itself
 * with the per-activity KeyboardHeightProvider observer in onCreate and unregisters in onDestroy.
 * createDialog reads the initial height, and onKeyboardHeightChanged pushes later heights to the
 * live window. Subclasses supply the dialog body through getContentView. A cloud config entry can
 * clear FLAG_LAYOUT_IN_SCREEN for listed system names.
 */
package com.evtedor.app.facade.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.evtedor.app.basewidgets.dialog.ListenerDialog;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseKeyboardDialogFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseDialogFragment<V, P> implements KeyboardHeightListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the dialog is created, so height updates can reach the
        // window as soon as it is showing; the same listener is removed in onDestroy.
        KeyboardHeightProvider.observerHolder.get(getActivity()).addListener(this);
    }

    @Override
    public void onDestroy() {
        // Removal is attempted only while the activity exists and its fragment manager is not
        // destroyed.
        if (getActivity() != null && !getActivity().getSupportFragmentManager().isDestroyed()) {
            KeyboardHeightProvider.observerHolder.get(getActivity()).removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    @NotNull
    public final Dialog createDialog(Bundle savedInstanceState) {
        Dialog d = new ListenerDialog(getActivity(), getTheme());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getContentView();
        // The view returned by getContentView may still be attached from an earlier dialog.
        // setContentView would reject a view that has a parent, so the old parent is emptied
        // first; this also removes any sibling views in it.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        d.setContentView(view);
        Window window = d.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = d.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // This is only the starting height; onKeyboardHeightChanged replaces it whenever the
            // provider reports a positive value.
            layoutParams.height = KeyboardHeightProvider.observerHolder.get(getActivity()).getKeyboardHeight();
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
            // Not focusable, so input focus and the soft keyboard stay with the window underneath.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            //云配置中列出的系统上不使用FLAG_LAYOUT_IN_SCREEN
            final String currentSystemName = getService(InfoProvideService.class).getSystemName();
            // The passed instance is the fallback, so by default the feature is enabled and the
            // list holds one system name.
            final FixedKeyboardWindowConfig fixedKeyboardWindowConfig = getService(AppCloudConfigService.class).getConfigByKey("fixed_keyboard_window_config", new FixedKeyboardWindowConfig());
            final List<String> fixedAndroidSystems = fixedKeyboardWindowConfig.fixedAndroidSystems;
            final boolean enableFixedKeyboardWindow = fixedKeyboardWindowConfig.enableFixedKeyboardWindow;
            // The flag is cleared only when enabled, the system name is non-empty, and the exact
            // name is in the list; an empty name always keeps the flag.
            if (enableFixedKeyboardWindow && !TextUtils.isEmpty(currentSystemName)
                    && fixedAndroidSystems.contains(currentSystemName)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }

            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            layoutParams.gravity = Gravity.BOTTOM;

            // The edited attributes take effect only when written back here.
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            d.setCanceledOnTouchOutside(false);
        }

        return d;
    }

    /**
     * Its field initializers are the defaults used when the cloud config has no value for the key.
     */
    @Keep
    static class FixedKeyboardWindowConfig {

        private boolean enableFixedKeyboardWindow = true;
        private List<String> fixedAndroidSystems = Arrays.asList("SMARTISAN OS105");

        private FixedKeyboardWindowConfig() {
        }
    }

    @Override
    public final void onKeyboardHeightChanged(@NotNull KeyboardHeightProvider keyboardHeightProvider, int height, int orientation) {
        // Heights of zero or less are ignored, so the dialog keeps its last height; updates also
        // need a dialog that is currently showing.
        if (height > 0 && getDialog() != null && getDialog().isShowing()) {
            Window win = getDialog().getWindow();
            if (win != null) {
                View decor = win.getDecorView();
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.height = height;
                // Changing lp alone does not resize a window that is already attached;
                // updateViewLayout applies the new height to the decor view.
                win.getWindowManager().updateViewLayout(decor, lp);
            }
        }
    }

    /**
     * Called on every createDialog, which is why a reused view is detached from its old parent
     * there.
     */
    public abstract View getContentView();
}
