/*
 * Keeps one process-wide plugin host. init builds it from a Config. start() runs each plugin's
 * application hook and then its start, in list order. start(StartType) installs the crash guard,
 * and register and unregister attach crash-filter plugins to that guard or detach them.
 */
package com.bytedance.platform.godzilla;

import android.app.Application;

import com.bytedance.platform.godzilla.logging.CrashGuardHandler;
import com.bytedance.platform.godzilla.logging.Logger2;
import com.bytedance.platform.godzilla.plugin.BasePlugin;
import com.bytedance.platform.godzilla.plugin.UncaughtExceptionPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the app's godzilla plugins. The app builds it once with its plugins and the looper threads
 * whose crashes may be swallowed (besides "main"), then starts it; crash-filter plugins are
 * registered and unregistered while it runs.
 */
public final class Godzilla {
    private static volatile Godzilla instance;

    private final Application application;
    private final List<BasePlugin> plugins;
    private final CrashGuardHandler crashGuard;

    private Godzilla(Config config) {
        this.application = config.application;
        this.plugins = new ArrayList<>(config.plugins);
        this.crashGuard = new CrashGuardHandler(config.looperThreads);
    }

    public static synchronized Godzilla init(Config config) {
        // Each init replaces the instance, including one made earlier by getInstance; references
        // already handed out keep pointing at the old one.
        instance = new Godzilla(config);
        return instance;
    }

    /**
     * Before init, an instance with no plugins.
     */
    public static Godzilla getInstance() {
        // Double-checked locking on the volatile field, so the lock is taken only while no
        // instance exists.
        if (instance == null) {
            synchronized (Godzilla.class) {
                if (instance == null) {
                    instance = new Godzilla(new Builder(null).build());
                }
            }
        }
        return instance;
    }

    public void start() {
        for (BasePlugin plugin : plugins) {
            startPlugin(plugin);
        }
    }

    public void start(StartType type) {
        if (type == StartType.REGISTER_EXCEPTION) {
            crashGuard.install();
        }
    }

    public void register(UncaughtExceptionPlugin plugin) {
        // The plugin is started before it becomes a filter, so the guard is never asked to consult
        // an unstarted plugin here.
        startPlugin(plugin);
        crashGuard.addFilter(plugin);
    }

    public void unregister(UncaughtExceptionPlugin plugin) {
        // The filter is removed before stop, the reverse of register, so a stopping plugin is no
        // longer asked about crashes.
        crashGuard.removeFilter(plugin);
        plugin.stop();
    }

    public void onBackground() {
        for (BasePlugin plugin : plugins) {
            plugin.onBackground();
        }
    }

    private void startPlugin(BasePlugin plugin) {
        // Without an Application, as in the default instance, only start is called.
        if (application != null) {
            plugin.onApplicationCreate(application);
        }
        plugin.start();
        Logger2.info("Godzilla", "started " + plugin.getName());
    }

    public static final class Config {
        final Application application;
        final List<BasePlugin> plugins;
        final Set<String> looperThreads;

        Config(Builder builder) {
            this.application = builder.application;
            // These are copies, so builder changes made after build do not reach the Config, and
            // Godzilla copies the plugin list once more.
            this.plugins = new ArrayList<>(builder.plugins);
            this.looperThreads = new HashSet<>(builder.looperThreads);
        }
    }

    public static final class Builder {
        private final Application application;
        private final List<BasePlugin> plugins = new ArrayList<>();
        private final Set<String> looperThreads = new HashSet<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder addPlugin(BasePlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Builder addLooperThread(String threadName) {
            looperThreads.add(threadName);
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
