/*
 * Ends the app process when the system broadcasts shutdown or boot-completed; any other broadcast
 * is only logged.
 */
package com.belberio.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShutDownReceiver extends BroadcastReceiver {
    private static final String TAG = "ShutdownBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "Shut down this system, ShutdownBroadcastReceiver onReceive()");

        // Both handled actions call System.exit(0) right after logging, so nothing after this
        // branch runs for them.
        if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {

            Log.i(TAG, "ShutdownBroadcastReceiver onReceive(), ACTION_SHUTDOWN!");

            System.exit(0);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            Log.i(TAG, "ShutdownBroadcastReceiver onReceive(), ACTION_BOOT_COMPLETED!");

            System.exit(0);
        }
    }
}
