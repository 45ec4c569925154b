/*
 * Builds the coach mark flow for the editor's mind-map entry point from services and the activity
 * found through a PluginHost. The first page always shows a drag-guide layout. A second page,
 * which circles the target rectangle with a filled circle and opens the mind-map page on tap, is
 * added only when the KEY_MIND_GUIDE setting is false. Each page change sends a
 * "client_show_coach_marks" event with the document id and a type that depends on the page index.
 * show(), dismiss() and isShowing() all act on the one controller built in the constructor.
 */
package com.evtedor.app.editor.plugin.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.editor.R;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.guide.GuideManager;
import com.evtedor.app.guide.core.GuideController;
import com.evtedor.app.guide.core.GuideTask;
import com.evtedor.app.guide.listener.GuideListener;
import com.evtedor.app.guide.model.GuideConfig;
import com.evtedor.app.guide.model.GuideParams;
import com.evtedor.app.guide.model.GuideShape;
import com.evtedor.app.guide.model.RelativeGuide;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;
import com.evtedor.app.util.flags.AppSettingsManager;

import java.util.HashMap;

public final class EditorMindGuideManager {

    private GuideController guideController;
    private int highlightSize;
    private int highlightPadding;
    @ColorInt
    private int guideColor;
    @ColorInt
    private int mindColor;
    private final ReportService analytics;
    private FragmentActivity activity;
    private PluginHost pluginManager;
    private int relativeGuideMargin;
    private AppSkinService skinService;
    /**
     * targetRect is resized in place to the highlight size, and the relative-guide callbacks read
     * it later, so the caller's rectangle must not be reused for anything else.
     */
    public EditorMindGuideManager(PluginHost pluginHost, RectF targetRect) {

        pluginManager = pluginHost;
        activity = pluginManager.getActivity();
        analytics = pluginManager.findService(ReportService.class);
        skinService = pluginManager.findService(AppSkinService.class);

        guideColor = ContextCompat.getColor(activity, R.color.editor_guide_color);
        mindColor = ContextCompat.getColor(activity, R.color.editor_guide_mind_color);

        highlightSize = activity.getResources()
                .getDimensionPixelSize(R.dimen.editor_highlight_size);
        highlightPadding = activity.getResources()
                .getDimensionPixelSize(R.dimen.editor_highlight_padding);
        relativeGuideMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.editor_relative_guide_margin);

        int targetRectWidth = (int) (targetRect.right - targetRect.left);
        // For a width of 56 and a highlightSize of 40, this is 8, so each side moves in by 8. For
        // a width of 30, it is 5, and each side moves out by 5. Height changes by the same amount.
        int adjustLength = Math.abs(targetRectWidth - highlightSize) / 2;
        if (targetRectWidth > highlightSize) {
            targetRect.set(new RectF(targetRect.left + adjustLength,
                    targetRect.top + adjustLength,
                    targetRect.right - adjustLength,
                    targetRect.bottom - adjustLength));
        } else {
            targetRect.set(new RectF(targetRect.left - adjustLength,
                    targetRect.top - adjustLength,
                    targetRect.right + adjustLength,
                    targetRect.bottom + adjustLength));
        }

        GuideConfig indentGuideConfig = new GuideConfig.Builder()
                .setOnHighlightDrawListener((canvas, rectF) -> {
                    drawCircle(canvas, rectF);
                })
                .setOnClickListener(view -> {
                    onGuideClick(view);
                })
                .setRelativeGuide(new RelativeGuide(R.layout.editor_guide_mind_layout, Gravity.BOTTOM | Gravity.LEFT) {

                    @Override
                    public void onLayoutInflated(View view) {
                        Button btn = view.findViewById(R.id.edit_guide_btn);
                        btn.setOnClickListener((v) -> {
                            if (guideController != null) {
                                guideController.dismiss();
                            }
                        });
                        ImageView editGuideDirection = view.findViewById(R.id.edit_guide_direction);
                        EditorMindGuideManager.this.alignDirectionArrow(editGuideDirection, targetRect);
                    }

                    @Override
                    public void offsetMargin(RelativeGuide.MarginInfo relativeParam, ViewGroup parentView, View view) {
                        // The tip is pushed below the highlight by its height plus padding on both
                        // sides and the guide margin. For example, 40 + 6 * 2 + 10 = 62.
                        relativeParam.topMargin += targetRect.bottom - targetRect.top +
                                highlightPadding * 2 + relativeGuideMargin;
                    }

                }).build();

        GuideTask guideTask = GuideManager.with(activity).setLabel("editor->EditorDragGuideManager")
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
            }
        })
                .setOnPageChangedListener(i -> reportGuideShown(i))
                .alwaysShow().addGuidePage(GuideParams.newInstance()
                        .setLayoutRes(R.layout.editor_guide_drag_layout, R.id.edit_guide_btn)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(guideColor));

        // A true flag builds the task with only the drag page. Otherwise the highlight page is
        // appended as page 1 before building.
        if (isFirstShowGuide()) {
            guideController = guideTask.build();
        } else {
            guideController = guideTask.addGuidePage(GuideParams.newInstance()
                    .addHighlight(targetRect, GuideShape.Shape.CIRCLE, indentGuideConfig)
                    .setEverywhereCancelable(false)
                    .setBackgroundColor(guideColor)).build();
        }

    }

    /**
     * The circle is always highlightSize across, whatever the rectangle's size, and its radius
     * uses integer division, so 41 gives 20. A new Paint is created on each draw call.
     */
    private void drawCircle(Canvas canvas, RectF rectF) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mindColor);
        paint.setAntiAlias(true);

        canvas.drawCircle(rectF.centerX(), rectF.centerY(), highlightSize / 2, paint);
    }

    private void alignDirectionArrow(ImageView directionImg, RectF targetRect) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)directionImg.getLayoutParams();
        // The arrow's right margin is the gap from the target's right edge to the screen's right
        // edge, less half the arrow's width. For example, a screen of 1080, a right edge of 1000
        // and an arrow 24 wide give 80 - 12 = 68.
        layoutParams.rightMargin = (int) ((ScreenUtil.getScreenWidth(activity) - targetRect.right) - ViewUtils.getViewWidth(directionImg) / 2);
        directionImg.requestLayout();
    }

    private void onGuideClick(View view) {
        if (pluginManager.getWebView() != null) {
            // The bridge is initialized before the page load so that the "mind" call goes through
            // it.
            pluginManager.getWebView().initBridge();
            pluginManager.getWebView().loadPage("mind");
        }
        if (guideController != null) {
            guideController.dismiss();
        }
    }

    /**
     * When the KEY_MIND_GUIDE flag is set, the mind-map highlight page is skipped.
     */
    private static boolean isFirstShowGuide() {
        return new AppSettingsManager().getValue("KEY_MIND_GUIDE", Boolean.FALSE).booleanValue();
    }

    private void reportGuideShown(int index) {
        // Index 0 is the drag page and is reported as "edit". Any other index is reported as
        // "mindmap".
        if (index == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("document_id", pluginManager.getViewModel().getDocumentInfo().getDocumentId());
            params.put("type", "edit");
            analytics.reportEvent("client_show_coach_marks", params);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("document_id", pluginManager.getViewModel().getDocumentInfo().getDocumentId());
            params.put("type", "mindmap");
            analytics.reportEvent("client_show_coach_marks", params);
        }
    }

    public final void show() {

        if (guideController != null) {
            guideController.show();
        }

    }

    public final void dismiss() {
        if (guideController != null){
            guideController.dismiss();
        }
    }

    public final boolean isShowing() {
        // Returns false when no controller was built, rather than throwing.
        return guideController != null && guideController.isShowing();
    }
}
