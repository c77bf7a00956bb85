/*
 * Login result: the SDK uid on success, an error text otherwise.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String sdkUid);

    void onLoginFailed(String error);
}
