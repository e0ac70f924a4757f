/*
 * Stand-in for AndPermission 1.x's com.yanzhenjie.permission.Rationale (not served by any registry
 * here): after explaining why, resume() goes on to ask for the permissions, cancel() reports them
 * refused.
 */
package com.yanzhenjie.permission;

public interface Rationale {

    void resume();

    void cancel();
}
