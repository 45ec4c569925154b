package com.bytedance.dataplatform;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry): options given to
 * {@link ExperimentManager#init}; the app sets none.
 */
public abstract class ExperimentOptions {
}
