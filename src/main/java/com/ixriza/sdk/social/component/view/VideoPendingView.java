/*
 * A banner that shows the state of a video post being sent. It has three layouts: sending with a
 * progress bar, failure with retry and discard actions, and success with a tick. Each restore
 * method makes the banner visible and sets all four state widgets, so they can be called in any
 * order. The sending and failure layouts also show ScreenRecordManager's current bitmap when one
 * exists. The listener setters wire callbacks to the retry text, the discard text and the video
 * area.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.manager.ScreenRecordManager;

public class VideoPendingView extends RelativeLayout {

    private Context context;
    private View view;
    private TextView videoresultTv;
    private TextView discardTv;
    private TextView retryTv;
    private ImageView successTickIv;
    private ProgressBar videoPb;
    private ImageView video_iv;
    private RelativeLayout video_layout;

    public VideoPendingView(Context context) {
        super(context);
        this.context = context;
        // In the layout editor init is skipped and the child fields stay null, so the restore and
        // listener methods depend on the non-editor path.
        if (isInEditMode()) {
            return;
        }
        init();
    }

    public VideoPendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        init();
    }

    private void init() {
        // Passing this as root attaches the layout to this view and returns this, so the lookups
        // below search the inflated children.
        view = View.inflate(context, R.layout.ixriza_view_videopending, this);
        videoPb = (ProgressBar) view.findViewById(R.id.videoprogress);
        discardTv = (TextView) view.findViewById(R.id.discard_tv);
        successTickIv = (ImageView) view.findViewById(R.id.successtick_iv);
        videoresultTv = (TextView) view.findViewById(R.id.videoresult_tv);
        retryTv = (TextView) view.findViewById(R.id.retry_tv);
        video_iv = (ImageView) view.findViewById(R.id.screenshot);
        video_layout = (RelativeLayout) view.findViewById(R.id.video_layout);
    }

    public void restoreSendingLayout() {
        setVisibility(VISIBLE);
        // Sets the image only when the manager has a bitmap; otherwise the image view keeps what
        // it showed before.
        if (ScreenRecordManager.getInstance().getCurrentBitmap() != null) {
            video_iv.setImageBitmap(ScreenRecordManager.getInstance().getCurrentBitmap());
        }
        videoresultTv.setText(getResources().getString(R.string.sdk_post_in_progress_message));
        videoPb.setVisibility(VISIBLE);
        retryTv.setVisibility(GONE);
        discardTv.setVisibility(GONE);
        successTickIv.setVisibility(GONE);
    }

    public void restoreFailureLayout() {
        if (ScreenRecordManager.getInstance().getCurrentBitmap() != null) {
            video_iv.setImageBitmap(ScreenRecordManager.getInstance().getCurrentBitmap());
        }

        setVisibility(VISIBLE);
        videoresultTv.setText(getResources().getString(R.string.sdk_post_failed_message));
        videoPb.setVisibility(GONE);
        retryTv.setVisibility(VISIBLE);
        discardTv.setVisibility(VISIBLE);
        successTickIv.setVisibility(GONE);
    }

    /**
     * The success layout leaves the image alone, so the preview from the previous state stays
     * visible.
     */
    public void restoreSuccessLayout() {
        setVisibility(VISIBLE);
        videoresultTv.setText(getResources().getString(R.string.sdk_posted_successfully_message));
        videoPb.setVisibility(GONE);
        retryTv.setVisibility(GONE);
        discardTv.setVisibility(GONE);
        successTickIv.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnRefreshClickListener(View.OnClickListener li) {
        // The listener goes to the retry text; of the three restore methods, only the failure
        // layout makes it visible.
        retryTv.setOnClickListener(li);
    }

    public void setOnResultClickListener(OnClickListener li) {
        // The listener goes to the discard text, which is likewise shown only by the failure
        // layout.
        discardTv.setOnClickListener(li);
    }

    public void setOnVideoClickListener(OnClickListener li) {
        video_layout.setOnClickListener(li);
    }
}
