/*
 * Turns a left-edge drag on the wrapped page into a swipe-back: a ViewDragHelper moves the page,
 * DragCallback turns its position into scrollPercent, and drawChild paints a scrim over the
 * uncovered strip. When a drag is captured the view of the fragment below is made visible and
 * shifted by the parallax offset; when the helper goes idle the page either finishes, popping its
 * fragment, or returns and the page below is put back. Listeners hear every state change, edge
 * touch and scroll share, and reset drops all of this at once.
 */
package com.evtedor.fragmentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a fragment's view so that a drag from the left edge slides the page away, showing the fragment below it
 * through a fading scrim; released far enough or flung to the right, the page leaves and its fragment is popped.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * The page follows the finger.
     */
    public static final int STATE_SCROLLING = ViewDragHelper.STATE_DRAGGING;
    /**
     * The page has left the screen and its fragment is popped.
     */
    private static final int STATE_FINISHED = 3;
    /**
     * With no horizontal fling, a page released past 40% of its width leaves; at 40% or less it
     * returns.
     */
    private static final float CLOSE_THRESHOLD = 0.4f;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Fragment fragment;
    private View contentView;
    private View preView;
    private float scrollPercent;
    private float swipeAlpha = 1f;
    private float parallaxOffset;
    private boolean enableGesture = true;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToFragment(Fragment fragment, View view) {
        this.fragment = fragment;
        contentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Darkness of the scrim over the page below, from 0 (none) to 1, as the drag starts.
     */
    public void setSwipeAlpha(float swipeAlpha) {
        this.swipeAlpha = swipeAlpha;
    }

    /**
     * How far, as a share of the width, the page below starts off to the left and follows the drag in.
     */
    public void setParallaxOffset(float parallaxOffset) {
        this.parallaxOffset = parallaxOffset;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Puts the page back in place and the page below back as it was, dropping a drag in progress.
     */
    public void reset() {
        dragHelper.abort();
        removeCallbacks(settle);
        if (contentView != null && contentView.getLeft() != 0) {
            // Moves the page back by its current left, so a page left at 300 is offset by -300.
            contentView.offsetLeftAndRight(-contentView.getLeft());
        }
        scrollPercent = 0;
        releasePreView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Every event is consumed while the gesture is on, so the helper sees the whole stream of
        // a drag.
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && child.getLeft() > 0) {
            // With swipeAlpha 1 and the page halfway out, alpha is 153 × 0.5 = 76; it falls to 0
            // as the page reaches the right edge.
            int alpha = (int) (0x99 * swipeAlpha * (1 - scrollPercent));
            canvas.save();
            // Only the strip left of the page is darkened, over the page below.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return drawn;
    }

    /**
     * The fragment added before this one in the same manager: the page that a swipe uncovers.
     */
    private void holdPreView() {
        if (preView != null || fragment == null) {
            return;
        }
        List<Fragment> fragments = fragment.getParentFragmentManager().getFragments();
        int index = fragments.indexOf(fragment);
        // Walks back from this fragment to the nearest earlier one in the same container whose
        // view exists; getId is the container id.
        for (int i = index - 1; i >= 0; i--) {
            View view = fragments.get(i).getView();
            if (view != null && fragments.get(i).getId() == fragment.getId()) {
                preView = view;
                // The start transaction hid the page below, leaving its view gone, so it is made
                // visible here for the drag.
                preView.setVisibility(VISIBLE);
                return;
            }
        }
    }

    private void releasePreView() {
        if (preView != null) {
            preView.setTranslationX(0);
            Fragment pre = findFragmentOf(preView);
            // Gone again only while its fragment is still hidden, so a page shown meanwhile keeps
            // its visibility.
            if (pre != null && pre.isHidden()) {
                preView.setVisibility(GONE);
            }
            preView = null;
        }
    }

    private Fragment findFragmentOf(View view) {
        for (Fragment f : fragment.getParentFragmentManager().getFragments()) {
            if (f.getView() == view) {
                return f;
            }
        }
        return null;
    }

    private void finish() {
        for (SwipeListener listener : listeners) {
            listener.onDragStateChange(STATE_FINISHED);
        }
        if (preView != null) {
            preView.setTranslationX(0);
            preView = null;
        }
        // After the state is saved a pop would throw, so the fragment then stays in place.
        if (fragment.isAdded() && !fragment.isStateSaved()) {
            fragment.getParentFragmentManager().popBackStack();
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a touch that began on the left edge captures the page.
            return enableGesture && child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above 0 lets the helper start a horizontal drag past the touch slop; 0 when
            // the gesture is off.
            return enableGesture ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the page between 0 and its width: it never moves left of its place or past the
            // right edge.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            holdPreView();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // On a 1080 px page at left 540, scrollPercent is 0.5; with parallax offset 0.5 the
            // page below sits at -1080 × 0.5 × 0.5 = -270 and reaches 0 as the page leaves.
            scrollPercent = changedView.getWidth() == 0 ? 0 : left / (float) changedView.getWidth();
            if (preView != null) {
                preView.setTranslationX(-getWidth() * parallaxOffset * (1 - scrollPercent));
            }
            invalidate();
            for (SwipeListener listener : listeners) {
                listener.onDragScrolled(scrollPercent);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling closes and any leftward one returns, whatever the distance; only
            // a release at rest uses the threshold.
            boolean close = xvel > 0 || (xvel == 0 && scrollPercent > CLOSE_THRESHOLD);
            dragHelper.settleCapturedViewAt(close ? releasedChild.getWidth() : 0, 0);
            ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onDragStateChange(state);
            }
            if (state == ViewDragHelper.STATE_IDLE) {
                // Idle at full width means the page has settled off screen.
                if (scrollPercent >= 1) {
                    finish();
                } else {
                    releasePreView();
                }
            }
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (SwipeListener listener : listeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }
    }

    public interface SwipeListener {
        /**
         * 0 idle, STATE_SCROLLING, 2 settling, 3 finished.
         */
        void onDragStateChange(int state);

        void onEdgeTouch(int edgeFlag);

        void onDragScrolled(float scrollPercent);
    }
}
