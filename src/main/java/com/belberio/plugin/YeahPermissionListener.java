/*
 * Declares a stateless success-or-failure listener with two callback methods.
 */
package com.belberio.plugin;

public interface YeahPermissionListener {
    void onSuccess();
    void onFail();
}
