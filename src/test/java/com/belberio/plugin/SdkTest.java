/*
 * Robolectric tests that drive Sdk's static entry points through a real UnityPlayerNativeActivity
 * and check the visible effects: log lines, toasts, dialogs, alarms, notifications and started
 * intents. Each test calls start first. Work posted to the main looper runs only when idle is
 * called. Work on other threads is awaited with until, which keeps idling the looper while it
 * polls.
 */
package com.belberio.plugin;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.zalbezo.hx2.en.R;
import com.yanzhenjie.permission.bridge.*;
import com.zalbezo.api.EyouApi;
import com.zalbezo.tool.*;
import java.security.Permission;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    Application app = RuntimeEnvironment.getApplication();
    UnityPlayerNativeActivity a;

    void start() {
        // Granted before the activity is built, so the permission step in onCreate succeeds
        // without a dialog.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // setup runs the activity through create, start and resume.
        a = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    static List<String> log(String tag) {
        List<String> l = new ArrayList<>();
        // Collects only the message text, oldest first, for one tag.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
        return l;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 2000 times, 10 ms apart, idling the main looper each time, then checks once more
     * and fails if the condition still does not hold after about 20 s.
     */
    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 2000 && !c.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertTrue(c.getAsBoolean());
    }

    /**
     * The latest AlertDialog the shadow recorded, whether or not it is still showing.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void luaGetsLoginLogoutAndButtons() throws Exception {
        start();
        // Id 7 appears in every line the bridge logs, as call 7.
        Sdk.setCallback(7);
        Sdk.login();
        // A second login logs the same line as the first, with the same stored guest uid.
        Sdk.login();
        String u = (String) SharedPreferencesUtils.getParam(a, "guestUid", "");
        // The stored guest uid appears three times in the expected login line.
        String in = "call 7: LOGIN|" + u + "|" + u + "|" + u;
        Sdk.logout();
        // Logout turns automatic login off in the preferences.
        assertEquals(false, SharedPreferencesUtils.getParam(a, "autoLogin", true));
        SharedPreferencesUtils.setParam(a, "isFBshow", true);
        SharedPreferencesUtils.setParam(a, "isEvalShow", true);
        // With both flags set, the two reports, which differ only in the last argument, produce a
        // single button line between them.
        Sdk.submitGameInfo("r", "n", 1, "z", "s", 0, 1);
        Sdk.submitGameInfo("r", "n", 1, "z", "s", 0, 2);
        // These lines arrive from another thread, so the test waits for all four before comparing.
        until(() -> log("ReflectionHelper").size() == 4);
        assertEquals(Arrays.asList(in, in, "call 7: LOGOUT", "call 7: EYOU_BUTTON|9"), log("ReflectionHelper"));
    }

    @Test
    public void requestsReachSdk() {
        start();
        Sdk.login();
        // Read after login, so it holds the uid that the requests below must carry.
        String u = Sdk.login_sdkUid;
        Sdk.enterPlatform("s", "r");
        Sdk.openGMView("s2", "r2");
        Sdk.openFacebook("s", "r", "x");
        // The logged line has these two arguments in reverse order, 9 before 5.
        Sdk.morePay(5, 9);
        Sdk.track("s", "r", "3", "e");
        List<String> l = log(EyouApi.TAG);
        // Only the last five lines are compared, because startup and login also log under this
        // tag.
        assertEquals(Arrays.asList("showIM|s|r|" + u, "showIM|s2|r2|" + u, "startForGift|s|r|" + u,
                "morePay unpaid|9|5|" + u + "|", "track|s|r|" + u + "|3|e"), l.subList(l.size() - 5, l.size()));
        Sdk.openGooglePlay();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The store link uses this app's package id.
        assertEquals("market://details?id=com.zalbezo.hx2.en", i.getDataString());
    }

    void pay(String sku, String product, String order) {
        // The amount is fixed at 6, which is logged as 6.0; only the sku, product and order id
        // vary.
        Sdk.pay(6, sku, product, "z", "u", "r", "n", order, "s");
    }

    @Test
    public void payRoutesDropsFastRepeatAndChecksParams() {
        start();
        SystemClock.sleep(100000); // past any earlier click
        // This sku takes the free purchase route even though the product is p.
        pay("com.zalbezo.sldl.75", "p", "1");
        SystemClock.sleep(1000);
        // Exactly 1000 ms later, which is not under the limit, so it passes; product FreeGift also
        // takes the free route.
        pay("g", "FreeGift", "2");
        SystemClock.sleep(5);
        // 5 ms after the last accepted pay, so it is dropped and order 3 never appears.
        pay("g", "FreeGift", "3");
        // Expected to reach eyouPay even though it also follows closely.
        pay("g", "p", "4");
        SystemClock.sleep(1000);
        // An empty order id fails the parameter check, so a toast is shown and nothing is logged.
        pay("g", "FreeGift", "");
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        List<String> l = log(EyouApi.TAG);
        // Keeps only the lines of orders that were actually sent.
        l.removeIf(s -> !s.contains("unpaid"));
        assertEquals(Arrays.asList("freePuchase unpaid|z|r|u|p|6.0|1|com.zalbezo.sldl.75",
                "freePuchase unpaid|z|r|u|FreeGift|6.0|2|g", "eyouPay unpaid|z|r|u|p|6.0|4|g"), l);
    }

    @Test
    public void exitGameCancelKeepsRunningYesQuitsAndExits() throws Exception {
        start();
        // Shows the confirmation dialog, whose title and message come from string resources.
        Sdk.exitGame();
        assertEquals(a.getString(R.string.exitGame), shadowOf(dialog()).getTitle());
        assertEquals(a.getString(R.string.IsExitGame), shadowOf(dialog()).getMessage());
        // Cancel closes the dialog and the game keeps going.
        dialog().getButton(BUTTON_NEGATIVE).performClick();
        idle();
        // A one-element array lets the lambda hand the rendering thread back to the test.
        Thread[] gl = new Thread[1];
        a.runOnGLThread(() -> gl[0] = Thread.currentThread()); // the player still runs
        until(() -> gl[0] != null);
        // A second dialog, which this time is confirmed.
        Sdk.exitGame();
        SecurityManager old = System.getSecurityManager();
        // Lets every other check through but turns System.exit into an exception, so the test
        // process survives and the status can be read.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int s) { throw new SecurityException("exit " + s); }
        });
        try {
            // Confirming is expected to exit with status 0; reaching fail means no exit happened.
            dialog().getButton(BUTTON_POSITIVE).performClick();
            idle();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run without the exit block.
            System.setSecurityManager(old);
        }
        // The rendering thread must end within 5 s, which shows the player was quit as well.
        gl[0].join(5000);
        assertFalse(gl[0].isAlive());
    }

    @Test
    public void notificationScheduledPostedAndRemovedOnResume() {
        start();
        AlarmManager am = a.getSystemService(AlarmManager.class);
        // Taken before scheduling, so the real trigger time is at least t.
        long t = System.currentTimeMillis() + 60000;
        // Not repeating, due in 60 s; Sdk parses the string arguments.
        Sdk.pushNotification("60", "T", "C", "0", "5", "");
        // Repeats every 3600 s starting in 30 s; because it fires earlier, it sorts first.
        Sdk.pushNotification("30", "T2", "C2", "1", "3600", "");
        List<ShadowAlarmManager.ScheduledAlarm> al = shadowOf(am).getScheduledAlarms(); // by time
        // The delta is the time spent since t, so the trigger must fall between t and t plus that
        // time.
        assertEquals(t, al.get(1).triggerAtTime, System.currentTimeMillis() + 60000 - t);
        // The one-shot alarm carries no interval; the repeating one has 3600000 ms.
        assertEquals(0, al.get(1).interval);
        assertEquals(3600000, al.get(0).interval);
        // Firing the 60 s alarm delivers the broadcast to Receiver, which posts the notification
        // once the looper idles.
        shadowOf(am).fireAlarm(al.get(1));
        idle();
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T", shadowOf(n).getContentTitle());
        assertEquals("C", shadowOf(n).getContentText());
        // Resuming is expected to clear both the pending alarms and the posted notifications.
        Sdk.onResume();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    void bridge() throws Exception {
        // wait for the bridge itself: an earlier bridge's permission request is also on the stack
        until(() -> String.valueOf(shadowOf(app).peekNextStartedActivity()).contains("BridgeActivity"));
        // Runs the bridge activity from its start intent and answers denied; -1 is the platform's
        // denied result.
        Robolectric.buildActivity(BridgeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(1, new String[0], new int[]{-1});
    }

    @Test
    public void permissionsEndInListener() throws Exception {
        start();
        // Binding to the permission library's bridge service is routed to a real instance, so its
        // requests run inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class),
                Robolectric.buildService(BridgeService.class).create().get().onBind(null));
        shadowOf(app).grantPermissions(CAMERA);
        // Camera is already held, so the success message is logged without a prompt.
        Sdk.applyCameraPermission();
        until(() -> log(LogUtil.LogVersion).contains("相机权限授权成功"));
        Sdk.applyAudioPermission();
        // Audio is not held; the bridge answers denied and the failure message follows.
        bridge();
        until(() -> log(LogUtil.LogVersion).contains("录音授权失败"));
        int[] ok = new int[1];
        YeahPermissionListener l = new YeahPermissionListener() {
            public void onSuccess() { ok[0]++; }
            public void onFail() {}
        };
        // With write storage missing, initPermission shows its explanation dialog.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Sdk.initPermission(a, l);
        dialog().getButton(BUTTON_POSITIVE).performClick();
        bridge();
        // The listener is expected to see onSuccess once after this denied answer.
        until(() -> ok[0] == 1);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With storage held again, onSuccess comes at once, with no dialog and no waiting.
        Sdk.initPermission(a, l);
        assertEquals(2, ok[0]);
    }

    @Test
    public void answersScriptQueries() throws Exception {
        start();
        // 2 unless isCurrency is stored as true, and then 1.
        assertEquals(2, Sdk.getCurrencyType());
        SharedPreferencesUtils.setParam(a, "isCurrency", true);
        assertEquals(1, Sdk.getCurrencyType());
        Bundle b = new Bundle();
        b.putString("k", "v");
        // getApiInfor reads its value by key from meta-data placed in the app's package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = b;
        assertEquals("v", Sdk.getApiInfor("k"));
        // The custom string, the flag and the support list are fixed values.
        assertEquals("eyouen_20201218", Sdk.getCustom());
        assertFalse(Sdk.isZF());
        assertEquals("login|pay|UserCenter|share|logout", Sdk.getSupportList());
        SharedPreferencesUtils.setParam(a, "ContinentId", "3");
        String[] r = new String[2];
        // Read on the rendering thread; the first call is expected to give 1, and only the second
        // gives the stored 3.
        a.runOnGLThread(() -> r[0] = Sdk.getContinentId());
        until(() -> r[0] != null);
        a.runOnGLThread(() -> r[1] = Sdk.getContinentId());
        until(() -> r[1] != null);
        assertArrayEquals(new String[]{"1", "3"}, r);
    }
}
