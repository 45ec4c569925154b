/*
 * Identity processor that returns the given log line unchanged, the same String reference.
 */
package com.ss.android.lark.fastlogger.processor;

/**
 * 简单转换，原样输出
 */
public final class PassThroughProcessor implements Processor {
	@Override
	public final String process(String originalLog) {
		return originalLog;
	}
}
