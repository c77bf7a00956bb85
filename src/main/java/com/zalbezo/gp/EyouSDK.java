/*
 * Exposes a singleton that games call for login, account binding, payments, customer service,
 * sharing, language and lifecycle hooks. Almost all of these calls forward their arguments to
 * EyouApi's singleton or to helper classes. sdkInitialize must come first: every call records the
 * activity in the static mActivity, and the first call also builds the instance, whose constructor
 * initializes EyouApi with that activity. Several methods pass mActivity rather than an activity
 * argument, so they act on whichever activity was registered last. A few methods read values
 * straight from shared preferences with fixed defaults.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zalbezo.api.EyouApi;
import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.a.d;
import com.zalbezo.gp.a.e;
import com.zalbezo.gp.a.f;
import com.zalbezo.gp.b.c;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnBindStatusListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSLGLoginListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ShareUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;

public class EyouSDK {

    private static EyouSDK instance;
    /**
     * Overwritten by every sdkInitialize call, and read by the methods that take no activity of
     * their own.
     */
    static Activity mActivity;

    /**
     * EyouApi.init receives the static mActivity, not the context argument, so mActivity must
     * already be set. sdkInitialize assigns it before constructing. The context goes only to
     * initOtherSDK.
     */
    public EyouSDK(Context context){
        LogUtil.d("Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        EyouApi.getInstance().init(mActivity);
        initOtherSDK(context);
    }

    public static EyouSDK sdkInitialize(Activity activity) {
        mActivity = activity;
        // Double-checked creation: the instance is built once, while mActivity is updated on every
        // call.
        if (instance == null){
            synchronized (EyouSDK.class){
                if (instance==null){
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }


    public static EyouSDK sdkInitialize(Activity activity, String... args) {
        mActivity = activity;
        if (instance == null){
            synchronized (EyouSDK.class){
                if (instance==null){
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }


    /**
     * These steps are the same as in the one-argument overload.
     */
    public static EyouSDK sdkInitialize(Activity activity, OnPermissionListener listener) {
        mActivity = activity;
        if (instance == null){
            synchronized (EyouSDK.class){
                if (instance==null){
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }


    /**
     * 设置完sdkInitialize之后调用才有效
     * @return
     */
    public static EyouSDK getInstance() {
        // Builds the instance from the last activity given to sdkInitialize. If none was ever
        // given, mActivity is null and EyouApi.init receives null.
        if (instance == null){
            synchronized (EyouSDK.class){
                if (instance==null){
                    sdkInitialize(mActivity);
                }
            }
        }

        return instance;
    }


    /**
     * 新手有礼
     *
     * @param activity
     * @param gameId
     * @param roleId
     * @param level
     * @param serverId
     */
    public void newGiftDialog(Activity activity, String gameId, String level, String roleId, String serverId) {
        EyouApi.getInstance().newGiftDialog(activity, gameId, level, roleId, serverId);
    }


    public void eyouPrePay(Activity activity, PayParam payParam) {
        EyouApi.getInstance().eyouPrePay(activity, payParam);
    }

    public void eyouPay(Activity activity, PayParam payParam) {
        EyouApi.getInstance().eyouPay(activity, payParam);
    }


    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        // Registers against mActivity rather than an activity supplied by the caller.
        EyouApi.getInstance().setOnGooglePayListener(mActivity, onGooglePayListener);
    }

    public void shareImage(Context context,String path){
        ShareUtil.shareImage(context,path);
    }

    public void openGoogleWebPay(Activity activity, String serverId, String roleId, String goodsId,OnCallBackListener callBackListener) {
        EyouApi.getInstance().openGoogleWebPay(activity, serverId, roleId, goodsId, callBackListener);
    }

    public void morePay(Activity act, String productID, String serverId, String roleId, String customInfo) {
        EyouApi.getInstance().morePay(act, productID, serverId, roleId, customInfo);
    }

    /**
     * 前往google play下载
     *
     * @param act
     * @param packageName
     */
    public void goGooglePlay(Context act, String packageName) {
        EyouApi.getInstance().goGooglePlay(act, packageName);
    }

    /**
     * 激活上报
     *
     * @param act
     * @param gameid
     * @param serverid
     * @param roleID
     */
    public void initEyouServiceInfo(Activity act, String gameid, String serverid, String roleID, OnActiveListener listener) {
        EyouApi.getInstance().initEyouServiceInfo(act, gameid, serverid, roleID, listener);
    }

    public void startForGift(Activity activity,String gameUrl, String serverId,String roleid){
        EyouApi.getInstance().startForGift(activity,gameUrl,serverId,roleid);
    }


    //账号设置
    public void showUserAccount(Activity activity, String roleid, String serverId, String gameId) {
        f.a(activity, roleid, serverId, gameId);
    }

    public String getFcmToken() {
        return GoogleServiceManager.getInstance().getFcmToken();
    }

    public void changeAccountLogin(Activity activity, final OnSLGLoginListener listener) {
        // The created object is not stored; only its construction takes effect.
        new com.zalbezo.gp.a.c(activity, listener);
    }

    /***************************************************** 用户系统 *******************************************************************************/
    /**
     * 登录
     * @param activity
     */
    public void login(Activity activity, final OnLoginListener listener) {
        // This c comes from the com.zalbezo.gp.b imports, not the com.zalbezo.gp.a.c used by
        // changeAccountLogin, and it is not stored either.
        new c(activity, listener);
    }

    /**
     * SLG登录
     * @param activity
     */
    public void SLGlogin(Activity activity, final OnSLGLoginListener listener) {
        // The listener is wrapped in SLGLoginCallback, which forwards each result to it and then
        // shows a toast.
        e.a().a(activity, new SLGLoginCallback(listener, activity));
    }


    public void SLGRelogin(Activity activity,final OnSLGLoginListener listener) {
        // Unlike SLGlogin, results are forwarded without toasts, and the extra "1" argument
        // selects a different overload on e.a().
        e.a().a(activity, "1",new OnSLGLoginListener() {
            @Override
            public void onLoginSuccessful(String uid, String url) {
                listener.onLoginSuccessful(uid, url);
            }

            @Override
            public void onLoginFailed(String msg) {
                listener.onLoginFailed(msg);
            }

        });

    }



    /**
     * 绑定FaceBook
     *
     * @param activity
     * @param gameId
     * @param listener
     */
    public void bindfacebook(Activity activity, String gameId, OnBindListener listener) {
        d.a().b(activity, gameId, listener);
    }

    /**
     * 绑定Google
     *
     * @param activity
     * @param gameId
     * @param listener
     */
    public void bindgoogle(Activity activity, String gameId, OnBindListener listener) {
        d.a().c(activity, gameId, listener);
    }


    /**
     * 绑定Eyou账号
     *
     * @param activity
     * @param gameId
     * @param listener
     */
    public void bindeyou(Activity activity, String gameId, OnBindListener listener) {
        d.a().a(activity, gameId, listener);
    }


    /**
     * 获取账户绑定状态
     *
     * @param activity
     * @param listener
     */
    public void getBindStatus(final Activity activity, final OnBindStatusListener listener) {
        d.a().a(activity, listener);
    }


    /**
     * 获取谷歌定价
     *
     * @param activity
     * @param skuList
     * @param onQueryPricesListener
     */
    public void getGooglePrice(final Activity activity, final ArrayList<String> skuList, final OnQueryPricesListener onQueryPricesListener) {
        EyouApi.getInstance().getPrice(activity, skuList, onQueryPricesListener);
    }

    /**
     * 免费购买
     */

    public void freePurchase(Activity activity, PayParam payParam) {
        // Fast repeated taps and a null payParam both return without any feedback. A payParam
        // failing checkParam shows a toast and stops, so only checked parameters reach
        // freePuchase.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }

        if (payParam == null) {
            return;
        }

        if (payParam !=null && !payParam.checkParam()) {
            String tips = "payParam is null";
            EyouToast.showToast(activity, tips);
            return;
        }
        EyouApi.getInstance().freePuchase(activity, payParam);
    }

    /**
     * 获取游戏ID
     */
    public String getGameID(Activity activity) {
        return EyouApi.getInstance().getGameID(activity);
    }


    public void openCustomerService(String roleid, String rolename, String serverId) {
        // The listener's callbacks are empty, so success or failure of loading is ignored in this
        // overload.
        EyouApi.getInstance().showIM(mActivity, roleid, rolename, serverId, new OnIMLoadingListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFaile() {
            }
        });
    }

    /**
     * 客服
     */
    public void openCustomerService(String roleid, String rolename, String serverId, final OnIMLoadingListener listener) {
        // Shows the chat for mActivity, not for an activity passed by the caller.
        EyouApi.getInstance().showIM(mActivity, roleid, rolename, serverId, listener);
    }


    public void onPause() {
        EyouApi.getInstance().onPause();
    }

    public void onResume() {
        EyouApi.getInstance().onResume();
        // After forwarding the resume, dismisses the SplashView instance obtained for mActivity.
        SplashView.getInstance(mActivity).dismiss();
    }

    public void onDestroy() {
        // Forwards the destroy for mActivity, the last registered activity.
        EyouApi.getInstance().onDestroy(mActivity);
    }

    public void requestPermission(String[] permission, final OnPermissionListener onPermissionListener) {
        // The permission request is made through mActivity, and its outcome arrives on
        // onPermissionListener.
        EyouApi.getInstance().requestPermission(mActivity, permission, onPermissionListener);
    }

    public void track(final Context context, String eventName, String roleid, String rolename, String serverId, String amount) {
        EyouApi.getInstance().track(context, eventName, roleid, rolename, serverId, amount);
    }

    /**
     * 获取设置的语言
     * @param
     * @return
     */
    public String getLang() {

        //默认语言
        return (String) SharedPreferencesUtils.getParam(mActivity, "lang", "en-US");
    }

    /**
     * 保存是否自动登录
     */
    public void setAutoLoginStauts(Context context, boolean isAutoLogin) {
        SharedPreferencesUtils.setParam(context, "autoLogin", isAutoLogin);
    }

    public void switchLang(Activity act) {
        EyouApi.getInstance().switchLang(act);
    }

    MaterialDialog mMaterialDialog;

    /**
     * 退出游戏弹框
     */
    public void exitDialog(Context mContext) {
        // The positive button only closes the dialog, so the game keeps running. The negative
        // button closes it and ends the process, and tapping outside also closes it. All four
        // texts are resolved by resource name through MResource each time the dialog is built.
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.setCanceledOnTouchOutside(true)
                .setTitle(mContext.getString(MResource.getIdByName(mContext, "string", "exit_login_tip")))
                .setMessage(mContext.getString(MResource.getIdByName(mContext, "string", "exit_login_message")))
                .setPositiveButton(mContext.getString(MResource.getIdByName(mContext, "string", "exit_login_positive_button")),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(mContext.getString(MResource.getIdByName(mContext, "string", "exit_login_negative_button")), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Kills this app's own process immediately, without finishing activities or
                // running their lifecycle callbacks.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        dialog.show();
    }


    public void initOtherSDK(Context context){
    }


    /**
     * Forwards each result to the caller's listener first and then shows a toast on the stored
     * activity. The toast texts are fixed Chinese words for success and failure.
     */
    class SLGLoginCallback implements OnSLGLoginListener {

        private OnSLGLoginListener listener;
        private Activity activity;

        public SLGLoginCallback(final OnSLGLoginListener listener, final Activity activity) {
            this.listener = listener;
            this.activity = activity;
        }


        @Override
        public void onLoginSuccessful(String facebookId, String loginId) {
            listener.onLoginSuccessful(facebookId, loginId);
            EyouToast.showToast(activity, "成功");
        }

        @Override
        public void onLoginFailed(String msg) {
            listener.onLoginFailed(msg);
            EyouToast.showToast(activity, "失败");
        }
    }

    public Boolean isOpenMorePay(Context act) {
        return EyouApi.getInstance().isOpenMorePay(act);
    }

    public Boolean isTWDCurrency(Context act) {
        return EyouApi.getInstance().isCurrency(act);
    }

    public Boolean isLocalCurrency(Context act){
        return EyouApi.getInstance().isLocalCurrency(act);
    }


    public String  getIp(Context act){
        // Each preference reader here passes its key and a String default to
        // SharedPreferencesUtils.getParam and casts the result to String. A value stored under the
        // key with another type would therefore throw ClassCastException.
        return (String) SharedPreferencesUtils.getParam(act, "Ip", "0.0.0.0");
    }

    public String  IpGeo(Context act){
        return (String) SharedPreferencesUtils.getParam(act, "IpGeo", "TW");
    }

    public String  ContinentId(Context act){
        return (String) SharedPreferencesUtils.getParam(act, "ContinentId", "1");
    }

    public String isCurrency(Context act){
        // Reads the "localc" preference directly, unlike isTWDCurrency and isLocalCurrency, which
        // ask EyouApi.
        return (String) SharedPreferencesUtils.getParam(act, "localc", "0");
    }

    public void ContinentId(Context act, final OnLocalListener onLocalListener){
        // This overload starts a lookup instead of reading a preference. It passes mActivity, not
        // act, to EyouApi.localCurrency, and the result arrives on onLocalListener.
        EyouApi.getInstance().localCurrency(mActivity,onLocalListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results using mActivity as the activity.
        EyouApi.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    int count = 0;

}
