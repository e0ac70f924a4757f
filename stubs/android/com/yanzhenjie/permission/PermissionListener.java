/*
 * Stand-in for AndPermission 1.x's com.yanzhenjie.permission.PermissionListener (not served by any
 * registry here): told whether a request's permissions were all granted or some refused.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
