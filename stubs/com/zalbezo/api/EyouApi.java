// Stand-in for the publisher's SDK core and its servers (sign-in, billing, customer service,
// tracking, push), which are not here. Each request that would go to a server is written to the
// log (tag "EyouApi") with its arguments; billing always answers unpaid; switches and flags come
// from the values cached with SharedPreferencesUtils.
package com.zalbezo.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.UUID;

public class EyouApi {
    public static final String TAG = "EyouApi";
    private static EyouApi instance;

    public static synchronized EyouApi getInstance() {
        if (instance == null) {
            instance = new EyouApi();
        }
        return instance;
    }

    /**
     * The guest account id of this device, made on first use and kept; renew makes a new one, as
     * a change of account does.
     */
    public static String guestUid(Context context, boolean renew) {
        String uid = (String) SharedPreferencesUtils.getParam(context, "guestUid", "");
        if (renew || uid.isEmpty()) {
            uid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.setParam(context, "guestUid", uid);
        }
        return uid;
    }

    public static void request(String name, Object... args) {
        StringBuilder text = new StringBuilder(name);
        for (Object arg : args) {
            text.append('|').append(arg);
        }
        Log.i(TAG, text.toString());
    }

    private static void unpaid(Activity activity, String name, Object... args) {
        request(name + " unpaid", args);
        EyouToast.showToast(activity, "Payment is not available: the order was not paid.");
    }

    private static void unpaid(Activity activity, String name, PayParam payParam) {
        unpaid(activity, name, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product,
                payParam.amount, payParam.cpOrderId, payParam.googleSku);
    }

    private static boolean flag(Context context, String key) {
        return (Boolean) SharedPreferencesUtils.getParam(context, key, false);
    }

    public void init(Activity activity) {
        request("init", activity);
    }

    public void newGiftDialog(Activity activity, String gameId, String level, String roleId, String serverId) {
        request("newGiftDialog", gameId, level, roleId, serverId);
    }

    public void eyouPrePay(Activity activity, PayParam payParam) {
        unpaid(activity, "eyouPrePay", payParam);
    }

    public void eyouPay(Activity activity, PayParam payParam) {
        unpaid(activity, "eyouPay", payParam);
    }

    public void freePuchase(Activity activity, PayParam payParam) {
        unpaid(activity, "freePuchase", payParam);
    }

    /**
     * The listener is not kept, so nothing set here is ever called back by this stub.
     */
    public void setOnGooglePayListener(Activity activity, OnGooglePayListener listener) {
        request("setOnGooglePayListener");
    }

    /**
     * The listener is never called; the only answer is the unpaid toast and the log line.
     */
    public void openGoogleWebPay(Activity activity, String serverId, String roleId, String goodsId, OnCallBackListener listener) {
        unpaid(activity, "openGoogleWebPay", serverId, roleId, goodsId);
    }

    public void morePay(Activity activity, String productID, String serverId, String roleId, String customInfo) {
        unpaid(activity, "morePay", productID, serverId, roleId, customInfo);
    }

    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Answers the four switches cached under isFBshow, isMorePayShow, isFbEffectShow and
     * isEvalShow; off when none is cached.
     */
    public void initEyouServiceInfo(Activity activity, String gameid, String serverid, String roleID, OnActiveListener listener) {
        request("initEyouServiceInfo", gameid, serverid, roleID);
        listener.onSuccess(flag(activity, "isFBshow"), flag(activity, "isMorePayShow"),
                flag(activity, "isFbEffectShow"), flag(activity, "isEvalShow"));
    }

    public void startForGift(Activity activity, String gameUrl, String serverId, String roleid) {
        request("startForGift", gameUrl, serverId, roleid);
    }

    /**
     * The listener is never called, so no prices come back from this stub.
     */
    public void getPrice(Activity activity, ArrayList<String> skuList, OnQueryPricesListener listener) {
        request("getPrice", skuList);
    }

    public String getGameID(Activity activity) {
        return (String) SharedPreferencesUtils.getParam(activity, "gameId", "");
    }

    /**
     * No customer-service server is here, so the listener always gets onFaile.
     */
    public void showIM(Activity activity, String roleid, String rolename, String serverId, OnIMLoadingListener listener) {
        request("showIM", roleid, rolename, serverId);
        listener.onFaile();
    }

    public void onPause() {
        request("onPause");
    }

    public void onResume() {
        request("onResume");
    }

    public void onDestroy(Activity activity) {
        request("onDestroy");
    }

    public void requestPermission(Activity activity, String[] permissions, OnPermissionListener listener) {
        EyouPermission.init().requestPermission(activity, permissions, listener);
    }

    public void track(Context context, String eventName, String roleid, String rolename, String serverId, String amount) {
        request("track", eventName, roleid, rolename, serverId, amount);
    }

    public void switchLang(Activity activity) {
        request("switchLang", SharedPreferencesUtils.getParam(activity, "lang", "en-US"));
    }

    public Boolean isOpenMorePay(Context context) {
        return flag(context, "isOpenMorePay");
    }

    public Boolean isCurrency(Context context) {
        return flag(context, "isCurrency");
    }

    public Boolean isLocalCurrency(Context context) {
        return flag(context, "isLocalCurrency");
    }

    /**
     * The listener is never called in this stub.
     */
    public void localCurrency(Activity activity, OnLocalListener listener) {
        request("localCurrency");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        request("onActivityResult", requestCode, resultCode);
    }
}
