/*
 * Robolectric tests of Unity player internals, each on a UnityPlayerNativeActivity that launch()
 * builds through resume after granting storage permissions. They cover camera preview and frame
 * hand-off, where the hidden surface and GL view are placed, native motion events reaching the
 * window on the UI thread, re-applied low-profile system UI, and UnityPlayerState's start
 * conditions.
 */
package com.unity3d.player;

import static android.Manifest.permission.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.*;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerInternalsTest {
    UnityPlayerNativeActivity a;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    @Test
    public void webcamOpensNearestSizeAndFpsFeedsFramesAndReleases() throws Exception {
        // Camera 0 must be registered before Camera.open(0) works; the asserts read p after the
        // container starts, so they rely on p being the same parameters object the container
        // configures.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.Parameters p = Camera.open(0).getParameters();
        // 1280x960 and 320x240 tie for 640x480: the earlier wins
        p.set("preview-size-values", "1920x1080,1280x960,320x240");
        p.set("preview-fps-range-values", "(30000,30000),(20000,30000),(15000,30000)");
        p.set("preview-format", "rgb565");
        List<byte[]> frames = new ArrayList<>();
        CameraContainer c = new CameraContainer(0, 0, 0, 0);
        c.start(a.mUnityPlayer, (cc, data) -> frames.add(data));
        ShadowCamera cam = shadowOf(c.mCamera);
        assertTrue(cam.isPreviewing());
        assertEquals("1280x960", p.get("preview-size"));
        assertEquals("20000,30000", p.get("preview-fps-range"));
        assertEquals("yuv420sp", p.get("preview-format")); // NV21
        assertEquals(2, cam.getAddedCallbackBuffers().size());
        // Each queued buffer holds one NV21 frame at 12 bits per pixel plus 4096 spare bytes: 1280
        // * 960 * 12 / 8 = 1843200, and 1843200 + 4096 = 1847296.
        assertEquals(1280 * 960 * 12 / 8 + 4096, cam.getAddedCallbackBuffers().get(1).length);

        byte[] f = new byte[8];
        cam.invokePreviewCallback(f);
        // Returning a processed frame hands its array back as a callback buffer, raising the count
        // from 2 to 3.
        c.frameProcessed(f);
        assertEquals(Arrays.asList(f), frames);
        assertEquals(3, cam.getAddedCallbackBuffers().size());
        // The callback is taken by reflection so that a frame can arrive after release, as an
        // in-flight one would; it must be dropped.
        Camera.PreviewCallback cb = ReflectionHelpers.getField(cam, "previewCallback");
        Camera old = c.mCamera;
        c.release();
        cb.onPreviewFrame(f, old); // in flight
        assertEquals(1, frames.size());
        assertTrue(cam.isReleased() && !cam.isPreviewing());
        assertFalse(PlatformSupport.HONEYCOMB.setCameraPreviewTexture(null));
    }

    @Test
    public void hiddenSurfaceSitsAboveGlViewOnlyWhileAttached() {
        SurfaceManager m = SurfaceManager.SURFACE_MANAGER;
        ViewGroup player = a.mUnityPlayer;
        View gl = new View(a), paused = new View(a);
        m.setPausedView(paused);
        HiddenSurface h = new HiddenSurface(3) {
            public void surfaceCreated(SurfaceHolder holder) {
            }
        };
        h.create();
        // A second create() or attachGLView(gl) adds nothing: there is one child before attaching
        // and three after, with gl at index 1 and the hidden SurfaceView above it at 2.
        h.create();
        assertEquals(1, player.getChildCount());
        m.attachGLView(gl);
        m.attachGLView(gl);
        assertEquals(3, player.getChildCount());
        assertSame(gl, player.getChildAt(1));
        assertTrue(player.getChildAt(2) instanceof SurfaceView);
        m.detachGLView(gl);
        assertEquals(1, player.getChildCount());
        assertEquals(VISIBLE, paused.getVisibility());
    }

    @Test
    public void nativeMotionEventsReachDecorViewOnUiThread() throws Exception {
        List<Object> got = new ArrayList<>();
        // Each window callback call is stored as its name and then its first argument, so names
        // sit at even indices and events at odd ones.
        a.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Window.Callback.class}, (o, m, args) -> {
            got.add(m.getName());
            got.add(args == null ? null : args[0]);
            return m.getReturnType() == boolean.class ? false : null;
        }));
        NativeActivitySupport n = new NativeActivitySupport(a);
        float[] c = new float[54];
        for (int i = 0; i < 54; i++) c[i] = i;
        // got stays empty until the main looper idles, so forwarded events are posted to the UI
        // thread rather than dispatched on the calling thread.
        Thread t = new Thread(() -> {
            // A two-pointer touch with pointer index 1 in the action's index bits, ids 0 and 1,
            // and two history times, 5 and 7.
            n.forwardMotionEventToDalvik(1, 9, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 2, new int[]{0, 1}, Arrays.copyOfRange(c, 36, 54), 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0, 2, new long[]{5, 7}, c);
            for (int src : new int[]{InputDevice.SOURCE_TRACKBALL, InputDevice.SOURCE_JOYSTICK})
                n.forwardMotionEventToDalvik(1, 9, 2, 1, new int[]{0}, c, 0, 1, 1, 0, 0, src, 0, 0, null, null);
        });
        t.start();
        t.join();
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("dispatchTouchEvent", "dispatchTrackballEvent", "dispatchGenericMotionEvent"), Arrays.asList(got.get(0), got.get(2), got.get(4)));
        MotionEvent e = (MotionEvent) got.get(1);
        assertEquals(2, e.getHistorySize());
        // x and y are a pointer's last two of nine floats; which sample is current is left open
        float[] x0 = {e.getX(0), e.getHistoricalX(0, 0), e.getHistoricalX(0, 1)}, y1 = {e.getY(1), e.getHistoricalY(1, 0), e.getHistoricalY(1, 1)};
        Arrays.sort(x0);
        Arrays.sort(y1);
        // Each sample spans 18 floats, two pointers of nine each: pointer 0's x is at 7, 25 and
        // 43, and pointer 1's y is at 9 + 8 = 17, then at 35 and 53.
        assertArrayEquals(new float[]{7, 25, 43}, x0, 0);
        assertArrayEquals(new float[]{17, 35, 53}, y1, 0);
    }

    @Test
    public void systemUiHidesLowProfileAgainAfterDelay() {
        IHoneycombSupport h = PlatformSupport.HONEYCOMB;
        View v = a.mUnityPlayer;
        v.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE);
        h.setSystemUiHidden(v, true);
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LOW_PROFILE, v.getSystemUiVisibility());
        // Re-applying first clears LOW_PROFILE and then sets it again after a delay that 500 ms of
        // looper time covers.
        h.reApplySystemUiHiddenStatus(v);
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_STABLE, v.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LOW_PROFILE, v.getSystemUiVisibility());
        h.preserveSystemUiHiddenStatus(v);
        // Once the status is preserved, a reset to 0 is not undone at once; LOW_PROFILE alone
        // returns within a second.
        v.setSystemUiVisibility(0);
        v.dispatchSystemUiVisibilityChanged(0);
        assertEquals(0, v.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SYSTEM_UI_FLAG_LOW_PROFILE, v.getSystemUiVisibility());
        h.setSystemUiHidden(v, false);
    }

    @Test
    public void canStartOnlyLoadedFocusedUnpausedAndNotRunning() {
        // canStart needs the libraries loaded, focus, not paused and not running. A fresh state
        // counts as paused, since focus alone gives false. The loaded flag is static, so every
        // instance shares it.
        UnityPlayerState s = new UnityPlayerState();
        UnityPlayerState.setLibrariesLoaded();
        s.setFocus(true);
        assertFalse(s.canStart());
        s.setPaused(false);
        assertTrue(s.canStart());
        s.setIsRunning(true);
        assertFalse(s.canStart());
        s.setIsRunning(false);
        s.setFocus(false);
        assertFalse(s.canStart());
        s.setFocus(true);
        UnityPlayerState.setLibrariesUnloaded();
        assertFalse(s.canStart());
    }
}
