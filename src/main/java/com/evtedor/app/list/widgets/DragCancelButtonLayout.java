/*
 * Builds a frame layout holding one bold text label that shows the drag-here-to-cancel string, and
 * uses the view's activated state to put a rounded shadow background on that label or take it off.
 * Every constructor builds the label the same way. setActivated builds one ShadowDrawable the
 * first time it is needed, attaches it with this layout as the container whose child clipping is
 * turned off, and detaches it when deactivated. Before its normal body, each non-trivial method
 * asks MossProxy.iS about its numbered call; when that returns true, MossProxy.aD runs instead and
 * the body is skipped.
 */
package com.evtedor.app.list.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.list.R;
import com.evtedor.app.util.ScreenUtil;

public class DragCancelButtonLayout extends FrameLayout {
    /**
     * Static hook passed to every MossProxy check in this class, shared by all instances.
     */
    public static IMoss moss;

    private TextView cancelTextView;
    /**
     * Built on the first activation and reused afterwards, so toggling the activated state
     * repeatedly does not allocate new drawables.
     */
    private ShadowDrawable shadowDrawable;

    public DragCancelButtonLayout(@NonNull Context context) {
        super(context);
        setupCancelButton();
    }

    public DragCancelButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupCancelButton();
    }

    public DragCancelButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCancelButton();
    }

    public DragCancelButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupCancelButton();
    }

    /**
     * Called from each constructor, so the label exists before getTextView or setActivated can
     * run, unless the call is redirected.
     */
    private void setupCancelButton() {
        if (MossProxy.iS(new Object[0], this, moss, false, 4452, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 4452, new Class[0], void.class);
            return;
        }

        // Inflated with a null root and cast. The root element of that layout therefore has to be
        // a TextView, or the cast throws. The layout params come from the code below, not from the
        // XML.
        cancelTextView = (TextView) LayoutInflater.from(getContext())
                                                  .inflate(com.evtedor.app.basewidgets.R.layout.basewidgets_bold_text, null);
        cancelTextView.setTextColor(0xFF5755D3);
        // The dimension is already resolved to pixels, so the unit is PX and the value is not
        // scaled a second time.
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.space_kit_font_16));
        cancelTextView.setText(R.string.MubuNative_List_DragHereToCancel);
        cancelTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Despite its name, this value becomes the label's exact height in the params below, while
        // the width wraps the text.
        int minHeight = ScreenUtil.dp2px(30);
        int margin = ScreenUtil.dp2px(10);
        int hPadding = ScreenUtil.dp2px(12);
        cancelTextView.setPadding(hPadding, 0, hPadding, 0);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, minHeight);
        // The same margin is applied on all four sides of the label inside this frame.
        params.setMargins(margin, margin, margin, margin);

        addView(cancelTextView, params);
    }

    public TextView getTextView() {
        return cancelTextView;
    }

    /**
     * activated := elevation
     *
     * @param activated true - 有elevation，false - 无elevation
     */
    @Override
    public void setActivated(boolean activated) {
        if (MossProxy.iS(new Object[]{activated ? (byte) 1 : (byte) 0}, this, moss, false, 4453,
                new Class[]{boolean.class}, void.class)) {
            MossProxy.aD(new Object[]{activated ? (byte) 1 : (byte) 0}, this, moss, false, 4453,
                    new Class[]{boolean.class}, void.class);
            return;
        }
        super.setActivated(activated);
        if (activated) {
            if (shadowDrawable == null) {
                // One shadow layer with no vertical offset, a 10dp blur and black at alpha 0x33,
                // drawn over a colorTitleBarBackground fill with 15dp corners.
                shadowDrawable = new ShadowDrawable.Builder()
                        .addShadow(0, ScreenUtil.dp2px(10), 0x33000000)
                        .setColorRadius(ContextCompat.getColor(getContext(), R.color.colorTitleBarBackground),
                                ScreenUtil.dp2px(15)).build();
            }
            // This layout is passed as the clipping container. ShadowDrawable.detach restores the
            // saved flag on the label's direct parent, which is this layout. An inset of 0 keeps
            // the drawable's bounds equal to the label's.
            shadowDrawable.attachTo(cancelTextView, this, 0);
        } else {
            // Has no effect when the label's background is not a ShadowDrawable, for example when
            // deactivating before any activation.
            ShadowDrawable.detach(cancelTextView);
        }
    }

    // 按方法名哈希调用父类实现
    private Object proxySuperb87f(String name, Object[] args) {
        // Only one name hash is recognised. Any other name returns null and calls nothing.
        if (name.hashCode() != 2073579338) {
            return null;
        }
        // args[0] must be a Boolean. Calling the super method directly skips the shadow attach and
        // detach above.
        super.setActivated((Boolean) args[0]);
        return null;
    }

}
