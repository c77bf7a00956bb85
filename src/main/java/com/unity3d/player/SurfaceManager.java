/*
 * Manages the children of one FrameLayout: a GL view, a paused view made visible only once the GL
 * view is detached, and extra surfaces kept above the GL view. Hidden surfaces stay in a set and
 * are in the container only while a GL view is attached, so attachGLView and detachGLView add and
 * remove them with it. SURFACE_MANAGER holds the most recently constructed instance.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

class SurfaceManager {
	public static SurfaceManager SURFACE_MANAGER;

	private View mGlView;
	private View mPausedView;
	private Set<View> mHiddenSurfaces = new HashSet<View>();
	private final FrameLayout mContainer;


	SurfaceManager(FrameLayout frameLayout) {
		mContainer = frameLayout;
		SURFACE_MANAGER = this;
	}

	public Context getContext() {
		return mContainer.getContext();
	}

	public void setPausedView(View view) {
		mPausedView = view;
		mPausedView.setVisibility(View.INVISIBLE);
		mContainer.addView(mPausedView);
	}

	public void addHidden(View view) {
		mHiddenSurfaces.add(view);
		if (mGlView != null)
			attachHidden(view);
	}

	public void removeHidden(View view) {
		mHiddenSurfaces.remove(view);
		if (mGlView != null)
			detachHidden(view);
	}

	public void attachGLView(View view) {
		// Attaching the current GL view again does nothing, so neither it nor the hidden surfaces
		// get added twice.
		if (mGlView != view) {
			mGlView = view;
			mContainer.addView(view);
			// Add hidden surfaces on top of GLView
			for (final View hiddenView : mHiddenSurfaces)
				attachHidden(hiddenView);
			if (mPausedView != null)
				mPausedView.setVisibility(View.INVISIBLE);
		}
	}

	public void detachGLView(View view) {
		if (mGlView == view) {
			for (final View hiddenView : mHiddenSurfaces)
				detachHidden(hiddenView);
			mContainer.removeView(view);
			mGlView = null;
			if (mPausedView != null)
				mPausedView.setVisibility(View.VISIBLE);
		}
	}

	private void attachHidden(View view) {
		// Using the child count as index appends the view last, above existing children; the set
		// gives no order among hidden surfaces.
		mContainer.addView(view, mContainer.getChildCount());
	}

	private void detachHidden(View view) {
		mContainer.removeView(view);
		mContainer.requestLayout();
	}
}
