/*
 * A ViewPager that pages through image files, each page a new ZoomImageView that loads one path.
 * Call initAdapter before setImages, because setImages notifies the adapter it creates. setImages
 * replaces the path list, and because getItemPosition returns POSITION_NONE, every existing page
 * is rebuilt on each change. The drag listener also handles taps, so tapping a page calls its
 * onDismissed. Both touch overrides catch an IllegalArgumentException from the base pager, log it
 * and report the event as unhandled.
 */
package com.evtedor.app.editor.plugin.export.simpleimageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtedor.app.editor.plugin.export.simpleimageviewer.ZoomImageView.DragListener;
import com.evtedor.app.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SimpleImageViewPager extends ViewPager {
    private SimpleImageViewPagerAdapter adapter;
    /**
     * Absolute paths in page order; the adapter's count and its page contents both come from this
     * list.
     */
    private List<String> imagePaths = new ArrayList<>();

    public SimpleImageViewPager(@NonNull Context context) {
        super(context);
    }

    public SimpleImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initAdapter() {
        adapter = new SimpleImageViewPagerAdapter();
        setAdapter(adapter);
    }

    public final void setImages(List<File> files) {
        imagePaths.clear();
        for (File file : files) {
            imagePaths.add(file.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each page gets the value held at the moment it is created, so set this before images are
     * shown. Taps, however, read the field at click time.
     */
    private DragListener dragListener;

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Catching the exception keeps one failing gesture from crashing the screen; the event is
        // then treated as not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.logInfo("editor->ImageViewPager", "onInterceptTouchEvent", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            AppLogger.logInfo("editor->ImageViewPager", "onTouchEvent", e);
            return false;
        }
    }

    final class SimpleImageViewPagerAdapter extends PagerAdapter {
        private ZoomImageView currentItem;

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // live pages, so no page keeps a stale path.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page view doubles as its own key object, which is what instantiateItem returns.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(container.getContext());
            AppLogger.logDebug("editor->ImageViewPager","instantiateItem");
            imageView.loadImage(imagePaths.get(position));
            imageView.setDragListener(dragListener);
            // This lands in ZoomImageView's overridden setOnClickListener, so only taps on the
            // image itself reach onItemClick.
            imageView.setOnClickListener(v -> onItemClick(v));
            container.addView(imageView);
            return imageView;
        }

        private void onItemClick(View view) {
            if (dragListener != null) {
                dragListener.onDismissed();
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Tracks the page currently shown; it is cleared on data changes because that page is
            // about to be destroyed.
            this.currentItem = (ZoomImageView) object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            this.currentItem = null;
        }
    }
}
