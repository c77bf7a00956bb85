/*
 * Gets read and write storage access through AndPermission and reports the outcome to an
 * OnPermissionListener. showPermissionDialog answers at once when both permissions are already
 * held. Otherwise it shows an explanation whose OK button calls requestPermission, and cancelling
 * the explanation fails. requestPermission starts the runtime request and maps the library's
 * granted and denied actions onto the listener.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zalbezo.gp.listener.OnPermissionListener;

import java.util.List;

/**
 * Asks for the storage permissions the game needs, explaining why first.
 */
public class EyouPermission {
    /**
     * Both must be held for the immediate onSuccess in showPermissionDialog.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static EyouPermission instance;

    /**
     * Creates the shared instance on first use; the object keeps no state of its own, so every
     * caller gets the same behavior.
     */
    public static EyouPermission init() {
        if (instance == null) {
            instance = new EyouPermission();
        }
        return instance;
    }

    /**
     * onSuccess at once when storage is granted. Otherwise a dialog explains and then asks: granted
     * gives onSuccess, denied or cancelled gives onFail.
     */
    public void showPermissionDialog(final Activity activity, final OnPermissionListener listener) {
        if (AndPermission.hasPermissions(activity, STORAGE)) {
            listener.onSuccess();
            return;
        }
        // The dialog has no negative button. The only ways out are OK, which asks the system, and
        // cancelling, for instance with back, which fails.
        new AlertDialog.Builder(activity)
                .setTitle("Permission required")
                .setMessage("The game saves its resources and voice messages on the device's storage. Please allow storage access.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(activity, STORAGE, listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Pressing OK dismisses the dialog without cancelling it, so this path and
                        // the request never both answer the listener.
                        listener.onFail();
                    }
                })
                .show();
    }

    /**
     * Runs the system request: granted gives onSuccess, denied onFail.
     */
    public void requestPermission(Activity activity, String[] permissions, final OnPermissionListener listener) {
        // The listener is answered later from the library's actions, after the system prompt, not
        // when this method returns.
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        listener.onSuccess();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        listener.onFail();
                    }
                })
                .start();
    }
}
