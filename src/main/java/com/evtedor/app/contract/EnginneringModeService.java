/*
 * Contract for engineering mode: environment checks, network-parameter and proxy overrides, debug
 * and log switches, and an EngineeringConfig for a local editor resource folder.
 * getEditorResourceInfo and openEngineeringMode are defaults that call getEngineeringConfig and
 * resetEngineering. WorkModeHolder keeps the work mode statically, and Helper derives engineering
 * mode from that value alone.
 */
package com.evtedor.app.contract;

import androidx.annotation.NonNull;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * The engineering (debug) mode: server environment, network and proxy overrides, debug and log
 * switches, and a local editor resource folder. None of it applies in production work mode.
 */
@LocalService
public interface EnginneringModeService {

    /** The server environment the app talks to. */
    int getEnv();

    boolean isEnvironment(int environment);

    boolean isEngineeringMode();

    boolean setNetParam(@NetParamKey String key, String value);

    String getNetParam(@NetParamKey String key);

    /** Opens the engineering-mode screen. */
    void resetEngineering();

    String getProxyValue(String key);

    boolean setProxyValue(String key, String value);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enable);

    void setLogEnabled(boolean enable);

    boolean isLogEnabled();

    void setEngineeringConfig(@NonNull EngineeringConfig config);

    EngineeringConfig getEngineeringConfig();

    /** Opens the engineering-mode screen (resetEngineering does it under its other name). */
    default void openEngineeringMode() {
        resetEngineering();
    }

    default EngineeringConfig getEditorResourceInfo() {
        return getEngineeringConfig();
    }

    /** Keys of the network parameters that engineering mode overrides. */
    @interface NetParamKey {
    }

    /**
     * A local editor resource folder used instead of the downloaded one while enabled.
     */
    class EngineeringConfig {
        public boolean enabled;
        public String value;
    }

    /**
     * The app's work mode, set once at start: 0 production, 1 internal.
     */
    final class WorkModeHolder {
        /**
         * Starts at 0, so before setWorkMode is called the app counts as production.
         */
        private static int workMode;

        private WorkModeHolder() {
        }

        public static void setWorkMode(int mode) {
            workMode = mode;
        }

        public static int getWorkMode() {
            return workMode;
        }

        public static boolean isProductionMode() {
            // Only 0 is production; 1 and any other value count as non-production.
            return workMode == 0;
        }
    }

    final class Helper {
        private Helper() {
        }

        /**
         * Reads only the static work mode, never the service's own switches, so it works without
         * looking the service up.
         */
        public static boolean isEngineeringMode() {
            return !WorkModeHolder.isProductionMode();
        }
    }
}
