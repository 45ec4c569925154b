/*
 * Turns a list of image files into a list of compressed files in the same order, one Luban
 * compression per file, and reports one performance event for each image. The thumbnail flag picks
 * both the max size handed to Luban and the limit recorded in the event. The params map is reused
 * by every report on the same instance.
 */
package com.evtedor.app.editor.plugin.toolbar.imageInsert.function;

import android.content.Context;
import android.os.SystemClock;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.util.FileUtil;
import com.evtedor.app.util.Luban;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mediaItemPath- compressed file
 */
public final class ImageCompressFun implements Function {

    private Context context;
    private boolean thumbnail;
    /**
     * Cleared and refilled for each event, so it never holds fields from an earlier image.
     */
    private Map<String, Object> params = new HashMap<>();
    private ReportService eventTracker;

    public ImageCompressFun(boolean thumbnail, Context context, ReportService eventTracker) {
        this.thumbnail = thumbnail;
        this.context = context;
        this.eventTracker = eventTracker;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The input must be a List of File; anything else fails this cast with a
        // ClassCastException.
        List<File> paths = (List<File>) o;
        List<File> files = new ArrayList<>(paths.size());
        long start;
        // A true flag passes 15360 as the max size and reports 15728640; false passes 2048 and
        // reports 2097152. Each reported limit is the max size times 1024 (2048 × 1024 = 2097152).
        if (this.thumbnail) {
            for (File path : paths) {
                // Timing starts before the Luban builder is made, so the cost includes setup as
                // well as the get call.
                start = SystemClock.elapsedRealtime();
                File file = (File) Luban.with(this.context, path)
                        .setMaxSize(15360).build()
                        .launch().get();
                files.add(file);
                reportCompression(path, file, 15728640,
                        SystemClock.elapsedRealtime() - start);
            }
        } else {
            for (File path : paths) {
                start = SystemClock.elapsedRealtime();
                File file = (File) Luban.with(this.context, path)
                        .setMaxSize(2048).build()
                        .launch().get();
                files.add(file);
                reportCompression(path, file, 2097152,
                        SystemClock.elapsedRealtime() - start);
            }
        }
        return files;
    }

    /**
     * Sends sizes of the source and result, the reported limit and the elapsed milliseconds.
     */
    private void reportCompression(File originFile,
            File compressedFile, int limitSize, long timeCost) {
        long fileSize = FileUtil.getFileSize(originFile);
        long compressSize = FileUtil.getFileSize(compressedFile);

        params.clear();
        params.put("file_size", fileSize);
        params.put("compress_size", compressSize);
        params.put("limit_size", limitSize);
        // True only when the byte sizes differ, e.g. 3000000 against 1800000; a result of exactly
        // the same size reports false.
        params.put("isCompressed", fileSize != compressSize);
        params.put("cost_time", timeCost);
        eventTracker.reportEvent("dev_performance_editor_upload_images_compress", params);
    }
}
