/*
 * Shows a tutorial overlay on top of the activity's content view that asks the user to tap the
 * indent or outdent button, and closes it when one of them is tapped or the keyboard goes away.
 * The constructor registers for keyboard-height callbacks, inflates the overlay, places its text
 * above the outdent rectangle and routes touches on the mask through a gesture detector. Taps
 * inside either rectangle hide the keyboard, send "indent" or "outdent" to the web view bridge,
 * dismiss and set the static indentApplied flag; any other tap shakes the text. show() records
 * that the guide was shown, attaches the overlay, reports it and, unless cloud config turns it
 * off, adds a translucent dialog fragment whose clicks also shake the text. Every method first
 * asks MossProxy.iS whether to hand the call off; when it says yes, MossProxy.aD runs instead and
 * the method returns without doing its own work.
 */
package com.evtedor.app.editor.plugin.guide;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.analytic.EditorAnalytic;
import com.evtedor.app.editor.bean.TutorialKeyboardMaskConfigDesc;
import com.evtedor.app.editor.plugin.bottombar.popup.BottomBarPopup.BottomBarDismissListener;
import com.evtedor.app.facade.dialogfragment.BaseKeyboardDialogFragment;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Implements KeyboardHeightListener so that a closing keyboard reported by KeyboardHeightProvider
 * takes the overlay down.
 */
public class TutorialIdentGuideManager implements KeyboardHeightListener {
    public static IMoss mossHandle;
    private AnimatorSet shakeAnimator;
    private EditorAnalytic analytics;
    private final ViewGroup rootView;
    private View guideView;
    private View guideTextView;
    private FragmentActivity activity;
    private BaseWebView webViewBridge;
    private View maskView;
    /**
     * Static, so it is shared by all instances; only a successful indent or outdent tap sets it,
     * and only resetIndentApplied clears it.
     */
    public static boolean indentApplied = false;
    private final AppCloudConfigService cloudConfigService;
    private final BottomBarDismissListener dismissListener;

    public static boolean isIndentApplied() {
        return indentApplied;
    }

    public static void resetIndentApplied() {
        indentApplied = false;
    }

    private void unregisterKeyboardListener() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1066, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1066, new Class[0], void.class);
            return;
        }
        // Called from dismiss, so after the overlay is gone this instance no longer gets height
        // callbacks from the activity's shared observer.
        KeyboardHeightProvider.ObserverHolder.get(activity).removeListener(this);
    }

    @Override
    public void onKeyboardHeightChanged(@NotNull KeyboardHeightProvider provider, int height, int orientation) {
        if (MossProxy.iS(new Object[]{provider, height, orientation}, this, mossHandle, false, 1068,
                new Class[]{KeyboardHeightProvider.class, int.class, int.class}, void.class)) {
            MossProxy.aD(new Object[]{provider, height, orientation}, this, mossHandle, false, 1068,
                    new Class[]{KeyboardHeightProvider.class, int.class, int.class}, void.class);
            return;
        }
        AppLogger.logWarning("editor->TutorialIDentGuideManager", "keyboardHeight: " + height + " orientation: " + orientation);
        // A height of zero or less is treated as the keyboard being closed, so the tutorial cannot
        // stay up without the keyboard.
        if (height <= 0) {
            dismiss();
        }

    }

    public TutorialIdentGuideManager(EditorAnalytic analytics, AppCloudConfigService cloudConfigService,
                                     FragmentActivity activity, BaseWebView webViewBridge,
                                     RectF indentRect, RectF outdentRect,
                                     BottomBarDismissListener dismissListener) {
        this.analytics = analytics;
        this.cloudConfigService = cloudConfigService;
        this.activity = activity;
        this.dismissListener = dismissListener;
        // The overlay is added to and removed from android.R.id.content, the activity's content
        // frame, and not to any editor view.
        rootView = (ViewGroup) this.activity.findViewById(android.R.id.content);
        this.webViewBridge = webViewBridge;
        // Listener registration is checked before the view setup below, so it still happens when
        // only the setup at hand-off 1069 is handed off.
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1067, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1067, new Class[0], void.class);
        } else {
            KeyboardHeightProvider.ObserverHolder.get(this.activity).addListener(this);
        }
        if (MossProxy.iS(new Object[]{indentRect, outdentRect}, this, mossHandle, false, 1069,
                new Class[]{RectF.class, RectF.class}, void.class)) {
            MossProxy.aD(new Object[]{indentRect, outdentRect}, this, mossHandle, false, 1069,
                    new Class[]{RectF.class, RectF.class}, void.class);
            return;
        }
        guideView = View.inflate(this.activity, EditorResources.layout.tutorial_guide_ident_layout, null);
        guideTextView = guideView.findViewById(EditorResources.id.guide_text_view);
        maskView = guideView.findViewById(EditorResources.id.bg_view);
        // 让引导文字位于outdent按钮区域上方
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideTextView.getLayoutParams();
        // Sets bottomMargin to the root's bottom edge minus the outdent top plus the margin
        // already in the layout; e.g. bottom 2000, outdent top 1800, margin 16 gives 216, keeping
        // the text 16 px clear of the outdent button.
        layoutParams.bottomMargin = (int) (ViewUtils.getViewBounds(rootView, ViewUtils.getWindowInfo(this.activity)).bottom
                - outdentRect.top + layoutParams.bottomMargin);

        GestureDetector mDetector = new GestureDetector(this.activity, new GestureDetector.SimpleOnGestureListener() {
            public static IMoss mossHandle;

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                if (MossProxy.iS(new Object[]{e}, this, mossHandle, false, 1077, new Class[]{MotionEvent.class},
                        boolean.class)) {
                    return (Boolean) MossProxy.aD(new Object[]{e}, this, mossHandle, false, 1077,
                            new Class[]{MotionEvent.class}, boolean.class);
                }
                // Event y is relative to the mask, so adding maskView.getTop() moves it into the
                // parent's coordinates before testing the rectangles; indent is tested first, so
                // it wins where the two overlap.
                if (indentRect.contains(e.getX(), e.getY() + maskView.getTop())) {
                    // Hiding the keyboard can also bring a height of zero into
                    // onKeyboardHeightChanged, which calls dismiss as well.
                    KeyboardUtils.hideKeyboard(TutorialIdentGuideManager.this.activity);
                    webViewBridge.loadPage("indent");
                    dismiss();
                    // Set after dismiss(), so a dismissListener that reads isIndentApplied()
                    // during onDismiss still sees the old value.
                    indentApplied = true;
                } else if (outdentRect.contains(e.getX(), e.getY() + maskView.getTop())) {
                    KeyboardUtils.hideKeyboard(TutorialIdentGuideManager.this.activity);
                    webViewBridge.loadPage("outdent");
                    dismiss();
                    indentApplied = true;
                } else {
                    startShakeAnimation();
                }
                // Always consumes the tap, so touches on the mask never reach the editor beneath
                // it.
                return true;
            }
        });
        // The mask's touch result is whatever the gesture detector returns for each event.
        maskView.setOnTouchListener((v, event) -> dispatchTouch(mDetector, v, event));
    }

    private void startShakeAnimation() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1070, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1070, new Class[0], void.class);
            return;
        }
        // The set is built on the first shake and reused; a later tap cancels the running shake
        // and starts it again from the beginning.
        if (shakeAnimator == null) {
            // Five 50 ms steps take the offset 0 → 12 → -12 → 6 → -6 → 0 dp, 250 ms in all, ending
            // back at rest.
            ValueAnimator shake1 = ValueAnimator.ofInt(0, 12).setDuration(50);
            ValueAnimator shake2 = ValueAnimator.ofInt(12, -12).setDuration(50);
            ValueAnimator shake3 = ValueAnimator.ofInt(-12, 6).setDuration(50);
            ValueAnimator shake4 = ValueAnimator.ofInt(6, -6).setDuration(50);
            ValueAnimator shake5 = ValueAnimator.ofInt(-6, 0).setDuration(50);
            ValueAnimator.AnimatorUpdateListener updateListener =
                    valueAnimator -> TutorialIdentGuideManager.this.onShakeUpdate(
                            valueAnimator);
            shake1.addUpdateListener(updateListener);
            shake2.addUpdateListener(updateListener);
            shake3.addUpdateListener(updateListener);
            shake4.addUpdateListener(updateListener);
            shake5.addUpdateListener(updateListener);
            shakeAnimator = new AnimatorSet();
            shakeAnimator.playSequentially(shake1, shake2, shake3, shake4, shake5);
        } else {
            shakeAnimator.cancel();
        }
        shakeAnimator.start();
    }

    private void onShakeUpdate(ValueAnimator animator) {
        if (MossProxy.iS(new Object[]{animator}, this, mossHandle, false, 1074, new Class[]{ValueAnimator.class},
                void.class)) {
            MossProxy.aD(new Object[]{animator}, this, mossHandle, false, 1074, new Class[]{ValueAnimator.class},
                    void.class);
            return;
        }
        int value = (int) animator.getAnimatedValue();
        // Converts dp to pixels with the system density; e.g. at density 3.0 an offset of 12
        // becomes 36 px.
        guideTextView.setTranslationX((float) value * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Static, so the MossProxy check passes null as the target and true in place of false.
     */
    private static boolean dispatchTouch(GestureDetector mDetector, View v, MotionEvent event) {
        if (MossProxy.iS(new Object[]{mDetector, v, event}, null, mossHandle, true, 1075,
                new Class[]{GestureDetector.class, View.class, MotionEvent.class}, boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{mDetector, v, event}, null, mossHandle, true, 1075,
                    new Class[]{GestureDetector.class, View.class, MotionEvent.class}, boolean.class);
        }
        return mDetector.onTouchEvent(event);
    }

    public final void show() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1071, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1071, new Class[0], void.class);
            return;
        }
        // 记录已展示过引导
        new AppSettingsManager().putValue("editor_has_show_ident_guide", Boolean.TRUE);
        // Removing first lets show() be called again without adding the same view twice, which
        // addView rejects when the view already has a parent.
        rootView.removeView(guideView);
        rootView.addView(guideView);
        analytics.reportCoachMarkShown();
        // 检测keyboardMask配置
        TutorialKeyboardMaskConfigDesc.TutorialKeyboardMaskConfig config =
                cloudConfigService.getConfig((ConfigDesc<TutorialKeyboardMaskConfigDesc.TutorialKeyboardMaskConfig>) new TutorialKeyboardMaskConfigDesc());
        // A missing config still shows the mask; only an explicit enableMaskInTutorial of false
        // skips it.
        if (config != null && !config.enableMaskInTutorial) {
            return;
        }
        TutorialMaskDialogFragment fragment = new TutorialMaskDialogFragment();
        // The listener must be set before the transaction, because the fragment reads it when it
        // builds its content view.
        fragment.setClickListener((v) -> onMaskClick(v));
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its class name, the same tag dismiss() uses to find it
        // again.
        transaction.add(fragment, TutorialMaskDialogFragment.class.getName()).commit();
    }

    private void onMaskClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 1073, new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{v}, this, mossHandle, false, 1073, new Class[]{View.class}, void.class);
            return;
        }
        startShakeAnimation();
    }

    public final void dismiss() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1072, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1072, new Class[0], void.class);
            return;
        }
        // The listener is told first, before the keyboard listener, the overlay and the mask
        // fragment are removed.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        unregisterKeyboardListener();
        rootView.removeView(guideView);
        TutorialMaskDialogFragment fragment =
                (TutorialMaskDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TutorialMaskDialogFragment.class.getName());
        // Null when show() was never called or the cloud config skipped the mask.
        if (fragment != null) {
            fragment.dismiss();
        }

    }

    /**
     * Dialog fragment whose content is one translucent view; clicks on it go to the listener given
     * by setClickListener.
     */
    public static class TutorialMaskDialogFragment extends BaseKeyboardDialogFragment {
        public static IMoss mossHandle;
        private View.OnClickListener clickListener;

        @Override
        @NotNull
        public final MvpPresenter createPresenter() {
            return null;
        }

        @Override
        public final View getContentView() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 1078, new Class[0], View.class)) {
                return (View) MossProxy.aD(new Object[0], this, mossHandle, false, 1078, new Class[0], View.class);
            }
            View view = new View(getContext());
            // ARGB white with alpha 0x66, about 40 % opaque, so the editor stays visible behind
            // the mask.
            view.setBackgroundColor(0x66FFFFFF);
            // The listener is read when the view is built, so one set afterwards does not reach
            // this view.
            view.setOnClickListener(clickListener);
            return view;
        }

        public final void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }
    }
}
