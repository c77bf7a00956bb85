/*
 * Writes a message to the platform log at the given priority, always under the tag Unity.
 */
package com.unity3d.player;

class Log {
    static final String TAG = "Unity";

    /**
     * priority is one of android.util.Log's levels, e.g. 6 for ERROR.
     */
    static void Log(int priority, String message) {
        android.util.Log.println(priority, TAG, message);
    }
}
