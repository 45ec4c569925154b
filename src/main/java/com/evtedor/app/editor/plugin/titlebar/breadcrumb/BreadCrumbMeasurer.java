package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtedor.app.editor.EditorResources.LayoutRes2;

import java.util.List;

/**
 * We would like to know the size of breadcrumb items even if they haven't inflated in view so that
 * we can decide how to display them in terms of their own size and what kind of adaption should be
 * applied to the whole breadcrumb when there is limit on its max size.
 * <p>
 * This measurer creates&inflates view out of BreadCrumbItem beans, measures&records its size and
 * provide util methods to provide hints like whether items can fit in certain width or how many
 * chars can be displayed in certain width using a single item as sample.
 */
public final class BreadCrumbMeasurer {
    /**
     * Max width of a single item, in multiples of the item's text size.
     */
    private static final float MAX_ITEM_COUNT_IN_WIDTH = 6.5F;

    /**
     * The cap is the item's text size times 6.5, so a 40px text size gives 260px.
     */
    private static float measureMaxItemWidth(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView textView =
                (TextView) inflater.inflate(LayoutRes2.editor_bread_crumb_item, null);
        return textView.getPaint().getTextSize() * MAX_ITEM_COUNT_IN_WIDTH;
    }

    static void measureItems(Context context, List<BreadCrumbItem> items) {
        float maxWidth = measureMaxItemWidth(context);
        for (BreadCrumbItem item : items) {
            measureItemWithWidth(context, item, maxWidth);
        }
    }

    static void measureItem(Context context, BreadCrumbItem item) {
        float maxWidth = measureMaxItemWidth(context);
        measureItemWithWidth(context, item, maxWidth);
    }

    private static void measureItemWithWidth(Context context, BreadCrumbItem item,
            float maxItemWidth) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(LayoutRes2.editor_bread_crumb_item, null);
        TextView textView = (TextView) view;
        // The trailing space is measured as part of the item, leaving a gap after its text.
        textView.setText(String.format("%s ", item.getText()));
        // UNSPECIFIED in both directions gives the text's natural, unwrapped width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, widthSpec);
        int width = textView.getMeasuredWidth();

        // Widths are capped at the maximum. Rounding up keeps the int cap from falling below the
        // float one, so 260.4 becomes 261.
        if (width > maxItemWidth) {
            item.setMaxWidth((int) Math.ceil(maxItemWidth));
        } else {
            item.setMaxWidth(width);
        }
    }

    /**
     * test if all items in list can fit in given width
     */
    static boolean fitsInWidth(int width, List<BreadCrumbItem> items) {
        int remainWidth = width;
        for (BreadCrumbItem item : items) {
            if (remainWidth >= item.getMaxWidth()) {
                remainWidth -= item.getMaxWidth();
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * how many chars can fit in given width
     */
    static int charCountForWidth(Context context, int width) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final TextView textView =
                (TextView) inflater.inflate(LayoutRes2.editor_bread_crumb_item, null);
        float charWidth = textView.getPaint().getTextSize();
        return (int) (width / charWidth);
    }
}
