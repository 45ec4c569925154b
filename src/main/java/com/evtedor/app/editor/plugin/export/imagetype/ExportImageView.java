/*
 * View contract for image export: show or hide loading, report a failed item by name and path,
 * list the exported files in their directory with a width value, and report overall and per-page
 * progress.
 */
package com.evtedor.app.editor.plugin.export.imagetype;

import com.evtedor.app.facade.mvp.MvpView;

import java.io.File;
import java.util.List;

public interface ExportImageView extends MvpView {
    void showLoading();
    void hideLoading();
    void showExportError(String name, String path);
    void showExportedFiles(File exportImageDir, List<File> files, float officialNormalImageWidth);
    void showProgress(int progress);
    void showPageProgress(int currentPage, int totalPage);
}
