/*
 * Builds and shows a one-page coach mark that circles the indent and outdent toolbar targets over
 * a guide-colored backdrop. The constructor resizes both rectangles to the highlight size,
 * registers itself for keyboard height changes and builds a single GuideController that the click
 * handlers, show() and dismiss() all share. Tapping either circle hides the keyboard, sends
 * "indent" or "outdent" to the web view and dismisses the guide. Closing the keyboard also
 * dismisses it, and dismissal restores the status bar and unregisters the keyboard observer.
 */
package com.evtedor.app.editor.plugin.guide;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.analytic.EditorAnalytic;
import com.evtedor.app.guide.GuideManager;
import com.evtedor.app.guide.core.GuideController;
import com.evtedor.app.guide.listener.GuideListener;
import com.evtedor.app.guide.model.GuideConfig;
import com.evtedor.app.guide.model.GuideParams;
import com.evtedor.app.guide.model.GuideShape;
import com.evtedor.app.guide.model.RelativeGuide;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;

import org.jetbrains.annotations.NotNull;

public class EditorIdentGuideManager implements KeyboardHeightListener {

    private GuideController guideController;
    private int highlightSize;
    @ColorInt
    private int guideColor;
    private EditorAnalytic analytics;
    private FragmentActivity activity;
    private BaseWebView webViewBridge;
    private AppSkinService skinService;
    private int indentMargin;

    /**
     * Both rectangles are resized in place, so the caller's RectF objects end up holding the
     * highlight bounds.
     */
    public EditorIdentGuideManager(EditorAnalytic editorAnalytic,
                                   FragmentActivity activity,
                                   AppSkinService skinService,
                                   BaseWebView webViewBridge,
                                   RectF indentRect,
                                   RectF outdentRect) {
        this.analytics = editorAnalytic;
        this.activity = activity;
        this.webViewBridge = webViewBridge;
        this.skinService = skinService;

        guideColor = this.activity.getResources().getColor(R.color.editor_guide_color);
        indentMargin = this.activity.getResources()
                .getDimensionPixelOffset(R.dimen.editor_relative_guide_margin);

        // This is the only place the observer is added; onDismissed removes it, so after a first
        // dismissal keyboard changes no longer dismiss a later show().
        registerKeyboardHeightObserver();

        highlightSize = this.activity.getResources()
                .getDimensionPixelSize(R.dimen.editor_highlight_size);

        // Half the gap between the indent rectangle's width and the highlight size. For a width of
        // 60 and a highlightSize of 40, this is 10, so each side moves in by 10 and the width
        // becomes 40. For a width of 30, it is -5, and each side moves out by 5. Integer division
        // drops odd remainders: a width of 61 gives 10 and ends at 41.
        int dValue = ((int) (indentRect.right - indentRect.left) - highlightSize) / 2;
        int dAbs = Math.abs(dValue);
        // The outdent rectangle is shifted by the amount taken from the indent rectangle's width.
        // Top and bottom move by the same amount, so the height changes as much as the width.
        if (dValue >= 0) {
            indentRect.set(new RectF(indentRect.left + dAbs, indentRect.top + dAbs, indentRect.right - dAbs, indentRect.bottom -dAbs));
            outdentRect.set(new RectF(outdentRect.left + dAbs, outdentRect.top + dAbs, outdentRect.right - dAbs, outdentRect.bottom -dAbs));
        } else {
            indentRect.set(new RectF(indentRect.left - dAbs, indentRect.top - dAbs, indentRect.right + dAbs, indentRect.bottom + dAbs));
            outdentRect.set(new RectF(outdentRect.left - dAbs, outdentRect.top - dAbs, outdentRect.right + dAbs, outdentRect.bottom + dAbs));
        }

        GuideConfig indentGuideConfig = new GuideConfig.Builder()
                .setOnClickListener(view -> {
                    this.onIndentClick(view);
                })
                .setRelativeGuide(new RelativeGuide(R.layout.editor_guide_ident_layout, Gravity.TOP) {

                    @Override
                    public void onLayoutInflated(View view) {
                        ImageView editGuideDirection = view.findViewById(R.id.edit_guide_direction);
                        // Passing 0 as both measure specs is MeasureSpec.UNSPECIFIED, so
                        // getMeasuredWidth reflects the arrow's natural width before it is laid
                        // out.
                        editGuideDirection.measure(0, 0);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)editGuideDirection.getLayoutParams();
                        // Either branch subtracts |dValue| from the margin. The next line then
                        // halves the sum. For example, with a margin of 0, a dValue of 10, a width
                        // of 40, a leftOffset of 8 and an arrow 12 wide: (-10 + 40 + 8 - 12) / 2 =
                        // 13.
                        layoutParams.rightMargin += dValue > 0 ? -dValue : dValue;
                        float leftOffset = activity.getResources().getDimensionPixelOffset(R.dimen.editor_indent_margin_left);
                        layoutParams.rightMargin = (int)(layoutParams.rightMargin + indentRect.right - indentRect.left + leftOffset -
                                editGuideDirection.getMeasuredWidth()) / 2;
                        editGuideDirection.requestLayout();
                    }

                    @Override
                    public void offsetMargin(RelativeGuide.MarginInfo relativeParam, ViewGroup parentView, View view) {
                        // The right margin becomes the distance from the screen's right edge to
                        // the highlight's center. For example, a screen of 1080, a right edge of
                        // 1000 and a width of 40 give 80 + 20 = 100.
                        relativeParam.rightMargin = (int) ((ScreenUtil.getScreenWidth(activity) - indentRect.right) + (indentRect.right - indentRect.left) / 2);
                        relativeParam.leftMargin = 0;
                        relativeParam.bottomMargin += indentMargin;
                    }
                }).build();

        GuideConfig outdentGuideConfig = new GuideConfig.Builder()
                .setOnClickListener(view -> {
                    this.onOutdentClick(view);
                })
                .setRelativeGuide(new RelativeGuide(R.layout.editor_placeholder, Gravity.TOP)).build();
        guideController = GuideManager.with(this.activity).setLabel("editor->EditorIDentGuideManager")
                .setOnGuideChangedListener(new GuideListener() {
                    @Override
                    public void onShown(GuideController guideController) {
                        StatusBarUtil.setStatusBarColor3(activity, guideColor, true);
                    }

                    @Override
                    public void onDismissed(GuideController guideController) {
                        StatusBarUtil.setStatusBarColor3(activity,
                                ContextCompat.getColor(activity, R.color.editor_statusbar_color),
                                skinService.applySkin(activity));
                        // Unregistering here pairs with the constructor's addObserver, so that a
                        // dismissed guide no longer receives keyboard callbacks.
                        KeyboardHeightProvider.ObserverHolder.getInstance(activity).removeObserver(EditorIdentGuideManager.this);
                    }
                })
                .addGuidePage(GuideParams.newInstance()
                        .setBackgroundColor(guideColor)
                        .addHighlight(indentRect, GuideShape.Shape.CIRCLE, indentGuideConfig)
                        .addHighlight(outdentRect, GuideShape.Shape.CIRCLE, outdentGuideConfig)
                        .setEverywhereCancelable(true)).alwaysShow().build();
    }

    private void onIndentClick(View view) {
        // The keyboard is hidden before the web view call. The null check below is there because
        // the lambda may run before the constructor has assigned guideController.
        KeyboardUtils.hideKeyboard(activity);
        webViewBridge.loadPage("indent");
        if (guideController != null){
            guideController.dismiss();
        }
    }

    private void onOutdentClick(View view) {
        KeyboardUtils.hideKeyboard(activity);
        webViewBridge.loadPage("outdent");
        if (guideController != null){
            guideController.dismiss();
        }
    }

    public final void show() {
        if (guideController != null) {
            guideController.show();
            // The coach mark is reported on every call, not only the first, but only when a
            // controller exists.
            analytics.reportCoachMarkShown();
        }

    }

    public final void dismiss() {
        if (guideController != null) {
            guideController.dismiss();
        }
    }

    private void registerKeyboardHeightObserver() {
        KeyboardHeightProvider.ObserverHolder.getInstance(activity).addObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(@NotNull KeyboardHeightProvider keyboardHeightProvider, int keyboardHeight, int orientation) {
        AppLogger.logWarning("editor->EditorIDentGuideManager", "keyboardHeight: " + keyboardHeight +
                " orientation: " + orientation);

        // A height of zero or less means the keyboard has closed, and the guide is taken down with
        // it.
        if (guideController != null && keyboardHeight <= 0)  {
            guideController.dismiss();
        }
    }
}
