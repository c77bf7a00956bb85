// Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain container
// that holds the SurfaceManager and a background thread playing the engine's GL thread.
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    private final HandlerThread mGLThread = new HandlerThread("UnityGLThread");
    private final Handler mGLHandler;

    /**
     * Loads no engine and renders nothing, unlike Unity's player; only a plain thread is started.
     */
    public UnityPlayer(ContextWrapper context) {
        super(context);
        currentActivity = (Activity) context;
        new SurfaceManager(this);
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
    }

    /**
     * Runs the runnable on the GL thread, after those queued before it.
     */
    public void queueGLThreadEvent(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    public void quit() {
        mGLThread.quit();
    }
}
