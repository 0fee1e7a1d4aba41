/*
 * Drives the community screens from the game through CommunityTest's row, item, click and toast
 * helpers. One test follows a post's video to its watch page and downloads it. Another registers
 * the companion app in the shadow package manager and checks what the board passes to it. The last
 * ends the session on the server before a post is sent. Each test first logs in and opens a board
 * by name through openBoard.
 */
package com.ixriza.sdk.community;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.PlayOnlineActivity;
import com.ixriza.sdk.social.component.activity.community.PostDetailActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.util.PackageUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.ixriza.sdk.community.CommunityTest.click;
import static com.ixriza.sdk.community.CommunityTest.item;
import static com.ixriza.sdk.community.CommunityTest.row;
import static com.ixriza.sdk.community.CommunityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's video, the companion app when installed, and a post whose session ran out. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMediaTest extends GameTestCase {

    /** Login, the community, then the board from "see all"; returns the user id Lua got. */
    String openBoard(String name) throws Exception {
        // The community needs a login first, so login always runs before showSocial.
        call("login");
        call("showSocial");
        click(row("see all"));
        click(row("board " + name));
        // lua() returns every login callback the game printed, oldest first, so the last one is
        // the current user.
        List<String> logins = lua("userSDKManager_sdkLoginCallBack");
        return new JSONObject(logins.get(logins.size() - 1)).getString("user");
    }

    @Test
    public void aPostVideoOpensItsWatchPage() throws Exception {
        openBoard("Screenshots");
        // The Post is read before clicking, so its video URL can be compared with the URL the
        // player loads.
        Post post = (Post) item("post A tour of my castle.");
        click(row("post A tour of my castle.").findViewById(R.id.postarea));
        assertTrue(top() instanceof PostDetailActivity);
        // On the detail page, the post's picture opens the player screen for a video post.
        click(R.id.screenshot);
        assertTrue(top() instanceof PlayOnlineActivity);
        // The shadow WebView records the last URL given to it, so no real page rendering is needed
        // to check it.
        String url = shadowOf((WebView) top().findViewById(R.id.video_wb)).getLastLoadedUrl();
        assertEquals(post.getVideo(), url);
        assertTrue(url, url.endsWith("youtube/watch/ytcastle"));
        // Fetching the URL proves the test server really serves a player page there, not only that
        // the SDK built the expected address.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<video controls"));
    }

    @Test
    public void anInstalledCompanionAppOpensOnTheBoard() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo hayya = new PackageInfo();
        hayya.packageName = PackageUtil.HAYYA_PACKAGE_NAME;
        // The package, a main activity and a MAIN/LAUNCHER filter are all registered. The intent
        // the board starts is then expected to name exactly this activity.
        pm.installPackage(hayya);
        ComponentName main = new ComponentName(PackageUtil.HAYYA_PACKAGE_NAME, "com.ixriza.hayya.MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        String user = openBoard("Fan Art");
        // On this board the post button opens a confirm dialog instead of the send screen. With
        // the app installed, the button reads "Open".
        click(row("board Fan Art").findViewById(R.id.post_rl));
        assertEquals("Open Hayya", ((TextView) dialog().findViewById(R.id.confirm_btn_occd)).getText().toString());
        dialog().findViewById(R.id.confirm_btn_occd).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(main, open.getComponent());
        // The launch intent carries a JSON extra with the user, an action, the board id and the
        // board name. The user must equal the one Lua received.
        JSONObject skip = new JSONObject(open.getStringExtra("skipParameter"));
        assertEquals(user, skip.getString("userId"));
        assertEquals(2, skip.getInt("action"));
        assertEquals(4, skip.getLong("boardId"));
        assertEquals("Fan Art", skip.getString("boardName"));
    }

    @Test
    public void aPostWhoseSessionRanOutIsRefused() throws Exception {
        String user = openBoard("General");
        click(row("board General").findViewById(R.id.post_rl));
        // The session ends on the server after the send screen is already open, so the client
        // still believes it is logged in when it sends.
        admin("ucexpire?userid=" + user);
        // nanoTime makes the text unique, so the sent lookup below cannot match an earlier post.
        String text = "Too late " + System.nanoTime();
        ((EditText) top().findViewById(R.id.write_post_ed)).setText(text);
        click(R.id.custom_send_bt);
        // The refusal appears as a toast, and the user stays on the send screen with the text
        // kept.
        assertEquals("Session expired. Please log in again.", toast());
        assertTrue(top() instanceof SendPostActivity);
        // The admin call answers "null" when no post with this content was ever stored.
        assertEquals("null", admin("sent?content=" + URLEncoder.encode(text, "UTF-8")));
    }
}
