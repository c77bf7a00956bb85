/*
 * One success callback carrying four show flags, with no failure case.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean isFBshow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow);
}
