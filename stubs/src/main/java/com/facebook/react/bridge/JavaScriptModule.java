package com.facebook.react.bridge;

/**
 * Stand-in for React Native's JavaScriptModule: an interface whose methods native code calls on
 * JS (see {@link ReactContext#getJSModule}).
 */
public interface JavaScriptModule {
}
