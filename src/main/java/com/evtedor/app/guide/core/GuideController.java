/*
 * Drives one GuideTask. show adds a full-screen GuideLayout for page 0 to the activity's content
 * frame, next swaps it for the following page, and dismiss removes it; the task's listeners hear
 * of each page change and of show and dismiss. Only one layout exists at a time, and a non-null
 * current is what isShowing and the guards test. Each GuideLayout paints the page colour, erases
 * its highlight shapes so the content shows through, places each highlight's side layout on the
 * first real layout pass, and takes every touch.
 */
package com.evtedor.app.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtedor.app.guide.model.GuideParams;
import com.evtedor.app.guide.model.GuideShape;
import com.evtedor.app.guide.model.RelativeGuide;
import com.evtedor.app.util.AppLogger;

/**
 * Shows a guide's pages one after another as a mask over the activity's content, with its
 * highlights cut out and their layouts beside them. A tap on a highlight runs its click action; a
 * tap elsewhere moves to the next page when the page allows it; after the last page the guide goes.
 */
public final class GuideController {
    private final GuideTask task;
    private GuideLayout current;
    /**
     * Index into task.pages of the page in current. Every show resets it to 0, so a dismissed
     * guide starts again from its first page.
     */
    private int page;

    GuideController(GuideTask task) {
        this.task = task;
    }

    public boolean isShowing() {
        return current != null;
    }

    public void show() {
        // A task with no pages never shows, so its listener never gets onShown.
        if (current != null || task.pages.isEmpty()) {
            return;
        }
        AppLogger.logDebug("GuideController", "show " + task.label);
        page = 0;
        showPage();
        // Called after the first page is added, so the listener sees isShowing true;
        // pageListener's onPageChanged(0) has already fired.
        if (task.guideListener != null) {
            task.guideListener.onShown(this);
        }
    }

    public void dismiss() {
        if (current == null) {
            return;
        }
        removeCurrent();
        // Fires both for an explicit dismiss and when next moves past the last page.
        if (task.guideListener != null) {
            task.guideListener.onDismissed(this);
        }
    }

    private void next() {
        // With 3 pages, taps go 0 to 1 to 2. At page 2, page + 1 is 3, which is not below 3, so
        // the guide is dismissed.
        if (page + 1 < task.pages.size()) {
            // The old page goes before the new one is added, so the content frame holds one mask
            // at a time.
            removeCurrent();
            page++;
            showPage();
        } else {
            dismiss();
        }
    }

    private void removeCurrent() {
        // current may already have lost its parent to some other code, so the parent is checked
        // before removal.
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent != null) {
            parent.removeView(current);
        }
        current = null;
    }

    private void showPage() {
        // task.activity must already have set its content. The mask is added as the last child, so
        // it draws above the app's views.
        ViewGroup content = task.activity.findViewById(android.R.id.content);
        current = new GuideLayout(task.activity, task.pages.get(page));
        content.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (task.pageListener != null) {
            task.pageListener.onPageChanged(page);
        }
    }

    /**
     * Built only in code, hence the lint suppression for the missing XML constructor.
     */
    @SuppressLint("ViewConstructor")
    private final class GuideLayout extends FrameLayout {
        private final GuideParams params;
        /**
         * Shapes drawn with this CLEAR paint erase the background to transparent, which makes the
         * highlight holes.
         */
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Keeps onLayout from adding the side layouts more than once, since each added child
         * requests another layout pass.
         */
        private boolean placed;

        GuideLayout(Context context, GuideParams params) {
            super(context);
            this.params = params;
            // FrameLayout skips onDraw by default; this enables it for the mask.
            setWillNotDraw(false);
            // The software layer gives the view its own bitmap, so CLEAR erases only the mask and
            // the content underneath shows through.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Clickable so touches stop at the mask instead of reaching the content below, even
            // through highlight holes.
            setClickable(true);
            // A layoutRes of 0 means the page has no layout of its own.
            if (params.layoutRes != 0) {
                View layout = LayoutInflater.from(context).inflate(params.layoutRes, this, false);
                addView(layout);
                // Each listed id advances the page whether or not everywhereCancelable is set; ids
                // missing from the layout are skipped.
                for (int id : params.dismissIds) {
                    View view = layout.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(v -> next());
                    }
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // placement measures against getWidth and getHeight, so the side layouts wait for a
            // pass in which the view has a size.
            if (!placed && getWidth() > 0) {
                placed = true;
                for (GuideParams.Highlight highlight : params.highlights) {
                    // Only a highlight whose config has a relativeGuide gets a side layout.
                    RelativeGuide guide = highlight.config == null ? null : highlight.config.relativeGuide;
                    if (guide != null) {
                        View view = LayoutInflater.from(getContext()).inflate(guide.layout, this, false);
                        // Lets the guide fill the inflated view before its margins are computed
                        // and it is added.
                        guide.onLayoutInflated(view);
                        RelativeGuide.MarginInfo info = placement(guide, highlight.rect);
                        // The guide may change the computed margins here before they are applied.
                        guide.offsetMargin(info, this, view);
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, info.gravity);
                        lp.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
                        addView(view, lp);
                    }
                }
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        /**
         * Turns the guide's gravity into FrameLayout gravity and margins that place the view
         * beside the highlight rect.
         */
        private RelativeGuide.MarginInfo placement(RelativeGuide guide, RectF rect) {
            RelativeGuide.MarginInfo info = new RelativeGuide.MarginInfo();
            int vertical = guide.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
            // getAbsoluteGravity resolves START and END to LEFT or RIGHT for the layout direction,
            // so the checks below see only absolute sides.
            int horizontal = android.view.Gravity.getAbsoluteGravity(guide.gravity, getLayoutDirection())
                    & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
            // TOP puts the view above the rect, anchored to the bottom edge: with height 2000 and
            // rect.top 500, bottomMargin is 1500. BOTTOM puts it below at topMargin rect.bottom,
            // and any other vertical gravity aligns its top with rect.top.
            if (vertical == android.view.Gravity.TOP) {
                info.gravity = android.view.Gravity.BOTTOM;
                info.bottomMargin = (int) (getHeight() - rect.top);
            } else {
                info.gravity = android.view.Gravity.TOP;
                info.topMargin = (int) (vertical == android.view.Gravity.BOTTOM ? rect.bottom : rect.top);
            }
            // RIGHT starts the view at rect.right. LEFT ends it at rect.left: with width 1080 and
            // rect.left 300, rightMargin is 780. Any other horizontal gravity gives LEFT with no
            // margin, which puts the view at the left edge.
            if (horizontal == android.view.Gravity.RIGHT) {
                info.gravity |= android.view.Gravity.LEFT;
                info.leftMargin = (int) rect.right;
            } else {
                info.gravity |= horizontal == android.view.Gravity.LEFT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
                info.rightMargin = horizontal == android.view.Gravity.LEFT ? (int) (getWidth() - rect.left) : 0;
            }
            return info;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The page colour covers the whole view first, and the highlights are then erased from
            // it.
            canvas.drawColor(params.backgroundColor);
            for (GuideParams.Highlight highlight : params.highlights) {
                RectF rect = highlight.rect;
                if (highlight.shape == GuideShape.Shape.CIRCLE) {
                    // A circle takes the larger side as its diameter: a 200x100 rect gets radius
                    // 100, so the hole spills past the rect's short side.
                    canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clear);
                } else if (highlight.shape == GuideShape.Shape.OVAL) {
                    canvas.drawOval(rect, clear);
                } else {
                    canvas.drawRect(rect, clear);
                }
                // Extras such as a border are drawn after the hole, on the same canvas.
                if (highlight.config != null && highlight.config.drawListener != null) {
                    highlight.config.drawListener.onHighlightDraw(canvas, rect);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Acts only on ACTION_UP. Returning true for every event also consumes down and move,
            // so the content below never receives this gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (GuideParams.Highlight highlight : params.highlights) {
                    // The first highlight in list order that contains the point and has a click
                    // listener wins. A highlight without a listener is treated like plain mask,
                    // and the tap falls through to the check below.
                    if (highlight.rect.contains(event.getX(), event.getY())
                            && highlight.config != null && highlight.config.onClickListener != null) {
                        // The listener receives the mask, not the highlighted view, and the page
                        // does not advance on its own.
                        highlight.config.onClickListener.onClick(this);
                        return true;
                    }
                }
                // Without everywhereCancelable, a page is left only through a dismissIds view or
                // dismiss.
                if (params.everywhereCancelable) {
                    next();
                }
            }
            return true;
        }
    }
}
