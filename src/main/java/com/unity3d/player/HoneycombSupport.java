package com.unity3d.player;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;

public class HoneycombSupport implements IHoneycombSupport
{
	private volatile boolean mLowProfile;
	/**
	 * One shared texture is handed to every camera; nothing in this class reads frames from it.
	 */
	private static final SurfaceTexture DUMMY_TEXTURE = new SurfaceTexture(-1);

	public void preserveEGLContextOnPause(GLSurfaceView glSurfaceView, boolean shouldPreserveEGLContextOnPause)
	{
		glSurfaceView.setPreserveEGLContextOnPause(shouldPreserveEGLContextOnPause);
	}

	/**
	 * Returns false instead of throwing when the camera rejects the preview texture.
	 */
	public boolean setCameraPreviewTexture(Camera camera)
	{
		boolean result = false;
		try
		{
			camera.setPreviewTexture(DUMMY_TEXTURE);
			result = true;
		}
		catch (Exception ex)
		{
		}
		return result;
	}

	public void setSystemUiHidden(View view, boolean hidden)
	{
		mLowProfile = hidden;
		// Only the low-profile bit is toggled; other visibility flags on the view are kept.
		view.setSystemUiVisibility(mLowProfile ? view.getSystemUiVisibility() |  View.SYSTEM_UI_FLAG_LOW_PROFILE
				                               : view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	public boolean getSystemUiHidden()
	{
		return mLowProfile;
	}

	public void preserveSystemUiHiddenStatus(final View view)
	{
		// Some user gestures may set system UI as no more hidden, so
		// once it's no longer hidden, react on user gestures with
		// applying the hidden state again after short delay.
		view.setOnSystemUiVisibilityChangeListener
				(
						new View.OnSystemUiVisibilityChangeListener()
						{
							// Reapplies whatever mLowProfile holds, so after hiding is turned off
							// this clears the bit instead.
							public void onSystemUiVisibilityChange(int visibility)
							{
								// Automatically hide the state bar again if needed
								applySystemUiHiddenStatus(view, 1000);
							}
						}
				);
	}

	public void reApplySystemUiHiddenStatus(View view)
	{
		// Restore the state of the hidden state bar
		if (mLowProfile)
		{
			// This call also sets mLowProfile to false, so it must be restored before the delayed
			// reapply reads it.
			setSystemUiHidden(view, false);
			mLowProfile = true;
			applySystemUiHiddenStatus(view, 500);
		}
	}

	private void applySystemUiHiddenStatus(final View view, int delay)
	{
		// A view with no handler (not attached) gets the state at once and the delay is ignored.
		Handler handler = view.getHandler();
		if (handler == null)
		{
			// Immediately
			setSystemUiHidden(view, mLowProfile);
		}
		else
		{
			// After a delay
			handler.postDelayed
					(
							new Runnable()
							{
								public void run()
								{
									// Reads the flag when run, not when posted, so a later change
									// wins.
									setSystemUiHidden(view, mLowProfile);
								}
							},
							delay
					);
		}
	}

}
