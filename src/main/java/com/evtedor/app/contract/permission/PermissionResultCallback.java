/*
 * Has a single method, so a lambda can receive the boolean result.
 */
package com.evtedor.app.contract.permission;

public interface PermissionResultCallback {

    /**
     * 处理权限申请结果
     *
     * @param hasPermission 是否已经申请到权限
     */
    void handlePermissionResult(boolean hasPermission);
}
