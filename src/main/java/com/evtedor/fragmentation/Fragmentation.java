/*
 * Process-wide holder of fragmentation settings, the stack view mode and the exception handler,
 * read through getters. getInstance lazily builds one shared instance with double-checked locking
 * on a volatile field.
 */
package com.evtedor.fragmentation;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.fragmentation.helper.FragmentExceptionHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Fragmentation {
    public static IMoss mossInstance;

    @Retention(RetentionPolicy.SOURCE)
    @interface StackViewMode {
    }

    /**
     * The initial 2 is always overwritten by the constructor.
     */
    private int stackMode = 2;

    private boolean debug;
    private FragmentExceptionHandler handler;

    private Fragmentation(FragmentationConfig config) {
        debug = config.debug;
        // stackMode is taken from the config only when debug is on; otherwise it is forced to 0.
        if (debug) {
            stackMode = config.stackMode;
        } else {
            stackMode = 0;
        }
        handler = config.handler;
    }

    public static final class FragmentationConfig {
        private FragmentExceptionHandler handler;
        private boolean debug;
        private int stackMode;
    }

    static volatile Fragmentation instance = null;

    public static Fragmentation getInstance() {
        if (MossProxy.iS(new Object[0], null, mossInstance, true, 7828, new Class[0], Fragmentation.class)) {
            return (Fragmentation) MossProxy.aD(new Object[0], null, mossInstance, true, 7828, new Class[0], Fragmentation.class);
        }
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (instance == null) {
            synchronized (Fragmentation.class) {
                if (instance == null) {
                    // A fresh FragmentationConfig has debug false, stackMode 0 and handler null,
                    // so the shared instance reports stack mode 0 and a null handler.
                    instance = new Fragmentation(new FragmentationConfig());
                }
            }
        }
        return instance;
    }

    public final FragmentExceptionHandler getHandler() {
        return handler;
    }

    public final int getStackMode() {
        return stackMode;
    }
}
