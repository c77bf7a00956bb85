/*
 * Checks the activity's startup after create and start: a splash view is attached, the plugin Sdk
 * and UnityPlayer.currentActivity hold the activity, and receivers for battery and connectivity
 * broadcasts are registered. Resuming then detaches the splash.
 */
package com.unity3d.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belberio.plugin.Sdk;
import com.zalbezo.splash.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    @Test
    public void startsWithSplashSdkAndReceiversThenResumeDismissesSplash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resume is held back so the splash can first be seen attached; the SplashView instance is
        // fetched before resume so its parent can be checked afterwards.
        ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().start();
        UnityPlayerNativeActivity activity = controller.get();

        SplashView splash = SplashView.getInstance(activity);
        assertNotNull(splash.getParent());
        assertSame(activity, Sdk.getContext());
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        controller.resume();
        assertNull(splash.getParent());
    }
}
