package com.ss.android.lark.log;

import java.util.Map;

/**
 * 规范所有的日志系统接口
 */
public interface Logger2 {
    /**
     * 打印普通等级（INFO 等级)日志
     * @param tag 日志Tag
     * @param message 日志内容
     */
    void info(String tag, String message);

    /**
     * 打印低等级（VERBOSE 等级)日志
     * @param tag 日志Tag
     * @param message 日志内容
     */
    void verbose(String tag, String message);

    /**
     * 打印 DEBUG 等级日志
     * @param tag 日志Tag
     * @param message 日志内容
     */
    void debug(String tag, String message);

    /**
     * 打印警告等级（WARN 等级) 日志
     * @param tag 日志Tag
     * @param message 日志内容
     */
    void warn(String tag, String message);

    /**
     * 打印危险等级（WTF等级 ) 日志
     * @param tag 日志Tag
     * @param message 日志内容
     */
    void wtf(String tag, String message);

    /**
     * 打印高危等级（ERROR等级）日志
     * @param tag 日志Tag
     * @param message 日志内容
     * @param tr 异常
     */
    void errorWithThrowable(String tag, String message, Throwable tr);

    /**
     * 打印普通等级（INFO等级）日志
     * @param tag 日志Tag
     * @param message 日志内容
     * @param tr 异常
     */
    void infoWithThrowable(String tag, String message, Throwable tr);

    /**
     * 打印低等级（VERBOSE 等级)日志
     * @param tag 日志Tag
     * @param message 日志内容
     * @param tr 异常
     */
    void verboseWithThrowable(String tag, String message, Throwable tr);

    /**
     * 打印 DEBUG 等级日志
     * @param tag 日志Tag
     * @param message 日志内容
     * @param tr 异常
     */
    void debugWithThrowable(String tag, String message, Throwable tr);

    /**
     * 打印警告等级（WARN 等级) 日志
     * @param tag 日志Tag
     * @param message 日志内容
     * @param tr 异常
     */
    void warnWithThrowable(String tag, String message, Throwable tr);

    /**
     * 打印危险等级（WTF等级） 日志
     * @param tag 日志Tag
     * @param message 日志内容
     * @param tr 异常
     */
    void wtfWithThrowable(String tag, String message, Throwable tr);

    /**
     *  打印特定的日志：数据体文本日志
     * @param tag 日志Tag
     * @param info 日志内容
     * @param remark 备注
     */
    void logBlock(String tag, String info, String remark);

    /**
     * 打印特定的日志：debug text内容
     * @param tag 日志Tag
     * @param message log内容
     * @param remark log备注
     */
    void logDebugText(String tag, String message, String remark);

    /**
     * 上报日志：打点日志
     * @param type 日志level
     * @param tag 日志Tag
     * @param metrics 打点指标，以逗号拼接
     * @param message log内容
     * @param metric 附加字段
     */
    void logEvent(int type, String tag, String[] metrics, String message, Map<String, String> metric);
}
