/*
 * Reads and writes the SDK's settings in one private preferences file. The typed getter or setter
 * is chosen by the Java type of the value being written or of the default being read.
 */
package com.zalbezo.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, in one preferences file. A value is read and written with the type of the
 * object given: String, Integer or Boolean.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "eyou_sdk";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Anything that is not an Integer or a Boolean is stored as its string form, so a Long 5
        // is saved as "5" and null as "null".
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk later, so a getParam right after this
        // already sees the value.
        editor.apply();
    }

    /**
     * The stored value, or defaultObject when the key is absent.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter. Reading a key stored with a different type throws
        // ClassCastException, and a null default is read as a String.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
