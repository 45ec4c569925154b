/*
 * Listener for a long capture: finished image, slices and scale; error code and text; page
 * progress.
 */
package com.evtedor.app.editor.plugin.export.capture;

import java.io.File;
import java.util.List;

public interface CaptureCallback {
    void onCaptureFinished(File longImage, List<File> imageSlices, float scale);

    void onError(String code, String desc);

    void onPageCaptured(int index, int totalCount);
}
