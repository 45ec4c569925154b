/*
 * Each LogBuffer owns one buffer file and appends to one log file, which writeRaw can change. All
 * public methods synchronize on the instance, because write, flushPending and writeRaw all read
 * and rewrite the shared length at offset 0. Calls must come in the order constructor, then any
 * writes or flushes, then release. After release, writes go straight to the log file.
 */
package com.ss.android.lark.fastlogger.metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Log lines kept in a memory-mapped file before they reach the log file, so lines written just
 * before a crash survive it. The buffer file holds a 4-byte length, then the pending bytes. Pending
 * bytes move to the log file when a line would not fit, on flush and release, and when a buffer
 * left over from an earlier run is opened. If the file cannot be mapped, lines go straight to the
 * log file.
 */
public final class LogBuffer {
    /**
     * The size of the int at offset 0 that counts the pending bytes.
     */
    private static final int HEADER = 4;

    private final boolean compress;
    private String logPath;
    private RandomAccessFile file;
    private MappedByteBuffer buffer;
    /**
     * The room left for pending bytes. A 4096-byte mapping leaves 4092.
     */
    private int capacity;

    public LogBuffer(String bufferPath, int size, String logPath, boolean compress) {
        this.logPath = logPath;
        this.compress = compress;
        try {
            file = new RandomAccessFile(bufferPath, "rw");
            // Mapping READ_WRITE grows the file to size when it is shorter.
            buffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
            capacity = size - HEADER;
            int pending = buffer.getInt(0);
            // A count outside 0..capacity cannot describe real content, so the buffer is treated
            // as empty instead of flushing garbage.
            if (pending < 0 || pending > capacity) {
                buffer.putInt(0, 0);
            }
            // Moves whatever an earlier process left pending into the log file.
            flushPending();
        } catch (IOException e) {
            // A null buffer sends every later write straight to the log file.
            buffer = null;
        }
    }

    public synchronized void write(String log) {
        if (log == null) {
            return;
        }
        byte[] bytes = log.getBytes(StandardCharsets.UTF_8);
        if (buffer == null) {
            append(bytes, bytes.length);
            return;
        }
        int pending = buffer.getInt(0);
        // With capacity 4092 and 4000 bytes pending, a 100-byte line (4100 in total) first flushes
        // the pending bytes and is then written at offset 4.
        if (pending + bytes.length > capacity) {
            flushPending();
            pending = 0;
            // A line larger than the whole buffer can never be held, so it goes to the file
            // directly.
            if (bytes.length > capacity) {
                append(bytes, bytes.length);
                return;
            }
        }
        // The bytes go in before the count is updated, so an interruption between the two steps
        // leaves the old count and never counts bytes that are only half written.
        for (int i = 0; i < bytes.length; i++) {
            buffer.put(HEADER + pending + i, bytes[i]);
        }
        buffer.putInt(0, pending + bytes.length);
    }

    /**
     * A raw record names the log file that the following lines go to (the journal's daily roll):
     * what is pending goes to the old file first.
     */
    public synchronized void writeRaw(String newLogPath) {
        // Flushing before the path changes keeps older lines in the log file they belong to.
        flushPending();
        if (newLogPath != null && !newLogPath.isEmpty()) {
            logPath = newLogPath;
        }
    }

    public synchronized void flush() {
        flushPending();
    }

    public synchronized void release() {
        flushPending();
        // Clearing the buffer makes later writes fall back to the direct file path.
        buffer = null;
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    private void flushPending() {
        if (buffer == null) {
            return;
        }
        int pending = buffer.getInt(0);
        if (pending <= 0) {
            return;
        }
        byte[] bytes = new byte[pending];
        for (int i = 0; i < pending; i++) {
            bytes[i] = buffer.get(HEADER + i);
        }
        // The count is cleared only when the append succeeds. After a failed append the bytes stay
        // pending for the next flush.
        if (append(bytes, pending)) {
            buffer.putInt(0, 0);
        }
    }

    /**
     * Returns false when there is no path or the write fails. Opening in append mode keeps earlier
     * content.
     */
    private boolean append(byte[] bytes, int length) {
        if (logPath == null) {
            return false;
        }
        File target = new File(logPath);
        File parent = target.getParentFile();
        // Creates missing parent directories so that the first write into a new directory
        // succeeds.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(target, true);
            if (compress) {
                // each flushed chunk is one gzip member; concatenated members read as one stream
                out = new GZIPOutputStream(out);
            }
            out.write(bytes, 0, length);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
