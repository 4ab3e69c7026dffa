/*
 * Receives PermissionHelper's answer. A denial may still arrive as permissionGranted.
 */
package cn.galbelor.aop.permission;

/**
 * Result of a runtime-permission request.
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();
}
