/*
 * Passes a generic motion event straight to the view and returns whether the view handled it.
 */
package com.unity3d.player;

import android.view.MotionEvent;
import android.view.View;

public class HoneycombMR1Support implements IHoneycombMR1Support {
    public boolean dispatchGenericMotionEvent(View view, MotionEvent motionEvent) {
        return view.dispatchGenericMotionEvent(motionEvent);
    }
}
