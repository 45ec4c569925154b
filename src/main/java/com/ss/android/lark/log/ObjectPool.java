/*
 * Keeps up to five released objects for reuse and hands back the most recently released one first.
 * Subclasses override create to build a new object when the pool is empty.
 */
package com.ss.android.lark.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * 针对复用对象情况下的对象池
 */
public class ObjectPool<T> {
    private final int maxSize;
    private final LinkedList<T> pool;

    /**
     * 池最大容纳数为5
     */
    public ObjectPool() {
        this.maxSize = 5;
        this.pool = new LinkedList<>();
    }

    /**
     * 从池中获取元素
     */
    @Nullable
    public final T acquire() {
        T obj = null;
        synchronized (pool) {
            if (!pool.isEmpty()) {
                obj = pool.pollLast();
            }
        }
        // The base create returns null, so without an override, acquire returns null whenever the
        // pool is empty.
        if (obj == null) {
            // generate one
            obj = this.create();
        }
        return obj;
    }

    /**
     * 回收复用到池中
     */
    public final void release(@NonNull T object) {
        synchronized (pool) {
            // An object is not kept if the pool already holds five or already contains it.
            if (pool.size() < maxSize && !pool.contains(object)) {
                pool.add(object);
            }
        }
    }

    /**
     * 获取类型对象
     */
    protected T create() {
        return null;
    }
}
