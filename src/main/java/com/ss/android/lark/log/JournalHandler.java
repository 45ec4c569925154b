/*
 * Runs on a logging Looper and writes each posted message through FastLogger at the level carried
 * in Message.what. The first time a message arrives after local midnight, it points FastLogger at
 * a new daily journal file. getLogFile builds that day's file name and, when the folder is full,
 * deletes the earliest prefixed file; LogBootstrap also calls it at startup to open the first
 * file. The roll time is static, so every JournalHandler instance shares one midnight check.
 */
package com.ss.android.lark.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.lark.fastlogger.FastLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日志写入handler，
 * 滚动日志文件名，每天一个滚动日志
 */
public final class JournalHandler extends Handler {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Starts as the first local midnight after the class loads, and handleMessage moves it forward
     * one day after each roll.
     */
    private static long nextRollTime = getNextMidnight();
    private final String logName;
    private String appVersion;
    private String suffix;

    JournalHandler(Looper looper, String logName, String suffix) {
        super(looper);
        this.logName = logName;
        this.appVersion = Log.displayAppVersionName;
        this.suffix = suffix;
    }

    public static File getLogFile(String parentDir, String prefix, String suffixTag) {
        String nowADay = DATE_FORMAT.format(new Date());
        final File logDir = new File(parentDir);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        String fileName;
        int nowDay;
        try {
            // The yyyyMMdd text is all digits, so parsing normally succeeds; if it fails, 0 is
            // used as the day in the file name.
            nowDay = Integer.parseInt(nowADay);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            nowDay = 0;
        }

        // Produces prefix + day + "_v" + version + suffixTag + ".csv"; for example, prefix
        // "journals_" with suffixTag "_im" gives journals_<yyyyMMdd>_v<version>_im.csv.
        fileName = String.format(prefix + "%1$s_v%2$s%3$s.csv", String.valueOf(nowDay), Log.displayAppVersionName,
                suffixTag);

        File targetLog = new File(logDir, fileName);
        // If today's file already exists it is reused, so trimming only runs when a new day's file
        // is about to be started.
        if (targetLog.exists()) {
            return targetLog;
        }
        File[] files = logDir.listFiles();
        // With at least 72 directory entries and at least 71 prefixed files, one file is deleted
        // per call. Names start with the prefix and then the yyyyMMdd day, so sorting by path puts
        // the earliest day first.
        if (null != files && files.length >= 72) {
            List<File> fileList = new ArrayList<>();
            for (File file : files) {
                if (!file.exists() || !file.isFile() || !file.getName().startsWith(prefix)) {
                    continue;
                }
                fileList.add(file);
            }
            if (fileList.size() >= 71) {
                Collections.sort(fileList);
                fileList.get(0).delete();
            }
        }
        return targetLog;
    }

    /**
     * Sets today's date to 00:00:00.000 local time and adds one day, giving the next midnight in
     * milliseconds.
     */
    private static long getNextMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    @Override
    public final void handleMessage(Message msg) {
        String message = (String) msg.obj;
        int state = 1;
        // nextRollTime is checked before every write, so the switch happens on the first message
        // after midnight, not at midnight itself.
        if (nextRollTime <= System.currentTimeMillis()) {
            state = 0;
            nextRollTime = getNextMidnight();
        }
        if (state == 0) {
            String tag = "";
            if (!TextUtils.isEmpty(suffix)) {
                tag = "_" + suffix;
            }
            // Runs before the log call below, so FastLogger gets the new day's path before this
            // message is passed to it.
            FastLogger.logRaw(getLogFile(logName, "journals_", tag).getAbsolutePath());
        }
        FastLogger.log(msg.what, "lark", message);
    }

}
