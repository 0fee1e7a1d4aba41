/*
 * Shows the screenshot whose path ScreenShotManager holds, then runs three timed steps on the main
 * thread, each after 500 ms. First it plays the shutter sound and adds a 5 px padding border. Then
 * it removes the border and finishes with a fade-out. Last it opens the post composer with the
 * intent's "boardtype" (default 10) and "board_type" extras and clears the manager's
 * screenshotting flag, about 1.5 s after creation.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseActivity;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.manager.ScreenShotManager;

public class ScreenShotPicActivity extends BaseActivity {

    private ImageView mImageView;

    private SoundPool soundPool;

    private int sourceid;

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.ixriza_activity_screenshotspic, null);
        setContentView(contentView);
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，
        // 第二数据流类型，第三为声音质量
        sourceid = soundPool.load(this, R.raw.screenshot, 0);//第2个参数即为资源文件，第3个为音乐的优先级
        mImageView = (ImageView) findViewById(R.id.image_iv);
        // The stored path is parsed as a URI and handed to the ImageView.
        Uri uri = Uri.parse(ScreenShotManager.getInstance().getCurrentBitmapPath());
        mImageView.setImageURI(uri);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(sourceid, 1.0f, 1.0f, 0, 0, 1.0f);//播放音乐
                contentView.setPadding(5, 5, 5, 5);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setPadding(0, 0, 0, 0);
                        ScreenShotPicActivity.this.finish();
                        ScreenShotPicActivity.this.overridePendingTransition(0, R.anim.ixriza_alpha_out);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after this activity has finished, so the next screen is
                                // started through mContext.
                                ActivitySkipController.skipToSendPostActivity(mContext, getIntent().getIntExtra("boardtype", 10), true,getIntent().getStringExtra("board_type") );
                                ScreenShotManager.getInstance().setScreenShoting(false);
                            }
                        }, 500);
                    }
                }, 500);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound pool when the activity is destroyed, which the finish in the second
        // step brings about.
        soundPool.release();
    }
}
