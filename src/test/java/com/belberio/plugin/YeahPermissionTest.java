/*
 * Robolectric tests for YeahPermission's three flows: init, on-resume and plain requests. The
 * system prompt is played by the permission library's BridgeActivity, which answer builds by hand
 * after setting the grant state. The explanation dialog is pressed with press, and the settings
 * screen reports back through the activity's result. Every callback appends its flow name and + or
 * - to log, and expect compares the log and empties it, so each step checks exactly the callbacks
 * it caused.
 */
package com.belberio.plugin;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class YeahPermissionTest {
    /**
     * Shadow of the application, used to grant or deny permissions and to read started activities.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private final List<String> log = new ArrayList<>();
    /**
     * Prompt intents seen but not yet answered; they are kept between calls so a prompt read while
     * waiting for another one is not lost.
     */
    private final List<Intent> asked = new ArrayList<>();
    private UnityPlayerNativeActivity act;

    @Before
    public void setUp() {
        app.grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Routes binding to the bridge service to a real instance, so permission requests run
        // inside the test.
        app.setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), BridgeService.class),
                Robolectric.buildService(BridgeService.class).create().get().onBind(null));
        // Built after storage is granted, so startup's own permission step leaves no prompt or
        // dialog behind.
        act = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    /**
     * Callback that records the flow name with + on success and - on failure.
     */
    private YeahPermission.PermissionsCallBack cb(final String flow) {
        return new YeahPermission.PermissionsCallBack() {
            public void onSucceed() { log.add(flow + "+"); }
            public void onFailure() { log.add(flow + "-"); }
        };
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; !done.getAsBoolean(); n++) {
            // Fails after 500 tries, about 5 s.
            assertTrue(n < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers the system prompt for p, granting it or not. */
    private void answer(String p, boolean grant) throws InterruptedException {
        Intent[] i = new Intent[1];
        until(() -> {
            // Drains every newly started activity into asked.
            for (Intent n; (n = app.getNextStartedActivity()) != null; ) asked.add(n);
            // Picks the prompt that asks for p alone, matched on the exact array text.
            for (Intent n : asked) if (Arrays.toString(n.getStringArrayExtra("KEY_PERMISSIONS")).equals("[" + p + "]")) i[0] = n;
            return i[0] != null;
        });
        asked.remove(i[0]);
        if (grant) app.grantPermissions(p);
        // The result arrays are null, so the outcome rests on the grant state set just before.
        Robolectric.buildActivity(BridgeActivity.class, i[0]).setup().get().onRequestPermissionsResult(0, null, null);
    }

    private void expect(String... entries) throws InterruptedException {
        // Waits for at least as many entries as expected, then requires an exact match; with no
        // entries, it checks at once that nothing was logged.
        until(() -> log.size() >= entries.length);
        assertEquals(List.of(entries), log);
        log.clear();
    }

    /** Shows the "权限不足" dialog and presses "授予" or "取消". */
    private void press(boolean grant) throws InterruptedException {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限不足", shadowOf(d).getTitle().toString());
        // Positive asks to grant and negative cancels.
        d.getButton(grant ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either button must close the dialog.
        assertFalse(d.isShowing());
    }

    /** The app's settings screen was opened for result. */
    private Intent settings() {
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        // The settings screen must be opened for result under this request code, which its result
        // later carries back.
        assertEquals(14852, r.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, r.intent.getAction());
        return r.intent;
    }

    @Test
    public void onResumeThenInitGrantedReplaysParkedOnResume() throws Exception {
        // Fresh on-resume calls first: after a replay, isOnResume stays true and the request left
        // built makes a later call with permissions missing return early.
        app.grantPermissions(CAMERA);
        // Camera is already held, so the call is answered at once with no prompt.
        YeahPermission.onResumePermissions(act, new String[]{CAMERA}, cb("r"));
        expect("r+");
        // Not held, so it waits for the prompt that is answered granted below.
        YeahPermission.onResumePermissions(act, new String[]{RECORD_AUDIO}, cb("r"));
        answer(RECORD_AUDIO, true);
        expect("r+");

        // Camera is still held, so init answers at once.
        YeahPermission.initPermissions(act, new String[]{CAMERA}, cb("i"));
        expect("i+");
        // Init and on-resume both wait for their prompts, while the plain request below goes
        // ahead.
        YeahPermission.initPermissions(act, new String[]{ACCESS_WIFI_STATE}, cb("i"));
        YeahPermission.onResumePermissions(act, new String[]{INTERNET}, cb("r"));
        // With flavor eyouen a request is not parked: it goes to the SDK at once.
        YeahPermission.requestPermissions(act, new String[]{ACCESS_NETWORK_STATE}, cb("q"));
        // The plain request is answered first even though it was made last.
        answer(ACCESS_NETWORK_STATE, true);
        expect("q+");
        // Granting the init prompt answers init; only after that does the on-resume prompt appear.
        answer(ACCESS_WIFI_STATE, true);
        expect("i+");
        answer(INTERNET, true);
        expect("r+");

        // Parked behind init and already held when replayed: answered and cleared, so a later
        // init flow back from the settings screen is answered to its own callback.
        app.denyPermissions(ACCESS_WIFI_STATE, RECORD_AUDIO);
        // Wi-Fi state is denied again, so init prompts and the on-resume call waits behind it.
        YeahPermission.initPermissions(act, new String[]{ACCESS_WIFI_STATE}, cb("i"));
        YeahPermission.onResumePermissions(act, new String[]{CAMERA}, cb("r"));
        // This single grant produces both callbacks, init first.
        answer(ACCESS_WIFI_STATE, true);
        expect("i+", "r+");
        YeahPermission.initPermissions(act, new String[]{RECORD_AUDIO}, cb("i"));
        answer(RECORD_AUDIO, false);
        // A denial with no rationale to show counts as permanent, so pressing grant opens settings
        // instead of prompting again.
        press(true);
        // Granted while the settings screen is open; returning from it decides the result.
        app.grantPermissions(RECORD_AUDIO);
        shadowOf(act).receiveResult(settings(), 0, null);
        expect("i+");
    }

    @Test
    public void initDeniedAsksAgainOrCancelFails() throws Exception {
        // With a rationale to show, a denial is not permanent, so pressing grant prompts again
        // instead of opening settings.
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        YeahPermission.initPermissions(act, new String[]{CAMERA}, cb("i"));
        answer(CAMERA, false);
        press(true);
        answer(CAMERA, false);
        // Cancelling ends the flow with a failure and finishes the activity.
        press(false);
        expect("i-");
        assertTrue(act.isFinishing());
        app.grantPermissions(CAMERA);
        // Now that camera is granted, a new init succeeds at once even on a finishing activity.
        YeahPermission.initPermissions(act, new String[]{CAMERA}, cb("i"));
        expect("i+");
    }

    @Test
    public void initAlwaysDeniedGoesToSettingsWhoseReturnDecides() throws Exception {
        // No rationale is set, so the denial is treated as permanent.
        YeahPermission.initPermissions(act, new String[]{RECORD_AUDIO}, cb("i"));
        answer(RECORD_AUDIO, false);
        press(true);
        // Pressing grant on the dialog leads to the settings screen.
        Intent s = settings();
        shadowOf(act).receiveResult(s, 0, null); // still always denied: asks again
        answer(RECORD_AUDIO, false);
        press(true);
        s = settings();
        // From here on, a denial no longer counts as permanent.
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        shadowOf(act).receiveResult(s, 0, null); // denied, not always
        expect("i-");
        app.grantPermissions(RECORD_AUDIO);
        // The same settings result is delivered again, now with the permission held, and gives
        // success.
        shadowOf(act).receiveResult(s, 0, null);
        expect("i+");
    }

    @Test
    public void requestDeniedFailsAndNullGivesNoCallback() throws Exception {
        // A plain request has no dialog step, so a denial fails at once.
        YeahPermission.requestPermissions(act, new String[]{CAMERA}, cb("q"));
        answer(CAMERA, false);
        expect("q-");
        // With a null permission list, no callback is made.
        YeahPermission.requestPermissionsToEyou(act, null, cb("q"));
        expect();
    }
}
