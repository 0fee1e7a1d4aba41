/*
 * Records microphone audio to a file and plays audio files back, reporting events to an optional
 * OnEventListener. Recording and playback each keep a lazily created media object and a boolean
 * flag that the start and stop methods check and flip, and startRecord refuses while either is
 * active. Playback prepares asynchronously, so onPrepared starts the player and its progress
 * polling. Completion, errors (through completion) and stopPlay all end in handleStop. Two Handler
 * runnables re-post themselves to poll mic amplitude and play position while the matching flag
 * stays set, and clean stops both and releases the media objects.
 */
package com.ixriza.sdk.social.voice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.R;

public class VoiceHelper implements
        IVoiceHelper,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    /**
     * Maximum recording length in milliseconds, passed to MediaRecorder.setMaxDuration; any value
     * of zero or below leaves the limit unset.
     */
    private int mRecordMaxDuration = -1;

    /**
     * Bound to the main looper, so the polling runnables and the listener calls they make run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnEventListener mEventListener;

    public VoiceHelper(){

    }

    @Override
    public boolean startRecord(String path) {
        // Recording and playback exclude each other; a call while either is active returns false
        // without touching the recorder.
        if (isRecording() || isPlaying()) {
            return false;
        }
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setOnInfoListener(this);
            mRecorder.setOnErrorListener(this);
        }
        try {
            // Returns the reused recorder to its initial state so source, format, encoder and
            // output can be set again, in the order MediaRecorder requires before prepare.
            mRecorder.reset();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioEncodingBitRate(6700);
            mRecorder.setOutputFile(path);
            // When the limit is reached the recorder fires onInfo, which ends recording through
            // stopRecord.
            if (mRecordMaxDuration > 0) {
                mRecorder.setMaxDuration(mRecordMaxDuration);
            }
            mRecorder.prepare();
            mRecorder.start();
            // Set only after start succeeds, so a failure anywhere above leaves the flag false and
            // the method returns false.
            mIsRecording = true;
            // Starts the 100 ms amplitude polling loop, which ends by itself once the flag is
            // cleared.
            trackRecordVolume();
        } catch (Exception e) {
            //录音失败时提示权限
            showPermissionAlertDialog();
            e.printStackTrace();
        }
        return isRecording();
    }

    /**
     * Built on the game main activity from Global rather than on any caller context; the confirm
     * button only closes the dialog.
     */
    private void showPermissionAlertDialog() {
        Resources resources = Global.getGameMainActivity().getResources();
        Dialog dialog = new AlertDialog.Builder(Global.getGameMainActivity())
                .setMessage(resources.getString(R.string.sdk_no_sound_permission_tooltip_android))
                .setPositiveButton(resources.getString(R.string.sdk_confirm_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void stopRecord() {
        // MediaRecorder.stop throws if no audio was captured, so the flag is cleared and the
        // listener told even then.
        if (mRecorder != null && isRecording()) {
            try {
                mRecorder.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            mIsRecording = false;
            if(mEventListener != null){
                mEventListener.onRecordStop();
            }
        }
    }

    public void setRecordMaxDuration(int duration){
        mRecordMaxDuration = duration;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public boolean startPlay(String path) {
        if (isPlaying()) {
            return false;
        }
        // Set before the asynchronous prepare so that a second startPlay arriving before
        // onPrepared is rejected; an exception from setDataSource or prepareAsync reverts it.
        mIsPlaying = true;
        if (mPlayer == null) {
            mPlayer = createMediaPlayer();
        }
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mIsPlaying = false;
        }
        return mIsPlaying;
    }
    private MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        return mediaPlayer;
    }
    @Override
    public void stopPlay() {
        // handleStop runs even if stop throws, so the flag and the listener stay in step.
        if (mPlayer != null && isPlaying()) {
            try {
                mPlayer.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
            handleStop();
        }
    }
    private void handleStop() {
        try {
            // Puts the player back in the idle state so the next startPlay can call setDataSource
            // on it again.
            mPlayer.reset();
        }catch (Exception e){
            e.printStackTrace();
        }
        mIsPlaying = false;
        if(mEventListener != null){
            mEventListener.onPlayStop();
        }
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Stops anything in progress first so the listener gets its stop callback, then releases the
     * native recorder and player.
     */
    public void clean(){
        if (mRecorder != null) {
            stopRecord();
            mRecorder.release();
        }
        if(mPlayer != null){
            stopPlay();
            mPlayer.release();
        }
    }

    /**
     * Uses a separate throwaway player with a synchronous prepare, so it blocks the calling thread
     * and leaves the playback player untouched. Returns 0 when the file can't be opened or
     * prepared, and the finally block releases the player in every case.
     */
    public int getDuration(String path){
        int duration = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return duration;
    }

    public void setEventListener(OnEventListener listener){
        mEventListener = listener;
    }
    /**
     * media recorder 信息回调
     * @param mediaRecorder
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        //正常结束如：超过最大时间长度，也会调用onInfo
        stopRecord();
    }

    /**
     * media recorder 错误回调
     * @param mediaRecorder
     * @param what
     * @param extra
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // Any recorder error ends recording the same way as a normal stop, including the
        // onRecordStop callback.
        stopRecord();
    }

    /**
     * media player 正常播放结束
     * @param mediaPlayer
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Natural end of playback; also reached after a player error, because onError returns
        // false.
        handleStop();
    }

    /**
     * media player 准备播放了
     * @param mediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only here, after the asynchronous prepare begun in startPlay finishes;
        // onPlayStart is still sent if start threw.
        try {
            mPlayer.start();
            tractPlayProgress();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mEventListener != null){
            mEventListener.onPlayStart();
        }
    }

    /**
     * media player 错误回调
     *
     * @param mediaPlayer
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, which resets the player and clears
        // the playing flag.
        return false;
    }

    /**
     * media player 信息回调
     *
     * @param mediaPlayer
     * @param what
     * @param extra
     * @return
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    //根据录音的音量变化，取代分贝刷新
    private void trackRecordVolume(){
        // 1000/10 gives a 100 ms delay, about ten amplitude samples per second.
        mHandler.postDelayed(mTrackRecordVolumeRunnable,1000/10);
    }
    private Runnable mTrackRecordVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if(mRecorder != null && isRecording()){
                //16位脉冲编码调制
                float max = mRecorder.getMaxAmplitude();
                // getMaxAmplitude returns the peak since the previous call on a 16-bit scale, so
                // dividing by 32768 maps it into 0..1; for example, a peak of 16384 gives 0.5.
                float db = max / 32768;
                if(mEventListener != null){
                    mEventListener.onRecordUpdateMicState(db);
                }
                // Re-posts only while recording; once stopRecord clears the flag, the next run
                // finds it false and the loop ends.
                trackRecordVolume();
            }
        }
    };

    private void tractPlayProgress(){
        // Reports the play position once per second while playing, with the first report one
        // second after start.
        mHandler.postDelayed(mTrackPlayProgressRunnable,1000);
    }

    private Runnable mTrackPlayProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting once handleStop clears the playing flag.
            if(mPlayer != null && isPlaying()){
                int currentPosition = mPlayer.getCurrentPosition();
                int duration = mPlayer.getDuration();

                if(mEventListener != null){
                    mEventListener.onPlayProgress(currentPosition, duration);
                }
                tractPlayProgress();
            }
        }
    };

    /**
     * onRecordStop and onPlayStop fire once per stop, from the stop methods or the media
     * callbacks; onRecordUpdateMicState and onPlayProgress come from the main-thread polling
     * runnables.
     */
    public interface OnEventListener{
        void onRecordStop();

        //16位脉冲编码调制，0-1的音量取值
        void onRecordUpdateMicState(float value);

        void onPlayStart();

        void onPlayStop();

        void onPlayProgress(int currentMillis, int durationMillis);
    }
}
