/*
 * Appender that filters messages by level, formats and optionally decorates them, and writes them
 * to a LogBuffer. The LogBuffer is built from the buffer path, size, log file path and compression
 * flag. AppenderBuilder gathers the settings and checks the required ones before construction. The
 * writeRaw method bypasses all of the filtering and formatting.
 */
package com.ss.android.lark.fastlogger.appender;

import android.util.Log;

import com.ss.android.lark.fastlogger.metadata.LogBuffer;
import com.ss.android.lark.fastlogger.processor.Processor;

public final class MmapAppender extends BaseAppender {
    private Processor formatter;

    private LogBuffer buffer;

    private Decorator decorator;

    /**
     * Assumes build has already checked logFilePath, bufferPath and formatter.
     */
    protected MmapAppender(AppenderBuilder builder) {
        buffer = new LogBuffer(builder.bufferPath, builder.bufferSize, builder.logFilePath, builder.compressionEnabled);
        setLevel(builder.level);
        formatter = builder.formatter;

        decorator = builder.decorator;
    }

    public final void writeRaw(String log) {
        buffer.writeRaw(log);
    }

    @Override
    public final void write(int level, String message) {
        // Drops messages below the threshold. For example, with the threshold at Log.INFO (4), a
        // Log.DEBUG (3) message is discarded.
        if (level >= getLevel()) {
            // The formatter runs first and the optional decorator second, so the decorator sees
            // already processed text.
            String processedLog = formatter.process(message);
            if (decorator != null) {
                processedLog = decorator.decorate(processedLog);
            }
            // One line separator is appended per message.
            buffer.write(processedLog + System.getProperty("line.separator"));
        }
    }

    @Override
    public final void flush() {
        super.flush();
        buffer.flush();
    }

    @Override
    public final void close() {
        super.close();
        // Releases the buffer after the base close.
        buffer.release();
    }

    public static final class AppenderBuilder {
        /**
         * 4096 unless useLargeBuffer raises it to 8192.
         */
        private int bufferSize = 4096;

        private String bufferPath;

        private String logFilePath;

        /**
         * Defaults to VERBOSE, so nothing is filtered unless a level is set.
         */
        private int level = Log.VERBOSE;

        private Processor formatter;

        private boolean compressionEnabled;

        private Decorator decorator;

        public final AppenderBuilder useLargeBuffer() {
            this.bufferSize = 1024 * 8;
            return this;
        }

        public final AppenderBuilder setBufferPath(String bufferPath) {
            this.bufferPath = bufferPath;
            return this;
        }

        public final AppenderBuilder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        public final AppenderBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public final AppenderBuilder setFormatter(Processor formatter) {
            this.formatter = formatter;
            return this;
        }

        public final AppenderBuilder disableCompression() {
            this.compressionEnabled = false;
            return this;
        }

        public final AppenderBuilder setDecorator(Decorator decorator) {
            this.decorator = decorator;
            return this;
        }

        /**
         * The fields are checked in order: logFilePath, bufferPath, then formatter. The first
         * missing one throws IllegalArgumentException. The decorator stays optional.
         */
        public final MmapAppender build() {
            if (logFilePath == null) {
                throw new IllegalArgumentException("logFilePath cannot be null");
            }
            if (bufferPath == null) {
                throw new IllegalArgumentException("no buffer path specified");
            }
            if (formatter == null) {
                throw new IllegalArgumentException("no formatter specified");
            }
            return new MmapAppender(this);
        }
    }

    /**
     * Optional last step that rewrites each formatted line before it is buffered.
     */
    public interface Decorator {

        String decorate(String log);
    }
}
