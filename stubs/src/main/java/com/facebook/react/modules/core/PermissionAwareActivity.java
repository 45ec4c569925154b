package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's PermissionAwareActivity: asks for permissions on behalf of a module
 * and hands the result to its listener.
 */
public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
