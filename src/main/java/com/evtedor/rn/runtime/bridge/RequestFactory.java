/*
 * Produces a new JsResponse instance; the connector calls it once for each response payload.
 */
package com.evtedor.rn.runtime.bridge;

import androidx.annotation.NonNull;

/**
 * 请求构建工厂类
 *
 */
public interface RequestFactory<T extends JsResponse> {

    @NonNull T create();
}
