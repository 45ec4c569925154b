/*
 * Adds nothing to BaseLogger, and its package-private constructor means only this package can
 * create it.
 */
package com.ss.android.lark.log;

public final class DefaultLogger extends BaseLogger {

    DefaultLogger() {

    }

}
