/*
 * Builds and controls a one-page guide overlay that highlights a circle around a caller-supplied
 * rectangle and shows a tip layout below and toward the start of it. The constructor first resizes
 * that rectangle in place to the configured highlight size. It then builds a GuideConfig whose
 * draw, click, inflation and margin callbacks all read the adjusted rectangle and the cached
 * colors and dimensions. Finally it wraps the config in a GuideController whose listener swaps the
 * status bar color while the guide is visible. show, dismiss and isShowing only delegate to that
 * controller.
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
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.guide.GuideManager;
import com.evtedor.app.guide.core.GuideController;
import com.evtedor.app.guide.listener.GuideListener;
import com.evtedor.app.guide.model.GuideConfig;
import com.evtedor.app.guide.model.GuideParams;
import com.evtedor.app.guide.model.GuideShape;
import com.evtedor.app.guide.model.RelativeGuide;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.StatusBarUtil;
import com.evtedor.app.util.ViewUtils;

public final class MindGuide {

    private FragmentActivity activity;
    private BaseWebView webViewBridge;
    private GuideController guideController;
    @ColorInt
    private int guideColor;
    @ColorInt
    private int mindColor;
    private int highlightSize;
    private int highlightPadding;
    private int guideMargin;
    private AppSkinService skinService;

    public MindGuide(FragmentActivity activity, AppSkinService skinService,
                     BaseWebView webViewBridge, RectF highlightRect) {
        this.activity = activity;
        this.webViewBridge = webViewBridge;
        this.skinService = skinService;

        // Colors and dimensions are resolved once here, so the callbacks below reuse them on every
        // draw instead of looking them up again.
        guideColor = ContextCompat.getColor(activity, EditorResources.Colors.editor_guide_color);
        mindColor = ContextCompat.getColor(activity, EditorResources.Colors.editor_guide_mind_color);

        highlightSize = activity.getResources().getDimensionPixelSize(EditorResources.Dimen.editor_highlight_size);
        highlightPadding = activity.getResources().getDimensionPixelSize(EditorResources.Dimen.editor_highlight_padding);
        guideMargin = activity.getResources().getDimensionPixelSize(EditorResources.Dimen.editor_relative_guide_margin);

        // 将 highlightRect 向内或向外调整，使其宽度与 highlightSize 一致
        int parentW = (int) (highlightRect.right - highlightRect.left);
        int deltaRadius = Math.abs(parentW - highlightSize) / 2;
        // The same delta is applied to top and bottom, so the height changes by the same amount as
        // the width; the rectangle ends up highlightSize square only if it started square.
        if (parentW > highlightSize) {
            highlightRect.set(new RectF(
                            highlightRect.left + deltaRadius, highlightRect.top + deltaRadius,
                            highlightRect.right - deltaRadius, highlightRect.bottom - deltaRadius));
        } else {
            highlightRect.set(new RectF(
                            highlightRect.left - deltaRadius, highlightRect.top - deltaRadius,
                            highlightRect.right + deltaRadius, highlightRect.bottom + deltaRadius));
        }

        GuideConfig config = new GuideConfig.Builder()
                .setOnHighlightDrawListener((canvas, relativeRect) -> drawHighlight(canvas, relativeRect))
                .setOnClickListener(this::onCloseClicked)
                .setRelativeGuide(new RelativeGuide(
                        EditorResources.Layouts.editor_guide_mind_layout,
                        Gravity.START | Gravity.BOTTOM) {
                    @Override
                    public void onLayoutInflated(View guideContentView) {
                        Button btn = guideContentView.findViewById(EditorResources.Id.edit_guide_btn);

                        // guideController is read from the outer field when the button is clicked,
                        // by which time the constructor has assigned it.
                        btn.setOnClickListener(v -> onEditClick(guideController, v));

                        // 计算提示框图标位置
                        ImageView directionIcon = guideContentView.findViewById(EditorResources.Id.edit_guide_direction);
                        TextView tv1 = guideContentView.findViewById(EditorResources.Id.edit_guide_tv1);
                        tv1.setText(activity.getString(EditorResources.EditorStringRes.MubuNative_Editor_GuideBackToOutline));

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) directionIcon.getLayoutParams();
                        // This puts the icon's horizontal center on the highlight's right edge,
                        // assuming the layout spans the screen width. For example, a 1080 screen,
                        // right edge 1000 and an icon width of 40 give 1080 - 1000 - 20 = 60.
                        lp.rightMargin = (int) (ScreenUtil.getScreenWidth(activity) - highlightRect.right - ViewUtils.getViewWidth(directionIcon) / 2);
                        // requestLayout is needed so the changed margin takes effect on the
                        // already inflated view.
                        directionIcon.requestLayout();

                    }

                    private void onEditClick(GuideController controller, View v) {
                        controller.dismiss();
                    }

                    @Override
                    public void offsetMargin(RelativeGuide.MarginInfo pos, ViewGroup container, View guideContentView) {
                        // This pushes the tip below the whole highlight plus its padding on both
                        // sides and the extra margin. For example, height 80, padding 8 and margin
                        // 12 add 80 + 16 + 12 = 108 pixels.
                        pos.topMargin = (int) (pos.topMargin + (highlightRect.bottom - highlightRect.top + highlightPadding * 2 + guideMargin));
                    }
                })
                .build();

        guideController = GuideManager.with(activity)
                .setLabel("editor->EditorMindGuideManager")
                .setOnGuideChangedListener(new GuideListener() {
                    @Override
                    public void onShown(GuideController controller) {
                        // While the overlay shows, the status bar takes the overlay's background
                        // color so the dimmed area looks continuous.
                        StatusBarUtil.setStatusBarColor3(activity, guideColor,true);
                    }

                    @Override
                    public void onDismissed(GuideController controller) {
                        // On dismissal the editor status bar color is restored, and applySkin's
                        // result decides the last argument instead of the fixed true used when
                        // shown.
                        StatusBarUtil.setStatusBarColor3(activity,
                                ContextCompat.getColor(activity, EditorResources.Colors.editor_statusbar_color),
                                skinService.applySkin(activity));
                    }
                })
                .addGuidePage(GuideParams.newInstance()
                .addHighlight(highlightRect, GuideShape.Shape.CIRCLE, config)
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(guideColor))
                .build();
    }


    private void drawHighlight(Canvas canvas, RectF relativeRect) {
        // 绘制圆形视图
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mindColor);
        paint.setAntiAlias(true);
        float cx = relativeRect.centerX();
        float cy = relativeRect.centerY();
        // The radius comes from highlightSize, not from relativeRect, so the circle keeps a fixed
        // size: for example 80 >> 1 gives 40.
        float radius = highlightSize >> 1;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private void onCloseClicked(View v) {
        // The bridge is initialised before the "close-mind" page request is sent, and only then is
        // the guide dismissed.
        webViewBridge.initBridge();
        webViewBridge.loadPage("close-mind");
        if(guideController!=null){
            guideController.dismiss();
        }
    }

    public void show() {
        if (guideController != null) {
            guideController.show();
        }
    }


    public void dismiss() {
        if (guideController != null) {
            guideController.dismiss();
        }
    }

    public boolean isShowing(){
        // Reports false before a controller exists, rather than throwing.
        return guideController==null?false:guideController.isShowing();
    }
}
