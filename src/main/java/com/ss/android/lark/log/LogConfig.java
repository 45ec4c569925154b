/*
 * Holds the startup logging settings read by LogBootstrap and LogFileWriter: log directory,
 * file-name suffix, backend choice, debug mode and how many files to keep.
 */
package com.ss.android.lark.log;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 启动时注入的日志配置项
 */
public final class LogConfig {

    /**
     * log日志是否开启debug模式
     */
    @NonNull
    public boolean debugMode;

    /**
     * 应用上下文
     */
    @NonNull
    public Context context;

    /**
     * When the file logger is used, this is passed to FormattedLogger's builder as
     * includeTimestamp.
     */
    @NonNull
    public boolean cacheEnabled;

    @NonNull
    public int logLevel;

    /**
     * Handed to HandlerLogDispatcher when useNewLogger selects RLogger.
     */
    @NonNull
    public String namespace;

    /**
     * 日志文件后缀，会在文件名后缀添加_suffix
     */
    @NonNull
    public String suffix;

    /**
     * 为 true 时使用 RLogger，否则使用文件日志
     */
    @NonNull
    public boolean useNewLogger;

    /**
     * 日志目录路径
     */
    @NonNull
    private String logName;

    /**
     * 滚动最大日志文件数
     */
    @NonNull
    private int maxFileCount;

    /**
     * Used as FormattedLogger's timeFormatter, and may be null.
     */
    @Nullable
    public LogFileNameFormatter nameGenerator;

    /**
     * 获取日志目录路径
     */
    @NonNull
    public final String getLogName() {
        return this.logName;
    }

    public final void setLogName(@NonNull String logName) {
        this.logName = logName;
    }

    public final void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    /**
     * 获取最大的日志文件数量，未设置时为10
     */
    public final int getMaxFileCount() {
        // Zero or a negative value means the count was never set, so setMaxFileCount(0) or
        // setMaxFileCount(-3) both still give 10.
        if (maxFileCount <= 0) {
            return 10;
        } else {
            return maxFileCount;
        }
    }

}
