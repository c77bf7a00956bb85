/*
 * Permission result without data; EyouPermission answers through one of these.
 */
package com.zalbezo.gp.listener;

public interface OnPermissionListener {
    void onSuccess();

    void onFail();
}
