package com.zalbezo.tool;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log, each logging one message at a fixed level under the
 * LogVersion tag when isDebug is set.
 */
public class LogUtil {
    /**
     * Starts true and nothing in this class changes it, so every call logs.
     */
    private static boolean isDebug = true;
    public static final String LogVersion = "EYOULOG_V5.0.0.0-X";

    public static void i(String msg) {
        if (isDebug) {
            Log.i(LogVersion, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(LogVersion, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(LogVersion, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(LogVersion, msg);
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(LogVersion, msg);
        }
    }
}
