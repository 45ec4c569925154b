/*
 * Request body filled through its two setters; both fields stay null until set, and this class
 * exposes no getter for them.
 */
package com.evtedor.common_app_lib.serviceimpl.update.entity;

import androidx.annotation.Keep;

/**
 * Body of the promotion check: the asking app's platform and version name.
 */
@Keep
public class CheckPromotionParams {
    private String platform;
    private String version;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
