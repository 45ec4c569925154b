package com.moss.core;

import com.bytedance.frankie.download.DownloadCallback;

/**
 * The settings of one patch run: the suffix (app version) in patch file names, whether this process
 * fetches patches and tells the others (the main process), and where results are reported.
 */
public final class MossEnv {
    private final String suffix;
    private final boolean subProcessEnabled;
    private final DownloadCallback callback;

    public MossEnv(String suffix, boolean subProcessEnabled, DownloadCallback callback) {
        this.suffix = suffix;
        this.subProcessEnabled = subProcessEnabled;
        this.callback = callback;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isSubProcessEnabled() {
        return subProcessEnabled;
    }

    public DownloadCallback getCallback() {
        return callback;
    }
}
