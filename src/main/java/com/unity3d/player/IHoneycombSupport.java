/*
 * Declares platform hooks for keeping the GL context across pauses, giving a camera a preview
 * texture, and hiding, reading or reapplying system UI hiding on a view.
 */
package com.unity3d.player;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.View;

public interface IHoneycombSupport
{
	// GLSurfaceView
	public void preserveEGLContextOnPause(GLSurfaceView glSurfaceView, boolean shouldPreserveEGLContextOnPause);
	public boolean setCameraPreviewTexture(Camera camera);

	// Visibility of the system UI
	public void setSystemUiHidden(View view, boolean hidden);
	public boolean getSystemUiHidden();
	public void preserveSystemUiHiddenStatus(View view);
	public void reApplySystemUiHiddenStatus(View view);
}
