/*
 * Supplies the category tab strip for a MagicIndicator CommonNavigator: one text title per
 * ItemState label, plus a fixed-size line indicator under the selected tab. The constructor
 * resolves both colors once from list resources. After setItems calls notifyDataSetChanged, the
 * navigator rebuilds the titles. A tap on a title passes only its index to the PageChangeListener,
 * which handles scrolling and selection.
 */
package com.evtedor.app.list.template.center.recommend;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.template.PageChangeListener;
import com.evtedor.app.list.template.model.ItemState;
import com.evtedor.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class CategoryTabAdapter extends CommonNavigatorAdapter {
    private final int lineColor;
    private final int normalColor;
    /**
     * Starts empty so getCount returns 0 before the first setItems; setItems keeps the caller's
     * list reference itself, so later changes to that list show up here.
     */
    private List<ItemState> items = new ArrayList<>();
    private PageChangeListener pageListener;

    public CategoryTabAdapter(Context context) {
        this.lineColor = ContextCompat.getColor(context, ListResources.color.list_template_second_tab_line_color);
        this.normalColor = ContextCompat.getColor(context, ListResources.color.list_template_second_tab_normal_color);
    }

    public final void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final IPagerTitleView getTitleView(Context context, final int index) {
        // With no items no title view is built; otherwise index must be below items.size(), the
        // count the navigator got from getCount.
        if (items != null && items.size() > 0) {
            net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView simple = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
            int padding = UIUtil.dip2px(context, 20.0);
            simple.setPadding(padding, 0, padding, 0);
            // Selected and normal titles use the same color, so only the line indicator marks the
            // active tab.
            simple.setSelectedColor(normalColor);
            simple.setNormalColor(normalColor);
            simple.setText(items.get(index).getLabel());
            simple.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ListResources.dimen.space_kit_font_16));
            // Each view captures its own index, so a tap reports the position this title was built
            // for.
            simple.setOnClickListener(v -> onTabClicked(index, v));
            return simple;
        }
        return null;
    }

    private void onTabClicked(int index, View v) {
        if (pageListener != null) {
            pageListener.onPageChange(index);
        }
    }

    @Override
    public final IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 24dp width set below rather than spanning the
        // title text.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(lineColor);
        indicator.setLineHeight(ScreenUtil.dp2px(2));
        indicator.setLineWidth(ScreenUtil.dp2px(24));
        indicator.setRoundRadius(ScreenUtil.dp2px(1));
        return indicator;
    }

    public final void setItems(List<ItemState> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
}
