/*
 * Stand-in for the agile logger SDK's configuration (com.ss.android.agilelogger, not served by any
 * registry): where the log files go. Only the members AppLogger calls.
 */
package com.ss.android.agilelogger;

import android.content.Context;

import java.io.File;

public final class b_2 {
    final Context context;
    final String logDir;

    b_2(Context context, String logDir) {
        this.context = context;
        this.logDir = logDir;
    }

    /** The directory the log files are written to. */
    public String h() {
        return logDir;
    }

    /** Builder of the configuration. */
    public static final class a_2 {
        private final Context context;
        private String logDir;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a() {
            return this;
        }

        /** The log directory; by default "alog" under the app's files directory. */
        public a_2 a(String dir) {
            this.logDir = dir;
            return this;
        }

        public a_2 b() {
            return this;
        }

        public a_2 c() {
            return this;
        }

        public b_2 d() {
            String dir = logDir;
            if (dir == null || dir.isEmpty()) {
                dir = new File(context.getFilesDir(), "alog").getAbsolutePath();
            }
            return new b_2(context, dir);
        }
    }
}
