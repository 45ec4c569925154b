/*
 * Writes log text to files under logRoot/namespace on one background "FileWriter" thread, so
 * callers only queue a WriteTask and return. writeLog names a new file from a prefix and the
 * current millisecond, while writeLogAppend takes the file name and whether to append. When a task
 * creates a new file, the least recently modified entries in that folder are deleted down to the
 * configured maximum. The single instance is held in SingletonHolder and created on first access.
 */
package com.ss.android.lark.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 辅助工具类，将传入的日志信息写入到 logRoot/namespace/[fileName] 文件中。
 * 单例类。
 */
public final class LogFileWriter {

    /**
     * Bound to the FileWriter thread's Looper, so tasks run one at a time in the order they were
     * sent.
     */
    private Handler handler;

    private LogFileWriter() {
        HandlerThread thread = new HandlerThread("FileWriter");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                // Messages without a WriteTask are ignored.
                if (msg.obj == null) {
                    return;
                }
                if (msg.obj instanceof WriteTask) {
                    final WriteTask task = (WriteTask) msg.obj;
                    final File folder = new File(task.directory);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    final String fullPath = task.directory + "/" + task.fileName;
                    File crashFile = new File(fullPath);
                    String content = task.content;

                    FileWriter writer = null;
                    // I/O failures are swallowed, so a failed write is lost with no report; a
                    // writer that was opened is closed in finally.
                    try {
                        // Trimming runs only when this task creates the file, so appending to an
                        // existing file never deletes anything. The new file is counted too, but
                        // as the most recent it normally survives.
                        if (!crashFile.exists()) {
                            crashFile.createNewFile();
                            trimOldFiles(crashFile.getParent(), Log.getLogConfig().getMaxFileCount());
                        }
                        // append false replaces any existing contents, while true adds to the end
                        // of the file.
                        writer = new FileWriter(crashFile, task.append);
                        writer.write(content);
                    } catch (IOException ignored) {
                    } finally {
                        closeQuietly(writer);
                    }
                }
            }
        };
    }

    /**
     * Plain data for one write; writeLogAppend builds it and only the FileWriter thread reads it.
     */
    public static final class WriteTask {
        String directory;
        String fileName;
        String content;
        boolean append;
    }

    public final void writeLog(String logRoot, String namespace, String filePrefix, String log) {
        // If any argument is empty, the call silently does nothing.
        if (TextUtils.isEmpty(logRoot) || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(filePrefix) || TextUtils.isEmpty(log)) {
            return;
        }
        // For example, prefix "crash" gives "crash-<currentTimeMillis>.log" with append set to
        // false.
        writeLogAppend(logRoot, namespace, filePrefix + "-" + System.currentTimeMillis() + ".log", log, false);
    }

    public final void writeLogAppend(String logRoot, String namespace, String fileName, String log, boolean append) {
        if (TextUtils.isEmpty(logRoot) || TextUtils.isEmpty(namespace) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(log)) {
            return;
        }
        WriteTask task = new WriteTask();
        // The directory is logRoot and namespace joined with "/", and the writer thread creates
        // the folder if it is missing.
        task.directory = logRoot + "/" + namespace;
        task.fileName = fileName;
        task.content = log;
        task.append = append;
        final Message msg = handler.obtainMessage(0, task);
        handler.sendMessage(msg);
    }

    /**
     * Close failures, including runtime ones, are ignored so that cleanup never throws out of the
     * handler.
     */
    private static final void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * 滚动删除文件夹中多余的log文件
     */
    private static void trimOldFiles(String directory, int maxCount) {
        // A maximum of zero or less turns trimming off.
        if (maxCount <= 0) {
            return;
        }
        File logDirectory = new File(directory);
        if (!logDirectory.exists() || !logDirectory.isDirectory()) {
            return;
        }
        File[] listDirs = logDirectory.listFiles();
        if (listDirs == null) {
            return;
        }
        // Every directory entry counts, including subfolders; for example, 12 entries with a
        // maximum of 10 delete the 2 least recently modified.
        int deleteCount = listDirs.length - maxCount;
        if (deleteCount > 0) {
            // sort files by lastModifiedTime
            Arrays.sort(listDirs, new Comparator<File>() {
                @Override
                public int compare(final File o1, final File o2) {
                    // Returning only the sign avoids casting the long difference to int, which
                    // could overflow when the gap is large.
                    long delta = o1.lastModified() - o2.lastModified();
                    if (delta < 0) {
                        return -1;
                    } else if (delta == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            for (int i = 0; i < deleteCount; i++) {
                listDirs[i].delete();
            }
        }
    }

    /**
     * The JVM creates the instance once, when SingletonHolder is first initialised, without
     * explicit locking.
     */
    static final class SingletonHolder {
        static final LogFileWriter instance = new LogFileWriter();
    }
}
