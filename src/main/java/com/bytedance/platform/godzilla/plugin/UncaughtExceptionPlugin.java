package com.bytedance.platform.godzilla.plugin;

import com.bytedance.platform.godzilla.logging.CrashFilter;

/**
 * A plugin that swallows the crashes it recognises: while registered with Godzilla it is one of
 * the crash guard's filters.
 */
public abstract class UncaughtExceptionPlugin extends BasePlugin implements CrashFilter {
}
