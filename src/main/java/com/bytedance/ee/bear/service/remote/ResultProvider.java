/*
 * Supplies a value of type T each time provide is called.
 */
package com.bytedance.ee.bear.service.remote;

public interface ResultProvider<T> {
    T provide();
}
