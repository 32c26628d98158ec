/*
 * Receives the single yes-or-no outcome of a runtime permission request.
 */
package com.zaltefen.basic.permission;

public interface PermissionCallback {
    void onResult(boolean granted);
}
