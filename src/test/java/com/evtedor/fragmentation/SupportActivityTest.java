/*
 * Checks the fragmentation support library on a host activity with one container. The root Page
 * loads on first create, starting Second hides the root, and the stack survives activity
 * recreation. Page forwards its lifecycle callbacks to both the support delegate and the
 * swipe-back delegate, and counts the lazy-init and enter-animation-end callbacks. A back press
 * and a left-edge swipe each pop Second and make the root visible again; a back press with only
 * the root left finishes the activity.
 */
package com.evtedor.fragmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;
import com.evtedor.fragmentation_swipeback.core.SwipeBackFragmentDelegate;
import com.evtedor.fragmentation_swipeback.core.SwipeBackFragmentHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
    /**
     * View id of the container that holds every fragment; the same value is set on the view and
     * passed to loadRootFragment.
     */
    private static final int CONTAINER = 4242;

    public static class HostActivity extends SupportActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            // After recreation the fragment manager restores fragments from saved state, so
            // loading here again would add a second root.
            if (savedInstanceState == null) {
                getSupportDelegate().loadRootFragment(CONTAINER, new Page());
            }
        }
    }

    /** A supported, swipe-back page wired as the app's fragments wire their delegates. */
    public static class Page extends Fragment implements ISupportFragment, SwipeBackFragmentHost {
        /**
         * Each Page owns its delegates and forwards its own lifecycle calls to them in the order
         * shown in each callback.
         */
        final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);
        final SwipeBackFragmentDelegate swipe = new SwipeBackFragmentDelegate(this);
        /**
         * Counters the tests read to check that each callback ran exactly once.
         */
        int lazyInits;
        int enterEnds;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            delegate.onCreate(savedInstanceState);
            swipe.onCreate(savedInstanceState);
            // Called right after the swipe delegate's onCreate, before any view exists.
            swipe.applyParallaxOffset();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The content view is wrapped in the swipe layer, and the wrapper is what the fragment
            // returns as its view.
            return attachSwipeLayer(new View(getContext()));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            delegate.onViewCreated(view, savedInstanceState);
            swipe.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            delegate.onResume();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            delegate.onHiddenChanged(hidden);
            swipe.onHiddenChanged(hidden);
        }

        @Override
        public void onDestroyView() {
            // The swipe delegate is torn down before the fragment's own view teardown runs.
            swipe.onDestroyView();
            super.onDestroyView();
        }

        @Override public void getResult(int requestCode, int resultCode, Bundle data) {}
        @Override public void initFragmentBackground(Bundle bundle) {}
        @Override public void onLazyInitView(Bundle bundle) { lazyInits++; }
        @Override public void onNewBundle(Bundle bundle) {}
        @Override public boolean isSupportVisible() { return delegate.isSupportVisible(); }
        /**
         * No page reports itself as root.
         */
        @Override public boolean isRoot() { return false; }
        @Override public SupportFragmentDelegate getSupportDelegate() { return delegate; }
        @Override public void onEnterAnimationEnd() { enterEnds++; }
        @Override public FragmentAnimatorProvider getFragmentAnimator() { return delegate.getFragmentAnimator(); }
        @Override public View attachSwipeLayer(View view) { return swipe.attachToSwipeBack(view); }
        @Override public SwipeBackLayout getSwipeBackLayout() { return swipe.getSwipeBackLayout(); }
        @Override public void setSwipeBackEnabled(boolean enabled) { swipe.setSwipeBackEnable(enabled); }
    }

    /**
     * A separate class so the tests can find each fragment by its class.
     */
    public static class Second extends Page {
    }

    /**
     * Runs main-looper tasks due within one second, long enough for posted transactions and enter
     * animations to finish.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static ActivityController<HostActivity> startSecond() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        settle();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // The root page starts Second through its own delegate.
        DocMetaBatch.findFragment(fm, Page.class).getSupportDelegate().start(new Second());
        settle();
        return controller;
    }

    @Test
    public void startedFragmentIsRestoredAndBackGoesToThePreviousOne() {
        ActivityController<HostActivity> controller = startSecond();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        Second second = DocMetaBatch.findFragment(fm, Second.class);
        assertTrue(second.isSupportVisible());
        // Lazy init and the end of the enter animation each ran once for Second.
        assertEquals(1, second.lazyInits);
        assertEquals(1, second.enterEnds);
        assertTrue(DocMetaBatch.findFragment(fm, Page.class).isHidden());

        // Recreation saves and restores the activity; the fragments come back from state rather
        // than being reloaded, as the check in onCreate requires.
        controller.recreate();
        settle();
        HostActivity activity = controller.get();
        fm = activity.getSupportFragmentManager();
        Page root = DocMetaBatch.findFragment(fm, Page.class);
        assertTrue(DocMetaBatch.findFragment(fm, Second.class).isSupportVisible());
        assertTrue(root.isHidden());

        // With Second on top, back pops it rather than finishing the activity.
        activity.onBackPressed();
        settle();
        assertNull(DocMetaBatch.findFragment(fm, Second.class));
        assertTrue(root.isSupportVisible());
        assertFalse(activity.isFinishing());
        // Only the root is left, so this back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheTopFragment() {
        ActivityController<HostActivity> controller = startSecond();
        HostActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        long down = SystemClock.uptimeMillis();
        // The touch goes down at x=2, on the left edge. Ten moves of 20 px, one every 10 ms, reach
        // x=202, and the up at 110 ms ends a quick 200 px swipe to the right.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 100, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 2 + i * 20, 100, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 202, 100, 0));
        settle();
        assertNull(DocMetaBatch.findFragment(fm, Second.class));
        assertTrue(DocMetaBatch.findFragment(fm, Page.class).isSupportVisible());
        // One back-stack entry remains after Second is removed.
        assertEquals(1, fm.getBackStackEntryCount());
    }
}
