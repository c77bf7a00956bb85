/*
 * Robolectric tests of the EyouSDK singleton on a created but not resumed activity: login flows,
 * calls passed to the SDK, the purchase throttle, the exit dialog, cached settings, and the share,
 * store and customer-service intents. The class is its own listener and records results in got.
 * Outgoing calls are read back as EyouApi log messages, which start() clears before each test.
 */
package com.zalbezo.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.zalbezo.gp.listener.*;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class EyouSDKTest implements OnLoginListener, OnSLGLoginListener, OnIMLoadingListener {
    final List<String> got = new ArrayList<>();
    public void onLoginSuccessful(String u) { got.add(u); }
    /**
     * Appends the number of toasts shown so far to the uid, which tells when a toast appeared
     * relative to each login.
     */
    public void onLoginSuccessful(String u, String url) { got.add(u + ShadowToast.shownToastCount()); }
    public void onLoginFailed(String m) {}
    public void onSuccess() {}
    public void onFaile() { got.add("faile"); }

    UnityPlayerNativeActivity a;
    EyouSDK sdk;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        a = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().get();
        sdk = EyouSDK.getInstance();
        ShadowLog.clear();
    }

    static List<String> requests() {
        return ShadowLog.getLogsForTag("EyouApi").stream().map(i -> i.msg).toList();
    }

    static PayParam pay(String v) {
        PayParam p = new PayParam();
        // Puts one value in every field, so a logged request such as eyouPrePay
        // unpaid|1|1|1|1|1|1|1 shows that all seven fields were passed on.
        p.serverId = p.roleid = p.sdkuid = p.product = p.amount = p.cpOrderId = p.googleSku = v;
        return p;
    }

    @Test
    public void signIn() {
        sdk.login(a, this);
        sdk.SLGlogin(a, this);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        sdk.SLGRelogin(a, this);
        sdk.changeAccountLogin(a, this);
        // Traced: login reports uid u; SLGlogin reports u before any toast and then shows one;
        // SLGRelogin reports u after that toast; changeAccountLogin reports the guest uid stored
        // in preferences, which differs from u, and shows no further toast.
        String u = got.get(0), n = (String) SharedPreferencesUtils.getParam(a, "guestUid", "");
        assertNotEquals(u, n);
        assertEquals(List.of(u, u + 0, u + 1, n + 1), got);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void requestsReachTheSdk() {
        sdk.bindfacebook(a, "g", null); sdk.bindgoogle(a, "g", null); sdk.bindeyou(a, "g", null);
        sdk.getBindStatus(a, null);
        sdk.showUserAccount(a, "r", "s", "g");
        sdk.getGooglePrice(a, new ArrayList<>(List.of("k1", "k2")), null);
        sdk.eyouPrePay(a, pay("1"));
        sdk.openGoogleWebPay(a, "s", "r", "k", null);
        sdk.newGiftDialog(a, "g", "9", "r", "s");
        sdk.switchLang(a);
        sdk.onPause();
        // The main looper is never idled, so each call must log its line synchronously and in call
        // order, even with null listeners.
        assertEquals(List.of("bindfacebook|g", "bindgoogle|g", "bindeyou|g", "getBindStatus", "showUserAccount|r|s|g",
                "getPrice|[k1, k2]", "eyouPrePay unpaid|1|1|1|1|1|1|1", "openGoogleWebPay unpaid|s|r|k",
                "newGiftDialog|g|9|r|s", "switchLang|en-US", "onPause"), requests());
    }

    @Test
    public void freePurchase() {
        // Robolectric's SystemClock.sleep only advances the fake clock. The later gaps are 999 ms
        // and 1000 ms, one just under a second. Of the three later calls, none is logged and two
        // show a toast.
        SystemClock.sleep(3600_000);
        sdk.freePurchase(a, pay("1"));
        SystemClock.sleep(999);
        sdk.freePurchase(a, pay("1"));
        SystemClock.sleep(1000);
        sdk.freePurchase(a, null);
        SystemClock.sleep(1000);
        sdk.freePurchase(a, pay(""));
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(List.of("freePuchase unpaid|1|1|1|1|1|1|1"), requests());
    }

    @Test
    public void exitDialog() {
        // The dialog's children are the title, the message, Exit at 2 and Keep playing at 3. Keep
        // playing goes first so the dialog can be shown again; only Exit kills the process.
        for (int button : new int[]{3, 2}) {
            sdk.exitDialog(a);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ViewGroup v = (ViewGroup) shadowOf(d).getView();
            String s = "";
            for (int i = 0; i < 4; i++) s += ((TextView) v.getChildAt(i)).getText() + "|";
            assertEquals("Tip|Are you sure you want to leave the game?|Exit|Keep playing|", s);
            v.getChildAt(button).performClick();
            assertFalse(d.isShowing());
            assertEquals(button == 2, ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void settingsDefaultThenCached() {
        // With empty preferences the getters fall back to defaults. Once each key holds its own
        // name, the output maps the keys in order onto the five getters, including getLang,
        // although it takes no activity.
        assertEquals("en-US 0.0.0.0 TW 1 0", settings());
        for (String k : "lang Ip IpGeo ContinentId localc".split(" ")) SharedPreferencesUtils.setParam(a, k, k);
        assertEquals("lang Ip IpGeo ContinentId localc", settings());
    }

    String settings() {
        return String.join(" ", sdk.getLang(), sdk.getIp(a), sdk.IpGeo(a), sdk.ContinentId(a), sdk.isCurrency(a));
    }

    @Test
    public void shareStorePageAndCustomerService() {
        // The file is never created; sharing only needs its path under getFilesDir().
        sdk.shareImage(a, new File(a.getFilesDir(), "x.png").getPath());
        Intent c = shadowOf(a).getNextStartedActivity(), send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "content://com.zalbezo.hx2.en.fileprovider/files/x.png",
                c.getAction() + send.getAction() + send.getParcelableExtra(Intent.EXTRA_STREAM));
        sdk.goGooglePlay(a, "com.x");
        c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + "market://details?id=com.x", c.getAction() + c.getData());
        // Customer service both logs showIM with its three arguments and reports failure through
        // onFaile.
        sdk.openCustomerService("r", "n", "s", this);
        assertEquals(List.of("faile"), got);
        assertEquals(List.of("showIM|r|n|s"), requests());
    }
}
