/*
 * Collects device and connectivity facts for a game activity and exposes them mostly through
 * static getters. The constructor stores the activity in a static field, caches the Android ID in
 * _imei and runs emulator detection once, so static methods that read mActivity, _imei or
 * _isEmulator depend on an instance having been built first. Battery level, network type and Wi-Fi
 * signal level live in static fields written by two broadcast receivers that
 * registerBatteryReceiver installs; the getters return whatever was last written, or 0 before any
 * broadcast. When a Lua callback id is set, each network broadcast posts the current type to Lua
 * on the GL thread.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.unity3d.player.ReflectionHelper;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtil {
    public SystemUtil(UnityPlayerNativeActivity activity) {
        // mActivity must be assigned before the calls below, because getImeiOrMeid and
        // isRunOnEmulator both read it.
        mActivity = activity;

        getImeiOrMeid();

        // getBrandModel runs here before _isEmulator is assigned, so on the first construction
        // this log shows brand and model even on an emulator.
        Log.d("test", "SystemUtil: "+getBrandModel());

        _isEmulator = isRunOnEmulator();

        Log.d("是否在模拟器上运行","run: 222"+_isEmulator);
    }

    /**
     * Returns true only when the whole string is ASCII digits, since matches() must consume every
     * character: "123" gives true and "12a" gives false. "" gives true because the star allows
     * zero digits, and null gives false.
     */
    public boolean isNumeric(String str){
        if (str == null) {
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches()){
            return false;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public String getImeiOrMeid() {
        TelephonyManager telephonyMgr = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyMgr != null) {
            try {
                _imei = Settings.System.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d("Morgan: androidId ",_imei);
                return _imei;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("jwqy imei", "getImeiOrMeid: "+_imei);
        if (_imei == null)
            _imei = "";

        return _imei;
    }

    public void destroy()
    {
    }

    /**
     * Stores the raw EXTRA_LEVEL value, or 0 when the extra is missing. It is not divided by
     * EXTRA_SCALE, so the value stays on whatever scale the system reports.
     */
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            System.out.print("Current battery level:" + batteryLevel);
        }
    };
    /**
     * Handles the three actions registered in registerBatteryReceiver. Each block compares against
     * a different action, so a given intent updates netType and netLevel through at most one of
     * them.
     */
    private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int rssi = wm.getConnectionInfo().getRssi();//获得信号强度值
                // Only WIFI_STATE_ENABLED changes state; other Wi-Fi states leave netType and
                // netLevel as they were.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        netType = NET_TYPE_WIFI;
                        // Maps RSSI onto 3 levels, 0 to 2.
                        netLevel = WifiManager.calculateSignalLevel(rssi, 3);
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only a connected state sets Wi-Fi here; a disconnect is not recorded by this
                    // block, and only the connectivity block below sets NET_TYPE_NONE.
                    if (state == NetworkInfo.State.CONNECTED) {
                        netType = NET_TYPE_WIFI;
                    }
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                Log.d("systemutil", "CONNECTIVITY_ACTION");

                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int rssi = wm.getConnectionInfo().getRssi();//获得信号强度值
                // netLevel is recomputed from Wi-Fi RSSI on every connectivity change, even when
                // the active network is mobile.
                netLevel = WifiManager.calculateSignalLevel(rssi, 3);

                if (info != null) {
                    if (info.isConnected()) {
                        // A connected network that is neither Wi-Fi nor mobile leaves netType
                        // unchanged.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            netType = NET_TYPE_WIFI;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//judge the phone type
                            // LTE without roaming gives 4G; UMTS, HSDPA, or EVDO_0 without roaming
                            // gives 3G; anything else gives 2G. For example, LTE while roaming
                            // fails the first test and falls through to the final else, giving 2.
                            int networkType = info.getSubtype();
                            TelephonyManager tm = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            if (networkType == TelephonyManager.NETWORK_TYPE_LTE
                                    && !tm.isNetworkRoaming()) {
                                netType = NET_TYPE_4G;
                            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                                    || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !tm
                                    .isNetworkRoaming())) {
                                netType = NET_TYPE_3G;
                            } else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE
                                    || networkType == TelephonyManager.NETWORK_TYPE_GPRS
                                    || (networkType == TelephonyManager.NETWORK_TYPE_CDMA && !tm
                                    .isNetworkRoaming())) {
                                netType = NET_TYPE_2G;
                            } else {
                                netType = NET_TYPE_2G;
                            }
                        }
                    } else {
                        netType = NET_TYPE_NONE;
                    }
                } else {
                    netType = NET_TYPE_NONE;
                }
            }

            // A positive id set by setNetCallback enables the call. netType is read when the
            // Runnable runs on the GL thread, not when it is posted, so a later broadcast can
            // change the value sent.
            if (_netCallback > 0)
            {
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectionHelper.nativeCallLuaFunctionWithString(_netCallback, Integer.toString(netType));
                    }
                });
            }
        }
    };

    /**
     * Registers both receivers on the given context; ACTION_BATTERY_CHANGED is sticky, so the
     * battery receiver gets the last battery broadcast right away.
     */
    public static void registerBatteryReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, intentFilter, null, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, filter, null, null);

    }

    public static void setNetCallback(int callback)
    {
        _netCallback = callback;
    }

    public static void unregisterBatteryReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered on this
        // context.
        context.unregisterReceiver(batteryReceiver);
        context.unregisterReceiver(networkReceiver);
    }

    public static String getSystemInfo()
    {
        // Joins signal level and battery level with a pipe, e.g. netLevel 2 and batteryLevel 85
        // give "2|85".
        return netLevel + "|" + batteryLevel;
    }

    /**
     * Queries ConnectivityManager directly instead of the cached netType, returning its type
     * constant (e.g. TYPE_WIFI) or -1 for a null context or no available active network.
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        }
        return -1;
    }


    public static int getBatteryNum() {
        return batteryLevel;
    }

    public static int getNetLevel()
    {
        return netLevel;
    }

    public static int getNetType()
    {
        return netType;
    }

    public static String getDeviceId() {
        // Returns the value cached by getImeiOrMeid, "" if no instance was built.
        Log.d("mytest", "getDeviceId: "+_imei);
        return _imei;
    }

    public static String getBrandModel() {
        Log.d("sdktest", "getBrandModel: ");

        // Returns "Emulator" when the flag is set, otherwise BRAND and MODEL joined with no
        // separator.
        if (_isEmulator)
            return "Emulator";

        return Build.BRAND + Build.MODEL;
    }

    /**
     * 检测模拟器
     */
    public static boolean isRunOnEmulator() {
        // Relies on mActivity from the constructor; the callback only logs what the library
        // reports.
        return EasyProtectorLib.checkIsRunningInEmulator(mActivity, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String msg) {
                Log.d("模拟器",msg);
            }
        });
    }

    public static String getSupportList() {
        // Pipe-separated names of getters, which a caller can split on "|".
        return "getDeviceId|getBatteryNum|getNetLevel|getSystemInfo|getConnectedType";
    }

    public static void restartApp() {
        // Relaunches the app with NEW_TASK and CLEAR_TASK, then kills this process so the launch
        // runs in a fresh process.
        Intent i = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int getStringId(Context context, String name) {
        // Looks up a resource id by name in this package's "string" type, returning 0 when none
        // matches; the drawable, style and anim methods below differ only in the type.
        return context.getResources().getIdentifier(
                name,
                "string",
                context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(
                name,
                "drawable",
                context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(
                name,
                "style",
                context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(
                name,
                "anim",
                context.getPackageName());
    }

    public static String getPackageTime()
    {
        // Returns a fixed string; nothing in the class computes or changes it.
        return "1546672058";
    }

    private static boolean _isEmulator = false;
    private static UnityPlayerNativeActivity mActivity;
    private static int netLevel = 0;
    /**
     * Holds one of the NET_TYPE constants, which are sent to Lua as decimal strings.
     */
    private static int netType = 0;
    private static int batteryLevel = 0;
    /**
     * 0 means no Lua callback.
     */
    private static int _netCallback = 0;

    private static final int NET_TYPE_NONE = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_2G = 2;
    private static final int NET_TYPE_3G = 3;
    private static final int NET_TYPE_4G = 4;

    private static String _imei = "";
}
