/*
 * Checks the device's API level once, when the class loads, and creates each helper only when the
 * device reaches the level it needs.
 */
package com.unity3d.player;

import android.os.Build;

/**
 * The optional platform helpers, present when the device's API level has what they use.
 */
class PlatformSupport {
    static final boolean HONEYCOMB_SUPPORT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    static final boolean HONEYCOMB_MR1_SUPPORT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    /**
     * The helpers are null below their level, so callers test the matching SUPPORT flag before
     * using them.
     */
    static final IHoneycombSupport HONEYCOMB = HONEYCOMB_SUPPORT ? new HoneycombSupport() : null;
    static final IHoneycombMR1Support HONEYCOMB_MR1 = HONEYCOMB_MR1_SUPPORT ? new HoneycombMR1Support() : null;
}
