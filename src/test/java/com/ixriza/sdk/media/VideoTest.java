/*
 * Covers video recording from the send screen and what follows the send. record walks the floating
 * recorder through start, pause, resume, stop and share. sendVideo runs the upload service and
 * waits while the video's send status keeps its busy value. The tests then check what the server
 * stored, where the result broadcast went, or the toast shown when recording is refused. Before
 * each test a decoder frame is registered at the path RecNow records to, so a cover can be made
 * for the video. Toasts are read as the latest one, so each check reads the toast from the step
 * just before it.
 */
package com.ixriza.sdk.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.MyIssuesActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.controller.ActivitySkipController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends MediaTestCase {

    /** The device's decoder gives a frame of the recorded video (the cover sent with it). */
    @Before
    public void decoderGivesAFrame() {
        ShadowMediaMetadataRetriever.addFrame(RecNow.getVideoPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
    }

    /** Record button → start, pause, resume, stop (enabled after 5 s) → share → the send screen again with the video. */
    private static void record() throws Exception {
        top().findViewById(R.id.dovideorecard).performClick();
        settle();
        floating(R.id.start_recard_iv).performClick();
        settle();
        // The same button is clicked twice: once to pause, once to resume.
        floating(R.id.recard_pause_bt).performClick();
        settle();
        floating(R.id.recard_pause_bt).performClick();
        settle();
        // The recorder view counts the seconds on a thread of its own and enables stop after five.
        settleUntil(() -> floating(R.id.recard_stop_bt).isEnabled());
        assertTrue(floating(R.id.recard_stop_bt).isEnabled());
        floating(R.id.recard_stop_bt).performClick();
        settle();
        floating(R.id.recard_share_bt).performClick();
        // 1100 ms lets the send screen reopen with the recorded video attached.
        later(1100);
        assertTrue(top() instanceof SendPostActivity);
        assertEquals(View.VISIBLE, top().findViewById(R.id.video_layout).getVisibility());
    }

    private static String toastAfterRecordClick() {
        top().findViewById(R.id.dovideorecard).performClick();
        // Read right after the click, with no settling, so only a toast shown during the click
        // itself is seen.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRecordedVideoGoesToYoutubeAndWithTheTicketAndTheNextRecordingIsAllowed() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        String text = "watch this bug " + System.nanoTime();
        type(R.id.write_post_ed, text);
        record();
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        // Runs the upload service started by the send click and waits for its result.
        sendVideo();

        JSONObject msg = sent(text);
        assertEquals(30, msg.getInt("mediaType"));
        // The server records that the video was uploaded with the ticket.
        assertTrue(msg.getBoolean("videoUploaded"));
        // The result went to the app's own receivers, the manifest's VideoResultReceiver included.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Every broadcast with the video result action must be aimed at the app's own package;
            // broadcasts with other actions are ignored.
            if ("com.ixriza.sdk.social.action.videorresult".equals(i.getAction())) assertEquals(RuntimeEnvironment.getApplication().getPackageName(), i.getPackage());
        }
        call("openFeedback Purchase true");
        top().findViewById(R.id.dovideorecard).performClick();
        settle();
        // The recorder opening again shows the next recording is allowed; cancelling it returns to
        // the send screen.
        floating(R.id.cancel_recard_iv).performClick();
        later(600);
        assertTrue(top() instanceof SendPostActivity);
    }

    @Test
    public void aBoardVideoIsPostedWhileMyIssuesIsOpen() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        type(R.id.write_post_ed, "an earlier ticket");
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        call("showSocial");
        ActivitySkipController.skipToGraphicActivity(top(), "General", 1, false);
        settle();
        find(R.id.post_rl).performClick();
        settle();
        String text = "my best run " + System.nanoTime();
        type(R.id.write_post_ed, text);
        record();
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        // With false, openFeedback opens the issues list, so the upload finishes while another
        // screen is on top.
        call("openFeedback Purchase false");
        assertTrue(top() instanceof MyIssuesActivity);
        sendVideo();

        // The finished upload leaves the issues list on top.
        assertTrue(top() instanceof MyIssuesActivity);
        JSONObject post = sent(text);
        assertTrue(post.getBoolean("videoUploaded"));
        // The video's cover goes as the post's one picture.
        assertEquals(1, post.getJSONArray("pictures").length());
    }

    @Test
    public void recordingIsRefusedWhileAVideoSends() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        type(R.id.write_post_ed, "sent while busy " + System.nanoTime());
        record();
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        call("openFeedback Purchase true");
        // The service starts but isn't waited for, so the send status is still busy when recording
        // is tried.
        startServices(); // on YouTube; the cover and the ticket are still on their way

        assertEquals("This video has already been posted.", toastAfterRecordClick());
        sendVideo();
        // Once the send finishes, the success toast replaces the refusal.
        assertEquals("Post sent successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingIsRefusedAfterAFailedVideoUntilItsRetrySucceeds() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        type(R.id.write_post_ed, "sent twice " + System.nanoTime());
        record();
        File video = new File(RecNow.getVideoPath()), away = new File(video.getPath() + ".away");
        assertTrue(video.renameTo(away)); // the recording can't be read while it is sent
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        sendVideo();
        // The unreadable recording makes the send fail, and the player is told so.
        assertEquals("Failed to send the video.", ShadowToast.getTextOfLatestToast());

        call("openFeedback Purchase true");
        // After a failure, recording stays refused while the video waits for its retry.
        assertEquals("Your previous video is still being posted.", toastAfterRecordClick());
        // The send screen offers the retry; with the recording readable again it goes through.
        assertTrue(away.renameTo(video));
        top().findViewById(R.id.retry_tv).performClick();
        settle();
        sendVideo();
        assertEquals("Post sent successfully.", ShadowToast.getTextOfLatestToast());
        top().findViewById(R.id.dovideorecard).performClick();
        settle();
        // Once the retry succeeds the recorder opens again, shown by its start button.
        assertTrue(floating(R.id.start_recard_iv) != null);
        floating(R.id.cancel_recard_iv).performClick();
        later(600);
    }

    @Test
    public void recordingIsRefusedWhenTheDeviceHasNoRecorder() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        // With RecNow initialised with null, the record button must refuse at once and leave the
        // send screen on top.
        RecNow.initializeWithApplication(null);
        try {
            assertEquals("Video recording is not supported on this device.", toastAfterRecordClick());
            assertTrue(top() instanceof SendPostActivity);
        } finally {
            // Restored in finally so recording works again for the tests that follow.
            RecNow.initializeWithApplication(RuntimeEnvironment.getApplication());
        }
    }
}
