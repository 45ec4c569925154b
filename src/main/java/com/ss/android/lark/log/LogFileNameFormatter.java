package com.ss.android.lark.log;

/**
 * 生成日志文件名称的接口
 */

public interface LogFileNameFormatter {
    /**
     * 输入：fileName, 时间戳
     * 输出：处理后的文件名称
     */
    String format(String fileName, long timestamp);
}
