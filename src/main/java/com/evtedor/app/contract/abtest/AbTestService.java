/*
 * Exposes experiment lookups by path; getValue just forwards to getExperimentValue, so both give
 * the same value, which may be null.
 */
package com.evtedor.app.contract.abtest;

import androidx.annotation.Nullable;

import com.bytedance.ee.bear.binder.annotation.LocalService;

@LocalService
public interface AbTestService {
    @Nullable
    <T> T getExperimentValue(String path);

    @Nullable
    default <T> T getValue(String path) {
        return getExperimentValue(path);
    }
}
