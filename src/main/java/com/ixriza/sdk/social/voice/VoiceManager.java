/*
 * Records voice clips to local AMR files, uploads them, downloads remote clips on demand and plays
 * either kind, all through one lazily created singleton. Recording and playback both go through
 * one VoiceHelper, whose events are forwarded to the caller's OnProgressListener. Downloads go
 * through the shared DownloadManager, and its task events are matched by id against the listeners
 * waiting in mOnPreloadMap. Playing a remote id first checks for a local marker left by upload,
 * then for a cached remote file, and only then fetches a signed download URL and queues a task
 * that starts playback when it completes. A proximity sensor callback switches audio between the
 * speaker and the earpiece.
 */
package com.ixriza.sdk.social.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.download.DownloadManager;
import com.ixriza.sdk.common.download.DownloadTask;
import com.ixriza.sdk.common.download.filetype.VoiceFileTypeHelper;
import com.ixriza.sdk.common.utils.FileUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.MD5Util;
import com.ixriza.sdk.common.utils.UploadUtils;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Files live under a voice folder for each app id, split into local and remote subfolders.
 * Implementing SensorEventListener lets proximity readings reroute audio.
 */
public class VoiceManager implements SensorEventListener {
    private static volatile VoiceManager sInstance = null;

    /**
     * playOrStop and getduration treat ids that start with this prefix as local recordings, and
     * look up any other id as a remote id.
     */
    private static final String LOCAL_ID_PREFIX = "local";
    /**
     * These are the result codes of playLocalByPath. Only playRemote tells the missing-file case
     * apart, which it uses to decide whether to start a download.
     */
    private static final int  SUCCESS = 1;
    private static final int  ERROR_FILE_NOT_EXISTS = -101;
    private static final int  ERROR_UNKNOWN = -102;
    private static final int RECORD_MAX_DURATION = 1000 * 60;//录制语音的最大长度（ms）

    /**
     * These cache the folder paths. While one is null, its getter rebuilds the path on each call,
     * so the current app id is read every time.
     */
    private static String sMainPath;
    private static String sLocalPath;
    private static String sRemotePath;

    private VoiceHelper mVoiceHelper;

    //上传语音
    private static final String URL_UPLOAD = HttpConstants.BASE_VOICE_URL + "/file/upload?";
    //获取下载文件的url
    private static final String URL_GET_DOWNLOAD = HttpConstants.BASE_VOICE_URL + "/file/download?";

    /**
     * This main-thread handler delivers the callback for an already cached download and removes
     * finished download tasks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the id of the recording in progress. It is set when startRecord succeeds and cleared
     * by stopCapture, cancelCapture or a failed start.
     */
    private String mCurrentRecordId;
    /**
     * Holds the remote id whose download is waiting to be played. While it is non-null, isPlaying
     * reports true and a new play request pauses that download.
     */
    private String mCurrentRemoteId;
    /**
     * onRecordStop drops the capture listener after its last callback. The play listener is
     * replaced on each successful play or pending remote play.
     */
    private OnProgressListener mOnCaptureListener;
    private OnProgressListener mOnPlayListener;
    /**
     * Maps a remote id to the listeners waiting for its download. Entries are removed when the
     * download completes, pauses or fails.
     */
    private HashMap<String, List<OnCompleteListener>> mOnPreloadMap = new HashMap<>();
    /**
     * Wall-clock start of the current recording, used as the base for the durations reported to
     * the capture listener.
     */
    private long mRecordStartTime = 0;


    /**
     * Caps recordings at RECORD_MAX_DURATION, wires up VoiceHelper events, and registers for
     * events of the shared DownloadManager for the lifetime of the singleton.
     */
    private VoiceManager(){
        mVoiceHelper = new VoiceHelper();
        mVoiceHelper.setRecordMaxDuration(RECORD_MAX_DURATION);
        mVoiceHelper.setEventListener(mVoiceEventListener);
        mSensorManager = (SensorManager) Global.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        DownloadManager.getInstance().addOnTaskEventListener(mDownloadEventListener);
    }

    /**
     * Double-checked locking over the volatile field yields a single instance even when several
     * threads call this first.
     */
    public static VoiceManager getInstance(){
        if (sInstance == null){
            synchronized (VoiceManager.class) {
                if (sInstance == null) {
                    sInstance = new VoiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Example with "/" as separator: app id "a1" gives BASE_DIR + "voice/a1/". With no app id,
     * both the id and its trailing separator are dropped, giving BASE_DIR + "voice/".
     */
    private String getMainPath(){
        if (sMainPath == null){
            String appId = GlobalController.getInstance().getAppId();
            return Global.BASE_DIR + "voice" + File.separator
                    + (appId == null? "" : appId) + (appId == null? "" : File.separator);
        }
        return sMainPath;
    }

    /**
     *
     * @return 返回本地录音存放路径
     */
    private String getLocalPath(){
        if (sLocalPath == null){
            return getMainPath() + "local" + File.separator;
        }
        return sLocalPath;
    }

    /**
     * 返回本地录音文件的路径
     * @param localVoiceId 录音文件本地id
     */
    private String getLocalFilePath(String localVoiceId){
        // A null id yields a null path, which upload reports as a failure before it touches the
        // file system.
        if (localVoiceId == null){
            return null;
        }
        return getLocalPath() + localVoiceId + ".amr";
    }

    /**
     * 返回远程录音的存放路径。
     */
    private String getRemotePath(){
        if (sRemotePath == null){
            return getMainPath() + "remote" + File.separator;
        }
        return sRemotePath;
    }

    /**
     * There is no null check here, so a null id becomes the file name "null.amr".
     */
    public String getRemoteFilePath(String remoteVoiceId){
        return getRemotePath() + remoteVoiceId + ".amr";
    }

    /**
     * Canonicalizes both paths, which resolves "..", then requires the target to lie strictly
     * below the folder. With base /x/local, the path /x/local/../remote/a resolves outside and
     * fails, /x/localX fails because of the separator, and the folder itself also fails. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String folderPath, String path){
        try {
            String base = new File(folderPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 如果正在播放则停止，
     * 暂停正在下载的音频文件
     */
    private void stopAndPlay(){
        // isPlaying is also true while a remote download is waiting to be played, so stopPlay may
        // be called with nothing actually sounding.
        if (isPlaying()){
            stopPlay();
        }
        // Pausing the pending download and clearing its id stops its later completion from
        // starting playback over the new request.
        if (mCurrentRemoteId != null){
            DownloadManager.getInstance().pauseTask(mCurrentRemoteId);
            mCurrentRemoteId = null;
        }
    }


    /**
     * 开始录音
     * @param listener 返回录音音量和录音已经进行的时间。
     * @return 返回true 开始录音 ，false 开始录音失败。
     */
    public boolean capture(OnProgressListener listener){
        // Only one recording runs at a time, so an unfinished one is cancelled and its id
        // discarded.
        if (isCapturing()){//如果存在正在录音的音频则取消录音
            cancelCapture();
        }
        // mkdirs creates the voice, app id and local folders in one step.
        File file = new File(getLocalPath());
        if (!file.exists()){
            file.mkdirs();
        }
        // The id is the prefix, then the millisecond clock, then a random UUID. It therefore
        // always starts with LOCAL_ID_PREFIX, and it is also the file name before ".amr".
        mCurrentRecordId = LOCAL_ID_PREFIX + String.valueOf(System.currentTimeMillis()) + UUID.randomUUID();
        mOnCaptureListener = listener;
        String fileName = getLocalFilePath(mCurrentRecordId);
        boolean started = mVoiceHelper.startRecord(fileName);
        // The start time is set only on success. On failure the id is cleared, so stopCapture
        // returns null.
        if (started){
            mRecordStartTime = System.currentTimeMillis();
        }else{
            mCurrentRecordId = null;
        }
        return started;
    }

    /**
     * 停止录音
     * @return 返回录音的本地id
     */
    public String stopCapture(){
        mVoiceHelper.stopRecord();
        // Returns the id and clears it, so a second call returns null.
        String tmp = mCurrentRecordId;
        mCurrentRecordId = null;
        return tmp;
    }

    /**
     * 取消录音
     */
    public void cancelCapture(){
        mVoiceHelper.stopRecord();
        mCurrentRecordId = null;
    }

    /**
     * 上传录音文件
     * @param localRecIdentifier 录音文件本地id
     * @param listener 语音文件上传的回调（是否成功、语音文件本地id、语音文件远程id）
     */
    public void upload(String localRecIdentifier, OnCompleteListener listener){
        // A missing id or file is reported synchronously through the listener with a null remote
        // id. Otherwise the result arrives later from the upload callback.
        String fileName = getLocalFilePath(localRecIdentifier);
        if (fileName == null || !FileUtil.exists(fileName)) {
            if (listener != null){
                listener.onComplete(false, localRecIdentifier, null);
            }
        }else{
            File file = new File(fileName);
            uploadVoice(file, localRecIdentifier, listener);
        }
    }



    /**
     * Sends the file to a freshly signed upload URL and treats the whole success body as the
     * remote id.
     */
    private void uploadVoice(File file, final String loacalVoiceId, final OnCompleteListener listener){
        String url = generateUploadUrl();
        UploadUtils.getInstance().uploadVoice(file, url, new UploadUtils.UploadFileHandler() {

            @Override
            public void onUploadSuccess(String jsonString) {
                if (listener != null)
                {
                    // 以远程id命名的文件夹中放一个以本地id命名的标记文件
                    File voiceRemoteFolder = new File(getLocalPath() + jsonString);
                    // Writes the marker that findLocal reads: a folder under the local path named
                    // by the remote id, holding one empty file named by the local id. A later play
                    // of the remote id can then use the local recording without downloading. The
                    // marker is written only when a listener is given, only if the folder stays
                    // inside the local path, and only if it does not exist yet. A failed
                    // createNewFile is ignored and the upload still counts as successful.
                    if (isInsideFolder(getLocalPath(), voiceRemoteFolder.getPath()) && !voiceRemoteFolder.exists())
                    {
                        voiceRemoteFolder.mkdirs();
                        File localVoiceFile = new File(voiceRemoteFolder.getPath() + File.separator
                                + loacalVoiceId);
                        try
                        {
                            localVoiceFile.createNewFile();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // Reports success with both ids, where the remote id is the raw response
                    // string.
                    listener.onComplete(true, loacalVoiceId, jsonString);
                }
            }

            @Override
            public void onUploadFailed(Exception e) {
                // A failure reports the local id with a null remote id.
                if (listener != null)
                    listener.onComplete(false, loacalVoiceId, null);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The timestamp is taken anew on each call, so each upload URL carries its own sign.
     */
    private String generateUploadUrl()
    {
        String appId = GlobalController.getInstance().getAppId();
        String appKey = GlobalController.getInstance().getAppKey();
        long timeStamp = System.currentTimeMillis();

        // Example: app id "a1" and timestamp 1000 give the params "appid=a1&timestamp=1000", and
        // the URL is URL_UPLOAD plus those params plus "&sign=" plus the sign.
        String urlParams = new StringBuilder("appid=").append(appId == null? "" : appId).append("&timestamp=").append(String.valueOf(timeStamp)).toString();
        // sign = MD5Util.ONEMD5(params + appKey), where params is "appid=<id>&timestamp=<millis>".
        // A null appId or appKey counts as "".
        String sign = MD5Util.ONEMD5(new StringBuilder(urlParams).append(appKey == null? "" : appKey).toString());

        return new StringBuilder(URL_UPLOAD).append(urlParams).append("&sign=").append(sign).toString();
    }

    /**
     * Signs the same appid and timestamp string as generateUploadUrl. The fileid is appended after
     * it and is not part of the signed text.
     */
    private String generateGetDownloadUrl(String remoteVoiceId)
    {
        String appId = GlobalController.getInstance().getAppId();
        String appKey = GlobalController.getInstance().getAppKey();
        long timeStamp = System.currentTimeMillis();

        String urlParams = new StringBuilder("appid=").append(appId == null? "" : appId).append("&timestamp=").append(String.valueOf(timeStamp)).toString();
        String sign = MD5Util.ONEMD5(new StringBuilder(urlParams).append(appKey == null? "" : appKey).toString());

        // Example: app id "a1", timestamp 1000 and id "r9" give
        // "...download?appid=a1&timestamp=1000&fileid=r9&sign=" followed by the sign.
        return new StringBuilder(URL_GET_DOWNLOAD).append(urlParams).append("&fileid=").append(remoteVoiceId).append("&sign=").append(sign).toString();
    }

    /**
     * 是否正在录音
     */
    public boolean isCapturing(){
        return mVoiceHelper.isRecording();
    }

    /**
     * 播放对应的语音，如果正在播放其他音频则停止其他音频播放，启动该音频的播放。否则开始播放该音频。
     * 暂停正在下载的音频。
     * @param recId 音频文件的id
     * @param listener 音频播放的回调
     * @return false 播放失败或不存在要播放的音频，ture 播放成功。
     */
    public boolean playOrStop(String recId, OnProgressListener listener){
        LogUtil.i("OneMTSDK", "playOrStop : " + recId);
        boolean result;
        if (StringUtil.isEmpty(recId)){
            result = false;
        }else{
            // Resolution order: a local id plays its own file. A remote id first tries the local
            // recording marked at upload through findLocal, then the cached download, and finally
            // starts a download.
            if (recId.startsWith(LOCAL_ID_PREFIX)){
                result = playLocal(recId, listener);
            }else{
                String localId = findLocal(recId);
                if (!StringUtil.isEmpty(localId)){
                    result = playLocal(localId, listener);
                }else{
                    // A true result here can mean that playback will only start after the download
                    // finishes.
                    result = playRemote(recId, listener);
                }
            }
        }
        return result;
    }

    /**
     * Reads the upload marker, which must contain exactly one child. An empty folder or one with
     * several entries yields null, and playback falls back to the remote path.
     */
    private String findLocal(String remoteId){
        File file = new File(getLocalPath() + remoteId);
        if (isInsideFolder(getLocalPath(), file.getPath()) && file.exists()){
            File[] childs = file.listFiles();
            if (childs != null && childs.length == 1){
                return childs[0].getName();
            }
        }
        return null;
    }

    /**
     * 播放本地的语音
     */
    private boolean playLocal(String localVoiceId, OnProgressListener listener){
        // Any result other than SUCCESS, including a missing file, is reported as false.
        String fullPath = getLocalFilePath(localVoiceId);
        return playLocalByPath(fullPath, listener) == SUCCESS;
    }


    /**
     * 如果本地不存在，则下载远程语音
     */
    private boolean playRemote(final String remoteVoiceId, final OnProgressListener listener){
        // The attempt to play the cached copy goes through playLocalByPath, which calls
        // stopAndPlay. Any earlier pending download is therefore already paused before a new one
        // is queued.
        boolean success = true;
        String fullPath = getRemoteFilePath(remoteVoiceId);
        int result = playLocalByPath(fullPath, listener);
        if (result != SUCCESS){
            if (result == ERROR_FILE_NOT_EXISTS){
                // The inner listener, not the caller's, waits for the download, and it starts
                // playback only if this id is still mCurrentRemoteId when the download finishes.
                // The caller's listener is kept for that later playback.
                success = download(remoteVoiceId, mInnerPrelodListener);
                if (success){
                    mOnPlayListener = listener;
                    mCurrentRemoteId = remoteVoiceId;
                }
            }else{
                // A file that exists but fails to start counts as a failure, and no download is
                // attempted.
                success = false;
            }
        }
        return success;
    }

    /**
     * Stops current playback and pauses any pending download before checking the file, so even a
     * request for a missing file ends what was playing.
     */
    private int playLocalByPath(String fullPath, OnProgressListener listener){
        int result;
        stopAndPlay();
        if (!FileUtil.exists(fullPath)){
            result = ERROR_FILE_NOT_EXISTS;
        }else{
            // The play listener is replaced only when the file exists.
            mOnPlayListener = listener;
            result = mVoiceHelper.startPlay(fullPath) ? SUCCESS : ERROR_UNKNOWN;
        }
        return result;
    }

    /**
     * Returns false only for a null id or for one whose cached path would leave the remote folder.
     * Otherwise it returns true, and the outcome arrives later through the listener.
     */
    public boolean download(final String remoteRecIdentifier, final OnCompleteListener listener)
    {
        if (remoteRecIdentifier == null)
            return false;
        if (!isInsideFolder(getRemotePath(), getRemoteFilePath(remoteRecIdentifier)))
            return false;
        //已经下载成功的音频文件
        File srcVoice = new File(getRemoteFilePath(remoteRecIdentifier));
        // When the file is already cached, success is posted to the main thread with the remote id
        // in both id slots, the same shape notifyDownloadState sends on completion.
        if (srcVoice.exists())
        {
            if (listener != null)
            {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onComplete(true, remoteRecIdentifier, remoteRecIdentifier);

                    }
                });
            }
        }
        else
        {
            // The listener is registered before the request is sent, so download events for this
            // id can reach it. A failed URL request reports failure to the waiting listeners.
            addPreloadListener(remoteRecIdentifier, listener);
            // The request body is empty, because every parameter travels in the signed URL.
            Map<String, Object> requestMap = new HashMap<String, Object>();
            final String url = generateGetDownloadUrl(remoteRecIdentifier);
            ApiResponseHandler handler = new ApiResponseHandler()
            {
                @Override
                protected void onRealSuccess(String jsonString)
                {
                    String downloadUrl = null;
                    try {
                        // The response must be a JSON object with a string "url". A parse error or
                        // a missing field leaves downloadUrl null, and the waiting listeners are
                        // told of failure.
                        JSONObject obj = new JSONObject(jsonString);
                        downloadUrl = obj.getString("url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!StringUtil.isEmpty(downloadUrl)){
                        // The remote id is handed to createDefaultTask, and notifyDownloadState
                        // later looks up listeners by the task's getIden value.
                        DownloadTask task = VoiceFileTypeHelper.createDefaultTask(remoteRecIdentifier, downloadUrl);
                        DownloadManager.getInstance().addTask(task);
                    }else{
                        notifyPreloadFailed(remoteRecIdentifier);
                    }
                }

                @Override
                protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg)
                {
                    // Keeps the base class handling, then fails every listener waiting on this id.
                    super.onRequestFailure(throwable, errorCode, errorMsg);
                    notifyPreloadFailed(remoteRecIdentifier);
                }
            };
            ApiHttpClient.post(Global.getApplicationContext(), url, requestMap, handler.setOption(url));
        }
        return true;
    }

    /**
     * 停止播放
     */
    public void stopPlay(){
        mVoiceHelper.stopPlay();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying(){
        // A download waiting to be played counts as playing, so callers see one continuous play
        // request.
        return mCurrentRemoteId != null || mVoiceHelper.isPlaying();
    }

    /**
     * 根据音频文件的id返回该音频的总时长。
     * @param recId 音频文件的id
     */
    public int getduration(String recId){
        // The id is routed by its prefix to the local or the remote file. Integer division by 1000
        // truncates, so 2500 from getDuration becomes 2 and anything under 1000 becomes 0.
        int duration;
        if (StringUtil.isEmpty(recId)){
            duration = 0;
        }else{
            String fullPath;
            if (recId.startsWith(LOCAL_ID_PREFIX)){
                fullPath = getLocalFilePath(recId);
            }else{
                fullPath = getRemoteFilePath(recId);
            }
            duration = mVoiceHelper.getDuration(fullPath);
            duration = duration / 1000;
        }
        return duration;
    }


    /**
     * Forwards start, progress, pause, success and failure events to notifyDownloadState, and
     * ignores add and remove events.
     */
    private DownloadManager.OnTaskEventListener mDownloadEventListener = new DownloadManager.OnTaskEventListener() {
        @Override
        public void onAdded(DownloadTask task) {

        }

        @Override
        public void onStart(DownloadTask task) {
            notifyDownloadState(task);
        }

        @Override
        public void onProgress(DownloadTask task) {
            notifyDownloadState(task);
        }

        @Override
        public void onPaused(DownloadTask task) {
            notifyDownloadState(task);
        }

        @Override
        public void onSuccess(DownloadTask task) {
            notifyDownloadState(task);
        }

        @Override
        public void onFailure(DownloadTask task) {
            notifyDownloadState(task);
        }

        @Override
        public void onRemoved(DownloadTask task) {

        }
    };

    /**
     * Looks up waiters by task id, and only the Completed and Paused states end the wait.
     * Completed sends (true, id, id) and Paused sends (false, null, id). In any other state the
     * entry stays in the map.
     */
    private void notifyDownloadState(DownloadTask task) {
        boolean finish = false;
        final String id = task.getIden();
        List<OnCompleteListener> listeners = mOnPreloadMap.get(id);
        if (listeners != null){
            for (OnCompleteListener listener : listeners) {
                DownloadTask.State state = task.getState();
                if (state == DownloadTask.State.Started) {
                } else if (state == DownloadTask.State.Completed) {
                    listener.onComplete(true, id, id);
                    finish = true;
                } else if (state == DownloadTask.State.Paused) {
                    listener.onComplete(false, null, id);
                    finish = true;
                } else if (state == DownloadTask.State.Downloading) {
                    task.getProgress().floatValue();
                }
            }
            // The entry is removed only after every listener for the id has been called.
            if (finish){
                listeners.clear();
                mOnPreloadMap.remove(id);
            }
        }
        // Removal of the finished task from DownloadManager is posted to the main thread instead
        // of happening inside this event callback.
        if (finish){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().removeTask(id);
                }
            });
        }
    }

    /**
     * Clears mCurrentRemoteId before playing, so the stopAndPlay inside playLocalByPath does not
     * pause the task that just finished. A result for any other id is ignored, so a superseded
     * download never starts playback.
     */
    private OnCompleteListener mInnerPrelodListener = new OnCompleteListener() {
        @Override
        public void onComplete(boolean finished, String localRecIdentifier, String remoteRecIdentifier) {
            if (finished){
                if (mCurrentRemoteId != null && mCurrentRemoteId.equals(remoteRecIdentifier)){
                    mCurrentRemoteId = null;
                    String localPath = getRemoteFilePath(remoteRecIdentifier);
                    playLocalByPath(localPath, mOnPlayListener);
                }
            }else{
                if (mCurrentRemoteId != null && mCurrentRemoteId.equals(remoteRecIdentifier)){
                    mCurrentRemoteId = null;
                }
            }
        }
    };

    /**
     * Removes the entry first, then tells each waiter (false, null, id), the same shape as a
     * paused download.
     */
    private void notifyPreloadFailed(String id){
        List<OnCompleteListener> listeners = mOnPreloadMap.remove(id);
        if (listeners != null){
            for (OnCompleteListener listener : listeners) {
                listener.onComplete(false, null, id);
            }
        }
    }

    /**
     * Creates the list on first use, and a null id is ignored. A listener already waiting for this
     * id is not added again, so it is called once per outcome.
     */
    private void addPreloadListener(String remoteVoiceId, OnCompleteListener listener){
        if (remoteVoiceId != null){
            List<OnCompleteListener> listeners = mOnPreloadMap.get(remoteVoiceId);
            if (listeners == null){
                listeners = new ArrayList<>();
                mOnPreloadMap.put(remoteVoiceId, listeners);
            }
            if (!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }


    /**
     * Adapts VoiceHelper events to OnProgressListener. Recording reports volume with elapsed
     * milliseconds, and its stop sends volume -1. Playback stop sends (-1, -1), and playback
     * progress sends volume 0 with the current position in the duration slot.
     */
    private VoiceHelper.OnEventListener mVoiceEventListener = new VoiceHelper.OnEventListener() {
        @Override
        public void onRecordUpdateMicState(float volume) {
            if (mOnCaptureListener != null){
                long endTime = System.currentTimeMillis();
                // Elapsed wall time since capture started, cast to int. For example, a start at
                // 1000 and a current time of 4500 give 3500.
                long duration = endTime - mRecordStartTime;
                mOnCaptureListener.onProgress(volume, (int)duration);
            }
        }

        @Override
        public void onRecordStop() {
            if (mOnCaptureListener != null){
                long endTime = System.currentTimeMillis();
                long duration = endTime - mRecordStartTime;
                mOnCaptureListener.onProgress(-1, (int)duration);
            }
            // After the final -1 callback the listener is dropped, so nothing more reaches it
            // until the next capture.
            mOnCaptureListener = null;
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayStop() {
            if (mOnPlayListener != null){
                mOnPlayListener.onProgress(-1, -1);
            }
        }

        @Override
        public void onPlayProgress(int currentPostion, int total) {
            if (mOnPlayListener != null){
                mOnPlayListener.onProgress(0, currentPostion);
            }
        }
    };


    /**
     * Upload passes the local and remote ids. A download passes the remote id in both slots on
     * success, and a null local id on failure or pause.
     */
    public interface OnCompleteListener{
        /**
         * @param localRecIdentifier 本地录制的文件的id
         * @param remoteRecIdentifier 远程录制的文件的id
         */
        void onComplete(boolean finished, String localRecIdentifier, String remoteRecIdentifier);
    }

    public interface OnProgressListener {
        /**
         * 当前音量大小
         * @param volume 当前录音音量大小
         * @param duration 已经过去的时间
         */
        void onProgress(float volume, int duration);
    }

    public interface OnPlayListener {
        void onStart();

        /**
         * @param duration 当前录音已经进行的时间
         * @param position 当前播放音频的偏移位置
         */
        void onProgress(int duration, int position);

        void onStop();
    }

    //#################################耳机状态##########################################

    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * A reading equal to the maximum range counts as far and selects the speaker. A nearer reading
     * switches to the earpiece only while VoiceHelper is playing; when idle the route is left as
     * it is. A pending download does not count as playing here.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float distance = sensorEvent.values[0];
        if (mVoiceHelper.isPlaying()){
            if (distance == mSensor.getMaximumRange()) {
                changeToSpeaker();
            } else {
                changeToReceiver();
            }
        }else{
            if (distance == mSensor.getMaximumRange()) {
                changeToSpeaker();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Normal mode with speakerphone on routes playback to the loudspeaker.
     */
    public void changeToSpeaker() {
        Context context = Global.getApplicationContext();
        if (context != null){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Only turns speakerphone off and leaves the audio mode as it was.
     */
    public void changeToHeadset() {
        Context context = Global.getApplicationContext();
        if (context != null){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Speakerphone off plus a call mode routes audio to the earpiece. MODE_IN_COMMUNICATION exists
     * only from Honeycomb (API 11), so older devices use MODE_IN_CALL instead.
     */
    public void changeToReceiver() {
        Context context = Global.getApplicationContext();
        if (context != null){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            else
            {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }
}
