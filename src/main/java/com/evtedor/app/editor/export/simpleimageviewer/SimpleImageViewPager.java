/*
 * Shows a swipeable row of images from the imageUrls list, one SimpleImageView per page, built by
 * the inner PageAdapter. The adapter reads imageUrls for its count and page URLs, gives each page
 * the pager's drag listener, and routes page taps to that listener's onClick. Touch handling
 * defers to ViewPager but catches its IllegalArgumentException. Each overridden method first asks
 * MossProxy.iS; when it returns true, MossProxy.aD's result replaces the method's own body.
 */
package com.evtedor.app.editor.export.simpleimageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class SimpleImageViewPager extends ViewPager {

    public static IMoss mossHandle;

    /**
     * The adapter's data source: getCount and instantiateItem read it directly, so any change to
     * its size must be followed by notifyDataSetChanged on the adapter, as ViewPager requires.
     */
    public List<String> imageUrls = new ArrayList<>();

    public SimpleImageViewPager.PageAdapter pageAdapter;

    /**
     * Passed to each page when the page is built, so pages already on screen keep the earlier
     * listener; taps always read the current value through onItemClick.
     */
    private SimpleImageView.DragListener dragListener;

    public SimpleImageViewPager(@NonNull Context context) {
        super(context);
    }

    public SimpleImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(SimpleImageView.DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (MossProxy.iS(new Object[]{ev}, this, mossHandle, false, 643, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return (boolean) MossProxy.aD(new Object[]{ev}, this, mossHandle, false, 643, new Class[]{MotionEvent.class}, Boolean.TYPE);
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.logException("editor->"+ "ImageViewPager", "onInterceptTouchEvent", e);
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (MossProxy.iS(new Object[]{ev}, this, mossHandle, false, 644, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return (boolean) MossProxy.aD(new Object[]{ev}, this, mossHandle, false, 644, new Class[]{MotionEvent.class}, Boolean.TYPE);
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.logException("editor->"+ "ImageViewPager", "onTouchEvent", e);
            return false;
        }
    }

    // Lets the patch framework reach the superclass implementations.
    private Object proxySuper8185(String methodKey, Object[] args) {
        // Dispatches on the hash of methodKey: one hash calls ViewPager.onTouchEvent, another
        // calls ViewPager.onInterceptTouchEvent, and any other key yields null. Results are boxed
        // because the caller receives an Object.
        int hashCode = methodKey.hashCode();
        if (hashCode != -130717314) {
            if (hashCode != 1805659311) {
                return null;
            }
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent((MotionEvent) args[0]);
            return new Boolean(onInterceptTouchEvent);
        }
        boolean onTouchEvent = super.onTouchEvent((MotionEvent) args[0]);
        return new Boolean(onTouchEvent);
    }

    public final class PageAdapter extends PagerAdapter {

        private SimpleImageView primaryItem;

        public static IMoss mossHandle;

        PageAdapter() {}

        @Override
        public final int getCount() {

            if (MossProxy.iS(new Object[0], this, mossHandle, false, 645, new Class[0], Integer.TYPE)) {
                return (int) MossProxy.aD(new Object[0], this, mossHandle, false, 645, new Class[0], Integer.TYPE);
            } else {
                return imageUrls.size();
            }
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            if (MossProxy.iS(new Object[]{container, (Integer) position, object}, this, mossHandle, false, 646, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{container, (Integer) position, object}, this, mossHandle, false, 646, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }

            // Page keys are the SimpleImageView objects returned by instantiateItem, so the key
            // itself is the view to remove.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {

            if (MossProxy.iS(new Object[]{container, (Integer) position}, this, mossHandle, false, 647, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class)) {
                return MossProxy.aD(new Object[]{container, (Integer) position}, this, mossHandle, false, 647, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
            }

            SimpleImageView imageView = new SimpleImageView(container.getContext());
            AppLogger.debug("editor->"+ "ImageViewPager", "instantiateItem");

            // position is in 0..getCount()-1 as of the last data change, so if imageUrls shrinks
            // without notifyDataSetChanged, get throws IndexOutOfBoundsException.
            imageView.setImageUrl(imageUrls.get(position));
            imageView.setDragListener(dragListener);

            imageView.setOnClickListener(this::onItemClick);

            container.addView(imageView);

            // The view itself is the page key, which isViewFromObject and destroyItem both rely
            // on.
            return imageView;
        }

        private void onItemClick(View view) {

            if (MossProxy.iS(new Object[]{view}, this, mossHandle, false, 649, new Class[]{View.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{view}, this, mossHandle, false, 649, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // Taps do nothing when no drag listener has been set.
            if (null != dragListener) {
                dragListener.onClick();
            }
        }

        public final void a(Object object) {

            primaryItem = (SimpleImageView) object;
        }

        @Override
        public final void notifyDataSetChanged() {

            if (MossProxy.iS(new Object[0], this, mossHandle, false, 648, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 648, new Class[0], Void.TYPE);
                return;
            }

            super.notifyDataSetChanged();
            // After a data change the stored page may no longer be on screen, because
            // getItemPosition makes every page get rebuilt.
            primaryItem = null;
        }

        // Lets the patch framework reach the superclass implementation.
        private Object proxySuperfb1c(String methodKey, Object[] args) {
            // Only one method key is handled, and it runs PagerAdapter.notifyDataSetChanged; any
            // other key does nothing. Both paths return null.
            if (methodKey.hashCode() != -79305855) {
                return null;
            }
            super.notifyDataSetChanged();
            return null;
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            return view == object;
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE marks every page as gone on notifyDataSetChanged, so ViewPager
            // destroys and rebuilds all of them. For example, a new URL placed at index 0 appears
            // only once page 0 is rebuilt this way.
            return POSITION_NONE;
        }
    }

}
