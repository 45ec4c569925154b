package com.evtedor.common_app_lib.serviceimpl.update.download;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

/**
 * The update download's listener base: subclasses handle start, progress, end and errors.
 */
public abstract class AbstractUpdateDownloadTask extends DownloadListener3 {
    // Retries, connections and warnings need no handling by the update download.

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    protected void warn(@NonNull DownloadTask task) {
    }
}
