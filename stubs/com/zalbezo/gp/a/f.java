// Stand-in for the publisher's account settings page (its server is not here): the request is
// written to the log.
package com.zalbezo.gp.a;

import android.app.Activity;

import com.zalbezo.api.EyouApi;

public class f {
    public static void a(Activity activity, String roleid, String serverId, String gameId) {
        EyouApi.request("showUserAccount", roleid, serverId, gameId);
    }
}
