// Stand-in for the Unity engine's native bridge into Lua. No Lua runs here: each call is written to
// the log under the tag "ReflectionHelper", which is where a run or a test reads what the scripts
// would receive.
package com.unity3d.player;

import android.util.Log;

public class ReflectionHelper {
    public static final String TAG = "ReflectionHelper";

    public static void nativeCallLuaFunctionWithString(int function, String value) {
        Log.i(TAG, "call " + function + ": " + value);
    }

    public static void nativeReleaseLuaFunction(int function) {
        Log.i(TAG, "release " + function);
    }
}
