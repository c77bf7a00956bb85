/*
 * Robolectric tests of the cocos2dx helpers driven through a running UnityPlayerNativeActivity:
 * device ids and brand, battery and network state fed by broadcasts, speech pausing and resuming
 * background music, voice playback reporting to Lua callbacks, and the shutdown receiver ending
 * the process. Lua calls are observed as quoted ReflectionHelper log text, and until() polls
 * because much of this work finishes off the test thread.
 */
package org.cocos2dx.lib;

import static android.Manifest.permission.*;
import static android.content.Intent.*;
import static org.cocos2dx.lib.Cocos2dxHelper.isBackgroundMusicPlaying;
import static org.cocos2dx.lib.SpeechHelper.*;
import static org.cocos2dx.lib.SystemUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.provider.Settings;
import com.belberio.plugin.ShutDownReceiver;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.yanzhenjie.permission.bridge.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceVoiceShutdownTest {
    Application app = RuntimeEnvironment.getApplication();

    UnityPlayerNativeActivity start(String... perms) {
        shadowOf(app).grantPermissions(perms);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Cocos2dxHelper.resumeBackgroundMusic();
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round (about five
     * seconds in all), then fails; work from background threads needs both the idle and the wait.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail();
    }

    /**
     * Matches the text wrapped in single quotes in any ReflectionHelper log line, such as 'release
     * 1'.
     */
    static boolean lua(String m) {
        return ShadowLog.getLogsForTag("ReflectionHelper").toString().contains("'" + m + "'");
    }

    /** Robolectric's calculateSignalLevel ignores rssi: run the framework's own. */
    @Implements(WifiManager.class)
    public static class RealSignalLevel extends ShadowWifiManager {
        @Implementation
        protected static int calculateSignalLevel(int rssi, int n) {
            // @Direct calls the framework's own method past this shadow, so -70 dBm maps to a
            // level as it would on a device.
            return Reflector.reflector(Real.class).calculateSignalLevel(rssi, n);
        }

        @ForType(WifiManager.class)
        interface Real {
            @Static @Direct int calculateSignalLevel(int rssi, int n);
        }
    }

    @Test
    public void deviceInfoIdsAndRestart() {
        // Robolectric's Settings.System keeps android_id itself (no forwarding to Secure)
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id9");
        ShadowBuild.setBrand("B");
        ShadowBuild.setModel("M");
        var a = start();
        assertEquals("id9", getDeviceId());
        assertEquals("BM", getBrandModel());
        // goldfish hardware passes the emulator check, after which getBrandModel gives Emulator
        // instead of brand plus model.
        ShadowBuild.setHardware("goldfish");
        SystemUtil u = new SystemUtil(a);
        assertEquals("Emulator", getBrandModel());
        assertTrue(u.isNumeric("123") && !u.isNumeric("1a") && !u.isNumeric(null));
        // Resources are looked up by name, giving 0 for a name with no resource, as for the
        // drawable named no.
        assertTrue(getStringId(a, "yes") != 0 && getDrawableId(a, "no") == 0);

        // restartApp is expected to start the activity's own component again and kill the current
        // process.
        restartApp();
        assertEquals(a.getComponentName(), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    @Config(shadows = RealSignalLevel.class)
    public void batteryAndNetworkBroadcasts() throws Exception {
        var a = start();
        setNetCallback(0);
        var w = ShadowWifiInfo.newInstance();
        shadowOf(w).setRssi(-70);
        shadowOf(a.getSystemService(WifiManager.class)).setConnectionInfo(w);
        // The Wi-Fi broadcast sets net type 1, and getSystemInfo joins net type and battery level
        // as 1|87.
        a.sendBroadcast(new Intent(ACTION_BATTERY_CHANGED).putExtra("level", 87));
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        until(() -> getNetType() == 1);
        assertEquals(87, getBatteryNum());
        assertEquals("1|87", getSystemInfo());

        var cm = a.getSystemService(ConnectivityManager.class);
        // type, subtype (LTE, UMTS, EDGE), net type; last: no network, with a Lua callback set
        for (int[] c : new int[][]{{0, 13, 4}, {0, 3, 3}, {0, 2, 2}, {1, 0, 1}, {-1, 0, 0}}) {
            if (c[0] < 0) setNetCallback(9);
            shadowOf(cm).setActiveNetworkInfo(c[0] < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            until(() -> getNetType() == c[2]);
            assertEquals(c[0], getConnectedType(a));
        }
        assertEquals(-1, getConnectedType(null));
        until(() -> lua("call 9: 0"));
        // Only one ReflectionHelper line appears, 'call 9: 0', so the callback 0 set at the start
        // made no calls.
        assertEquals(1, ShadowLog.getLogsForTag("ReflectionHelper").size());
    }

    @Test
    public void speechStartPausesMusicThatStopAndCancelResume() throws Exception {
        start(RECORD_AUDIO);
        // Action 1 starts speech and pauses music; both 2 and 3 must resume it.
        for (int code = 2; code < 4; code++) {
            setSpeachAction(1);
            until(() -> !isBackgroundMusicPlaying());
            setSpeachAction(code);
            until(() -> isBackgroundMusicPlaying());
        }
    }

    @Test
    public void speechStartDeniedShowsTip() throws Exception {
        var a = start();
        // Binds the real BridgeService so the permission request made without RECORD_AUDIO can
        // reach BridgeActivity.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(a, BridgeService.class),
                Robolectric.buildService(BridgeService.class).create().get().onBind(null));
        setSpeachAction(1);
        Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        // BridgeActivity is driven with the captured intent and a denial; the tip toast follows,
        // and the music keeps playing.
        Robolectric.buildActivity(BridgeActivity.class, i[0]).setup().get()
                .onRequestPermissionsResult(1, new String[]{RECORD_AUDIO}, new int[]{-1});
        until(() -> a.getString(com.zalbezo.hx2.en.R.string.CheckAudioPermissionInNo).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isBackgroundMusicPlaying());
    }

    @Test
    public void playVoiceReportsDurationOrEmptyAndSettersReleaseOldHandles() throws Exception {
        start();
        // A second handle given to the same setter releases the first, so 1, 3 and 5 are released
        // and 2, 4 and 7 remain set.
        setVolumeFunc(1);
        setVolumeFunc(2);
        setResultFunc(3);
        setResultFunc(4);
        setCompleteFunc(5);
        setCompleteFunc(7);
        assertTrue(lua("release 1") && lua("release 3") && lua("release 5"));

        // Registers a 1500 ms clip so playback completes once the looper advances that far.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v.amr"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        playVoice("/v.amr");
        assertTrue(getIsVoicePlaying() && !isBackgroundMusicPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // Completion calls handle 7 with the duration in ms and lets background music play again.
        until(() -> lua("call 7: 1500"));
        assertTrue(!getIsVoicePlaying() && isBackgroundMusicPlaying());

        playVoice("missing.amr"); // no such asset
        assertFalse(getIsVoicePlaying());
        // A failed load reports an empty duration to the same completion callback.
        until(() -> lua("call 7: "));
    }

    @Test
    public void shutdownAndBootEndProcessOtherActionsDoNot() {
        String ended = "";
        // Vetoing System.exit turns each process end in the receiver into a SecurityException,
        // which is recorded per action; every other permission check is allowed. The manager is
        // removed right after, so the veto reaches no later test.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int s) { throw new SecurityException(); }
        });
        for (String act : new String[]{ACTION_TIME_TICK, ACTION_SHUTDOWN, ACTION_BOOT_COMPLETED}) {
            try {
                new ShutDownReceiver().onReceive(app, new Intent(act));
            } catch (SecurityException e) {
                ended += act;
            }
        }
        System.setSecurityManager(null);
        assertEquals(ACTION_SHUTDOWN + ACTION_BOOT_COMPLETED, ended);
    }
}
