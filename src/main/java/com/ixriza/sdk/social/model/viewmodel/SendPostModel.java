/*
 * Holds the post composer's views, taken from the activity's content view, and turns their
 * visibility and enabled state on and off for text-only, photo, video and sending modes. The
 * constructor sends every text change and click back to the activity, so the activity handles all
 * input and calls these methods to redraw. The activity must set boardType with setBoardType
 * before calling checkVideoPost, because that method compares it with the board of the video held
 * in VideoCacheManager. showSending and showNoSending are a pair: the second re-enables exactly
 * the inputs that the first disables.
 */
package com.ixriza.sdk.social.model.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.component.view.VideoPendingView;
import com.ixriza.sdk.social.manager.cache.VideoCacheManager;

public class SendPostModel {

    private Context mContext;

    /**
     * Loaded once in the constructor and public so the activity can run it on any view; the linear
     * interpolator keeps its speed constant through each cycle.
     */
    public Animation sendLoadingAnimation;

    public EditText write_post_et;
    public RelativeLayout image_parent;
    public SendButton sendPostBtn;
    public Button back_bt;
    public ImageView photo_iv;
    public RelativeLayout video_layout;
    public TextView time_tv;
    public ImageView video_iv;
    public ImageView deleteIv;
    public ImageView screenshotIv;
    public ImageView videorecardIv;
    public VideoPendingView videoPendingView;
    public View line;
    public TextView titietv;
    public TextView contengCountTv;
    public ImageView videoarrowIv;

    /**
     * Stays 0 until setBoardType is called; checkVideoPost shows video status only when this
     * equals the cached video's board.
     */
    private int boardType;

    /**
     * The activity is passed in as the Context and also as the text and click listener, so it must
     * implement both listener interfaces. Every ID looked up below must exist in contentView with
     * the cast type, or a later call fails with a null or cast error.
     */
    public SendPostModel(SendPostActivity context, View contentView) {

        mContext = context;

        videoPendingView = (VideoPendingView) contentView.findViewById(R.id.videopending);
        videoarrowIv = (ImageView) contentView.findViewById(R.id.videoarrow_iv);
        write_post_et = (EditText) contentView.findViewById(R.id.write_post_ed);
        sendPostBtn = (SendButton) contentView.findViewById(R.id.custom_send_bt);
        // The loading image is drawn centred on the button while it runs between start() and
        // stop().
        sendPostBtn.setLoadDrawableCenter(true);
        sendPostBtn.setLoadingImageResource(R.drawable.ixriza_loading_yellow);
        back_bt = (Button) contentView.findViewById(R.id.back);
        photo_iv = (ImageView) contentView.findViewById(R.id.photo_iv);
        video_layout = (RelativeLayout) contentView.findViewById(R.id.video_layout);
        image_parent = (RelativeLayout) contentView.findViewById(R.id.image_parent);
        time_tv = (TextView) contentView.findViewById(R.id.time);
        video_iv = (ImageView) contentView.findViewById(R.id.screenshot);
        deleteIv = (ImageView) contentView.findViewById(R.id.delete);
        screenshotIv = (ImageView) contentView.findViewById(R.id.doscreenshot);
        videorecardIv = (ImageView) contentView.findViewById(R.id.dovideorecard);
        line = contentView.findViewById(R.id.line);
        titietv = (TextView) contentView.findViewById(R.id.title);
        contengCountTv = (TextView) contentView.findViewById(R.id.content_tv_count_oas);

        // The counter starts as the fixed text "500"; this class never changes it, since edits go
        // to the activity's TextWatcher.
        contengCountTv.setText("500");
        sendLoadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ixriza_send_loading);
        LinearInterpolator lir = new LinearInterpolator();
        sendLoadingAnimation.setInterpolator(lir);

        // The activity receives text changes plus clicks from seven views, so its onClick has to
        // tell them apart by view.
        write_post_et.addTextChangedListener(context);
        sendPostBtn.setOnClickListener(context);
        back_bt.setOnClickListener(context);
        photo_iv.setOnClickListener(context);
        video_layout.setOnClickListener(context);
        screenshotIv.setOnClickListener(context);
        videorecardIv.setOnClickListener(context);
        deleteIv.setOnClickListener(context);



    }

    public int getBoardType() {
        return boardType;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    /**
     * Text-only mode: hides the attachment area, both previews and the delete icon.
     */
    public void resetText() {
        deleteIv.setVisibility(View.GONE);
        video_layout.setVisibility(View.GONE);
        photo_iv.setVisibility(View.GONE);
        image_parent.setVisibility(View.GONE);
    }

    /**
     * Photo mode shows the photo preview inside image_parent and hides the video layout; the
     * delete icon is visible so the attachment can be removed.
     */
    public void resetPhoto() {
        video_layout.setVisibility(View.GONE);
        photo_iv.setVisibility(View.VISIBLE);
        image_parent.setVisibility(View.VISIBLE);
        deleteIv.setVisibility(View.VISIBLE);
    }

    /**
     * Video mode is the mirror of resetPhoto: the video layout is shown and the photo preview is
     * hidden.
     */
    public void resetVideo() {
        deleteIv.setVisibility(View.VISIBLE);
        photo_iv.setVisibility(View.GONE);
        image_parent.setVisibility(View.VISIBLE);
        video_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Locks the text field and the photo and video inputs during a send; the back, delete,
     * screenshot and record views stay enabled.
     */
    public void showSending() {
        sendPostBtn.start();
        write_post_et.setEnabled(false);
        photo_iv.setEnabled(false);
        video_layout.setEnabled(false);
    }

    public void showNoSending() {
        sendPostBtn.stop();
        write_post_et.setEnabled(true);
        photo_iv.setEnabled(true);
        video_layout.setEnabled(true);

    }

    /**
     * 检查本版块视频的发送状态并更新UI：2：失败 1：正在发送，其他情况隐藏
     */
    public void checkVideoPost() {
        // The failure layout needs all four conditions: same board, post not successful, status 2
        // and the fail-show flag. With board 3, cached board 3 and status 2 but the fail-show flag
        // false, this branch is skipped, the status-1 test fails too, and the views are hidden.
        if (boardType == VideoCacheManager.getInstance().getVideoBoardType() && !VideoCacheManager.getInstance().isVideoPostSuccess() && VideoCacheManager.getInstance().getVideoSendStatus() == 2 && VideoCacheManager.getInstance().isVideoFailShow()) {
            videoarrowIv.setVisibility(View.VISIBLE);
            videoPendingView.restoreFailureLayout();
        } else if (VideoCacheManager.getInstance().getVideoSendStatus() == 1 && boardType == VideoCacheManager.getInstance().getVideoBoardType()) {
            videoarrowIv.setVisibility(View.VISIBLE);
            videoPendingView.restoreSendingLayout();
        } else {
            videoarrowIv.setVisibility(View.GONE);
            videoPendingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the raw text, neither trimmed nor checked for being empty.
     */
    public String getSendContent() {
        return write_post_et.getText().toString();
    }

    /**
     * Prefills the text with the cursor at its end and hides the screenshot and record icons;
     * payContent must not be null, since its length is read.
     */
    public void initPay(String payContent) {
        write_post_et.setText(payContent);
        write_post_et.setSelection(payContent.length());
        screenshotIv.setVisibility(View.GONE);
        videorecardIv.setVisibility(View.GONE);
    }

}
