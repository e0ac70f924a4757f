/*
 * Stand-in for AndPermission 1.x's com.yanzhenjie.permission.RationaleListener (not served by any
 * registry here): asked to explain a request the user refused before, then to resume or cancel it.
 */
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
