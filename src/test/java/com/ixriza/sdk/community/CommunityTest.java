/*
 * Plays the community as a user would. Each test logs in through the game's Lua bridge, opens the
 * social screens, reads list rows as text, clicks views, moves the main looper's clock, then
 * checks toasts, the top activity and the test server's admin records. Every static helper acts on
 * whatever activity top() returns at that moment, so each call depends on the screen the previous
 * click left in front. Tests marked jobs cover what a user does; tests marked rules cover
 * refusals, paging, caching and the load-state views. CommunityMediaTest reuses the same helpers.
 */
package com.ixriza.sdk.community;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.AllChannelsActivity;
import com.ixriza.sdk.social.component.activity.community.GraphicActivity;
import com.ixriza.sdk.social.component.activity.community.OriginalPicActivity;
import com.ixriza.sdk.social.component.activity.community.PhotoChooseActivity;
import com.ixriza.sdk.social.component.activity.community.PostDetailActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.component.activity.community.SocialActivity;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.load.LoadstateRelativeLayout;
import com.ixriza.sdk.social.load.TileTextView;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.ChannelBrief;
import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.CommunityMainLabelSeeAllBoards;
import com.ixriza.sdk.social.model.PictureSet;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.Reply;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends GameTestCase {

    /**
     * The home feed and board screens use R.id.listview and the all-boards screen uses
     * all_boards_lv. The first ID found decides which list is used.
     */
    static ListView list() {
        View lv = top().findViewById(R.id.listview);
        return (ListView) (lv != null ? lv : top().findViewById(R.id.all_boards_lv));
    }

    /** The rows of the list on top as text ("board General", "post ...", "label Popular Posts", "see all"). */
    static List<String> rows() {
        // Each adapter item becomes one string by its type. Anything not matched, such as header
        // or footer items, becomes "-", which content() removes.
        ListAdapter a = list().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // ChannelBrief and ChannelInfo both read as "board <name>", so a board is found by the
            // same text on every screen.
            out.add(o instanceof ChannelBrief ? "board " + ((ChannelBrief) o).getName()
                    : o instanceof ChannelInfo ? "board " + ((ChannelInfo) o).getName()
                    : o instanceof Post ? "post " + ((Post) o).getContent()
                    : o instanceof Reply ? "reply " + ((Reply) o).getContent()
                    : o instanceof CommunityMainLabel ? "label " + ((CommunityMainLabel) o).getLabelName()
                    : o instanceof CommunityMainLabelSeeAllBoards ? "see all" : "-");
        }
        return out;
    }

    static int index(String text) {
        int i = rows().indexOf(text);
        // On failure, the message includes the full row list, so a missing row shows what was on
        // screen.
        assertTrue(text + " in " + rows(), i >= 0);
        return i;
    }

    /** The rows without the list's header and footer. */
    static List<String> content() {
        List<String> rows = rows();
        // removeAll drops every "-", not just the first one.
        rows.removeAll(Arrays.asList("-"));
        return rows;
    }

    /** The view the list shows for the row, as a user sees it. */
    static View row(String text) {
        // With a null convertView, the adapter builds a fresh view bound to that item on each
        // call. Clicking inside it runs the same listeners the visible row has.
        return list().getAdapter().getView(index(text), null, list());
    }

    static Object item(String text) {
        return list().getAdapter().getItem(index(text));
    }

    static void click(View v) {
        // later() runs after each click, so work the click posted or delayed has finished before
        // any assertion.
        v.performClick();
        later();
    }

    /** A second passes as the user looks at the screen: the screens' delayed steps run (settle() alone keeps the clock still). */
    static void later() {
        settle();
        // Robolectric's main looper clock stands still unless moved. Moving it 1100 ms runs steps
        // delayed up to one second. The settle on each side drains work queued before and after
        // the jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    static void click(int id) {
        click(top().findViewById(id));
    }

    static void back() {
        // The back press goes through later() like a click, so the screen below is fully resumed
        // when the next helper reads it.
        top().onBackPressed();
        later();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Login, then the game opens the community; returns the user id Lua got. */
    String openCommunity() throws Exception {
        call("login");
        call("showSocial");
        assertTrue(top() instanceof SocialActivity);
        List<String> logins = lua("userSDKManager_sdkLoginCallBack");
        return new JSONObject(logins.get(logins.size() - 1)).getString("user");
    }

    void openBoard(String name) throws Exception {
        openCommunity();
        click(row("see all"));
        assertTrue(top() instanceof AllChannelsActivity);
        click(row("board " + name));
        assertTrue(top() instanceof GraphicActivity);
    }

    /** The user scrolls to the end of the list and stops there. */
    static void scrollToEnd() {
        ListView lv = list();
        // Selecting the last row and then reporting an idle scroll state stands in for a user's
        // fling. onScrollStateChanged is called directly because nothing scrolls on its own here.
        lv.setSelection(lv.getCount() - 1);
        later();
        ((WTListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        later();
    }

    /** The user pulls the list down and lets go. */
    static void refresh() {
        ((WTListView) list()).autoRefresh();
        later();
    }

    static String footer() {
        TextView foot = (TextView) top().findViewById(R.id.listview_foot_more);
        // The footer counts as shown only while it has a parent. Once the list detaches it, this
        // returns an empty string.
        return foot != null && foot.getParent() != null ? foot.getText().toString() : "";
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeFeedShowsFollowedBoardsSeeAllAndFeaturedPosts() throws Exception {
        // The returned user id is needed later to send a message to this user through the admin
        // calls.
        String user = openCommunity();
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("board General", "board Screenshots", "board News")));
        // The "see all" row must sit directly before the Popular Posts label.
        assertEquals("see all", rows.get(rows.indexOf("label Popular Posts") - 1));
        // The three rows after the label must be these posts, in the order the server ranks them.
        assertEquals(Arrays.asList("post Server maintenance is over. Thank you for waiting!", "post My castle at level 10.",
                "post Welcome to the community! Read the rules before posting."), rows.subList(rows.indexOf("label Popular Posts") + 1, rows.indexOf("label Popular Posts") + 4));

        // Pull to refresh brings what changed on the server: here the unread badge.
        TextView badge = (TextView) top().findViewById(R.id.msg_count_tv);
        // A first refresh makes the badge current. A hidden badge counts as zero, so before is the
        // true starting count.
        refresh();
        int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
        // Adds one message for this user on the server. nanoTime keeps the text unique from run to
        // run.
        admin("message?userid=" + user + "&text=refresh" + System.nanoTime());
        refresh();
        // Only the second refresh can have picked the message up, so the badge must be exactly one
        // higher.
        assertEquals(String.valueOf(before + 1), badge.getText().toString());
    }

    @Test
    public void boardsAreListedAndFollowingOneChangesTheHomeFeed() throws Exception {
        openCommunity();
        // Events is not followed at the start, so the home feed lacks it until the user follows
        // it.
        assertFalse(rows().contains("board Events"));
        click(row("see all"));
        // The all-boards list groups boards under their labels. The first seven rows are two
        // labels with their boards.
        assertEquals(Arrays.asList("label Game", "board General", "board Screenshots", "board News",
                "label Community", "board Fan Art", "board Events"), rows().subList(0, 7));
        click(row("board Screenshots"));
        assertEquals("Screenshots", ((TextView) top().findViewById(R.id.title)).getText().toString());
        assertTrue(rows().contains("post My castle at level 10."));
        back();
        click(row("board Events"));

        // follow_rl toggles following; on an unfollowed board, the first click follows it.
        click(row("board Events").findViewById(R.id.follow_rl));
        assertEquals("Followed successfully.", toast());
        // Two backs return from the board screen, then from the all-boards screen, to the home
        // feed, which must now list Events.
        back();
        back();
        assertTrue(rows().contains("board Events"));

        click(row("board Events"));
        // The same toggle on a followed board unfollows it, and the feed drops the board again.
        click(row("board Events").findViewById(R.id.follow_rl));
        back();
        assertFalse(rows().contains("board Events"));
    }

    @Test
    public void aPostIsLikedRepliedToReportedAndCopied() throws Exception {
        openCommunity();
        // The counts are read from the feed's item before opening the post, as the baseline for
        // later checks.
        Post listed = (Post) item("post My castle at level 10.");
        int likes = listed.getLikeCount(), comments = listed.getCommentCount();
        click(row("post My castle at level 10.").findViewById(R.id.postarea));
        assertTrue(top() instanceof PostDetailActivity);

        click(R.id.likearea);
        // The like label starts with the count followed by a space, e.g. 7 likes become "8 ..."
        // after the click.
        assertTrue(((TextView) top().findViewById(R.id.like_tv)).getText().toString().startsWith((likes + 1) + " "));
        String reply = "Nice castle " + System.nanoTime();
        ((EditText) top().findViewById(R.id.replycontent)).setText(reply);
        click(R.id.sendreply);
        // The new reply must appear as row 2 of the detail list right after sending, without any
        // refresh.
        assertEquals("reply " + reply, rows().get(2));

        click(R.id.more_iv);
        // In the more menu, option 0 reports the post and option 1 copies its text.
        click(((android.view.ViewGroup) dialog().findViewById(R.id.labels_ll)).getChildAt(0).findViewById(R.id.content_tv));
        assertEquals("Reported successfully.", toast());
        // The server's report log must hold this post's id, so the report reached the server and
        // did not stop at the toast.
        assertTrue(admin("reports").contains("\"postId\":" + listed.getId()));
        click(R.id.more_iv);
        click(((android.view.ViewGroup) dialog().findViewById(R.id.labels_ll)).getChildAt(1).findViewById(R.id.content_tv));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("My castle at level 10.", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Back in the feed, the row shows the new counts.
        back();
        // The item is read again after going back, because the feed row must now carry the counts
        // changed on the detail page.
        Post after = (Post) item("post My castle at level 10.");
        assertEquals(likes + 1, after.getLikeCount());
        assertEquals(comments + 1, after.getCommentCount());
        assertEquals(1, after.getIsLike());

        // Unliking from the list row takes the like back on the server too.
        click(row("post My castle at level 10.").findViewById(R.id.likearea));
        // The refresh reloads from the server, so the restored count proves the unlike was stored
        // there, not only shown in the row.
        refresh();
        assertEquals(likes, ((Post) item("post My castle at level 10.")).getLikeCount());
    }

    @Test
    public void aTextPostIsSentAndShowsInTheBoard() throws Exception {
        openBoard("General");
        // post_rl on the board's header row opens the send screen.
        click(row("board General").findViewById(R.id.post_rl));
        assertTrue(top() instanceof SendPostActivity);
        String text = "Hello board " + System.nanoTime();
        ((EditText) top().findViewById(R.id.write_post_ed)).setText(text);
        click(R.id.custom_send_bt);
        assertEquals("Post sent successfully.", toast());
        assertTrue(top() instanceof GraphicActivity);
        // The new post is first under Latest Posts right after sending. It must still be first
        // after a refresh from the server.
        assertEquals("post " + text, rows().get(index("label Latest Posts") + 1));
        refresh();
        assertEquals("post " + text, rows().get(index("label Latest Posts") + 1));
    }

    @Test
    public void aPhotoPostIsUploadedThenSent() throws Exception {
        openBoard("Screenshots");
        click(row("board Screenshots").findViewById(R.id.post_rl));
        // The screenshot button leads to the photo chooser, and the album option then asks the
        // system for an image.
        click(R.id.doscreenshot);
        assertTrue(top() instanceof PhotoChooseActivity);
        click(R.id.photochoose_album);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 64x48 PNG is written, so the SDK's image decoding gets a readable file.
        ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        // Delivers the picked file as the result of the GET_CONTENT image request. The request
        // intent must match the one the activity started for the result to reach it.
        shadowOf(top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Only settle() runs here, because the result is handled without delayed steps.
        settle();
        assertTrue(top() instanceof SendPostActivity);
        assertTrue(top().findViewById(R.id.image_parent).isShown());
        String text = "My screenshot " + System.nanoTime();
        ((EditText) top().findViewById(R.id.write_post_ed)).setText(text);
        click(R.id.custom_send_bt);
        assertEquals("Post sent successfully.", toast());
        Post sent = (Post) item("post " + text);
        assertEquals(1, sent.getPictures().size());
        // The picture must point at the server's uploaded files, so the upload has finished before
        // the post is sent.
        assertTrue(sent.getPictures().get(0).getMedium().getUrl().contains("/files/f"));
    }

    @Test
    public void aPostPictureOpensFullScreenAndIsSaved() throws Exception {
        openCommunity();
        click(row("post My castle at level 10.").findViewById(R.id.screenshot));
        assertTrue(top() instanceof OriginalPicActivity);
        // The picture loads on the image loader's threads; saving copies the loader's file of it.
        String url = top().getIntent().getStringExtra("imageurl_key");
        // settleUntil also watches the image loader's own threads and gives up after 30 seconds.
        settleUntil(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
        // A long press: the finger stays down past the long-press time.
        View image = top().findViewById(R.id.image_iv);
        long t = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, never ACTION_UP, so the finger stays down. The one-second idle
        // then passes the long-press timeout.
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Option 0 in the long-press menu saves the picture.
        click(((android.view.ViewGroup) dialog().findViewById(R.id.labels_ll)).getChildAt(0).findViewById(R.id.content_tv));
        assertEquals("Photo saved.", toast());
    }

    @Test
    public void savingAPictureThatDidNotLoadDoesNotCrash() throws Exception {
        openCommunity();
        // The thumbnail must be in the disk cache first. Otherwise, the viewer would have nothing
        // to show when the full picture fails.
        PictureSet pics = ((Post) item("post My castle at level 10.")).getPictures().get(0);
        // The feed shows the post and caches its thumbnail, which the viewer shows while the full picture loads.
        row("post My castle at level 10.");
        settleUntil(() -> ImageLoader.getInstance().getDiskCache().get(pics.getLow().getUrl()).exists());
        // The "-gone" suffix gives the viewer an original URL that cannot load, while the
        // thumbnail URL is cached.
        ActivitySkipController.skipToBigPicActivity(top(), pics.getOriginal().getUrl() + "-gone", pics.getLow().getUrl(), "main", 0);
        later();
        assertTrue(top() instanceof OriginalPicActivity);
        // A failed load brings the thumbnail to the front; the long press lands on it.
        View thumb = top().findViewById(R.id.thumbimage_iv);
        android.view.ViewGroup frame = (android.view.ViewGroup) thumb.getParent();
        // The test waits until the thumbnail is the frame's last child, which is drawn on top, so
        // the touch lands on it.
        settleUntil(() -> frame.getChildAt(frame.getChildCount() - 1) == thumb);
        long t = android.os.SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(((android.view.ViewGroup) dialog().findViewById(R.id.labels_ll)).getChildAt(0).findViewById(R.id.content_tv));
        // Saving without a loaded picture gives the failure toast, and the viewer stays open.
        assertEquals("Failed to save photo.", toast());
        assertTrue(top() instanceof OriginalPicActivity);
    }

    @Test
    public void onlyAppBoardOffersTheCompanionApp() throws Exception {
        openBoard("Fan Art");
        click(row("board Fan Art").findViewById(R.id.post_rl));
        // With the companion app not installed, the same dialog offers to install it instead of
        // opening it.
        assertEquals("Install Hayya", ((TextView) dialog().findViewById(R.id.confirm_btn_occd)).getText().toString());
        dialog().findViewById(R.id.confirm_btn_occd).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://"));
    }

    @Test
    public void sdkUiEventsReachTheDataReport() throws Exception {
        openCommunity();
        click(row("see all"));
        // An extra settle lets the report requests reach the server before it is queried.
        settle();
        String reports = admin("reports");
        // Both the launch and the boards-tab events must show in the server's report log.
        assertTrue(reports, reports.contains("\"name\":\"launch\""));
        assertTrue(reports, reports.contains("\"name\":\"boardsTabClick\""));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aReadOnlyBoardRefusesAndAnEmptyPostIsRefused() throws Exception {
        // News refuses posting as soon as the post button is pressed, before any send screen
        // opens.
        openBoard("News");
        click(row("board News").findViewById(R.id.post_rl));
        assertEquals("You cannot post in this board.", toast());
        assertTrue(top() instanceof GraphicActivity);

        back();
        click(row("board General"));
        click(row("board General").findViewById(R.id.post_rl));
        ((EditText) top().findViewById(R.id.write_post_ed)).setText("   ");
        // Text of only spaces counts as empty and is refused on the send screen, which stays open.
        click(R.id.custom_send_bt);
        assertEquals("Content cannot be empty.", toast());
        assertTrue(top() instanceof SendPostActivity);
    }

    @Test
    public void boardPostsPageUntilTheEnd() throws Exception {
        openBoard("Events");
        // Twelve posts more than fit a page, sent through the SDK's own call.
        int total = rows().contains("label Latest Posts") ? rows().size() - index("label Latest Posts") - 2 : 0;
        for (int i = 0; i < 12; i++) {
            // The posts go to board id 5 through SendPostManager, and the answer is ignored.
            SendPostManager.addPost(top(), 5, "Castle " + i, null, null, new ApiResponseHandler() {
                @Override
                protected void onRealSuccess(String s) {
                }
            });
            // Each send settles before the next one, so all twelve requests finish in order.
            settle();
        }
        total += 12;
        back();
        // Reopening the board loads it again from the first page, which then holds fewer than all
        // the posts.
        click(row("board Events"));
        // The load-more link text in the footer shows that more pages exist.
        assertEquals(top().getString(R.string.sdk_loading_list_linkbutton), footer());
        int shown = rows().size() - index("label Latest Posts") - 2;
        assertTrue(shown < total);
        scrollToEnd();
        // One scroll to the end must load every remaining post, and the footer then says nothing
        // more is left.
        assertEquals(total, rows().size() - index("label Latest Posts") - 2);
        assertEquals("No more content", footer());
        scrollToEnd();
        // A second scroll at the end must add no rows, so the last page is not loaded twice.
        assertEquals(total, rows().size() - index("label Latest Posts") - 2);
    }

    @Test
    public void theCachedFeedShowsBeforeTheNetworkAnswers() throws Exception {
        openCommunity();
        List<String> seen = content();
        back();
        // The server is held busy: nothing it answers can be on screen yet.
        synchronized (Class.forName("stubserver.State")) {
            call("showSocial");
            assertEquals(seen, content());
        }
        settle();
        // Once the server answers, the rows stay the same because nothing changed on the server.
        assertEquals(seen, content());
    }

    /** The social load views, built in code as a screen would build them. */
    @Test
    public void theLoadStateLayoutShowsOneStateViewAndATileWithoutBackgroundDraws() throws Exception {
        final Activity screen = top();
        final View[] views = {new TextView(screen), new TextView(screen), new TextView(screen), new TextView(screen)};
        // The layout takes its four views from these overrides when constructed and adds each as a
        // child, which the count of 4 checks.
        LoadstateRelativeLayout layout = new LoadstateRelativeLayout(screen) {
            public View onCreateContentView() { return views[0]; }
            public View onCreateLoadingView() { return views[1]; }
            public View onCreateLoadFailedView() { return views[2]; }
            public View onCreateLoadEmptyView() { return views[3]; }
        };
        assertEquals(4, layout.getChildCount());
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).addView(layout);
        // A failed load must show only the failed view and hide the content.
        layout.onLoadFailed();
        settle();
        assertEquals(View.VISIBLE, views[2].getVisibility());
        assertEquals(View.GONE, views[0].getVisibility());

        TileTextView tile = new TileTextView(screen);
        tile.setText("Tile");
        layout.addView(tile);
        // The tile is drawn into a 40x20 bitmap with no background set; the test passes if drawing
        // does not throw.
        tile.draw(new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        // The tile is attached because its layout sits inside the activity's content view.
        assertTrue(tile.isAttachedToWindow());
    }
}
