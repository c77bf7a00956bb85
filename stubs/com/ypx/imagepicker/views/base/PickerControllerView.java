// Stand-in for the image picker library (not served by any registry): only what YuePresenter uses.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerControllerView extends FrameLayout {

    public PickerControllerView(Context context) {
        super(context);
    }
}
