/*
 * MmapAppender decorator that returns each file tag unchanged; LogBootstrap passes one to
 * FastLogger.init for file logging.
 */
package com.ss.android.lark.log;

import com.ss.android.lark.fastlogger.appender.MmapAppender;

/**
 * 默认的Tag格式实现，原样返回
 */
public final class IdentityTagFormatter implements MmapAppender.Decorator {

    IdentityTagFormatter() {}

    @Override
    public final String decorate(String fileTag) {
        return fileTag;
    }
}
