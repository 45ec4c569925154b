/*
 * Lists the arguments to Godzilla.start(StartType); each names one startup step.
 */
package com.bytedance.platform.godzilla;

/**
 * The moments at which Godzilla.start(StartType) is called. REGISTER_EXCEPTION installs the crash
 * guard.
 */
public enum StartType {
    REGISTER_EXCEPTION
}
