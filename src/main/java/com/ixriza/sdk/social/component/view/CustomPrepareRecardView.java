/*
 * Drives a floating recording panel through three states (prepare, recording and share) by
 * swapping which of three sub-layouts is visible. Button clicks in onClick call
 * ScreenRecordManager and RecNow. The recording lifecycle comes back through the
 * SDKInSideRecardCallBack built in initInsideCallBack, which starts and stops the timer and opens
 * the share panel. While recording, a TimeThread counts seconds into a Handler that updates the
 * elapsed label, enables stop after five seconds and stops recording at 600. A persisted
 * "video_tipindex" counter steps through a one-time tooltip sequence: indices 0–3 belong to the
 * prepare panel, 4–5 to the recording panel and 6 to the share panel.
 */
package com.ixriza.sdk.social.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseFloatingView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.DragController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.callback.SDKInSideRecardCallBack;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.support.main.IxriZaSupport;

/**
 * Every view field below is assigned in onCreateView, so reset, onRelease and the click handlers
 * depend on it having run first.
 */
public class CustomPrepareRecardView extends BaseFloatingView {

    private View prepareView;
    private View recardingView;
    private View shareView;
    private ImageView voice_switch_iv;
    private ImageView start_recard_iv;
    private ImageView cancel_recard_iv;
    private TextView recard_time_bt;
    private ImageView recard_stop_bt;
    private ImageView recard_share_bt;
    private ImageView recard_pause_bt;
    private TextView time_tv;
    /**
     * True while the microphone is unmuted through the voice button; the constructor and reset
     * force it back to false.
     */
    private boolean isOpenVoice = false;
    /**
     * Loop condition of TimeThread; set true just before recording starts and false on stop or
     * release, so the counting thread exits.
     */
    private boolean isStart = true;
    /**
     * Flipped by the pause button; while true, TimeThread skips counting.
     */
    private boolean isPause = false;
    private String type;
    private Thread timeThread;
    /**
     * Elapsed recording seconds. TimeThread increments it, and onStopRecard saves and zeroes it,
     * both while holding the view's monitor.
     */
    private int index = 0;
    /**
     * Passed unchanged to the send-post activity on cancel and share, along with type.
     */
    private int boardType;

    private View tiparea;
    private View tipIv1;
    private View tipIv2;
    private View tipIv3;
    private View tipIv4;
    private TextView tipContentTV;
    private TextView tipOKTv;
    /**
     * Makes the Handler enable the stop button only once per recording; resetRecardingView clears
     * it.
     */
    private boolean isSettingStopEnable = false;

    private AudioManager audioManager;

    public CustomPrepareRecardView(Context context) {
        super(context);
        // Muting at construction means a recording starts silent unless the voice button is
        // pressed.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(true);
            isOpenVoice = false;
        }
    }

    public int getBoardType() {
        return boardType;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Returns the panel to its prepare state. Clearing isStart also lets any running
        // TimeThread leave its loop.
        prepareView.setVisibility(View.VISIBLE);
        recardingView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        isStart = false;
    }

    /**
     * Re-syncs the tooltip to the stored index, then re-mutes the microphone and resets the voice
     * icon to its off image.
     */
    public void reset() {
        updatetipStatus();
        // Indices above 3 belong to the recording and share panels, so no prepare-panel tip is
        // shown. For example, a stored 4 loads the pause tip text but the area is then hidden.
        if (SPUtil.getIntFromSP(GlobalController.getInstance()
                .getGameMainActivity(), "video_tipindex") > 3) {
            tiparea.setVisibility(View.GONE);
        }
        audioManager.setMicrophoneMute(true);
        isOpenVoice = false;
        // Arabic in portrait uses the port_ drawable variants; the same language and orientation
        // test picks images throughout this class.
        if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            voice_switch_iv.setImageResource(R.drawable.port_ixriza_voice_gray);
        }else{
            voice_switch_iv.setImageResource(R.drawable.ixriza_voice_gray);
        }
    }

    /**
     * Maps the stored index to one visible arrow plus tip and button text. For example, 2 shows
     * the third arrow, the cancel tip and the "next" label. Any value outside 0–6 hides the tip
     * area. This method never makes the area visible itself; callers do that.
     */
    private void updatetipStatus() {
        int index = SPUtil.getIntFromSP(GlobalController.getInstance()
                .getGameMainActivity(), "video_tipindex");
        switch (index) {
            case 0:
                tipIv1.setVisibility(View.VISIBLE);
                tipIv2.setVisibility(View.INVISIBLE);
                tipIv3.setVisibility(View.INVISIBLE);
                tipIv4.setVisibility(View.INVISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_next_tooltip));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_start_tooltip));
                break;

            case 1:
                tipIv1.setVisibility(View.INVISIBLE);
                tipIv2.setVisibility(View.VISIBLE);
                tipIv3.setVisibility(View.INVISIBLE);
                tipIv4.setVisibility(View.INVISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_next_tooltip));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_turn_the_voice_tooltip));
                break;
            case 2:
                tipIv1.setVisibility(View.INVISIBLE);
                tipIv2.setVisibility(View.INVISIBLE);
                tipIv3.setVisibility(View.VISIBLE);
                tipIv4.setVisibility(View.INVISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_next_tooltip));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_cancel_tooltip));
                break;
            case 3:
                tipIv1.setVisibility(View.INVISIBLE);
                tipIv2.setVisibility(View.INVISIBLE);
                tipIv3.setVisibility(View.INVISIBLE);
                tipIv4.setVisibility(View.VISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_got_it_button));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_drag_tooltip));
                break;
            case 4:
                tipIv1.setVisibility(View.INVISIBLE);
                tipIv2.setVisibility(View.VISIBLE);
                tipIv3.setVisibility(View.INVISIBLE);
                tipIv4.setVisibility(View.INVISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_next_tooltip));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_pause_tooltip));
                break;
            case 5:
                tipIv1.setVisibility(View.INVISIBLE);
                tipIv2.setVisibility(View.INVISIBLE);
                tipIv3.setVisibility(View.VISIBLE);
                tipIv4.setVisibility(View.INVISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_got_it_button));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_finish_tooltip));
                break;
            case 6:
                tipIv1.setVisibility(View.INVISIBLE);
                tipIv2.setVisibility(View.VISIBLE);
                tipIv3.setVisibility(View.INVISIBLE);
                tipIv4.setVisibility(View.INVISIBLE);
                tipOKTv.setText(mContext.getResources().getString(
                        R.string.sdk_record_got_it_button));
                tipContentTV.setText(mContext.getResources().getString(
                        R.string.sdk_record_to_post_tooltip));
                break;
            default:
                tiparea.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs after a tip click. Index 4 is the first recording-panel tip and 6 is the share-panel
     * tip, so reaching either from the previous panel hides the area instead of showing a tip
     * meant for a panel that is not on screen.
     */
    private void updateTipareaVisibility() {
        int tipIndex = SPUtil.getIntFromSP(GlobalController.getInstance()
                .getGameMainActivity(), "video_tipindex");
        if (tipIndex == 4 || tipIndex == 6) {
            tiparea.setVisibility(View.GONE);
        }
    }

    /**
     * The inside callback must be installed and switched to before startRecord, so that
     * onStartRecard reaches this view and starts the timer.
     */
    private void resetRecardingView() {
        ScreenRecordManager.getInstance().setInSideCallBack(initInsideCallBack());
        recard_time_bt.setText("0:00");
        isStart = true;
        ScreenRecordManager.getInstance().switchInSideCallBack();
        ScreenRecordManager.getInstance().startRecord();
        // Stop stays disabled and grey until the Handler has counted five seconds.
        recard_stop_bt.setEnabled(false);
        if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recard_stop_bt.setImageResource(R.drawable.port_ixriza_stop_gray);
            recard_pause_bt.setImageResource(R.drawable.port_ixriza_suspend);
        } else {
            recard_stop_bt.setImageResource(R.drawable.ixriza_screencast_off);
            recard_pause_bt.setImageResource(R.drawable.port_ixriza_suspend);
        }
        // Clears pause and stop-enable state left over from a previous recording.
        isPause = false;
        isSettingStopEnable = false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, which is what the InflateParams suppression covers.
        View view = inflater.inflate(R.layout.ixriza_view_prepare_recard, null);
        tiparea = view.findViewById(R.id.tiparea);
        tipIv1 = view.findViewById(R.id.tiparrow1);
        tipIv2 = view.findViewById(R.id.tiparrow2);
        tipIv3 = view.findViewById(R.id.tiparrow3);
        tipIv4 = view.findViewById(R.id.tiparrow4);
        tipContentTV = (TextView) view.findViewById(R.id.tipcontent);
        tipOKTv = (TextView) view.findViewById(R.id.tipok);
        // Underlines the tip button text.
        tipOKTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Tapping anywhere in the tip area advances the tooltip sequence.
        tiparea.setOnClickListener(this);
        prepareView = view.findViewById(R.id.prepare_recard_layout);
        recardingView = view.findViewById(R.id.recarding_layout);
        shareView = view.findViewById(R.id.share_recard_layout);
        start_recard_iv = (ImageView) view.findViewById(R.id.start_recard_iv);
        voice_switch_iv = (ImageView) view.findViewById(R.id.voice_switch_iv);
        cancel_recard_iv = (ImageView) view.findViewById(R.id.cancel_recard_iv);
        start_recard_iv.setOnClickListener(this);
        voice_switch_iv.setOnClickListener(this);
        cancel_recard_iv.setOnClickListener(this);
        recard_time_bt = (TextView) view.findViewById(R.id.recard_time_bt);
        recard_pause_bt = (ImageView) view.findViewById(R.id.recard_pause_bt);
        recard_stop_bt = (ImageView) view.findViewById(R.id.recard_stop_bt);
        recard_pause_bt.setOnClickListener(this);
        recard_stop_bt.setOnClickListener(this);
        time_tv = (TextView) view.findViewById(R.id.complete_time_tv);
        recard_share_bt = (ImageView) view.findViewById(R.id.recard_share_bt);
        recard_share_bt.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Recording only starts when RecNow reports it is enabled; otherwise a short toast is
        // shown and a "RecordNotSupport" event is logged.
        if (id == start_recard_iv.getId()) {
            if (RecNow.isEnabled() == true) {
                resetRecardingView();
                showRecardingView();
                IxriZaSupport.logEvent("RecordStart",null);
            } else {
                ToastUtil.showToastShort(GlobalController.getInstance()
                        .getGameMainActivity(), R.string.sdk_record_video_not_support_message);
                IxriZaSupport.logEvent("RecordNotSupport",null);
            }

        } else if (id == voice_switch_iv.getId()) {
            // Flips microphone mute and the icon according to the current flag, then inverts the
            // flag. For example, from false it unmutes, shows the coloured icon and becomes true.
            if (isOpenVoice) {
                audioManager.setMicrophoneMute(true);
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    voice_switch_iv.setImageResource(R.drawable.port_ixriza_voice_gray);
                }else{
                    voice_switch_iv.setImageResource(R.drawable.ixriza_voice_gray);
                }
            } else {
                audioManager.setMicrophoneMute(false);
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    voice_switch_iv.setImageResource(R.drawable.port_ixriza_voice);
                }else{
                    voice_switch_iv.setImageResource(R.drawable.ixriza_voice);
                }
            }
            isOpenVoice = isOpenVoice ? false : true;
            // Prints the resulting mute state to standard output.
            System.out.println(audioManager.isMicrophoneMute());
        } else if (id == cancel_recard_iv.getId()) {
            // Cancel tears down the drag controller, marks recording off, returns to the prepare
            // state, sets the pending post's status to 1 if there is one, and opens the send-post
            // activity.
            DragController.getInstance().destroy();
            ScreenRecordManager.getInstance().setRecarding(false);
            onRelease();
            if (GlobalController.getInstance().getTempPost() != null) {
                GlobalController.getInstance().getTempPost().setPostStatus(1);
            }
            ActivitySkipController.skipToSendPostActivity(GlobalController.getInstance()
                    .getGameMainActivity(), boardType, true, type);

        } else if (id == recard_pause_bt.getId()) {
            // Only requests pause or resume; the onPauseRecard and onResumeRecard callbacks swap
            // the icon and stop or restart the timer thread.
            if (isPause) {
                ScreenRecordManager.getInstance().resumeRecord();
            } else {
                ScreenRecordManager.getInstance().pauseRecord();
            }
            isPause = isPause ? false : true;
        } else if (id == recard_stop_bt.getId()) {
            // Only requests a stop; the switch to the share panel happens in onStopRecard.
            ScreenRecordManager.getInstance().stopRecord();

        } else if (v.getId() == recard_share_bt.getId()) {
            // Share follows the cancel path but also flags video operation on GlobalController and
            // sets status 3 instead of 1.
            DragController.getInstance().destroy();
            ScreenRecordManager.getInstance().setRecarding(false);
            onRelease();
            GlobalController.getInstance().setOperateVideo(true);
            if (GlobalController.getInstance().getTempPost() != null) {
                GlobalController.getInstance().getTempPost().setPostStatus(3);
            }
            ActivitySkipController.skipToSendPostActivity(getContext(),
                    boardType, true, type);
        } else if (v.getId() == tiparea.getId()) {
            // Advances the persisted tip index by one and redraws. For example, tapping on step 3
            // stores 4, and updateTipareaVisibility then hides the area.
            int tipIndex = SPUtil.getIntFromSP(GlobalController.getInstance()
                    .getGameMainActivity(), "video_tipindex");
            tipIndex++;
            SPUtil.putIntToSP(GlobalController.getInstance()
                    .getGameMainActivity(), "video_tipindex", tipIndex);
            updatetipStatus();
            updateTipareaVisibility();
        }
    }

    /**
     * Shows the recording panel with the tip area visible, then corrects the tip.
     */
    private void showRecardingView() {
        prepareView.setVisibility(View.GONE);
        recardingView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.GONE);
        tiparea.setVisibility(View.VISIBLE);
        // The value read here is the one from before the write below, so the later >5 test uses
        // the old index.
        int tipIndex = SPUtil.getIntFromSP(GlobalController.getInstance()
                .getGameMainActivity(), "video_tipindex");
        // Jumps the sequence to the first recording tip. For example, a stored 1 becomes 4, and
        // the pause tip is shown.
        if (tipIndex < 4) {
            SPUtil.putIntToSP(GlobalController.getInstance()
                    .getGameMainActivity(), "video_tipindex", 4);
        }
        updatetipStatus();
        // A stored 6 or higher means the recording tips were already seen. The area is hidden even
        // though updatetipStatus has just filled it with the share-tip text.
        if (tipIndex > 5) {
            tiparea.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the share panel and raises the tip index to at least 6. A stored 7 or higher falls
     * into updatetipStatus's default and hides the area.
     */
    private void showShareView() {
        prepareView.setVisibility(View.GONE);
        recardingView.setVisibility(View.GONE);
        shareView.setVisibility(View.VISIBLE);
        tiparea.setVisibility(View.VISIBLE);
        if (SPUtil.getIntFromSP(GlobalController.getInstance()
                .getGameMainActivity(), "video_tipindex") < 6) {
            SPUtil.putIntToSP(GlobalController.getInstance()
                    .getGameMainActivity(), "video_tipindex", 6);
        }
        updatetipStatus();
        // Stores a frame of the finished file on ScreenRecordManager as the current bitmap.
        ScreenRecordManager.getInstance().setCurrentBitmap(
                getVideoThumbnail(RecNow.getVideoPath()));
    }

    /**
     * Builds the callback that connects recorder events to this view's timer and panels.
     */
    private SDKInSideRecardCallBack initInsideCallBack() {
        SDKInSideRecardCallBack insideCallBack = new SDKInSideRecardCallBack() {

            @Override
            public void onStartRecard(String videoPath) {
                startTiming();
            }

            @Override
            public void onStopRecard(String videoPath) {
                // Clears isStart before interrupting, so the thread exits whether it is sleeping
                // or about to re-check the loop.
                isStart = false;
                if (timeThread != null) {
                    timeThread.interrupt();
                }
                ScreenRecordManager.getInstance().switchOutSideCallBack();
                // Takes the same lock as TimeThread's increment, so the saved time cannot gain a
                // second between being read and being reset to zero.
                synchronized (CustomPrepareRecardView.this) {
                    ScreenRecordManager.getInstance().setCurrentVideoTime(index);
                    index = 0;
                }
                // refresh reads the time just saved into the completion label before the share
                // panel appears.
                refresh();
                showShareView();
            }

            @Override
            public void onErrorRecard(int errorCode) {
                ToastUtil.showToastShort(mContext, R.string.sdk_record_cause_error_message);
            }

            @Override
            public void onPauseRecard() {
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recard_pause_bt.setImageResource(R.drawable.port_ixriza_play);
                }else{
                    recard_pause_bt.setImageResource(R.drawable.port_ixriza_play);
                }
                // Interrupting ends the current TimeThread through its InterruptedException catch.
                // index keeps its value, so the thread started on resume continues the count.
                timeThread.interrupt();
            }

            @Override
            public void onResumeRecard() {
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recard_pause_bt.setImageResource(R.drawable.port_ixriza_suspend);
                }else{
                    recard_pause_bt.setImageResource(R.drawable.port_ixriza_suspend);
                }
                // Starts a fresh thread, because the one interrupted on pause has already
                // finished.
                startTiming();
            }
        };
        return insideCallBack;
    }

    /**
     * Each call creates and starts a new thread, and the field then refers only to the newest one.
     */
    public void startTiming() {
        timeThread = new TimeThread();
        timeThread.start();
    }

    /**
     * A no-argument Handler posts to the looper of the thread that constructs the view, which lets
     * TimeThread update widgets through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the elapsed seconds sent by TimeThread.
            int time = msg.what;
            // Runs once per recording. The first tick of 5 or more enables the stop button.
            if (time >= 5 && isSettingStopEnable == false) {
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recard_stop_bt.setImageResource(R.drawable.port_ixriza_stop);
                }else{
                    recard_stop_bt.setImageResource(R.drawable.port_ixriza_stop);
                }
                recard_stop_bt.setEnabled(true);
                isSettingStopEnable = true;
            }
            // At 600 seconds (10:00) recording is stopped through RecNow and the label is left
            // unchanged.
            if (time >= 600) {
                RecNow.stopRecord();
            } else {
                // Formats as minutes:seconds with seconds padded to two digits. For example, 65
                // becomes "1:05" and 75 becomes "1:15".
                int minutes = time / 60;
                int seconds = time % 60;
                String dateTime;
                if (seconds <= 9) {
                    dateTime = minutes + ":" + "0" + seconds;
                } else {
                    dateTime = minutes + ":" + seconds;
                }
                recard_time_bt.setText(dateTime);
            }
        }
    };

    /**
     * Formats the time saved by onStopRecard for the completion label in the same way. For
     * example, 9 becomes "0:09".
     */
    public void refresh() {
        String dateTime;
        int time = ScreenRecordManager.getInstance().getCurrentVideoTime();
        int minutes = time / 60;
        int seconds = time % 60;
        if (seconds <= 9) {
            dateTime = minutes + ":" + "0" + seconds;
        } else {
            dateTime = minutes + ":" + seconds;
        }
        time_tv.setText(dateTime);
    }

    /**
     * Counts one tick per second of unpaused recording.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // This loop is left when isStart becomes false or when the thread is interrupted.
                while (isStart) {
                    if (!isPause) {
                        Thread.sleep(1000);
                        synchronized (CustomPrepareRecardView.this) {
                            // Checks isStart again after the sleep, under the lock, so a stop
                            // during the sleep does not add one more second after onStopRecard has
                            // saved the count.
                            if (!isStart) {
                                break;
                            }
                            index = index + 1;
                            // The incremented count travels to the Handler as the message's what
                            // value.
                            handler.sendEmptyMessage(index);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    //录制的视频中取一帧图片作为缩略图
    public static Bitmap getVideoThumbnail(String filePath) {
        // Returns null if the path cannot be opened or no frame can be read. The frame comes from
        // getFrameAtTime with no time argument.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in every case, and any failure from release is caught so
            // the method still returns.
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

}
