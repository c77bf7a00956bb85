// Stand-in for the publisher's SLG sign-in (its server is not here): answers the device's guest
// account at once.
package com.zalbezo.gp.a;

import android.app.Activity;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnSLGLoginListener;

public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void a(Activity activity, OnSLGLoginListener listener) {
        listener.onLoginSuccessful(EyouApi.guestUid(activity, false), "");
    }

    /**
     * Sign-in again, e.g. after a lost session.
     */
    public void a(Activity activity, String type, OnSLGLoginListener listener) {
        a(activity, listener);
    }
}
