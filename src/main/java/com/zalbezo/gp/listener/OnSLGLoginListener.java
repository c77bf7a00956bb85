/*
 * Login result: uid and url on success, a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnSLGLoginListener {
    void onLoginSuccessful(String uid, String url);

    void onLoginFailed(String msg);
}
