/*
 * Shows a swipeable set of image pages. setImages copies the image strings and keeps the loader.
 * The inner PageAdapter then builds one PreviewImageView per position, asks the loader to fill it
 * and sends progress back through a DownloadCallback. The adapter keeps the page passed to
 * a(Object) as currentView, which getCurrentShowImageUrl reads, and clears it on every data
 * change. Touch handling logs an IllegalArgumentException from ViewPager and returns false. Each
 * override first checks MossProxy.iS with its own id, and if that is true it uses MossProxy.aD's
 * result instead of its body.
 */
package com.evtedor.app.editor.view.imageviewer;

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

/**
 * 查看图片页面
 */
public class ImageViewPager extends ViewPager {
    public static IMoss mossHandle;

    /**
     * Null until setImages runs. setImages leaves the list empty when the loader is null, so
     * instantiateItem, which calls loader.loadImage unguarded, only runs with a loader present.
     */
    private ImagePreviewLoader loader;

    private PreviewImageView.PDragListener dragListener;
    PageAdapter adapter;

    private List<String> imageUrls = new ArrayList<>();

    /**
     * Pages already built keep the listener given in instantiateItem, while onItemClick reads this
     * field at click time.
     */
    public void setDragListener(PreviewImageView.PDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public ImageViewPager(@NonNull Context context) {
        super(context);
        adapter = new PageAdapter();
        setAdapter(adapter);
    }

    public ImageViewPager(
            @NonNull
                    Context context,
            @Nullable
                    AttributeSet attrs) {
        super(context, attrs);
        adapter = new PageAdapter();
        setAdapter(adapter);
    }


    public final void setImages(List<String> images, ImagePreviewLoader loader) {
        if (MossProxy.iS(new Object[]{images, loader}, (Object) this, mossHandle, false, 1154, new Class[]{List.class, ImagePreviewLoader.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{images, loader}, (Object) this, mossHandle, false, 1154, new Class[]{List.class, ImagePreviewLoader.class}, Void.TYPE);
            return;
        }
        // Clearing first means null images or a null loader leave zero pages, e.g. setImages(three
        // strings, null) gives getCount() == 0.
        imageUrls.clear();
        if (images != null && loader != null) {
            imageUrls.addAll(images);
        }
        this.loader = loader;
        // The adapter's override also clears currentView, and getItemPosition returning
        // POSITION_NONE makes the pager rebuild every page.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取当前显示图片的路径
     */
    @Nullable
    public String getCurrentShowImageUrl() {
        if (MossProxy.iS(new Object[0], (Object) this, mossHandle, false, 1155, new Class[0], String.class)) {
            return (String) MossProxy.aD(new Object[0], (Object) this, mossHandle, false, 1155, new Class[0], String.class);
        }
        // currentView is null after any data change until a(Object) is called again, so this can
        // return null even with images present.
        if (adapter.currentView != null) {
            return adapter.currentView.getFilePath();
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (MossProxy.iS(new Object[]{ev}, (Object) this, mossHandle, false, 1156, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{ev}, (Object) this, mossHandle, false, 1156, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Logged and reported as not intercepted, so the event continues instead of the exception
        // propagating.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.error("editor->ImageViewPager", "onInterceptTouchEvent", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (MossProxy.iS(new Object[]{ev}, (Object) this, mossHandle, false, 1157, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{ev}, (Object) this, mossHandle, false, 1157, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.error("editor->ImageViewPager", "onTouchEvent", e);
            return false;
        }
    }

    // 供热修复代理调用父类方法
    private Object proxySuper0572(String s, Object[] os) {
        // Two keys are recognised, one forwarding os[0] to super.onInterceptTouchEvent and the
        // other to super.onTouchEvent; anything else yields null.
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


    /**
     * Non-static, so it reads the pager's imageUrls, loader and dragListener directly.
     */
    final class PageAdapter extends PagerAdapter {
        public static IMoss mossHandle;
        PreviewImageView currentView;

        @Override
        public final int getCount() {
            if (MossProxy.iS(new Object[0], (Object) this, mossHandle, false, 1158, new Class[0], Integer.TYPE)) {
                return ((Integer) MossProxy.aD(new Object[0], (Object) this, mossHandle, false, 1158, new Class[0], Integer.TYPE)).intValue();
            }
            return imageUrls.size();
        }

        @Override
        public final void destroyItem(
                @NonNull
                        ViewGroup container,
                int position,
                @NonNull
                        Object object) {
            if (MossProxy.iS(new Object[]{container, new Integer(position), object}, (Object) this, mossHandle, false, 1159, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{container, new Integer(position), object}, (Object) this, mossHandle, false, 1159, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
            } else {
                // Pages are the View objects themselves, so removing the object is all destruction
                // needs.
                container.removeView((View) object);
            }
        }

        @NonNull
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            if (MossProxy.iS(new Object[]{container, new Integer(position)}, (Object) this, mossHandle, false, 1160, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class)) {
                return MossProxy.aD(new Object[]{container, new Integer(position)}, (Object) this, mossHandle, false, 1160, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
            }
            PreviewImageView itemView = new PreviewImageView(container.getContext());
            AppLogger.log("editor->ImageViewPager", "instantiateItem");
            // Despite its name, logId is the image string at this position, handed to the loader.
            String logId = imageUrls.get(position);
            // Runs the proxy check for a PreviewImageView method inline, using the view's own
            // handle; the else branch performs the fallback here.
            if (MossProxy.iS(new Object[]{loader, logId}, (Object) itemView, PreviewImageView.mossHandle, false, 1120, new Class[]{ImagePreviewLoader.class, String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{loader, logId}, (Object) itemView, PreviewImageView.mossHandle, false, 1120, new Class[]{ImagePreviewLoader.class, String.class}, Void.TYPE);
            } else {
                if (MossProxy.iS(new Object[0], (Object) itemView, PreviewImageView.mossHandle, false, 1122, new Class[0], Void.TYPE)) {
                    MossProxy.aD(new Object[0], (Object) itemView, PreviewImageView.mossHandle, false, 1122, new Class[0], Void.TYPE);
                } else {
                    // Posted 300 ms ahead rather than run now; DownloadCallback.onFinish later
                    // calls stopDelayShowProgress on the same view.
                    itemView.postDelayed(itemView.delayedRunnable, 300L);
                }
                loader.loadImage(itemView, logId, new DownloadCallback(itemView));
            }

            itemView.setDragListener(dragListener);

            itemView.setOnClickListener(this::onItemClick);
            // Returning the view itself as the key object lets isViewFromObject compare by
            // identity.
            container.addView(itemView);
            return itemView;
        }

        /**
         * Static, so it holds only the page view; it forwards loader progress and completion to
         * that view.
         */
        private static final class DownloadCallback implements IPreviewDownLoadCallback {
            PreviewImageView itemView;

            DownloadCallback(PreviewImageView itemView) {
                this.itemView = itemView;
            }

            @Override
            public final void onFinish() {
                itemView.stopDelayShowProgress();
            }

            @Override
            public final void onProgress(float progress) {
                itemView.setProgress(progress);
            }
        }

        private void onItemClick(View v) {
            if (MossProxy.iS(new Object[]{v}, (Object) this, mossHandle, false, 1162, new Class[]{View.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{v}, (Object) this, mossHandle, false, 1162, new Class[]{View.class}, Void.TYPE);
            } else if (dragListener != null) {
                dragListener.release();
            }
        }

        @Override
        public final void a(Object object) {
            // The cast holds for objects from instantiateItem's local path, which returns
            // PreviewImageView.
            currentView = (PreviewImageView) object;
        }

        @Override
        public final void notifyDataSetChanged() {
            if (MossProxy.iS(new Object[0], (Object) this, mossHandle, false, 1161, new Class[0], Void.TYPE)) {
                MossProxy.aD(new Object[0], (Object) this, mossHandle, false, 1161, new Class[0], Void.TYPE);
                return;
            }
            super.notifyDataSetChanged();
            // Reset after the base notification so a page from the old list is not reported as
            // current.
            currentView = null;
        }

        // 供热修复代理调用父类方法
        private Object proxySuperd511(String s, Object[] os) {
            // The recognised key forwards to super.notifyDataSetChanged only, without the
            // currentView reset done in the override.
            if (s.hashCode() != -79305855) {
                return null;
            }
            super.notifyDataSetChanged();
            return null;
        }

        @Override
        public final boolean isViewFromObject(
                @NonNull
                        View view,
                @NonNull
                        Object object) {
            return view == object;
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE for every object makes the pager drop and re-instantiate all pages
            // after each data change.
            return POSITION_NONE;
        }
    }
}
