/*
 * Provides an off-screen SurfaceView for code that needs a real surface, such as a camera preview,
 * and passes the surface's lifecycle events to a subclass. create and destroy post runnables to
 * the UI thread through the activity. Only those runnables build the view, register it with
 * SurfaceManager, unregister it and drop it. Subclasses must implement surfaceCreated and may
 * override surfaceDestroyed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

abstract class HiddenSurface implements SurfaceHolder.Callback {
    
    class CreateSurfaceRunnable implements Runnable {
        CreateSurfaceRunnable() {
        }
        
        public void run() {
            // Repeated create calls therefore never add a second view.
            if (HiddenSurface.this.mHiddenSurface == null) {
                HiddenSurface.this.mHiddenSurface = new SurfaceView(SurfaceManager.SURFACE_MANAGER.getContext());
                HiddenSurface.this.mHiddenSurface.getHolder().setType(HiddenSurface.this.mSurfaceType);
                // The callback is registered before the view is handed to SurfaceManager, so the
                // subclass sees the surface being created.
                HiddenSurface.this.mHiddenSurface.getHolder().addCallback(HiddenSurface.this);
                SurfaceManager.SURFACE_MANAGER.addHidden(HiddenSurface.this.mHiddenSurface);
                HiddenSurface.this.mHiddenSurface.setVisibility(View.VISIBLE);
            }
        }
    }
    
    class DestroySurfaceRunnable implements Runnable {
        DestroySurfaceRunnable() {
        }
        
        public void run() {
            if (HiddenSurface.this.mHiddenSurface != null) {
                SurfaceManager.SURFACE_MANAGER.removeHidden(HiddenSurface.this.mHiddenSurface);
            }
            // The field is cleared even when no view existed, so a later create always builds a
            // fresh one.
            HiddenSurface.this.mHiddenSurface = null;
        }
    }
    
    private final Activity mGuiThreadDispatcher;
    private SurfaceView mHiddenSurface;
    private final int mSurfaceType;
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    
    public abstract void surfaceCreated(SurfaceHolder surfaceHolder);
    
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    
    HiddenSurface(int surfaceType) {
        // The manager's context must be an Activity, because runOnUiThread is needed; any other
        // context makes this cast throw.
        this.mGuiThreadDispatcher = (Activity) SurfaceManager.SURFACE_MANAGER.getContext();
        this.mSurfaceType = surfaceType;
    }
    
    void create() {
        this.mGuiThreadDispatcher.runOnUiThread(new CreateSurfaceRunnable());
    }
    
    void destroy() {
        this.mGuiThreadDispatcher.runOnUiThread(new DestroySurfaceRunnable());
    }
}
