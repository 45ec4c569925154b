/*
 * Feeds the tab strip of the template screen: the tab count and each title come from the given
 * list, each title view is a two-colour label, and the indicator is a TriangleIndicator. Colours
 * are read from resources once in the constructor, so every view built later shares them. A title
 * click goes through onTitleClick to the PageChangeListener, which AllTemplatesActivity sets to
 * its selectPage.
 */
package com.evtedor.app.list.template.center;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.list.ListResources;
import com.evtedor.app.list.template.PageChangeListener;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.ViewUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public final class TemplateTabAdapter extends net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

    public static IMoss perfEditor;

    /**
     * Kept as given and read on each call by getCount and getTitleView, so every index asked for
     * must lie within its size.
     */
    private List<String> titles;
    /**
     * Used for the indicator's line and triangle outline; bgColor fills the triangle.
     */
    private final int lineColor;
    private final int bgColor;
    private final int selectedColor;
    private final int unselectedColor;
    /**
     * Null until setPageChangeListener; clicks before then are ignored.
     */
    private PageChangeListener pageChangeListener;

    public TemplateTabAdapter(final List<String> titles,final Context context) {
        this.titles = titles;

        this.lineColor = androidx.core.content.ContextCompat.getColor(context, ListResources.color.list_template_tab_line_color);
        this.bgColor = androidx.core.content.ContextCompat.getColor(context, ListResources.color.list_template_second_tab_bg_color);
        this.selectedColor = androidx.core.content.ContextCompat.getColor(context, ListResources.color.list_template_tab_selected_color);
        this.unselectedColor = androidx.core.content.ContextCompat.getColor(context, ListResources.color.list_template_tab_unselected_color);

    }

    @Override
    public final int getCount() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 3970, new Class[0],
                Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0],
                    this, perfEditor, false, 3970, new Class[0],
                    Integer.TYPE)).intValue();
        } else {
            return titles.size();
        }
    }

    @Override
    public final IPagerTitleView getTitleView(final Context context,final int index) {
        if (MossProxy.iS(new Object[]{context,
                index},
                this, perfEditor, false, 3971, new Class[]{Context.class, Integer.TYPE},
                IPagerTitleView.class)) {
            return (IPagerTitleView) MossProxy.aD(new Object[]{context,
                    index},
                    this, perfEditor, false, 3971, new Class[]{Context.class, Integer.TYPE},
                    IPagerTitleView.class);
        } else {
            net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView simplePagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
            simplePagerTitleView.setSelectedColor(selectedColor);
            simplePagerTitleView.setNormalColor(unselectedColor);
            simplePagerTitleView.setText(titles.get(index));
            // getDimension already returns pixels for the current density, so the size is set in
            // PX units; passing it as SP would scale it a second time.
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ListResources.dimen.space_kit_font_16));
            // Each title takes half the screen width, e.g. 540 px each on a 1080 px screen, which
            // fits exactly two tabs side by side.
            simplePagerTitleView.setWidth(ViewUtils.getScreenWidth() / 2);
            // The lambda captures index, so each title reports its own position.
            simplePagerTitleView.setOnClickListener(v -> onTitleClick(index, v));
            return simplePagerTitleView;
        }
    }

    private void onTitleClick(final int index,
                                final View v) {
        if (MossProxy.iS(new Object[]{index,
                v},
                this, perfEditor, false, 3973, new Class[]{Integer.TYPE, View.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{index,
                    v},
                    this, perfEditor, false, 3973, new Class[]{Integer.TYPE, View.class},
                    Void.TYPE);
        } else {
            if (pageChangeListener != null) {
                pageChangeListener.onPageChange(index);
            }
        }
    }

    @Override
    public final IPagerIndicator getIndicator(final Context context) {
        if (MossProxy.iS(new Object[]{context},
                this, perfEditor, false, 3972, new Class[]{Context.class},
                IPagerIndicator.class)) {
            return (IPagerIndicator) MossProxy.aD(new Object[]{context},
                    this, perfEditor, false, 3972, new Class[]{Context.class},
                    IPagerIndicator.class);
        } else {
            TriangleIndicator indicator = new TriangleIndicator(context);
            indicator.setLineColor(lineColor);
            indicator.setTriangleColor(bgColor);
            // These sizes replace the TriangleIndicator constructor defaults (3, 14, 8 and 3 dp)
            // with a 1 dp line, an 18 by 6 dp triangle and a 1 dp outline.
            indicator.setLineHeight(ScreenUtil.dp2px(1));
            indicator.setTriangleWidth(ScreenUtil.dp2px(18));
            indicator.setTriangleHeight(ScreenUtil.dp2px(6));
            indicator.setTriangleStrokeWidth(ScreenUtil.dp2px(1));
            return indicator;
        }
    }

    /**
     * Can be set after the title views exist, since onTitleClick reads the field at click time.
     */
    public final void setPageChangeListener(final PageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}
