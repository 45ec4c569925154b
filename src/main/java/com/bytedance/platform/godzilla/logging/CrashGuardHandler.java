/*
 * Installs itself as the process default uncaught-exception handler and keeps the main thread and
 * named looper threads running after crashes that a registered filter accepts. uncaughtException
 * sends two kinds of throwable to the handler that was default before install: any whose cause
 * chain holds an OutOfMemoryError, and any that no filter accepts. Otherwise, on an eligible
 * thread that has a looper, it re-enters Looper.loop and applies the same test to each later
 * exception. The filter list is shared between callers and the crashing thread and is guarded by
 * its own monitor.
 */
package com.bytedance.platform.godzilla.logging;

import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class CrashGuardHandler implements Thread.UncaughtExceptionHandler {

    private final Set<String> looperThreadNames;
    private final List<CrashFilter> filters;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean installed;

    public CrashGuardHandler(Set<String> looperThreads) {
        // Copies the given names, so later changes to the caller's set have no effect; a null set
        // throws a NullPointerException here.
        looperThreadNames = new HashSet<>();
        filters = new LinkedList<>();
        looperThreadNames.addAll(looperThreads);
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        try {
            if (isOutOfMemory(e) || !matchesFilter(t, e)) {
                forwardToPrevious(t, e);
                return;
            }
            // Only the thread named main or a listed name gets its loop restarted; an accepted
            // crash on any other thread is swallowed without being forwarded.
            if (t != null &&
                    (t.getName().equals("main") || looperThreadNames.contains(t.getName()))) {
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    // Looper.loop returns normally only when the looper quits, which ends this
                    // loop. An exception that passes the test again restarts the loop; any other
                    // is forwarded and ends it. Errors are not caught here and reach the outer
                    // catch, which forwards them.
                    while (true) {
                        try {
                            Looper.loop();
                            break;
                        } catch (Exception e2) {
                            if (!isOutOfMemory(e2) && matchesFilter(t, e2)) {
                                continue;
                            }
                            forwardToPrevious(t, e2);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable oops) {
            forwardToPrevious(t, oops);
        }
    }

    public final boolean addFilter(CrashFilter filter) {
        synchronized (filters) {
            return filters.add(filter);
        }
    }

    public final boolean removeFilter(CrashFilter filter) {
        synchronized (filters) {
            return filters.remove(filter);
        }
    }

    public final void clearFilters() {
        synchronized (filters) {
            filters.clear();
        }
    }

    private void forwardToPrevious(Thread t, Throwable e) {
        // Skipping the call when the saved handler is this object prevents endless recursion.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(t, e);
        }
    }

    public final void install() {
        if (installed) {
            return;
        }
        // The installed flag makes later calls return early, so the prior default is captured only
        // once.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (previousHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else {
            previousHandler = null;
        }
        installed = true;
    }

    /**
     * Returns true at the first filter that accepts; a filter that throws ends the scan with
     * false, so later filters are never consulted.
     */
    private boolean matchesFilter(Thread t, Throwable e) throws Throwable {
        try {
            synchronized (filters) {
                for (CrashFilter filter : filters) {
                    if (filter.shouldHandle(t, e)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Walks the cause chain with i counting the depth; after checking depth 21 it breaks. An
     * OutOfMemoryError wrapped 21 times is therefore found, while one wrapped 22 times is not, and
     * a cyclic cause chain still terminates.
     */
    private static boolean isOutOfMemory(Throwable throwable) {
        if (throwable != null) {
            int i = 0;
            try {
                do {
                    if (throwable instanceof OutOfMemoryError) {
                        return true;
                    }

                    if (i > 20) {
                        break;
                    }

                    Throwable cause = throwable.getCause();
                    throwable = cause;
                    i++;
                } while (throwable != null);
            } catch (Throwable ignored) {
            }

        }

        return false;
    }
}
