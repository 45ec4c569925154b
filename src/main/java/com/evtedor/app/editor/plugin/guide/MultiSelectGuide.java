/*
 * Builds and shows a one-page guide overlay with a tip layout placed at the end side and a button
 * that dismisses it. The constructor hides the soft keyboard and builds the config and controller.
 * When the guide is shown, the controller's listener asks the presenter to send its coach marks
 * and tints the status bar. It restores the editor status bar color when the guide is dismissed.
 * Only show is exposed; dismissal happens through the tip's button.
 */
package com.evtedor.app.editor.plugin.guide;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.plugin.toolbar.multiselect.CoachMarkSender;
import com.evtedor.app.guide.GuideManager;
import com.evtedor.app.guide.core.GuideController;
import com.evtedor.app.guide.listener.GuideListener;
import com.evtedor.app.guide.model.GuideConfig;
import com.evtedor.app.guide.model.GuideParams;
import com.evtedor.app.guide.model.GuideShape;
import com.evtedor.app.guide.model.RelativeGuide;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.keyboard.KeyboardUtils;

public final class MultiSelectGuide {

    private FragmentActivity activity;
    private CoachMarkSender multiSelectPresenter;

    private GuideController guideController;
    @ColorInt
    private int guideColor;
    private AppSkinService skinService;

    public MultiSelectGuide(FragmentActivity activity, AppSkinService skinService,
                     CoachMarkSender multiSelectPresenter) {
        this.activity = activity;
        this.multiSelectPresenter = multiSelectPresenter;
        // The keyboard is hidden when the object is constructed, not when show is called.
        KeyboardUtils.hideKeyboard(activity);
        this.skinService = skinService;
        guideColor = ContextCompat.getColor(activity, EditorResources.Colors.editor_guide_color);

        GuideConfig config = new GuideConfig.Builder()
                .setRelativeGuide(new RelativeGuide(
                        EditorResources.Layouts.editor_guide_multiselect_layout,
                        Gravity.END) {
                    @Override
                    public void onLayoutInflated(View guideContentView) {
                        Button btn = guideContentView.findViewById(EditorResources.Id.edit_guide_btn);

                        // guideController is the outer field, read at click time after the
                        // constructor has assigned it.
                        btn.setOnClickListener(v -> onEditClick(guideController, v));
                    }

                    private void onEditClick(GuideController controller, View v) {
                        controller.dismiss();
                    }
                })
                .build();

        guideController = GuideManager.with(activity)
                .setLabel("editor->EditorMultiSelectGuideManager")
                .setOnGuideChangedListener(new GuideListener() {
                    @Override
                    public void onShown(GuideController controller) {
                        // sendCoachMarks runs on every onShown callback, before the status bar is
                        // recolored.
                        multiSelectPresenter.sendCoachMarks();
                        StatusBarUtil.setStatusBarColor3(activity, guideColor,true);
                    }

                    @Override
                    public void onDismissed(GuideController controller) {
                        // Restores the editor status bar color, with applySkin deciding the final
                        // argument.
                        StatusBarUtil.setStatusBarColor3(activity,
                                ContextCompat.getColor(activity, EditorResources.Colors.editor_statusbar_color),
                                skinService.applySkin(activity));
                    }
                })
                .addGuidePage(GuideParams.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighlight(new RectF(0,0,1,1), GuideShape.Shape.RECTANGLE, config)
                        .setBackgroundColor(guideColor))
                .build();

    }

    public void show() {
        // Does nothing if the controller was never built.
        if (guideController != null) {
            guideController.show();
        }
    }
}
