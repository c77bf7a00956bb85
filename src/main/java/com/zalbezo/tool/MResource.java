/*
 * Looks up resource ids at run time by type and name, in the app's own package, instead of through
 * generated constants.
 */
package com.zalbezo.tool;

import android.content.Context;

public class MResource {
    /**
     * Resource id of the given type ("string", "drawable", ...) and name in the app package; 0 when
     * there is none.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
