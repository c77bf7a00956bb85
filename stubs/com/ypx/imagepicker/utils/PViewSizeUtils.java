// Stand-in for the image picker library (not served by any registry): only what YuePresenter uses.
package com.ypx.imagepicker.utils;

import android.content.Context;

public class PViewSizeUtils {

    public static int dp(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
