/*
 * Callbacks the presenter drives: progress percentages and the download's success, failure or
 * cancellation.
 */
package com.evtedor.app.editor.plugin.export.filetype;

import com.evtedor.app.facade.mvp.MvpView;

public interface ExportFileView extends MvpView {
    void setProgress(int progress);

    void onDownloadSuccess();

    void onDownloadFailed();

    void onCancelDownload();
}
