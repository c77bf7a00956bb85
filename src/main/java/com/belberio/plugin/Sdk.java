/*
 * Connects a Unity game's Lua scripts to the EyouSDK account, payment, customer-service and
 * tracking services, and to a few Android features. Lua calls these static methods; most of them
 * post their work to the Android UI thread through the activity stored by initSdk. Results go back
 * to Lua on the GL thread as pipe-separated strings sent to the callback id stored by setCallback.
 * The user id saved on login is passed to the later role-based calls. So initSdk must run first,
 * setCallback must run before login or logout, and login should succeed before the role-based
 * calls.
 */
package com.belberio.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.LogUtil;
import com.unity3d.player.ReflectionHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.belberio.fbhx2.LocalNotificationManager;

import java.lang.reflect.Field;

public class Sdk {
    private static final String TAG = "Sdk";
    /**
     * Set only by initSdk; every method that dereferences it throws a NullPointerException if it
     * runs before initSdk.
     */
    private static UnityPlayerNativeActivity _context;
    /**
     * Lua function handle used by login, logout and submitGameInfo; it stays 0 until setCallback
     * is called.
     */
    private static int _luaCallback = 0;
    private static int _shareCallback = 0;

    /**
     * Filled by a successful login and passed as the user id to customer service, gift, morePay,
     * track and service-info calls; it stays null until then.
     */
    public static String login_sdkUid;

    public static void loadLibrary() {
    }

    public static String mContinentId = "1";//用于获取缓存的大洲

    public static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Both outcomes of the permission dialog call listener.onSuccess, so the caller goes on the
     * same way whether or not the permissions were granted.
     */
    public static void initPermission(Activity activity, final YeahPermissionListener listener) {
        EyouPermission.init().showPermissionDialog(activity, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFail() {
                listener.onSuccess();
            }
        });
    }

    /**
     * Returns true without waiting for the SDK; when called off the UI thread, the splash and SDK
     * setup run later.
     */
    public static boolean initSdk(UnityPlayerNativeActivity context) {
        _context = context;

        // The splash is shown before sdkInitialize in the same UI-thread task, so it appears
        // before the SDK begins its setup.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"sdk 开始初始化 --展示过场图");
                SplashView.show(_context);
                EyouSDK.sdkInitialize(_context);

            }
        });

        Log.e(TAG,"sdk 完成初始化");
        return true;
    }

    /**
     * Maps the SDK's currency check to a code for Lua: 1 when it reports TWD currency, 2
     * otherwise.
     */
    public static int getCurrencyType() {
        return EyouSDK.getInstance().isTWDCurrency(_context) ? 1 : 2;
    }

    public static UnityPlayerNativeActivity getContext() {
        return _context;
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up a manifest meta-data entry by name and returns its string form; the result is null
     * only when the package lookup throws NameNotFoundException.
     */
    public static String getApiInfor(String getApiInforName) {
        String value = null;
        try {
            ApplicationInfo info = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            // get returns an Object, so toString makes numeric or boolean meta-data values come
            // back as text too.
            value = info.metaData.get(getApiInforName).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void share(final int shareType, final String title, final String content, final String url, int callback) {
        _shareCallback = callback;
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void setCallback(int callback) {
        _luaCallback = callback;
    }

    /**
     * The SDK login runs on the UI thread; its success is then reported to Lua on the GL thread. A
     * failed login sends nothing to Lua.
     */
    public static void login() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().login(_context, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String sdkUid) {
                        Log.d("sdkUid======",sdkUid);
                        login_sdkUid=sdkUid;
                        // Lua lives on the GL thread, so the callback is posted there rather than
                        // called from the UI-thread listener.
                        _context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same id fills all three fields; for id "abc" Lua receives
                                // "LOGIN|abc|abc|abc".
                                final String text = "LOGIN|" + sdkUid + "|" + sdkUid + "|" + sdkUid;
                                ReflectionHelper.nativeCallLuaFunctionWithString(_luaCallback,text);
                            }
                        });
                    }

                    @Override
                    public void onLoginFailed(String error) {
                    }
                });
            }
        });
    }

    public static void UserCenter() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Turns off SDK auto-login on the UI thread, then sends the plain string "LOGOUT" to the Lua
     * callback on the GL thread.
     */
    public static void logout() {
        Log.e("into java logout","111111");
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("into java logout","222222"+_context);
                EyouSDK.getInstance().setAutoLoginStauts(_context,false);
                Log.e("into java logout","333333");
                _context.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("into java logout","444444");
                        ReflectionHelper.nativeCallLuaFunctionWithString(_luaCallback,"LOGOUT");
                        Log.e("into java logout","55555");
                    }
                });
            }
        });
    }

    public static void showToolBar() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Opens the SDK customer-service screen for the given server and role; it makes the same call
     * as openGMView.
     */
    public static void enterPlatform(final String server_id, final String role_id) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().openCustomerService(server_id, role_id, login_sdkUid);
            }
        });
    }

    /**
     * Only dataType 2 does anything: it registers the role with the SDK service, and the SDK's
     * feature switches come back to Lua as one number.
     */
    public static void submitGameInfo(final String roleID, final String roleName, final int roleLevel, final String zoneID, final String serverName, final int vipLevel, final int dataType) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Case 1 and any value without a case do nothing.
                switch (dataType) {
                    case 1:
                        break;
                    case 2:
                        EyouSDK.getInstance().initEyouServiceInfo(_context, zoneID, roleID, login_sdkUid, new OnActiveListener() {
                            @Override
                            public void onSuccess(final boolean isFBshow,final boolean isMorePayShow,final boolean isFbEffectShow,final boolean isEvalShow) {
                                StringBuilder log= new StringBuilder();
                                log.append("isFBshow :"+isFBshow+"＋ isMorePayShow :"+isMorePayShow+" isFbEffectShow :"+isFbEffectShow+" isEvalShow :"+isEvalShow);
                                LogUtil.d(log + "");
                                // 各开关按位合并后传给 Lua
                                int _isFBshow = isFBshow ? 1: 0;
                                int _isMorePayShow = isMorePayShow ? 2 : 0;
                                int _isFbEffectShow = isFbEffectShow ? 4: 0;
                                int _isEvalShow = isEvalShow ? 8: 0;
                                // Each switch has its own bit, so the sum is the same as a bitwise
                                // OR; for example, if only isFBshow and isFbEffectShow are true,
                                // tag = 1 + 4 = 5 and Lua receives "EYOU_BUTTON|5".
                                final int tag = _isFBshow + _isMorePayShow + _isFbEffectShow + _isEvalShow;
                                _context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReflectionHelper.nativeCallLuaFunctionWithString(_luaCallback,"EYOU_BUTTON|"+tag);
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
        _context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public static void openFacebook(final String serverId, final String role_id, final String extra) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().startForGift(_context, serverId, role_id, login_sdkUid);
            }
        });
    }

    public static void openGMView(final String server_id, final String role_id) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().openCustomerService(server_id, role_id, login_sdkUid);
            }
        });
    }

    public static void openGooglePlay(){
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().goGooglePlay(_context, _context.getPackageName());
            }
        });
    }

    /**
     * Builds a PayParam from the Lua order data and sends it to the SDK's free-purchase path or to
     * the normal payment path.
     */
    public static void pay(final float price, final String productID, final String productName, final String zoneID, final String UIN, final String roleID, final String roleName, final String orderNum, final String sign) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("pay====",price+"|"+ productID+"|"+ productName+"|"+ zoneID+"|"+ UIN+"|"+ roleID+"|"+ roleName+"|"+ orderNum+"|"+ sign);
                PayParam payParam = new PayParam(); //定义一个charge, 并且按照条件写入参数
                payParam.serverId = zoneID;
                payParam.roleid = roleID;
                payParam.sdkuid = UIN; //此sdkUid就是对应用户的唯一标识
                payParam.product = productName;
                // The float becomes text through string concatenation, so 0.99f becomes "0.99" and
                // 30f becomes "30.0".
                payParam.amount = price +"";
                payParam.cpOrderId = orderNum;
                payParam.googleSku = productID;
                // This exact product id, or a product named "FreeGift", goes to freePurchase; any
                // other product goes to eyouPay.
                if (productID.equals("com.zalbezo.sldl.75")){
                    Log.d("eyouSDK--tw","0元礼包");
                    EyouSDK.getInstance().freePurchase(_context,payParam);
                }else {
                    if (productName.equals("FreeGift")){
                        Log.d("eyouSDK--en","0元礼包");
                        EyouSDK.getInstance().freePurchase(_context,payParam);
                    }else{
                        Log.d("eyouSDK","正常支付接口");
                        EyouSDK.getInstance().eyouPay(_context,payParam);
                    }
                }
            }
        });
    }

    /**
     * Shows a yes/cancel dialog; yes ends the game process, and cancel only closes the dialog.
     */
    public static void exitGame() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The style and strings are looked up by resource name at run time; getIdentifier
                // returns 0 when a name is not found.
                AlertDialog.Builder builder = new AlertDialog.Builder(_context, _context.getResources().getIdentifier("dialog_exit", "style", _context.getPackageName()));
                builder.setTitle(_context.getResources().getIdentifier("exitGame", "string", _context.getPackageName()));
                builder.setMessage(_context.getResources().getIdentifier("IsExitGame", "string", _context.getPackageName()));
                builder.setPositiveButton(_context.getResources().getIdentifier("yes", "string", _context.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Unity player is shut down first, and then System.exit ends the
                        // process so no activity is left running.
                        _context.mUnityPlayer.quit();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton(_context.getResources().getIdentifier("cancel", "string", _context.getPackageName()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Locks the activity to sensor landscape, then resumes the SDK and clears pending local
     * notifications.
     */
    public static void onResume() {
        // setRequestedOrientation is called only when the orientation differs, so a resume that is
        // already in landscape changes nothing.
        if (_context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            _context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        EyouSDK.getInstance().onResume();
        LocalNotificationManager.removeAllNotifications();
    }

    public static void onPause() {
        Log.i("YEAH", "onPause 1");

    }

    /**
     * Lua passes every argument as a string; the numbers are parsed here, and only "1" counts as a
     * repeating notification.
     */
    public static void pushNotification(
            final String triggerAfterSecond,
            final String title,
            final String content,
            final String isRepeat,
            final String intervalSecond,
            final String sound) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer.valueOf throws NumberFormatException for non-numeric text; for example,
                // "3600" with isRepeat "1" and interval "86400" gives a repeating notification
                // 3600 seconds later, every 86400 seconds.
                LocalNotificationManager.addNotification(
                        Integer.valueOf(triggerAfterSecond),
                        title,
                        content,
                        isRepeat.equals("1"),
                        Integer.valueOf(intervalSecond),
                        sound);
            }
        });
    }

    public static void onDestroy() {
        EyouSDK.getInstance().onDestroy();
    }

    /**
     * Asks for the camera permission through the SDK; either result is only logged, and nothing is
     * reported to Lua.
     */
    public static void applyCameraPermission(){
        String[] eyouPermission = new String[]{Manifest.permission.CAMERA};
        EyouSDK.getInstance().requestPermission(eyouPermission, new OnPermissionListener(){
            @Override
            public void onSuccess(){
                LogUtil.d("相机权限授权成功");
            }
            @Override
            public void onFail(){
                LogUtil.d("相机权限授权失败");
            }
        });
    }

    public static void applyAudioPermission(){
        String[] eyouPermission = new String[]{Manifest.permission.RECORD_AUDIO};
        EyouSDK.getInstance().requestPermission(eyouPermission, new OnPermissionListener(){
            @Override
            public void onSuccess(){
                LogUtil.d("录音授权成功");
            }
            @Override
            public void onFail(){
                LogUtil.d("录音授权失败");
            }
        });
    }

    /**
     * 获取自定义的渠道信息
     */
    public static String getCustom() {
        // A missing field comes back as null and is joined as the text "null"; for example, FLAVOR
        // "a" and CUSTOM "b" give "a_b".
        String FLAVOR = (String) getBuildConfigValue(_context,"FLAVOR");
        Object CUSTOM = getBuildConfigValue(_context,"CUSTOM");
        return FLAVOR + "_" + CUSTOM;
    }

    /**
     * 判断是否是自制的游戏渠道
     */
    public static boolean isZF() {
        // Uses Unity's current activity instead of _context, so this check works before initSdk; a
        // missing FLAVOR becomes "null", which returns false.
        Object FLAVOR = getBuildConfigValue(UnityPlayer.currentActivity,"FLAVOR");
        return ("" + FLAVOR).endsWith("_zf");
    }


    /**
     * 获取配置参数值
     */
    public static Object getBuildConfigValue(Context context,String fieldName) {
        try {
            // The class name is built from the runtime package name, and getField finds only
            // public fields; the static value is read with a null instance.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A fixed pipe-separated list of features that Lua can check before calling them.
     */
    public static String getSupportList() {
        return "login|pay|UserCenter|share|logout";
    }

    /**
     * Returns the value saved by an earlier call, or "1" at first; the new continent id is fetched
     * on the UI thread and only shows up in a later call.
     */
    public static String getContinentId() {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContinentId = EyouSDK.getInstance().ContinentId(_context);
                Log.e("lua:getContinentId---2",mContinentId);
            }
        });

        Log.e("lua:getContinentId--1",mContinentId);
        return mContinentId;
    }
    /**
     * Converts the numeric ids to strings and opens the SDK's extra-payment screen with the
     * logged-in user id and an empty last argument.
     */
    public static void morePay(final int roleId, final int serverId){
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().morePay(_context,String.valueOf(serverId), String.valueOf(roleId),login_sdkUid,"");
            }
        });
    }

    /**
     * Logs the event and sends it to the SDK tracker together with the logged-in user id.
     */
    public static void track(final String serviceId, final String roleId, final String roleLevel, final String eventName){
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("track","dev 事件打点: serviced: "+serviceId+" 角色id: "+roleId+"  角色等级: "+roleLevel+" 事件名称: "+eventName);
                EyouSDK.getInstance().track(_context,serviceId,roleId,login_sdkUid,roleLevel,eventName);
            }
        });
    }
}
