/*
 * AppCompatDialog that hands setup, sizing and dismissal to a DialogDelegate, normally
 * DialogBuilder. setDelegate must be called before show: the first show runs onCreate, which
 * adjusts the window's input settings and then calls setupDialog, and show follows with
 * applyLayout. Dismissal goes through the delegate's runIfShowing, and an Activity passed to
 * setActivity is finished when the dialog is dismissed or canceled.
 */
package com.norriren.component.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.norriren.component.ui.res.ResourceIds;

/**
 * 建议不要直接 new 对象，而是使用 {@link DialogBuilder}
 * <p>
 *     Dialog 按钮点击后，支持自动 dismiss.
 */
public final class LKUIDialog extends AppCompatDialog {
    private DialogDelegate delegate;

    private Activity activity;
    private View contentView;
    private Context context;
    /**
     * Read by DialogBuilder's constructor to pick its layout provider.
     */
    private static  boolean newStyle = false;
    public static boolean isNewStyle() {
        return newStyle;
    }

    public LKUIDialog(Context context, int theme) {
        // Theme 0 selects the library's default dialog style.
        super(context, theme == 0 ? ResourceIds.Styles.LKUI_Dialog : theme);
        this.context = context;
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        final android.view.Window window = getWindow();
        // Keeps the keyboard hidden on open and resizes the window when it appears. Clearing the
        // two flags lets views in the dialog take focus and receive keyboard input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window is ready when the delegate sets the content
        // view.
        delegate.setupDialog(this);
    }

    @Override
    public final void setContentView(View view) {
        // Keeps the root view; the layout-id overload inflates and ends up here too.
        contentView = view;
        super.setContentView(contentView);
    }

    @Override
    public final void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public final void show() {
        // 只在未结束的 Activity 上显示
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // applyLayout runs after super.show, by which time onCreate has already called
        // setupDialog.
        super.show();
        delegate.applyLayout();
    }

    @Override
    public final void dismiss() {
        // Only dismisses when the delegate reports the dialog showing; the attached activity is
        // finished either way.
        delegate.runIfShowing(new Runnable() {
            @Override
            public void run() {
                LKUIDialog.super.dismiss();
            }
        });
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    /**
     * Activity to finish together with the dialog.
     */
    protected final void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected final void setDelegate(DialogDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Dialog的真正操作实现不在Dialog内部，而在Delegate内部。
     */
    protected interface DialogDelegate {
        void runIfShowing(Runnable action);

        void setupDialog(LKUIDialog dialog);

        void applyLayout();
    }


}
