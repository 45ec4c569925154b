/*
 * Builds the tab titles and the underline indicator for the indicator library's common navigator,
 * with one title per string in the list. A title click passes its index to the page change
 * listener. The adapter never changes the selection itself, so the listener must move the
 * indicator. Both colors are resolved once in the constructor and reused for every view.
 */
package com.evtedor.app.list.template.center.mytemplate;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evtedor.app.list.R;
import com.evtedor.app.list.template.PageChangeListener;
import com.evtedor.app.util.ScreenUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class TemplateTabAdapter extends CommonNavigatorAdapter {
    /**
     * List order defines the tab indices given to the listener, and getCount returns its size.
     */
    private List<String> titles;
    private PageChangeListener pageChangeListener;
    private final int lineColor;
    private final int normalColor;

    public TemplateTabAdapter(List<String> titles, Context context) {
        this.titles = titles;
        lineColor = ContextCompat.getColor(context, R.color.list_template_second_tab_line_color);
        normalColor = ContextCompat.getColor(context, R.color.list_template_second_tab_normal_color);
    }

    @Override
    public final int getCount() {
        return titles.size();
    }

    @Override
    public final IPagerTitleView getTitleView(Context context, final int index) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView tabView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
        int padding = UIUtil.dip2px(context, 20.0);
        tabView.setPadding(padding, 0, padding, 0);
        // Selected and normal colors are the same, so title text never changes color and only the
        // line marks the current tab.
        tabView.setSelectedColor(normalColor);
        tabView.setNormalColor(normalColor);
        tabView.setText(titles.get(index));
        // getDimension already returns pixels, so the unit is pixels to avoid scaling the size
        // twice.
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.space_kit_font_16));
        // Each title view captures its own index for the click.
        tabView.setOnClickListener(v -> onTabClicked(index, v));
        return tabView;
    }

    @Override
    public final IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 24 dp width set below rather than at the
        // title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(lineColor);
        indicator.setLineHeight(ScreenUtil.dp2px(2));
        indicator.setLineWidth(ScreenUtil.dp2px(24));
        indicator.setRoundRadius(ScreenUtil.dp2px(1));
        return indicator;
    }

    public final void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    private void onTabClicked(int index, View v) {
        // With no listener set, title clicks do nothing.
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(index);
        }
    }
}
