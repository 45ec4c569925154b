/*
 * Holds two timeouts in milliseconds with plain getters and setters: 30,000 for opening a document
 * and 10,000 for loading the web content.
 */
package com.evtedor.app.editor.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;

@Keep
public class OpenDocCloudConfigBean {
    public static IMoss changeQuickRedirect;

    /**
     * 30 * 1000 is 30000 ms, or 30 seconds; the setters store any int, including zero or negative
     * values.
     */
    private int openDocTimeoutMs = 30 * 1000;

    private int loadWebTimeoutMs = 10 * 1000;

    public int getOpenDocTimeoutMs() {
        return openDocTimeoutMs;
    }

    public void setOpenDocTimeoutMs(int openDocTimeoutMs) {
        this.openDocTimeoutMs = openDocTimeoutMs;
    }

    public int getLoadWebTimeoutMs() {
        return loadWebTimeoutMs;
    }

    public void setLoadWebTimeoutMs(int loadWebTimeoutMs) {
        this.loadWebTimeoutMs = loadWebTimeoutMs;
    }
}
