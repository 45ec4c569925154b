/*
 * Builds one horizontal bottom-bar tab in code: an icon with a red dot pinned to its top-end
 * corner inside a FrameLayout, followed by a text label. The constructor compares the count saved
 * under a per-title settings key with the count passed in, and shows the dot only when the passed
 * count is larger. Selecting the tab shows the label. If the dot is visible, selecting also hides
 * it and saves the new count, so later tabs built with the same count keep it hidden. Deselecting
 * hides the label again, and setTabPosition(0) selects the tab at once.
 */
package com.evtedor.app.main.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.evtedor.app.basewidgets.CustomTextViewFactory;
import com.evtedor.app.main.MainResources;
import com.evtedor.app.util.flags.AppSettingsManager;

public class BottomBarTab extends LinearLayout {
    private ImageView   icon;
    private TextView    label;
    private ImageView   redDot;
    private int         tabPosition = -1;

    //用户识别用户是否已看见了该小红点
    private String                          redDotKey;
    /**
     * True from construction until the first selection that hides the dot; it decides whether
     * setSelected writes the count back.
     */
    private boolean                         showRedDot;
    /**
     * After the constructor finishes, this holds the passed-in count rather than the saved one, so
     * selection saves the newer value.
     */
    private int                             redDotCount;
    /**
     * Settings store that redDotKey is read from and written to.
     */
    private AppSettingsManager indicator = new AppSettingsManager();

    public BottomBarTab(Context context, @DrawableRes int icon, String title, int redDotCount) {
        super(context, null, 0);

        // The key comes from the title alone, so two tabs with the same title share one saved
        // count.
        redDotKey = "KEY_RED_DOT" + title;
        // Reads the saved count, or 0 if none is saved yet.
        this.redDotCount = indicator.getValue(redDotKey, 0);
        // Example: saved 2 and passed 3 shows the dot, while saved 3 and passed 3 hides it; with
        // nothing saved, any passed count above 0 shows it.
        showRedDot = this.redDotCount < redDotCount;
        this.redDotCount = redDotCount;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        this.icon = setTabIcon(context, icon);
        this.label = setTabLabel(context, title);
        this.redDot = setTabRedDot(context);
        // INVISIBLE rather than GONE keeps the dot's space, so the container does not change size
        // when the dot hides.
        this.redDot.setVisibility(showRedDot ? View.VISIBLE : View.INVISIBLE);

        FrameLayout imgContainer = new FrameLayout(context);
        imgContainer.addView(this.icon);
        // The dot is added after the icon so it draws on top of it.
        imgContainer.addView(this.redDot);
        setTabImgContainerLayoutParams(context, imgContainer);

        addView(imgContainer);
        addView(this.label);

        // Animates the label moving between VISIBLE and GONE in setSelected;
        // animateParentHierarchy also animates the resulting size change of parent layouts.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimateParentHierarchy(true);
        // Zero delays make the disappear-driven shifts and the label's appearance start
        // immediately instead of waiting for the default stagger.
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        setLayoutOnTransition(layoutTransition);
        setLayoutTransition(layoutTransition);
    }

    private void setLayoutOnTransition(LayoutTransition layoutTransition) {
        // The listener does nothing on either callback
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public final void endTransition(LayoutTransition transition, ViewGroup container, View view,
                    int transitionType) {
            }

            @Override
            public final void startTransition(LayoutTransition transition, ViewGroup container, View view,
                    int transitionType) {
            }
        });
    }

    /**
     * The label starts GONE and is shown only while the tab is selected; its 12dp text size does
     * not follow the user's font scale.
     */
    private TextView setTabLabel(Context context, String title) {
        TextView textView = (TextView) CustomTextViewFactory.createTextView(context, 0);
        textView.setText(title);
        textView.setTextColor(ContextCompat.getColor(getContext(),
                        MainResources.ColorRes.main_bottom_bar_tab_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(context.getResources()
                        .getDimensionPixelSize(MainResources.DimenRes.main_bottombar_text_margin_right));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The dot gets FrameLayout params so END|TOP places it at the icon's top-end corner.
     */
    private ImageView setTabRedDot(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(MainResources.MainDrawableIds.base_ic_red_dot);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Horizontal margins around the icon-plus-dot container, taken from dimension resources.
     */
    private void setTabImgContainerLayoutParams(Context context, FrameLayout container) {
        Resources resources = context.getResources();
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams
                .WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.setMarginStart(resources.
                getDimensionPixelSize(MainResources.DimenRes.main_bottombar_icon_margin_left));
        containerParams.setMarginEnd(resources.
                getDimensionPixelSize(MainResources.DimenRes.main_bottombar_icon_margin_right));
        container.setLayoutParams(containerParams);
    }

    private ImageView setTabIcon(Context context, @DrawableRes int icon) {
        ImageView imageView = new ImageView(context);
        // The 30dp side is converted to pixels for the current density; for example, density 3.0
        // gives 90px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setImageResource(icon);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            label.setVisibility(View.VISIBLE);
            if (showRedDot) {
                showRedDot = false;
                redDot.setVisibility(View.INVISIBLE);
                // Saving the passed count means the dot reappears only if a later construction
                // passes a larger count.
                indicator.putValue(redDotKey, redDotCount);
            }
        } else {
            label.setVisibility(View.GONE);
        }
    }

    public void setTabPosition(int position) {
        tabPosition = position;
        // Only position 0 auto-selects; other positions leave the selected state unchanged.
        if (tabPosition == 0) {
            setSelected(true);
        }
    }

    /**
     * Returns -1 until setTabPosition has been called.
     */
    public int getTabPosition() {
        return tabPosition;
    }
}
