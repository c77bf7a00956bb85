/*
 * Declares one hook that hands a generic motion event to a view.
 */
package com.unity3d.player;

import android.view.MotionEvent;
import android.view.View;

public interface IHoneycombMR1Support
{
	boolean dispatchGenericMotionEvent(View view, MotionEvent event);
}
