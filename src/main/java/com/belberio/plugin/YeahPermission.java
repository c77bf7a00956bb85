/*
 * Sequences Android runtime-permission requests for three flows: an initial check, an on-demand
 * request and a check on resume. Each flow keeps its pending callback and permission array in
 * static fields. A flow that arrives while another is busy (a dialog shown, or an initial or
 * resume callback pending) is parked there and replayed later by the success helpers: a parked
 * resume check after the initial flow, then a parked on-demand request. Requests are built with
 * AndPermission and started by the caller. A permanently denied set sends the user to the app
 * settings screen, whose return must be forwarded to onActivityResult.
 */
package com.belberio.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

import org.cocos2dx.lib.SystemUtil;

public class YeahPermission {
    /**
     * Result of a permission flow; each public entry point takes one, and showPermissionsDialog
     * reuses the type to report which dialog button was pressed.
     */
    public interface PermissionsCallBack {
        void onSucceed();
        void onFailure();
    }

    /**
     * Request code for the app settings screen opened after a permanent denial; onActivityResult
     * acts only when this value comes back.
     */
    private static final int REQ_CODE_PERMISSION = 14852;

    /**
     * The most recently built request, kept so the dialog's grant button and onActivityResult can
     * start it again; it is null after requestPermissionsSucceed and before a replayed resume
     * flow.
     */
    private static PermissionRequest permissionRequest;
    /**
     * Pending callbacks per flow. A non-null init or resume callback marks that flow as busy,
     * which makes requestPermissions and onResumePermissions park their arguments instead of
     * starting a new request.
     */
    private static PermissionsCallBack initPermissionsCallBack;
    private static PermissionsCallBack requestPermissionsCallBack;
    private static PermissionsCallBack onResumePermissionsCallBack;
    /**
     * Permission arrays matching the pending callbacks; onActivityResult rechecks them after
     * settings, and the onDenied handler overwrites initDeniedPermissions with the denied subset.
     */
    private static String[] initDeniedPermissions;
    private static String[] requestDeniedPermissions;
    private static String[] onResumeDeniedPermissions;
    /**
     * Set while an explanation dialog has been shown and not yet cleared by a success helper;
     * while set, the other flows wait.
     */
    private static AlertDialog dialog;
    /**
     * Becomes true once a resume flow is replayed or succeeds; it makes onResumePermissions leave
     * an existing request alone and routes grants and settings results to the resume callback.
     */
    private static boolean isOnResume;

    /**
     * If every permission is already held, reports success at once and replays any parked flow;
     * otherwise starts a request whose denial leads to the explanation dialog (isNeed true).
     */
    public static void initPermissions(final Activity mainActivity, String[] permissions, PermissionsCallBack callBack) {
        if (null == mainActivity || null == permissions) {
            return;
        }
        if (AndPermission.hasPermissions(mainActivity, permissions)) {
            callBack.onSucceed();
            initPermissionsSucceed(mainActivity);
        } else {
            // The first pending call wins: a second call made before success keeps the stored
            // callback and array and only restarts the request, so its own callback is not kept.
            if (null == initPermissionsCallBack && null == initDeniedPermissions) {
                initPermissionsCallBack = callBack;
                initDeniedPermissions = permissions;
            }
            initPermissionRequest(mainActivity, initDeniedPermissions, true, initPermissionsCallBack);
            permissionRequest.start();
        }
    }

    /**
     * On-demand request; because it is built with isNeed false, a denial reports onFailure without
     * any dialog.
     */
    public static void requestPermissions(final Activity mainActivity, String[] permissions, final PermissionsCallBack callBack) {
        // Build flavors whose name contains eyou hand the request to EyouSDK instead of
        // AndPermission.
        String flavor = (String)Sdk.getBuildConfigValue(mainActivity, "FLAVOR");
        if (!TextUtils.isEmpty(flavor) && flavor.contains("eyou")) {
            requestPermissionsToEyou(mainActivity, permissions, callBack);
            return;
        }

        if (null == mainActivity || null == permissions) {
            return;
        }
        if (AndPermission.hasPermissions(mainActivity, permissions)) {
            callBack.onSucceed();
            requestPermissionsSucceed(mainActivity);
        } else {
            // Start only when no dialog and no initial or resume flow is pending; otherwise park
            // the arguments, overwriting any earlier parked request, for initPermissionsSucceed or
            // onResumeDeniedPermissionsSucceed to replay.
            if (null == dialog && null == initPermissionsCallBack && null == onResumePermissionsCallBack) {
                initPermissionRequest(mainActivity, permissions, false, callBack);
                permissionRequest.start();
            } else {
                requestPermissionsCallBack = callBack;
                requestDeniedPermissions = permissions;
            }
        }
    }

    /**
     * Maps the EyouSDK listener's success and failure onto the callback; any null argument makes
     * it return without calling back.
     */
    public static void requestPermissionsToEyou(final Activity activity,
                                                String[] permissions,
                                                final PermissionsCallBack permissionsCallBack) {
        if (null == activity || null == permissions || null == permissionsCallBack) {
            return;
        }

        EyouSDK.getInstance().requestPermission(permissions, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                permissionsCallBack.onSucceed();
            }

            @Override
            public void onFail() {
                permissionsCallBack.onFailure();
            }
        });
    }

    /**
     * Defers to a shown dialog or a pending initial flow by parking its arguments, which
     * initPermissionsSucceed later replays with isOnResume set.
     */
    public static void onResumePermissions(final Activity mainActivity, String[] permissions, final PermissionsCallBack callBack) {
        if (null == mainActivity || null == permissions) {
            return;
        }
        if (null == dialog && null == initPermissionsCallBack) {
            if (AndPermission.hasPermissions(mainActivity, permissions)) {
                callBack.onSucceed();
                // Reaching here from a replayed resume flow means that flow is done, so its state
                // is cleared and any parked on-demand request runs.
                if (isOnResume && null != onResumePermissionsCallBack) {
                    onResumeDeniedPermissionsSucceed(mainActivity);
                }
            } else {
                // Once a resume flow is under way, later resumes do not rebuild the live request;
                // initPermissionsSucceed nulls permissionRequest before replaying so this guard
                // lets the replay through.
                if (null != permissionRequest && isOnResume) {
                    return;
                }
                initPermissionRequest(mainActivity, permissions, true, callBack);
                permissionRequest.start();
            }
        } else {
            onResumePermissionsCallBack = callBack;
            onResumeDeniedPermissions = permissions;
        }

    }

    /**
     * Builds the request into permissionRequest without starting it. With isNeed true a denial
     * shows the explanation dialog, and declining it finishes the activity; with false a denial
     * just fails.
     */
    @SuppressLint("WrongConstant")
    private static void initPermissionRequest(final Activity mainActivity, String[] permissions, final boolean isNeed, final PermissionsCallBack callBack) {
        permissionRequest = AndPermission.with(mainActivity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        callBack.onSucceed();
                        // After the caller's callback, a grant completes whichever flow is
                        // pending: the initial one first, otherwise a replayed resume flow.
                        if (null != initPermissionsCallBack && null != initDeniedPermissions) {
                            initPermissionsSucceed(mainActivity);
                        } else if (isOnResume && null != onResumePermissionsCallBack) {
                            onResumeDeniedPermissionsSucceed(mainActivity);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Non-essential request: report failure and clear the on-demand state,
                        // which also drops dialog and permissionRequest.
                        if (!isNeed) {
                            callBack.onFailure();
                            requestPermissionsSucceed(mainActivity);
                            return;
                        }

                        // Some permission is set to never ask again, so the denied list is stored
                        // where onActivityResult will recheck it and the grant button opens the
                        // app settings screen.
                        if (AndPermission.hasAlwaysDeniedPermission(mainActivity, data)) {
                            Log.e("YEAH", "2222222");
                            initDeniedPermissions = data.toArray(new String[0]);
                            showPermissionsDialog(mainActivity, new PermissionsCallBack() {
                                @Override
                                public void onSucceed() {
                                    // The outcome of this settings screen comes back through
                                    // onActivityResult with REQ_CODE_PERMISSION.
                                    AndPermission.with(mainActivity)
                                            .runtime()
                                            .setting()
                                            .start(REQ_CODE_PERMISSION);
                                }

                                @Override
                                public void onFailure() {
                                    // Declining an essential permission fails the flow and
                                    // finishes the activity.
                                    callBack.onFailure();
                                    mainActivity.finish();
                                }
                            });
                        } else {
                            showPermissionsDialog(mainActivity, new PermissionsCallBack() {

                                @Override
                                public void onSucceed() {
                                    // Permissions can still be asked for, so the grant button
                                    // reruns the same request.
                                    permissionRequest.start();
                                }

                                @Override
                                public void onFailure() {
                                    callBack.onFailure();
                                    mainActivity.finish();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Shows a two-button dialog and records it in the static dialog field, which keeps the other
     * flows waiting until a success helper clears it; each button dismisses it, the positive one
     * forwarding to onSucceed and the negative one to onFailure.
     */
    private static void showPermissionsDialog(Activity mainActivity, final PermissionsCallBack dialogCallBack) {
        dialog = new AlertDialog.Builder(mainActivity, SystemUtil.getStyleId(mainActivity,"base_dialog"))
                .setTitle("权限不足")
                .setMessage("为了游戏的正常运行，请授予相关权限保证正常使用")
                .setPositiveButton("授予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogCallBack.onSucceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogCallBack.onFailure();
                    }

                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // setCancelable(false) stops the back key from cancelling, so this listener is
                    // a fallback that treats a cancel like the negative button.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        dialogCallBack.onFailure();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Must be called from the activity's onActivityResult. After the user returns from settings it
     * rechecks both stored arrays and completes, re-asks or fails the matching flow.
     */
    public static void onActivityResult(Activity mainActivity, int requestCode, int resultCode) {
        switch (requestCode) {
            case REQ_CODE_PERMISSION:
                boolean isInitPermissions = null != initDeniedPermissions && AndPermission.hasPermissions(mainActivity, initDeniedPermissions);
                boolean isOnResumePermissions = null != onResumeDeniedPermissions && AndPermission.hasPermissions(mainActivity, onResumeDeniedPermissions);
                // Either set granted is success for the flow whose set it is.
                if (isInitPermissions || isOnResumePermissions) {
                    // When both sets pass, the resume flow wins if it is active, for example after
                    // initPermissionsSucceed replayed it; otherwise the initial flow completes and
                    // replays parked flows.
                    if (isOnResumePermissions && isOnResume && null != onResumePermissionsCallBack) {
                        onResumePermissionsCallBack.onSucceed();
                        onResumeDeniedPermissionsSucceed(mainActivity);
                    } else if (isInitPermissions && null != initPermissionsCallBack) {
                        initPermissionsCallBack.onSucceed();
                        initPermissionsSucceed(mainActivity);
                    }
                } else {
                    boolean isInitAlwaysDenied = null != initDeniedPermissions && AndPermission.hasAlwaysDeniedPermission(mainActivity, initDeniedPermissions);
                    boolean isOnResumeAlwaysDenied = null != onResumeDeniedPermissions && AndPermission.hasAlwaysDeniedPermission(mainActivity, onResumeDeniedPermissions);
                    // A still-permanent denial reruns the last request; its onDenied handler shows
                    // the settings dialog again, so the user loops until they grant or decline.
                    if (isInitAlwaysDenied || isOnResumeAlwaysDenied) {
                        permissionRequest.start();
                    } else {
                        // Nothing granted but still askable: fail the active flow, resume flow
                        // first, without finishing the activity.
                        if (isOnResume && null != onResumePermissionsCallBack) {
                            onResumePermissionsCallBack.onFailure();
                        } else if (null != initPermissionsCallBack) {
                            initPermissionsCallBack.onFailure();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Clears the initial flow and dialog, then replays one parked flow. A parked resume check
     * takes priority, with isOnResume set and permissionRequest cleared so the guard in
     * onResumePermissions lets it run; otherwise a parked on-demand request runs. For example, a
     * RECORD_AUDIO request parked during the initial dialog starts here once settings grant the
     * initial set.
     */
    private static void initPermissionsSucceed(Activity mainActivity) {
        initPermissionsCallBack = null;
        initDeniedPermissions = null;
        dialog = null;
        if (null != onResumeDeniedPermissions && null != onResumePermissionsCallBack) {
            isOnResume = true;
            permissionRequest = null;
            onResumePermissions(mainActivity, onResumeDeniedPermissions, onResumePermissionsCallBack);
        } else if (null != requestPermissionsCallBack && null != requestDeniedPermissions){
            requestPermissions(mainActivity, requestDeniedPermissions, requestPermissionsCallBack);
        }
    }

    /**
     * Ends the resume flow and then runs any parked on-demand request; isOnResume stays true
     * afterwards.
     */
    private static void onResumeDeniedPermissionsSucceed(Activity mainActivity) {
        isOnResume = true;
        dialog = null;
        onResumeDeniedPermissions = null;
        onResumePermissionsCallBack = null;
        if (null != requestPermissionsCallBack && null != requestDeniedPermissions) {
            requestPermissions(mainActivity, requestDeniedPermissions, requestPermissionsCallBack);
        }
    }

    /**
     * Clears the on-demand state on both grant and denial, including dialog and permissionRequest,
     * so the next flow starts fresh.
     */
    private static void requestPermissionsSucceed(Activity mainActivity) {
        requestPermissionsCallBack = null;
        requestDeniedPermissions = null;
        dialog = null;
        permissionRequest = null;
    }
}
