/*
 * Controls voice recording and plays voice clips, reporting back through registered callback
 * handles. Static entry points act on the single Instance set by the constructor. setSpeachAction
 * posts start, stop or cancel codes to a Handler. Start asks for RECORD_AUDIO through
 * YeahPermission and pauses background music, while stop or cancel resume it and set the recorded
 * length. playVoice plays an asset or absolute file with one MediaPlayer at a time and reports the
 * clip duration, or an empty string on failure, to the completion handle on the GL thread. The
 * isMusicPlaying flag is shared, so whichever of recording or playback finishes first restores the
 * music.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.ReflectionHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.belberio.plugin.YeahPermission;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class SpeechHelper {
    private UnityPlayerNativeActivity mActivity = null;
    private Toast mToast;
    private static String TAG = "SpeechHelper";
    /**
     * Set by the constructor; the static methods dereference it, so a SpeechHelper must exist
     * before any of them is called.
     */
    public static SpeechHelper Instance;

    public StringBuffer mResultText = new StringBuffer();
    private static SpeechHandler mSpeechHandler;
    /**
     * Built at construction from UnityPlayer.currentActivity, so that activity must already be
     * set; getVoicePath returns the same directory without the file name.
     */
    private String mAudioPath = Environment.getExternalStorageDirectory() + "/Android/data/"+ UnityPlayer.currentActivity.getPackageName() + "/files/" + "wavaudio.pcm";
    private String mAudioEncode = "/sdcard/iflytek/wavaudio.amr";
    /**
     * Callback handles, where 0 means none registered; each setter releases the previous non-zero
     * handle before storing the new one.
     */
    private int mVolumeChangeFunc = 0;
    private int mOnResultFunc = 0;
    private int mCompleteFunc = 0;
    /**
     * Wall-clock milliseconds taken in start; stop turns the elapsed time into _voiceLength in
     * whole seconds.
     */
    private long _recordStartTime = 0;
    private int _voiceLength = 0;

    /**
     * Codes accepted by setSpeachAction and dispatched by SpeechHandler.
     */
    private static final int SpeechStart = 1;
    private static final int SpeechStop = 2;
    private static final int SpeechCancel = 3;
    /**
     * True when this helper paused the background music and still has to resume it; set by start
     * and playVoiceInternal, cleared by whichever path resumes it.
     */
    private boolean isMusicPlaying = false;
    private boolean isVoicePlaying = false;
    private MediaPlayer voiceMediaPlayer;
    private String mCurrentPath;
    private Queue<String> _voicePathQueue = new LinkedList<String>();
    private boolean isAudioPermission = false;

    /**
     * The handler is created here, so start, stop and cancel run on the looper of the thread that
     * constructs the helper.
     */
    public SpeechHelper(UnityPlayerNativeActivity activity) {
        mActivity = activity;
        mToast = Toast.makeText(mActivity, "", Toast.LENGTH_SHORT);
        Instance = this;

        setParam();
        mSpeechHandler = new SpeechHandler(this);
        
        voiceMediaPlayer = null;
        mCurrentPath = null;
    }

    /**
     * Logs immediately and updates the single shared Toast on the UI thread, so a new tip replaces
     * the previous text instead of adding another toast.
     */
    public void showTip(final String str) {
        Log.d(TAG, str);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    public void destroy() {
        if (voiceMediaPlayer != null) {
            voiceMediaPlayer.release();
        }
    }

    /**
     * Runs only after permission succeeds; it records whether background music was playing before
     * pausing it, so stop and cancel resume music only when it had been playing.
     */
    void start() {
        checkPermission(new YeahPermission.PermissionsCallBack() {

            @Override
            public void onSucceed() {
                // 判断是否已有音效播放
                isMusicPlaying = Cocos2dxHelper.isBackgroundMusicPlaying();
                Log.d(TAG, "SpeechHelper start() code = " + isMusicPlaying);
                Cocos2dxHelper.pauseBackgroundMusic();
                _recordStartTime = System.currentTimeMillis();

                setParam();
            }

            @Override
            public void onFailure() {
                // The message is a string resource looked up by name at runtime.
                showTip(mActivity.getString(mActivity.getResources().getIdentifier("CheckAudioPermissionInNo", "string", mActivity.getPackageName())));
            }
        });

    }

    void stop() {
        // Rounds the elapsed time up to whole seconds: 2300 ms gives ceil(2.3) = 3, while exactly
        // 2000 ms gives 2.
        _voiceLength = (int) Math.ceil((System.currentTimeMillis() - _recordStartTime) / 1000.0);

        Log.d(TAG, "SpeechHelper start() code = " + isMusicPlaying);
        //重新开始播放音效
        if (isMusicPlaying) {
            isMusicPlaying = false;
            Cocos2dxHelper.resumeBackgroundMusic();
        }
        
    }

    void cancel() {
        // A cancelled recording has no length.
        _voiceLength = 0;
        Log.d(TAG, "SpeechHelper start() code = " + isMusicPlaying);
        //重新开始播放音效
        if (isMusicPlaying) {
            isMusicPlaying = false;
            Cocos2dxHelper.resumeBackgroundMusic();
        }

    }

    /**
     * Plays one clip at a time and reports to mCompleteFunc on the GL thread: the duration after
     * normal completion, or an empty string when a step fails.
     */
    public void playVoiceInternal(final String path) {
        if (path == null) {
            Log.e(TAG, "playVoiceInternal pPath is null");
            return;
        }
        isVoicePlaying = true;

        // 如果有其他语音在播放，则停掉
        if (voiceMediaPlayer != null) {
            try {
                voiceMediaPlayer.stop();
                voiceMediaPlayer.release();
                voiceMediaPlayer = null;
            } catch (Exception e) {
                isVoicePlaying = false;
                Log.e(TAG, "play voice: error state");
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ReflectionHelper.nativeCallLuaFunctionWithString(mCompleteFunc, "");
                    }
                });
            }
        }

        Log.e(TAG, path);
        // 播放指定语音
        voiceMediaPlayer = createMediaplayerFromAssets(path);
        if (voiceMediaPlayer == null) {
            isVoicePlaying = false;
            Log.e(TAG, "voice media player is null");
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ReflectionHelper.nativeCallLuaFunctionWithString(mCompleteFunc, "");
                }
            });
            return;
        }
        voiceMediaPlayer.setLooping(false);
        // Captured before start so the completion report can include it; MediaPlayer gives
        // milliseconds, so a 3.2 s clip reports 3200.
        final int duration = voiceMediaPlayer.getDuration();
        try {
            // Music is paused only if it is playing, and the flag lets the completion listener
            // know to resume it.
            if (Cocos2dxHelper.isBackgroundMusicPlaying()) {
                isMusicPlaying = true;
                Cocos2dxHelper.pauseBackgroundMusic();
            }
            // On completion the player is released and nulled so the next call does not stop it
            // again, music is resumed if this clip paused it, and the duration is reported.
            voiceMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // 释放播放器
                    voiceMediaPlayer.release();
                    voiceMediaPlayer = null;
                    isVoicePlaying = false;

                    if (isMusicPlaying) {
                        isMusicPlaying = false;
                        Cocos2dxHelper.resumeBackgroundMusic();
                    }

                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            ReflectionHelper.nativeCallLuaFunctionWithString(mCompleteFunc, ""+duration);
                        }
                    });

                }
            });
            voiceMediaPlayer.start();
        } catch (Exception e) {
            isVoicePlaying = false;
            Log.e(TAG, "play voice: error state");
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    ReflectionHelper.nativeCallLuaFunctionWithString(mCompleteFunc, "");
                }
            });
        }
    }

    /**
     * Paths starting with a slash are read as files and anything else as an asset name opened
     * through the AssetManager; the player is prepared synchronously, and any exception releases
     * it and returns null.
     */
    private MediaPlayer createMediaplayerFromAssets(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // 绝对路径要放在最前面
            if (path.startsWith("/")) {
                mediaPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor assetFileDescriptor = mActivity.getAssets().openFd(path);
                // The descriptor's offset and length select this asset's bytes within the packaged
                // file.
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            }
            mediaPlayer.prepare();
            // 1 is full volume on both channels.
            mediaPlayer.setVolume(1, 1);
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    // 播放外部语音文件
    public static void playVoice(String path) {
        Instance.playVoiceInternal(path);
    }

    public static String getResultText() {
        return Instance.mResultText.toString();
    }

    public static String getAudioPath() {
        return Instance.mAudioPath;
    }

    public static String getVoicePath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/"+ UnityPlayer.currentActivity.getPackageName() + "/files/";
    }

    public static boolean getIsVoicePlaying() {
        return Instance.isVoicePlaying;
    }

    /**
     * Posts the code to the handler, so the action runs later on the handler's thread rather than
     * the caller's; codes other than 1, 2 and 3 do nothing.
     */
    public static void setSpeachAction(int code) {
        Message msg = new Message();
        msg.what = code;
        mSpeechHandler.sendMessage(msg);
    }

    public static void setVolumeFunc(int func) {
        if (Instance.mVolumeChangeFunc != 0) {
            ReflectionHelper.nativeReleaseLuaFunction(Instance.mVolumeChangeFunc);
        }
        Instance.mVolumeChangeFunc = func;
    }

    public static void setResultFunc(int func) {
        if (Instance.mOnResultFunc != 0) {
            ReflectionHelper.nativeReleaseLuaFunction(Instance.mOnResultFunc);
        }
        Instance.mOnResultFunc = func;
    }

    public static void setCompleteFunc(int func) {
        if (Instance.mCompleteFunc != 0) {
            ReflectionHelper.nativeReleaseLuaFunction(Instance.mCompleteFunc);
        }
        Instance.mCompleteFunc = func;
    }

    /**
     * Runs on the UI thread because YeahPermission may start a request or show a dialog. Going
     * through requestPermissions means a plain denial reports onFailure without an explanation
     * dialog, and the call is parked if another permission flow is busy.
     */
    private void checkPermission(final YeahPermission.PermissionsCallBack permissionsCallBack) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                YeahPermission.requestPermissions(UnityPlayer.currentActivity, permissions, permissionsCallBack);
            }
        });
    }

    /**
     * Holds the helper weakly so queued messages do not keep it alive; each code maps to one
     * instance method.
     */
    static class SpeechHandler extends Handler {
        WeakReference<SpeechHelper> mReference;

        SpeechHandler(SpeechHelper speechHelper) {
            mReference = new WeakReference<SpeechHelper>(speechHelper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SpeechStart:
                    mReference.get().start();
                    break;
                case SpeechStop:
                    mReference.get().stop();
                    break;
                case SpeechCancel:
                    mReference.get().cancel();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @SuppressLint("SdCardPath")
    public void setParam() {
    }

}
