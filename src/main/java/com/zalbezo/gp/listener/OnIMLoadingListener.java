/*
 * Reports whether a load ended in success or failure, with no data.
 */
package com.zalbezo.gp.listener;

public interface OnIMLoadingListener {
    void onSuccess();

    void onFaile();
}
