// Stand-in for the publisher's change-of-account sign-in (its server is not here): answers a new
// guest account at once.
package com.zalbezo.gp.a;

import android.app.Activity;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnSLGLoginListener;

public class c {
    public c(Activity activity, OnSLGLoginListener listener) {
        listener.onLoginSuccessful(EyouApi.guestUid(activity, true), "");
    }
}
