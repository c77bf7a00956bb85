// Stand-in for the publisher's sign-in (its server is not here): answers the device's guest
// account at once.
package com.zalbezo.gp.b;

import android.app.Activity;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnLoginListener;

public class c {
    public c(Activity activity, OnLoginListener listener) {
        listener.onLoginSuccessful(EyouApi.guestUid(activity, false));
    }
}
