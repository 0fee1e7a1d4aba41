package com.ixriza.sdk.social.component.activity.community;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseActivity;

/**
 * Plays the current screen recording and closes as soon as playback completes.
 */
public class VideoPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_activity_video);
        final VideoView videoView = (VideoView) findViewById(R.id.videoView1);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // The video location comes from RecNow's recording path and is parsed as a Uri for
        // VideoView.
        Uri uri = Uri.parse(RecNow.getVideoPath());
        videoView.setVideoURI(uri);
        videoView.start();
    }

}
