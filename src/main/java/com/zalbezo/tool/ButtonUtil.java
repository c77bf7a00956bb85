/*
 * Throttles repeated taps with one timestamp shared by every caller.
 */
package com.zalbezo.tool;

import android.os.SystemClock;

public class ButtonUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when called again within MIN_CLICK_DELAY_TIME of the last call that was let through.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // A blocked call leaves lastClickTime alone. With a pass at 5000 ms, a call at 5400 is
        // blocked and one at 6000 passes, since 1000 is not below the limit; a gap of zero passes
        // too.
        if (0 < timeD && timeD < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
