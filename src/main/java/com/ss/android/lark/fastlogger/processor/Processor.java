/*
 * Single-method text hook; PassThroughProcessor implements it by returning its input.
 */
package com.ss.android.lark.fastlogger.processor;

/**
 * 将一行原始日志，经处理，变为目标日志。
 */
public interface Processor {
	String process(final String originalLog);
}
