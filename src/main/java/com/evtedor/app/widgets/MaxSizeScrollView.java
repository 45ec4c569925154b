/*
 * A ScrollView that caps its own size: onMeasure runs both measure specs through a MaxSizeHelper
 * built from the view's XML attributes, and the max-size getters and setters forward to that same
 * helper, so changed limits feed into the next measure pass. The three-argument constructor and
 * each public method first call MossProxy.iS with the shared handler, an integer id, the arguments
 * and their types; when it returns true, MossProxy.aD runs in place of the body and its result, if
 * any, is returned.
 */
package com.evtedor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

public class MaxSizeScrollView extends ScrollView {

    /**
     * Static, so one handler is shared by every instance and passed to each gate check below.
     */
    public static IMoss mossHandler;

    /**
     * Assigned only when the constructor's gate returns false; the methods below all dereference
     * it without a null check.
     */
    private MaxSizeHelper helper;

    public MaxSizeScrollView(Context context) {
        this(context, null);
    }

    public MaxSizeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaxSizeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (MossProxy.iS(new Object[]{attrs}, this, mossHandler, false, 6073, new Class[]{AttributeSet.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{attrs}, this, mossHandler, false, 6073, new Class[]{AttributeSet.class}, Void.TYPE);
            return;
        }
        // attrs is null when the view is created in code through the one-argument constructor.
        helper = new MaxSizeHelper(this, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MossProxy.iS(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, mossHandler, false, 6074, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, mossHandler, false, 6074, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Both specs are rewritten by the helper before ScrollView measures, so the superclass and
        // its child see the limited specs rather than the parent's.
        super.onMeasure(helper.measureWidth(widthMeasureSpec), helper.measureHeight(heightMeasureSpec));
    }

    public int getViewMaxWidth() {
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 6075, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, mossHandler, false, 6075, new Class[0], Integer.TYPE)).intValue();
        }
        return helper.getMaxWidth();
    }

    public void setViewMaxWidth(int maxWidth) {
        if (MossProxy.iS(new Object[]{maxWidth}, this, mossHandler, false, 6076, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{maxWidth}, this, mossHandler, false, 6076, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        helper.setMaxWidth(maxWidth);
    }

    public void setEnableMaxWidth(boolean enableMaxWidth) {
        // The boolean is boxed as a Byte holding 1 or 0, while the type array still declares a
        // boolean parameter.
        if (MossProxy.iS(new Object[]{enableMaxWidth ? (byte) 1 : (byte) 0}, this, mossHandler, false, 6078, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{enableMaxWidth ? (byte) 1 : (byte) 0}, this, mossHandler, false, 6078, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        helper.setWidthLimited(enableMaxWidth);
    }

    public int getViewMaxHeight() {
        if (MossProxy.iS(new Object[0], this, mossHandler, false, 6079, new Class[0], Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0], this, mossHandler, false, 6079, new Class[0], Integer.TYPE)).intValue();
        }
        return helper.getMaxHeight();
    }

    public void setViewMaxHeight(int maxHeight) {
        if (MossProxy.iS(new Object[]{maxHeight}, this, mossHandler, false, 6080, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{maxHeight}, this, mossHandler, false, 6080, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        helper.setMaxHeight(maxHeight);
    }

    public void setEnableMaxHeight(boolean enableMaxHeight) {
        if (MossProxy.iS(new Object[]{enableMaxHeight ? (byte) 1 : (byte) 0}, this, mossHandler, false, 6082, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{enableMaxHeight ? (byte) 1 : (byte) 0}, this, mossHandler, false, 6082, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        helper.setHeightLimited(enableMaxHeight);
    }

    // Lets externally supplied code invoke the superclass onMeasure.
    private Object proxySuperc9ee(String name, Object[] args) {
        // Dispatch checks only the hash of the name; any other name returns null and does nothing.
        if (name.hashCode() != 1063547011) {
            return null;
        }
        // Arguments are read as Number, so any boxed numeric type works; calling super directly
        // skips the helper, so no size limit is applied.
        super.onMeasure(((Number) args[0]).intValue(), ((Number) args[1]).intValue());
        return null;
    }
}
