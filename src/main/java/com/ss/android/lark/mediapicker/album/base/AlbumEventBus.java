/*
 * Process-wide broadcaster that fans out selection and album events to registered
 * AlbumChangeListener objects, which it holds through weak references. Every pass over the list,
 * whether notifying or removing, also drops entries whose listener has been collected, so a
 * registration does not keep its listener alive.
 */
package com.ss.android.lark.mediapicker.album.base;

import com.ss.android.lark.mediapicker.entity.AlbumEvent;
import com.ss.android.lark.mediapicker.entity.SelectEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相册内容变化监听
 */
public final class AlbumEventBus {
    /**
     * Entries are not deduplicated, so a listener added twice receives each event twice.
     */
    private List<WeakReference<AlbumChangeListener>> listeners = new ArrayList<>();

    /**
     * 获得单例对象
     */
    public static AlbumEventBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 添加事件监听器，使用弱引用
     */
    public final void addListener(AlbumChangeListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * 移除事件监听器
     */
    public final void removeListener(AlbumChangeListener listener) {
        Iterator<WeakReference<AlbumChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AlbumChangeListener l = iterator.next().get();
            // Matches by identity and removes every matching entry, along with any cleared
            // reference met on the way.
            if (l == null || l == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * 通知选中发生改变
     */
    public final void notifySelectionChanged(SelectEvent event) {
        Iterator<WeakReference<AlbumChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AlbumChangeListener l = iterator.next().get();
            if (l == null) {
                iterator.remove();
            } else {
                l.onMediaChanged(event.isOriginal, event.selectedList);
            }
        }
    }

    /**
     * 通知相册内容发生改变
     */
    public final void notifyAlbumEvent(AlbumEvent event) {
        Iterator<WeakReference<AlbumChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            AlbumChangeListener l = iterator.next().get();
            if (l == null) {
                iterator.remove();
            } else {
                l.onAlbumEvent(event);
            }
        }
    }

    /**
     * 单例初始化
     */
    static final class SingletonHolder {
        /**
         * Created on first access of the holder class, which happens on the first getInstance
         * call.
         */
        static final AlbumEventBus INSTANCE = new AlbumEventBus();
    }
}
