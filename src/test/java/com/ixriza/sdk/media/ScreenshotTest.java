/*
 * Follows a screenshot from the send screen's photo button through the floating shot button to
 * what the server stores. shootFromSendScreen types a draft, picks the screenshot option, taps the
 * shot button and waits until the shot's screen is up and the screens have reopened. The tests
 * then send a ticket or a board post and read the server's record back with sent. Another path
 * closes the shot button without shooting, and the draft must come back unchanged, keeping any
 * gallery picture chosen earlier. The MediaTestCase helpers find and floating wait for laid-out
 * views and search the windows added over the game.
 */
package com.ixriza.sdk.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.GraphicActivity;
import com.ixriza.sdk.social.component.activity.community.OriginalPicActivity;
import com.ixriza.sdk.social.component.activity.community.ScreenShotPicActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.controller.ActivitySkipController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import game.ExampleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest extends MediaTestCase {

    /** From the send screen's photo button to the floating shot button over the game, and back to the restored draft. */
    private void shootFromSendScreen(String text) throws Exception {
        type(R.id.write_post_ed, text);
        // The photo button opens a chooser; its options are reached through find, which waits
        // until the chooser is laid out.
        top().findViewById(R.id.doscreenshot).performClick();
        settle();
        find(R.id.photochoose_screenshot).performClick();
        settle();
        floating(R.id.screenshot_iv).performClick();
        // The shot is taken on a thread of its own, whose answer opens the shot's screen.
        settleUntil(() -> top() instanceof ScreenShotPicActivity);
        later(2100); // the flash, then the screens are opened again one by one
    }

    @Test
    public void aScreenshotGoesWithTheTicket() throws Exception {
        call("login");
        // With true, openFeedback opens the send screen for a new ticket.
        call("openFeedback Purchase true");
        String text = "my castle is gone " + System.nanoTime();
        shootFromSendScreen(text);

        assertTrue(top() instanceof SendPostActivity);
        // The text typed before the shot survives the trip to the game and back, and the picture
        // is now shown in the draft.
        assertEquals(text, ((EditText) top().findViewById(R.id.write_post_ed)).getText().toString());
        assertEquals(View.VISIBLE, top().findViewById(R.id.photo_iv).getVisibility());
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        // image/upload.do then support/submit: the ticket's first message carries the picture.
        JSONObject msg = sent(text);
        assertEquals(20, msg.getInt("mediaType"));
        // A non-empty picture path shows the upload's answer was stored with the ticket's first
        // message.
        assertTrue(msg.getString("srcPic").length() > 0);
    }

    @Test
    public void aScreenshotGoesWithTheBoardPostAndTheBoardIsOpenAgainBelowTheDraft() throws Exception {
        call("login");
        call("showSocial");
        // Jumps straight to board 1, the id the stored post is checked against below.
        ActivitySkipController.skipToGraphicActivity(top(), "General", 1, false);
        settle();
        find(R.id.post_rl).performClick();
        settle();
        String text = "my best base " + System.nanoTime();
        shootFromSendScreen(text);

        assertTrue(top() instanceof SendPostActivity);
        // The screen just below the draft in the game's list of screens is the board again.
        assertTrue(ExampleGame.screens.get(ExampleGame.screens.size() - 2).get() instanceof GraphicActivity);
        top().findViewById(R.id.custom_send_bt).performClick();
        settle();
        // file/upload then post/add with the stored file's name.
        JSONObject post = sent(text);
        assertEquals(1, post.getInt("boardId"));
        // The screenshot is the post's only picture.
        assertEquals(1, post.getJSONArray("pictures").length());
    }

    @Test
    public void closingTheShotButtonGoesBackToTheDraftAsText() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        type(R.id.write_post_ed, "no picture after all");
        top().findViewById(R.id.doscreenshot).performClick();
        settle();
        find(R.id.photochoose_screenshot).performClick();
        settle();
        floating(R.id.close_iv).performClick();
        // 600 ms leaves room for the send screen to reopen after its 500 ms delay.
        later(600);

        assertTrue(top() instanceof SendPostActivity);
        assertEquals("no picture after all", ((EditText) top().findViewById(R.id.write_post_ed)).getText().toString());
        // Without a shot the image area stays gone, so the draft goes as text only.
        assertEquals(View.GONE, top().findViewById(R.id.image_parent).getVisibility());
    }

    @Test
    public void aGalleryPictureKeptThroughTheShotButtonOpensFullScreen() throws Exception {
        call("login");
        call("openFeedback Purchase true");
        top().findViewById(R.id.doscreenshot).performClick();
        settle();
        find(R.id.photochoose_album).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 64 by 48 PNG is written so the send screen has a file it can read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The file comes back as the answer to the GET_CONTENT intent that the album option
        // started.
        shadowOf(top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        // The draft keeps the picture while the player goes to the shot button, then closes it.
        top().findViewById(R.id.doscreenshot).performClick();
        settle();
        find(R.id.photochoose_screenshot).performClick();
        settle();
        floating(R.id.close_iv).performClick();
        later(600); // the send screen opens again after 500 ms
        assertTrue(top() instanceof SendPostActivity);
        top().findViewById(R.id.photo_iv).performClick();
        settle();
        // Tapping the kept picture opens it full screen, so the picture survived closing the shot
        // button.
        assertTrue(top() instanceof OriginalPicActivity);
    }
}
