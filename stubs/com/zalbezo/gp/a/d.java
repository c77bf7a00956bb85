// Stand-in for the publisher's account binding (its server is not here): each request is written
// to the log; the listeners are not called.
package com.zalbezo.gp.a;

import android.app.Activity;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(Activity activity, String gameId, OnBindListener listener) {
        EyouApi.request("bindeyou", gameId);
    }

    public void b(Activity activity, String gameId, OnBindListener listener) {
        EyouApi.request("bindfacebook", gameId);
    }

    public void c(Activity activity, String gameId, OnBindListener listener) {
        EyouApi.request("bindgoogle", gameId);
    }

    public void a(Activity activity, OnBindStatusListener listener) {
        EyouApi.request("getBindStatus");
    }
}
