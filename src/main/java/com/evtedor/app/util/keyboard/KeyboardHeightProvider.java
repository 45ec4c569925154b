/*
 * ObserverHolder.get creates the provider on first request, and every static name leads to that
 * one object. Creating a provider registers it on the decor view's tree observer, so each later
 * layout runs onGlobalLayout, which compares the root view's height with the bottom of the visible
 * frame. Small covered strips are remembered as the navigation bar, while larger ones become the
 * keyboard height minus that bar. Only a changed height updates the fields read by the getters and
 * reaches the listeners.
 */
package com.evtedor.app.util.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures the soft keyboard of one activity: the part of its window that the keyboard covers,
 * from the window's visible frame at each layout. Listeners hear each change with the height and
 * the screen orientation. One provider per activity, through any of the holder names callers use.
 */
public final class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Providers by activity (also reachable as INSTANCE, scheduler and observerHolder). */
    public static final ObserverHolder observerHolder = new ObserverHolder();
    /**
     * INSTANCE and scheduler are the same holder object as observerHolder.
     */
    public static final ObserverHolder INSTANCE = observerHolder;
    public static final ObserverHolder scheduler = observerHolder;

    private final Activity activity;
    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified without
     * disturbing the loop in onGlobalLayout.
     */
    private final CopyOnWriteArrayList<KeyboardHeightListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One Rect is reused by every layout pass.
     */
    private final Rect visibleFrame = new Rect();

    /** The keyboard's height in px, 0 while it is closed. */
    public int keyboardHeight;
    /**
     * Keeps the last height above 0 after the keyboard closes, for getPlaceholderHeight to use.
     */
    private int lastOpenHeight;
    /**
     * Learned from covered strips smaller than the threshold and subtracted from later keyboard
     * heights. It stays 0 until such a layout has been seen.
     */
    private int navigationBarHeight;

    private KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardHeightProvider forActivity(Activity activity) {
        return ObserverHolder.get(activity);
    }

    public static KeyboardHeightProvider getHolder(Activity activity) {
        return ObserverHolder.get(activity);
    }

    public static KeyboardHeightProvider with(Activity activity) {
        return ObserverHolder.get(activity);
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        root.getWindowVisibleDisplayFrame(visibleFrame);
        // The root view's height stands in for the screen height.
        int screenHeight = root.getRootView().getHeight();
        // Clamped at 0 when the visible frame reaches past the bottom of the root view.
        int covered = Math.max(0, screenHeight - visibleFrame.bottom);
        // A small covered strip at the bottom is the navigation bar, not a keyboard.
        int threshold = screenHeight / 5;
        int height;
        // With a 2400 px root the threshold is 480. A frame ending at 2274 covers 126 px, which is
        // taken as the navigation bar with height 0. A frame ending at 1400 covers 1000 px, giving
        // a keyboard of 1000 - 126 = 874.
        if (covered < threshold) {
            navigationBarHeight = covered;
            height = 0;
        } else {
            // If no small strip has been seen yet, navigationBarHeight is 0 and the whole covered
            // part counts as keyboard.
            height = covered - navigationBarHeight;
        }
        // A layout that leaves the height unchanged notifies no one, so listeners hear only
        // changes.
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        if (height > 0) {
            // A closed keyboard, at height 0, leaves lastOpenHeight at the previous open height.
            lastOpenHeight = height;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        for (KeyboardHeightListener listener : listeners) {
            // Listeners run on the thread that performs layout, in the order they were added.
            listener.onKeyboardHeightChanged(this, height, orientation);
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int keyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return keyboardHeight > 0;
    }

    public boolean isKeyboardShown() {
        return isKeyboardOpen();
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * The height a panel in the keyboard's place takes: the keyboard's last open height, at least
     * minHeight.
     */
    public int getPlaceholderHeight(int minHeight) {
        // With lastOpenHeight 874 and minHeight 600 the panel takes 874. Before the keyboard has
        // ever opened, lastOpenHeight is 0, so 600 is used.
        return Math.max(lastOpenHeight, minHeight);
    }

    public void addListener(KeyboardHeightListener listener) {
        // A null listener, or one that is already present, is ignored, so adding the same listener
        // twice still gives one call per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyboardHeightListener listener) {
        listeners.remove(listener);
    }

    public void addKeyboardHeightListener(KeyboardHeightListener listener) {
        addListener(listener);
    }

    public void removeKeyboardHeightListener(KeyboardHeightListener listener) {
        removeListener(listener);
    }

    public void addObserver(KeyboardHeightListener listener) {
        addListener(listener);
    }

    public void removeObserver(KeyboardHeightListener listener) {
        removeListener(listener);
    }

    /** The provider of each activity, made on first request. */
    public static final class ObserverHolder {
        /**
         * The map is keyed weakly by activity and is read and written only inside the synchronized
         * get.
         */
        private static final Map<Activity, KeyboardHeightProvider> PROVIDERS = new WeakHashMap<>();

        /**
         * Synchronized so that two threads asking at once get one provider and one registration on
         * the decor view.
         */
        public static synchronized KeyboardHeightProvider get(Activity activity) {
            KeyboardHeightProvider provider = PROVIDERS.get(activity);
            if (provider == null) {
                provider = new KeyboardHeightProvider(activity);
                PROVIDERS.put(activity, provider);
            }
            return provider;
        }

        public static KeyboardHeightProvider obtain(Activity activity) {
            return get(activity);
        }

        public static KeyboardHeightProvider getInstance(Activity activity) {
            return get(activity);
        }
    }
}
