/*
 * Hosts the Unity player view and connects the Android lifecycle to the Sdk class and to the
 * helpers the scripts call. onCreate builds the player, asks for permissions, and creates
 * SystemUtil and SpeechHelper; the SDK is started from the permission callback. Later lifecycle
 * calls are passed on to Sdk. onDestroy tears things down in the reverse order of creation and
 * tells the SDK last.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belberio.plugin.Sdk;
import com.belberio.plugin.YeahPermission;
import com.belberio.plugin.YeahPermissionListener;

import org.cocos2dx.lib.SpeechHelper;
import org.cocos2dx.lib.SystemUtil;

/**
 * The launcher activity: hosts the Unity player and starts the script bridges. Lifecycle calls
 * reach Sdk only once initSdk has set its context.
 */
public class UnityPlayerNativeActivity extends Activity {
    /**
     * Public so other code can reach the player; runOnGLThread and onDestroy use it too.
     */
    public UnityPlayer mUnityPlayer;
    private SystemUtil mSystemUtil;
    private SpeechHelper mSpeechHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player sets UnityPlayer.currentActivity, which SpeechHelper reads when it is built.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Both outcomes call initSdk, so the SDK starts whether or not the permissions are
        // granted.
        Sdk.initPermission(this, new YeahPermissionListener() {
            @Override
            public void onSuccess() {
                Sdk.initSdk(UnityPlayerNativeActivity.this);
            }

            @Override
            public void onFail() {
                Sdk.initSdk(UnityPlayerNativeActivity.this);
            }
        });
        mSystemUtil = new SystemUtil(this);
        mSpeechHelper = new SpeechHelper(this);
        // Registered here and unregistered first in onDestroy, so the pair spans exactly one
        // activity lifetime.
        SystemUtil.registerBatteryReceiver(this);
    }

    /**
     * Queues the runnable on the player's rendering thread; it does not run on the calling thread.
     */
    public void runOnGLThread(Runnable runnable) {
        mUnityPlayer.queueGLThreadEvent(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Sdk.getContext() != null) {
            Sdk.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Sdk.getContext() != null) {
            Sdk.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Sdk.getContext() != null) {
            Sdk.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Sdk.getContext() != null) {
            Sdk.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Sdk.getContext() != null) {
            Sdk.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Sdk.getContext() != null) {
            Sdk.onActivityResult(requestCode, resultCode, data);
        }
        // Runs whether or not the SDK is up, so a permission flow that sent the user to the
        // settings screen still receives the result.
        YeahPermission.onActivityResult(this, requestCode, resultCode);
    }

    @Override
    protected void onDestroy() {
        SystemUtil.unregisterBatteryReceiver(this);
        mSpeechHelper.destroy();
        mSystemUtil.destroy();
        // The helpers are destroyed and the player is quit before the SDK is told, the reverse of
        // the order in onCreate.
        mUnityPlayer.quit();
        if (Sdk.getContext() != null) {
            Sdk.onDestroy();
        }
        super.onDestroy();
    }
}
