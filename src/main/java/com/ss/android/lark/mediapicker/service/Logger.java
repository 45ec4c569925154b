package com.ss.android.lark.mediapicker.service;

import android.os.Parcelable;

/**
 * Logging backend for the picker. It is Parcelable so it can be passed as the "logger" Intent
 * extra that BaseActivity reads.
 */
public interface Logger extends Parcelable {
    /**
     * @param tag 日志标签。
     * @param s 日志消息。
     */
    void logDebug(String tag, String s);

    /**
     * @param tag 日志标签。
     * @param s 日志消息。
     */
    void logInfo(String tag, String s);

    /**
     * @param tag 日志标签。
     * @param s 日志消息。
     */
    void logWarning(String tag, String s);

    /**
     * @param tag 日志标签。
     * @param s 日志消息。
     */
    void logError(String tag, String s);

    /**
     * @param tag 日志标签。
     * @param e 一个异常日志对象。
     */
    void logException(String tag, Exception e);
}
