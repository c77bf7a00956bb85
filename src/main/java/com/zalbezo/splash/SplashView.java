/*
 * Lays a full-screen image over an activity's content and removes it again. One view is kept, tied
 * to one activity: getInstance replaces it when asked for a different activity, show attaches it
 * only when it has no parent, and dismiss detaches it.
 */
package com.zalbezo.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbezo.tool.MResource;

/**
 * The full-screen splash image laid over the game while the SDK starts.
 */
public class SplashView extends ImageView {
    private static SplashView instance;

    private SplashView(Activity activity) {
        super(activity);
        setScaleType(ScaleType.FIT_XY);
        // The image is found by name; FIT_XY stretches it to the view without keeping its aspect
        // ratio.
        setImageResource(MResource.getIdByName(activity, "drawable", "eyou_splash"));
    }

    /**
     * The one splash view of the given activity; a new activity gets a new view.
     */
    public static SplashView getInstance(Activity activity) {
        // Compared by identity with the view's own context, so a recreated activity gets a fresh
        // view.
        if (instance == null || instance.getContext() != activity) {
            instance = new SplashView(activity);
        }
        return instance;
    }

    public static void show(Activity activity) {
        SplashView view = getInstance(activity);
        // A second show adds no second copy.
        if (view.getParent() == null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
