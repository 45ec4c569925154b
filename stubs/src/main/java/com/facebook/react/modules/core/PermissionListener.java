package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's PermissionListener: true when it has taken the result and can be
 * dropped.
 */
public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
