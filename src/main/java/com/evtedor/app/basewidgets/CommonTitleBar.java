/*
 * Builds a title bar entirely in code. The constructor adds three children to the RelativeLayout:
 * a left LinearLayout holding the back icon and a hidden text, a bold single-line title centred in
 * the whole bar, and a right LinearLayout that action views are appended to. Actions are
 * TitleBarActionGroup subclasses. addAction asks each one for its view, routes that view's clicks
 * to the action's onClick, and records the action in a list that clearActions empties together
 * with the views. Setters change the child views directly; padding setters take dp and convert it
 * through dp().
 */
package com.evtedor.app.basewidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.evtedor.app.widgets.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's title bar: a back icon with an optional left text, a centred title, and a row of
 * actions on the right (images, texts or custom views) that call back when tapped. Paddings are
 * given in dp.
 */
public class CommonTitleBar extends RelativeLayout {
    /**
     * Holds the back icon and the left text, so its click listener covers both.
     */
    private final LinearLayout leftContainer;
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView titleView;
    private final LinearLayout rightContainer;
    /**
     * The actions shown on the right, in the order their views were appended.
     */
    private final List<TitleBarActionGroup.BaseAction> actions = new ArrayList<>();

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar is at least 48 dp tall, the same size as the back icon's square.
        setMinimumHeight(dp(48));

        leftContainer = new LinearLayout(context);
        leftContainer.setId(R.id.widgets_title_bar_left);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setImageResource(R.drawable.widgets_ic_title_bar_back);
        leftIcon.setContentDescription(context.getString(R.string.MubuNative_Common_Back));
        // 12 dp on each side of the 48 dp square leaves 24 dp for the back drawable.
        leftIcon.setPadding(dp(12), dp(12), dp(12), dp(12));
        leftContainer.addView(leftIcon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        leftText.setTextColor(ContextCompat.getColor(context, R.color.widgets_text_primary));
        // Hidden until setLeftText gets a non-empty text, so an unset label takes no room.
        leftText.setVisibility(GONE);
        leftContainer.addView(leftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT height makes the whole left strip, not just the icon, respond to the left
        // click listener.
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftContainer, leftParams);

        titleView = new TextView(context);
        titleView.setId(R.id.widgets_title_bar_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.widgets_text_primary));
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar rather than between the side areas, so their
        // widths do not shift it.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightContainer, rightParams);
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel; for example,
     * 12 dp at density 2.75 is 33 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    // Left side

    public void setLeftClickListener(View.OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
        // A null or empty text hides the view (GONE) so the icon stands alone; any other text
        // shows it.
        leftText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setLeftText(@StringRes int resId) {
        setLeftText(getContext().getText(resId));
    }

    public void setLeftTextSizePx(int px) {
        // Takes pixels, not dp; 0 or less is ignored and the 17 sp default stays.
        if (px > 0) {
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    public int getLeftIconVisibility() {
        return leftIcon.getVisibility();
    }

    public void setLeftVisible(boolean visible) {
        leftContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isLeftVisible() {
        return leftContainer.getVisibility() == VISIBLE;
    }

    /**
     * Unlike the other padding setters, this one sets all four sides, each in dp.
     */
    public void setLeftIconPadding(int left, int top, int right, int bottom) {
        leftIcon.setPadding(dp(left), dp(top), dp(right), dp(bottom));
    }

    /** The left area's start, top and end padding. */
    public void setLeftPadding(int left, int top, int right) {
        // The bottom padding is kept; only the three given sides change.
        leftContainer.setPadding(dp(left), dp(top), dp(right), leftContainer.getPaddingBottom());
    }

    public void setLeftViewPadding(int left, int top, int right) {
        // Pads the left area, the same as setLeftPadding.
        setLeftPadding(left, top, right);
    }

    public void setContentPadding(int left, int top, int right) {
        // Also pads only the left area, through setLeftPadding, not the whole bar.
        setLeftPadding(left, top, right);
    }

    /** The left area's start, top and bottom padding. */
    public void setLeftContainerPadding(int left, int top, int bottom) {
        // The reverse of setLeftPadding: the end padding is kept and the bottom is set.
        leftContainer.setPadding(dp(left), dp(top), leftContainer.getPaddingRight(), dp(bottom));
    }

    // Title

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /** The title's start, top and end padding. */
    public void setTitlePadding(int left, int top, int right) {
        // The bottom padding is kept.
        titleView.setPadding(dp(left), dp(top), dp(right), titleView.getPaddingBottom());
    }

    /** The title's size in sp, its style (Typeface.NORMAL, BOLD, ...) and, when not 0, its colour. */
    public void setTitleStyle(int sizeSp, int style, @ColorRes int colorRes) {
        // A size of 0 or less keeps the current size.
        if (sizeSp > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        // The style is always applied, so Typeface.NORMAL (0) removes the default bold.
        titleView.setTypeface(Typeface.defaultFromStyle(style));
        if (colorRes != 0) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    public void setBgColor(@ColorRes int colorRes) {
        // Takes a colour resource id, not a colour value; it is resolved through ContextCompat.
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    // Right side

    public void setRightVisible(boolean visible) {
        rightContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The right area's top, end and bottom padding. */
    public void setRightContainerPadding(int top, int right, int bottom) {
        // The start padding is kept.
        rightContainer.setPadding(rightContainer.getPaddingLeft(), dp(top), dp(right), dp(bottom));
    }

    /** Adds a group's actions, in order, after those already shown. */
    public void addAction(TitleBarActionGroup.TitleBarAction group) {
        // A null group adds nothing; each action goes through the single-action addAction in list
        // order.
        if (group != null) {
            for (TitleBarActionGroup.BaseAction action : group.getActions()) {
                addAction(action);
            }
        }
    }

    public void addAction(TitleBarActionGroup.BaseAction action) {
        if (action == null) {
            return;
        }
        // getView builds the view on first use and returns the same one afterwards, so an action
        // always maps to a single view.
        View view = action.getView(getContext());
        // Any click listener set on the view before, including one on a CustomAction's own view,
        // is replaced.
        view.setOnClickListener(action::onClick);
        // A view still attached elsewhere, such as a custom view taken from a layout, is detached
        // first, because addView throws for a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Each action is as tall as the right area, so its tap target spans the bar's height.
        rightContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actions.add(action);
    }

    public void clearActions() {
        // Only the views are removed; each action keeps its cached view, so adding it again shows
        // that same view.
        rightContainer.removeAllViews();
        actions.clear();
    }

    /** Lays the bar out again after its parts changed. */
    public void applyChanges() {
        // requestLayout re-measures after changed texts or paddings; invalidate redraws.
        requestLayout();
        invalidate();
    }

    /**
     * The kinds of action the right side shows. A tap calls onClick, which by default calls
     * performAction, which by default calls onEmptyTrashClick: a subclass overrides the one it
     * names.
     */
    public static final class TitleBarActionGroup {
        private TitleBarActionGroup() {
        }

        /**
         * An action owns one view: createView is called once, lazily from getView, and the result
         * is cached in view.
         */
        public abstract static class BaseAction {
            private View view;
            /**
             * -1 means no padding has been set, and getView then uses 12 dp.
             */
            private int horizontalPadding = -1;

            protected abstract View createView(Context context);

            final View getView(Context context) {
                if (view == null) {
                    view = createView(context);
                    // For example, at density 3 the default is 36 px at start and end; top and
                    // bottom keep what createView set.
                    int padding = horizontalPadding >= 0 ? horizontalPadding
                            : Math.round(12 * context.getResources().getDisplayMetrics().density);
                    view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                }
                return view;
            }

            /**
             * Takes pixels, not dp. Before the view exists the value is stored for getView; after
             * that it is applied at once.
             */
            public void setHorizontalPadding(int px) {
                horizontalPadding = px;
                if (view != null) {
                    view.setPadding(px, view.getPaddingTop(), px, view.getPaddingBottom());
                }
            }

            public void setActionPadding(int px) {
                setHorizontalPadding(px);
            }

            public void onClick(View view) {
                performAction(view);
            }

            public void performAction(View view) {
                onEmptyTrashClick(view);
            }

            /**
             * Does nothing by default, so a tap on an action that overrides none of the three
             * methods has no effect.
             */
            public void onEmptyTrashClick(View view) {
            }
        }

        /** A group of actions, shown in the order they are added. */
        public static class TitleBarAction {
            private final List<BaseAction> actions = new ArrayList<>();

            /**
             * Null is skipped, and this is returned so that adds can be chained.
             */
            public TitleBarAction add(BaseAction action) {
                if (action != null) {
                    actions.add(action);
                }
                return this;
            }

            /**
             * Returns the live list, so changes made through it show in the next addAction(group).
             */
            public List<BaseAction> getActions() {
                return actions;
            }
        }

        /** An icon; the text, when given, describes it. */
        public static class ImageAction extends BaseAction {
            private final int drawableRes;
            private final String description;

            public ImageAction(@DrawableRes int drawableRes) {
                this(drawableRes, null);
            }

            public ImageAction(@DrawableRes int drawableRes, String description) {
                this.drawableRes = drawableRes;
                this.description = description;
            }

            @Override
            protected View createView(Context context) {
                ImageView image = new ImageView(context);
                // CENTER draws the icon at its own size without scaling it.
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(drawableRes);
                image.setContentDescription(description);
                return image;
            }
        }

        /** An icon by its drawable resource. */
        public static class ResourceAction extends ImageAction {
            public ResourceAction(@DrawableRes int drawableRes) {
                super(drawableRes);
            }
        }

        /** A text in the given colour, optionally in its own typeface. */
        public static class TextAction extends BaseAction {
            private final CharSequence text;
            private final int colorRes;
            private final Typeface typeface;
            /**
             * Read only in createView, so applyTextStyle must be called before the action is first
             * added to a bar.
             */
            private boolean bold;

            public TextAction(CharSequence text, @ColorRes int colorRes) {
                this(text, colorRes, null);
            }

            public TextAction(CharSequence text, @ColorRes int colorRes, Typeface typeface) {
                this.text = text;
                this.colorRes = colorRes;
                this.typeface = typeface;
            }

            /** Shows the text in the bar's action style (bold). */
            public void applyTextStyle() {
                bold = true;
            }

            @Override
            protected View createView(Context context) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // A colorRes of 0 keeps the theme's text colour.
                if (colorRes != 0) {
                    textView.setTextColor(ContextCompat.getColor(context, colorRes));
                }
                if (typeface != null) {
                    // With a typeface, bold picks that typeface's bold style; without one, bold
                    // switches to the default bold face, and otherwise the view's default stays.
                    textView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
                } else if (bold) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                return textView;
            }
        }

        /** A view of the caller's own. */
        public static class CustomAction<T extends View> extends BaseAction {
            private final T customView;

            public CustomAction(T customView) {
                this.customView = customView;
            }

            public T getCustomView() {
                return customView;
            }

            @Override
            protected View createView(Context context) {
                // The caller's view is returned as it is, and getView then overwrites its start
                // and end padding.
                return customView;
            }
        }
    }
}
