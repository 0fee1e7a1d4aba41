/*
 * Wraps the RecNow recorder in a lazily created singleton and routes its events to either the
 * SDK's own callback or an external one. initRecNow must run first: on a real device it
 * initializes RecNow, hides its toolbar, registers the event listeners and clears earlier
 * recordings, while on an emulator it only logs. switchInSideCallBack and switchOutSideCallBack
 * set the routing flag. Start and stop reach whichever callback is selected, but error, pause and
 * resume reach only the internal one. isRecarding follows the start and stop events.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.FileHandleUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.main.callback.RecardCallBack;
import com.ixriza.sdk.social.main.callback.SDKInSideRecardCallBack;
import com.ixriza.sdk.social.util.TelephoneUtil;

public class ScreenRecordManager {

    //外部录屏回调
    private RecardCallBack outSideCallBack;
    //SDK内部录屏回调
    private SDKInSideRecardCallBack inSideCallBack;
    //用于标记当前录屏回调类型
    private boolean isInSideRecard = false;
    public String videoPath = null;
    /**
     * Changed only through setCurrentVideoTime; getNearVideoTime returns this value widened to
     * long rather than asking RecNow.
     */
    private int currentVideoTime = 0;
    /**
     * Set true by RecNow's start event and false by its stop event, and also writable through
     * setRecarding.
     */
    private boolean isRecarding = false;
    private Bitmap currentBitmap = null;
    private static ScreenRecordManager recNowManager;

    private ScreenRecordManager() {
    }

    public boolean isRecarding() {
        return isRecarding;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public void setRecarding(boolean isRecarding) {
        this.isRecarding = isRecarding;
    }

    public int getCurrentVideoTime() {
        return currentVideoTime;
    }

    public void setCurrentVideoTime(int currentVideoTime) {
        this.currentVideoTime = currentVideoTime;
    }

    /**
     * Shows the paused-recording toast only while a recording is running.
     */
    public void ifRecordingWillToast(Activity activity) {
        if (isRecarding) {
            ToastUtil.showToastShort(activity, R.string.sdk_record_paused_message);
        }
    }

    public static ScreenRecordManager getInstance() {
        if (recNowManager == null) {
            recNowManager = new ScreenRecordManager();
        }
        return recNowManager;
    }

    public void switchOutSideCallBack() {
        isInSideRecard = false;
    }

    public void switchInSideCallBack() {
        isInSideRecard = true;
    }

    public void initRecNow(Activity activity) {
        if (TelephoneUtil.isEmulator(activity)){
            //判断当前是虚拟机
            LogUtil.v("ScreenRecordManager","当前运行环境为: 虚拟机");
        } else {
            //判断当前为真机
            LogUtil.v("ScreenRecordManager","当前运行环境为: 真机");
            // RecNow is bound to the Application, not to the Activity passed in.
            RecNow.initializeWithApplication(activity.getApplication());
            RecNow.disableToolbar();
            initRecardCallBack();
            clearCache(activity);
        }
    }

    /*
     * 清理录制文件
     */
    public void clearCache(Context context) {
        // Recordings sit under external storage at shareplus/<package name>; its video, thumb and
        // picture subfolders are each passed to FileHandleUtil.deleteAllFile.
        String cacheDirectory = Environment.getExternalStorageDirectory()
                .getPath()
                + "/shareplus/"
                + context.getPackageName();
        FileHandleUtil.deleteAllFile(cacheDirectory + "/video");
        FileHandleUtil.deleteAllFile(cacheDirectory + "/thumb");
        FileHandleUtil.deleteAllFile(cacheDirectory + "/picture");
    }

    /*
     * 开始录制
     */
    public void startRecord() {
        RecNow.startRecord();
    }

    /*
     * 停止录制
     */
    public void stopRecord() {
        RecNow.stopRecord();
    }

    /*
     * 暂停录制
     */
    public void pauseRecord() {
        RecNow.pauseRecord();
    }

    /*
     * 恢复录制
     */
    public void resumeRecord() {
        RecNow.resumeRecord();
    }

    /*
     * 取消录制
     */
    public void cancelRecord() {
        // Also resets routing to the external callback, so the next recording reports there unless
        // switchInSideCallBack is called again.
        stopRecord();
        switchOutSideCallBack();
    }

    public String getNearVideoPath() {
        // Comes from RecNow, unlike getNearVideoTime, which reads the locally stored duration.
        return RecNow.getVideoPath();
    }

    public long getNearVideoTime() {
        return currentVideoTime;
    }

    /**
     * 初始化录屏callback
     */
    public void initRecardCallBack() {
        // The listeners read the callback fields when an event fires, so a callback set after
        // initRecNow still takes effect.
        RecNow.setOnStartListener(new RecNow.OnStartListener() {
            @Override
            public void onStart(int code, int subCode, String source) {
                // The flag is read as each event arrives, so switching routes during a recording
                // sends its later events to the other callback.
                if (isInSideRecard) {
                    if (inSideCallBack != null) {
                        inSideCallBack.onStartRecard(source);
                    }
                } else {
                    if (outSideCallBack != null) {
                        outSideCallBack.onStartRecard(source);
                    }
                }
                // Updated after the callback, so the callback still sees the earlier value of
                // isRecarding.
                isRecarding = true;
            }
        });
        RecNow.setOnStopListener(new RecNow.OnStopListener() {
            @Override
            public void onStop(int code, int subCode, String source) {
                if (isInSideRecard) {
                    if (inSideCallBack != null) {
                        inSideCallBack.onStopRecard(source);
                    }
                } else {
                    if (outSideCallBack != null) {
                        outSideCallBack.onStopRecard(source);
                    }
                }
                // Cleared after the stop callback, in the same order used on start.
                isRecarding = false;
            }
        }
        );
        // Error, pause and resume are forwarded only with internal routing; with external routing
        // they are dropped.
        RecNow.setOnErrorListener(new RecNow.OnErrorListener() {
            @Override
            public void onError(int errorCode) {
                if (isInSideRecard) {
                    if (inSideCallBack != null) {
                        inSideCallBack.onErrorRecard(errorCode);
                    }
                }
            }
        });
        RecNow.setOnPauseListener(new RecNow.OnPauseListener() {
            @Override
            public void onPause() {
                if (isInSideRecard) {
                    if (inSideCallBack != null) {
                        inSideCallBack.onPauseRecard();
                    }
                }

            }
        });
        RecNow.setOnResumeListener(new RecNow.OnResumeListener() {
            @Override
            public void onResume() {
                if (isInSideRecard) {
                    if (inSideCallBack != null) {
                        inSideCallBack.onResumeRecard();
                    }
                }

            }
        });
    }

    public RecardCallBack getOutSideCallBack() {
        return outSideCallBack;
    }

    public void setOutSideCallBack(RecardCallBack recardCallBack) {
        this.outSideCallBack = recardCallBack;
    }

    /**
     * The field is returned under the wider RecardCallBack type.
     */
    public RecardCallBack getInSideCallBack() {
        return inSideCallBack;
    }

    public void setInSideCallBack(SDKInSideRecardCallBack sdkInSideCallBack) {
        this.inSideCallBack = sdkInSideCallBack;
    }
}
