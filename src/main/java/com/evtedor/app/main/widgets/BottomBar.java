/*
 * Builds a horizontal tab bar in which every added tab gets an equal share of the width and a
 * click on it drives selection. A click runs through the listener attached in addTab. That
 * listener moves the indicator, which onDraw paints, tells the OnTabSelectedListener the new and
 * old index, and moves the selected state between children. currentPosition holds the selected
 * index for all of these steps and survives recreation through SavedState. Each overridden or
 * public method with a MossProxy.iS guard hands its arguments to MossProxy.aD and returns early
 * when that guard is true, so the rest of the body is skipped.
 */
package com.evtedor.app.main.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.main.R;
import com.evtedor.app.main.widgets.indicator.BottomBarAnimator;

public class BottomBar extends LinearLayout {
    /**
     * Static handle passed to every MossProxy call in this class; nothing in this class assigns
     * it.
     */
    public static IMoss mossHandle;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private BottomBarAnimator indicator;
    private LinearLayout.LayoutParams tabLayoutParams;
    private boolean enabled = true;
    /**
     * Index of the selected child. It starts at 0, so a first click on tab 0 counts as already
     * selected and fires no callback.
     */
    private int currentPosition = 0;
    private OnTabSelectedListener tabSelectedListener;

    public BottomBar(Context context) {
        this(context, null);
    }


    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int decStyleAttr) {
        super(context, attrs, decStyleAttr);
        if (MossProxy.iS(new Object[]{
                context, attrs
        }, this, mossHandle, false, 4917, new Class[]{ Context.class, AttributeSet.class },
                void.class)) {
            MossProxy.aD(new Object[]{
                    context, attrs
            }, this, mossHandle, false, 4917, new Class[]{ Context.class, AttributeSet.class },
                    void.class);
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);

        // A width of 0 with weight 1 splits the bar evenly: four tabs on a 1080px bar get 270px
        // each. All tabs share this one params object.
        tabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1.0f;
        int paddingB = context.getResources()
                .getDimensionPixelSize(R.dimen.main_bottombar_padding_vertical);
        // The bottom padding is twice the top, so an 8px dimension gives 8px above the tabs and
        // 16px below.
        setPadding(0, paddingB, 0, paddingB * 2);
        // LinearLayout skips onDraw by default, and without this the indicator would never be
        // painted.
        setWillNotDraw(false);

        indicator = new BottomBarAnimator(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (MossProxy.iS(new Object[]{ canvas }, this, mossHandle, false, 4918,
                new Class[]{ Canvas.class }, void.class)) {
            MossProxy.aD(new Object[]{ canvas }, this, mossHandle, false, 4918,
                    new Class[]{ Canvas.class }, void.class);
            return;
        }
        super.onDraw(canvas);
        // The indicator is drawn after super.onDraw, so it appears over the bar's own background.
        indicator.draw(canvas);
    }

    public final void resetIndicator() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4919,
                new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 4919, new Class[0],
                    void.class);
            return;
        }
        // The null check leaves a call before the constructor's end, or after a guarded early
        // return, with no effect.
        if (indicator != null) {
            indicator.refresh();
        }
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Wires the click handling, numbers the tab and attaches it, then returns the bar so calls can
     * be chained.
     */
    public final BottomBar addTab(@NonNull final BottomBarTab tab) {
        if (MossProxy.iS(new Object[]{ tab }, this, mossHandle, false, 4920,
                new Class[]{ BottomBarTab.class }, BottomBar.class)) {
            return (BottomBar) MossProxy.aD(new Object[]{ tab }, this, mossHandle,
                    false, 4920, new Class[]{ BottomBarTab.class }, BottomBar.class);
        }
        tab.setOnClickListener(new OnClickListener() {
            public static IMoss mossHandle;

            @Override
            public void onClick(@NonNull View v) {
                if (MossProxy.iS(new Object[]{ v }, this, mossHandle, false, 4930,
                        new Class[]{ View.class }, void.class)) {
                    MossProxy.aD(new Object[]{ v }, this, mossHandle, false, 4930,
                            new Class[]{ View.class }, void.class);
                    return;
                }
                // The click is recorded before the listener check, so it is reported even while no
                // listener is set.
                ClickAgent.onClick(v);

                if (tabSelectedListener == null) {
                    return;
                }
                // FLAG_IGNORE_VIEW_SETTING makes the haptic pulse fire even if the tab has haptic
                // feedback turned off.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                int position = tab.getTabPosition();
                // The indicator moves before the same-position check, so re-tapping the selected
                // tab still calls moveIndicator with equal from and to.
                indicator.moveIndicator(currentPosition, position);

                // It's already selected.
                if (currentPosition == position) {
                    return;
                } else {
                    OnTabSelectedListener tabSelectedListener = BottomBar.this.tabSelectedListener;
                    // The listener sees the old index before it is overwritten. Tapping tab 2
                    // while on 0 gives onTabSelected(2, 0), then selects tab 2 and deselects child
                    // 0.
                    tabSelectedListener.onTabSelected(position, currentPosition);
                    tab.setSelected(true);
                    getChildAt(currentPosition).setSelected(false);
                    // Set it to the current index.
                    currentPosition = position;
                }
            }
        });

        // The tab's position is the child count before it is added, so tabs are numbered 0, 1, 2
        // in addTab order. The click handler relies on this number matching the child index it
        // passes to getChildAt.
        tab.setTabPosition(getChildCount());
        tab.setLayoutParams(tabLayoutParams);
        addView(tab);
        return this;
    }

    /**
     * Until this is set, tab clicks are only recorded and change neither the selection nor the
     * indicator.
     */
    public void setOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setCurrentItem(final int position) {
        if (MossProxy.iS(new Object[]{ position }, this, mossHandle, false, 4921,
                new Class[]{ int.class }, void.class)) {
            MossProxy.aD(new Object[]{ position }, this, mossHandle, false, 4921,
                    new Class[]{ int.class }, void.class);
            return;
        }
        // Posting defers the click until the current message finishes. performClick goes through
        // the same handler, so the selection, the callback and the indicator all update. position
        // must be an existing child index.
        post(new Runnable() {
            public static IMoss mossHandle;

            public void run() {
                if (MossProxy.iS(new Object[0], this, mossHandle, false, 4931,
                        new Class[0], void.class)) {
                    MossProxy.aD(new Object[0], this, mossHandle, false, 4931,
                            new Class[0], void.class);
                    return;
                }
                getChildAt(position).performClick();
            }
        });
    }

    @NonNull
    @Override
    public Parcelable onSaveInstanceState() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 4922,
                new Class[0], Parcelable.class)) {
            return (Parcelable) MossProxy.aD(new Object[0], this, mossHandle, false,
                    4922, new Class[0], Parcelable.class);
        }
        Parcelable superState = super.onSaveInstanceState();
        // Only the selected index is added on top of the superclass state.
        return new SavedState(superState, currentPosition);
    }


    @Override
    public void onRestoreInstanceState(@NonNull Parcelable state) {
        if (MossProxy.iS(new Object[]{ state }, this, mossHandle, false, 4923,
                new Class[]{ Parcelable.class }, void.class)) {
            MossProxy.aD(new Object[]{ state }, this, mossHandle, false, 4923,
                    new Class[]{ Parcelable.class }, void.class);
            return;
        }
        // The cast requires the SavedState produced by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        SavedState customViewSavedState = (SavedState) state;
        super.onRestoreInstanceState(customViewSavedState.getSuperState());
        // Selected flags flip only when the saved index differs, e.g. saved 3 versus current 0
        // deselects child 0 and selects child 3.
        if (currentPosition != customViewSavedState.position) {
            getChildAt(currentPosition).setSelected(false);
            getChildAt(customViewSavedState.position).setSelected(true);
        }
        currentPosition = customViewSavedState.position;
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    // Lets a hotfix patch invoke superclass implementations, selected by signature hash.
    private Object proxySuper(String signature, Object[] args) {
        int hashCode = signature.hashCode();
        if (hashCode != -1544903217) {
            if (hashCode != -1203178440) {
                if (hashCode != 460370570) {
                    return null;
                }
                super.onRestoreInstanceState((Parcelable) args[0]);
                return null;
            }
            return super.onSaveInstanceState();
        }
        super.onDraw((Canvas) args[0]);
        return null;
    }

    /**
     * Called with the tapped index first and the previously selected index second.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int newPosition, int oldPosition);
    }

    /**
     * Carries the selected index through a Parcel after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        public static IMoss mossHandle;
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public static IMoss mossHandle;

            public SavedState createFromParcel(@NonNull Parcel parcel) {
                if (MossProxy.iS(new Object[]{
                        parcel
                }, this, mossHandle, false, 4936, new Class[]{ Parcel.class },
                        Object.class)) {
                    return (SavedState) MossProxy.aD(new Object[]{
                            parcel
                    }, this, mossHandle, false, 4936, new Class[]{ Parcel.class }, Object.class);
                }
                if (MossProxy.iS(new Object[]{
                        parcel
                }, this, mossHandle, false, 4934, new Class[]{ Parcel.class },
                        SavedState.class)) {
                    return (SavedState) MossProxy.aD(new Object[]{
                            parcel
                    }, this, mossHandle, false, 4934, new Class[]{ Parcel.class }, SavedState.class);
                }
                return new SavedState(parcel);
            }

            public SavedState[] newArray(int size) {
                if (MossProxy.iS(new Object[]{ size }, this, mossHandle, false, 4935,
                        new Class[]{ int.class }, Object[].class)) {
                    return (SavedState[]) MossProxy.aD(new Object[]{ size }, this,
                            mossHandle, false, 4935, new Class[]{ int.class }, Object[].class);
                }
                return new SavedState[size];
            }
        };
        private int position;

        public SavedState(Parcel in) {
            super(in);
            // Reads must mirror writeToParcel: the superclass state first, then the single int.
            position = in.readInt();
        }

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }


        public void writeToParcel(Parcel dest, int flags) {
            if (MossProxy.iS(new Object[]{
                    dest, flags
            }, this, mossHandle, false, 4933, new Class[]{ Parcel.class, int.class },
                    void.class)) {
                MossProxy.aD(new Object[]{
                        dest, flags
                }, this, mossHandle, false, 4933, new Class[]{ Parcel.class, int.class },
                        void.class);
                return;
            }
            super.writeToParcel(dest, flags);
            // The position is written last so that SavedState(Parcel) reads it after the
            // superclass state.
            dest.writeInt(position);
        }

        // Lets a hotfix patch invoke superclass implementations, selected by signature hash.
        private Object proxySuper(String signature, Object[] args) {
            if (signature.hashCode() != -969742374) {
                return null;
            }
            super.writeToParcel((Parcel) args[0], ((Number) args[1]).intValue());
            return null;
        }
    }
}
