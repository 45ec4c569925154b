/*
 * Turns a length in milliseconds into a minutes:seconds label; minutes are not folded into hours,
 * so 3600000 gives 60:00.
 */
package com.ss.android.lark.mediapicker.util;

import java.util.Locale;

public final class DurationFormatter {
    private DurationFormatter() {
    }

    /**
     * Milliseconds as m:ss, e.g. 61000 as 1:01.
     */
    public static String format(int millis) {
        // Integer division drops the remainder, so 61999 also gives 1:01.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
