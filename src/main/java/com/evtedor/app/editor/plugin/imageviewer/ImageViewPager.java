/*
 * Pages through preview images, with one DragImageLayout for each entry in a list of preview
 * beans. setupAdapter must run first, because setPreviewImages and getCurrentShowImageUrl use the
 * adapter without a null check. setPreviewImages replaces the list and the loader and forces every
 * page to be rebuilt. Each new page loads its bean's url and fileId through the stored loader and
 * takes the drag listener held at that moment. The adapter tracks the primary page so the pager
 * can report its file path, and touch handling catches IllegalArgumentException from the base
 * ViewPager.
 */
package com.evtedor.app.editor.plugin.imageviewer;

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

public class ImageViewPager extends ViewPager {

    public static IMoss mossHandle;
    private ImagePagerAdapter adapter;
    /**
     * The pager's own copy of the beans; the caller's list is copied rather than kept, so later
     * changes to that list need another setPreviewImages call.
     */
    private final List<ImageViewerManager.PreviewImageMessage.PreviewImageBean> previewBeans = new ArrayList<>();
    private ImageLoader previewConfig;
    /**
     * Read only when a page is instantiated, so it must be set before pages are created for them
     * to receive it.
     */
    private DragImageLayout.DragListener dragListener;

    public ImageViewPager(@NonNull Context context) {
        super(context);
    }

    public ImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setupAdapter() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1121, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 1121, new Class[0], void.class);
            return;
        }
        adapter = new ImagePagerAdapter();
        setAdapter(adapter);
    }

    public final void setPreviewImages(List<ImageViewerManager.PreviewImageMessage.PreviewImageBean> previewBeans, ImageLoader config) {
        if (MossProxy.iS(new Object[]{previewBeans, config}, this, mossHandle, false, 1122,
                new Class[]{List.class, ImageLoader.class}, void.class)) {
            MossProxy.aD(new Object[]{previewBeans, config}, this, mossHandle, false, 1122,
                    new Class[]{List.class, ImageLoader.class}, void.class);
            return;
        }
        this.previewBeans.clear();
        // Beans are copied only when both the list and the loader are non-null; otherwise the
        // pager ends up empty, though a null loader is still stored.
        if (previewBeans != null && config != null) {
            this.previewBeans.addAll(previewBeans);
        }
        this.previewConfig = config;
        // This runs the adapter's override, which rebuilds all pages and clears the current page.
        adapter.notifyDataSetChanged();
    }
    public void setDragListener(DragImageLayout.DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Nullable
    public String getCurrentShowImageUrl() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 1123, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], this, mossHandle, false, 1123, new Class[0], String.class);
        }
        // Returns null until the pager has chosen a primary page after the last data change.
        return adapter.getCurrentPage() == null ? null : adapter.getCurrentPage().getFilePath();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (MossProxy.iS(new Object[]{ev}, this, mossHandle, false, 1124, new Class[]{MotionEvent.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{ev}, this, mossHandle, false, 1124, new Class[]{MotionEvent.class}, boolean.class);
        }
        // An IllegalArgumentException from the base class is logged and the event is treated as
        // not intercepted (false) rather than propagating.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.logInfo("editor->ImageViewPager", "onInterceptTouchEvent", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MossProxy.iS(new Object[]{ev}, this, mossHandle, false, 1125, new Class[]{MotionEvent.class}, boolean.class)) {
            return (boolean) MossProxy.aD(new Object[]{ev}, this, mossHandle, false, 1125, new Class[]{MotionEvent.class}, boolean.class);
        }
        try {
            // The same handling applies here: the exception is logged and the event is reported as
            // unhandled.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.logInfo("editor->ImageViewPager", "onTouchEvent", e);
        }
        return false;
    }

    // Calls the superclass implementation chosen by the hash of its signature
    private Object proxySuper0572(String s, Object[] os) {
        // The first hash routes to onTouchEvent and the second to onInterceptTouchEvent; any other
        // string returns null. The boolean results come back boxed.
        int hashCode = s.hashCode();
        if (hashCode != -130717314) {
            if (hashCode != 1805659311) {
                return null;
            }
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent((MotionEvent) os[0]);
            return new Boolean(onInterceptTouchEvent);
        }
        boolean onTouchEvent = super.onTouchEvent((MotionEvent) os[0]);
        return new Boolean(onTouchEvent);
    }

    final class ImagePagerAdapter extends PagerAdapter {
        public static IMoss mossHandle;
        /**
         * The page the pager last marked as primary; it is cleared on every data change.
         */
        private DragImageLayout currentPage;

        // Forces every page to be recreated on data change
        @Override
        public final int getItemPosition(Object object) {
            // Every page, changed or not, reloads its image after a data change, because each one
            // is rebuilt from the current beans and loader.
            return POSITION_NONE;
        }

        @Override
        public final void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // ViewPager passes the page it has made primary here. The cast relies on
            // instantiateItem always returning a DragImageLayout.
            currentPage = (DragImageLayout) object;
        }

        @Override
        public final void notifyDataSetChanged() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 1129, new Class[0], void.class)) {
                MossProxy.aD(new Object[0], this, mossHandle, false, 1129, new Class[0], void.class);
                return;
            }
            super.notifyDataSetChanged();
            // Reset after the base call; the pager sets it again through setPrimaryItem once it
            // repopulates.
            currentPage = null;
        }

        public final DragImageLayout getCurrentPage() {
            return currentPage;
        }

        // Calls the superclass implementation chosen by the hash of its signature
        private Object proxySuperd511(String s, Object[] os) {
            if (s.hashCode() != -79305855) {
                return null;
            }
            // Only one hash is recognised. It runs the base notifyDataSetChanged without the
            // override's reset of currentPage, and every call returns null.
            super.notifyDataSetChanged();
            return null;
        }

        @Override
        public final int getCount() {
            if (MossProxy.iS(new Object[0], this, mossHandle, false, 1126, new Class[0], int.class)) {
                return (int) MossProxy.aD(new Object[0], this, mossHandle, false, 1126, new Class[0], int.class);
            }
            // The page count follows the copied bean list, which keeps instantiateItem positions
            // within its range.
            return previewBeans.size();
        }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key object, because instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (MossProxy.iS(new Object[]{container, position, object}, this, mossHandle, false, 1127,
                    new Class[]{ViewGroup.class, int.class, Object.class}, void.class)) {
                MossProxy.aD(new Object[]{container, position, object}, this, mossHandle, false, 1127,
                        new Class[]{ViewGroup.class, int.class, Object.class}, void.class);
                return;
            }
            // Detaching the view is the only cleanup done; the layout is not reused.
            container.removeView((View) object);

        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (MossProxy.iS(new Object[]{container, position}, this, mossHandle, false, 1128,
                    new Class[]{ViewGroup.class, int.class}, Object.class)) {
                return MossProxy.aD(new Object[]{container, position}, this, mossHandle, false, 1128,
                        new Class[]{ViewGroup.class, int.class}, Object.class);
            }
            // A fresh layout is made for each position; with POSITION_NONE, every data change
            // creates new ones.
            DragImageLayout imageLayout = new DragImageLayout(container.getContext());
            AppLogger.logDebug("editor->ImageViewPager", "instantiateItem");
            ImageViewerManager.PreviewImageMessage.PreviewImageBean bean = previewBeans.get(position);
            // The image loads with the loader stored by the last setPreviewImages call, which may
            // be null.
            imageLayout.loadImage(previewConfig, bean.url, bean.fileId);
            // The listener is taken as it is now, so a later setDragListener call reaches only
            // pages created after it.
            imageLayout.setDragListener(dragListener);
            // A tap on any page is forwarded as a dismiss request.
            imageLayout.setOnClickListener(this::onPageClick);
            container.addView(imageLayout);
            return imageLayout;
        }

        private void onPageClick(View v) {
            if (MossProxy.iS(new Object[]{v}, this, mossHandle, false, 1130, new Class[]{View.class}, void.class)) {
                MossProxy.aD(new Object[]{v}, this, mossHandle, false, 1130, new Class[]{View.class}, void.class);
                return;
            }
            // Without a drag listener, a tap does nothing.
            if (dragListener != null) {
                dragListener.onDragDismiss();
            }
        }
    }
}
