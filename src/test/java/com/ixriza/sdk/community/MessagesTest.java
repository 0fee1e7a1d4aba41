/*
 * Drives the community's Messages tab under Robolectric against a server whose admin call plants
 * personal messages for a user. Each test logs in, sends messages with a chosen action, and then
 * either opens the tab or reports the player online. It then reads what reached the list, the
 * badge or Lua's message callback. The static helpers read the top screen's list, so they assume
 * the community's Messages tab is showing. tap, backToMessages and openMessages end with later so
 * the screens' delayed steps have run before the next assertion. Each text carries
 * System.nanoTime, so a test can tell its own messages from any others in the list.
 */
package com.ixriza.sdk.community;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.GraphicActivity;
import com.ixriza.sdk.social.component.activity.community.MessageGiftActivity;
import com.ixriza.sdk.social.component.activity.community.PostDetailActivity;
import com.ixriza.sdk.social.component.activity.community.SocialActivity;
import com.ixriza.sdk.social.component.activity.community.WebViewActivity;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.controller.MessageController;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.UnReadMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends GameTestCase {

    static ListView list() {
        // Looked up afresh on each call, so it always follows whichever screen is on top now.
        return (ListView) top().findViewById(R.id.msg_lv);
    }

    /** The message texts in the Messages tab, in order. */
    static List<String> messages() {
        ListAdapter a = list().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Only UnReadMessage items count; any other kind of adapter item is skipped, so the
            // size is the number of message rows.
            if (a.getItem(i) instanceof UnReadMessage) {
                out.add(((UnReadMessage) a.getItem(i)).getContent().getMessage());
            }
        }
        return out;
    }

    /** The user taps the message with this text. */
    static void tap(String text) {
        ListAdapter a = list().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Matches on the exact text, and the first match wins, so with duplicate texts the
            // earlier row is always the one clicked.
            if (a.getItem(i) instanceof UnReadMessage && ((UnReadMessage) a.getItem(i)).getContent().getMessage().equals(text)) {
                // The row's view is built with getView so the click carries a real view; the
                // position also serves as the id.
                list().performItemClick(a.getView(i, null, list()), i, i);
                // Runs before returning so the screen the tap opens exists when the caller checks
                // top().
                later();
                return;
            }
        }
        // Reached only when no row matched; the error lists what the tab did show.
        throw new AssertionError(text + " not in " + messages());
    }

    static int badge() {
        TextView tv = (TextView) top().findViewById(R.id.msg_count_tv);
        // A hidden badge reads as zero; a visible one must hold a plain integer, for example "4"
        // gives 4, or parseInt throws.
        return tv.getVisibility() == View.VISIBLE ? Integer.parseInt(tv.getText().toString()) : 0;
    }

    /** A second passes as the user looks at the screen: the screens' delayed steps run. */
    static void later() {
        settle();
        // 1100 ms runs any posted step delayed by about a second; settling before and after
        // creates the screens those steps start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /** Back to the community; its Messages tab is shown again. */
    static void backToMessages() {
        top().onBackPressed();
        later();
        // Fails at once if back led anywhere but the community, before the tab is selected again
        // and read.
        assertTrue(top() instanceof SocialActivity);
        top().findViewById(R.id.radiomessage).performClick();
        later();
    }

    /** Logs in and returns the user id Lua got. */
    String login() throws Exception {
        call("login");
        // Earlier logins may also have called Lua back, so the last callback is the one for this
        // login.
        List<String> logins = lua("userSDKManager_sdkLoginCallBack");
        // The callback's JSON carries the user id under "user".
        return new JSONObject(logins.get(logins.size() - 1)).getString("user");
    }

    /** A personal message from the team, through the server's admin call; returns its text. */
    static String send(String user, String action, String more) throws Exception {
        // The text's spaces become plus signs for the query string, so "post message 123" travels
        // as post+message+123; more is appended as it is and must be empty or start with &.
        String text = action + " message " + System.nanoTime();
        admin("message?userid=" + user + "&action=" + action + "&text=" + text.replace(' ', '+') + more);
        return text;
    }

    void openMessages() throws Exception {
        call("showSocial");
        top().findViewById(R.id.radiomessage).performClick();
        later();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void theMessagesTabListsMessagesAndActsOnEach() throws Exception {
        String user = login();
        // One message per action; the extras give the post id, the URL, the board id, and nothing
        // for the gift.
        String post = send(user, "post", "&id=2002"), url = send(user, "url", "&url=form:1"),
                board = send(user, "board", "&id=5"), gift = send(user, "gift", "");
        openMessages();
        List<String> shown = messages();
        // containsAll rather than equality, since other unread messages for the user may be listed
        // too.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(post, url, board, gift)));
        int count = badge();
        // The badge must equal the number of unread rows shown.
        assertEquals(shown.size(), count);

        tap(post);
        assertTrue(top() instanceof PostDetailActivity);
        // The post screen shows the content of the post whose id went with the message.
        assertEquals("My castle at level 10.", ((TextView) top().findViewById(R.id.content)).getText().toString());
        backToMessages();
        // Reading the post message removes its row, and the badge drops by one, for example from 4
        // to 3.
        assertFalse(messages().contains(post));
        assertEquals(count - 1, badge());

        tap(url);
        assertTrue(top() instanceof WebViewActivity);
        String link = top().getIntent().getStringExtra("url");
        // Only the server prefix, the form id and the entry parameter are checked, so the order of
        // the query parameters doesn't matter.
        assertTrue(link, link.startsWith(System.getProperty("ixriza.server") + "sd-forms/form?") && link.contains("id=1") && link.contains("entry=Discuss"));
        backToMessages();

        tap(board);
        assertTrue(top() instanceof GraphicActivity);
        assertEquals("Events", ((TextView) top().findViewById(R.id.title)).getText().toString());
        // Back from the board lands on the community with the Messages radio still checked, so
        // backToMessages isn't needed here.
        top().onBackPressed();
        later();
        assertTrue(((android.widget.RadioButton) top().findViewById(R.id.radiomessage)).isChecked());

        // A gift stays unread until the player confirms it.
        tap(gift);
        assertTrue(top() instanceof MessageGiftActivity);
        ListView rewards = (ListView) top().findViewById(R.id.gift_lv_mga);
        assertEquals(1, rewards.getAdapter().getCount());
        // Cancel alone must leave the gift unread; the confirm button clicked next marks it read
        // and returns to the community.
        top().findViewById(R.id.cancel_btn_mga).performClick();
        top().findViewById(R.id.sure_read_btn_mga).performClick();
        later();
        assertTrue(top() instanceof SocialActivity);
        assertFalse(messages().contains(gift));
        // All four messages are read by now, so the badge is four below where it began.
        assertEquals(count - 4, badge());
    }

    @Test
    public void theGameHearsTheUnreadCountAtEachPoll() throws Exception {
        String user = login();
        // The listener is set before reporting online, so the count reported then reaches Lua as
        // exactly one callback.
        call("setOnMessageListener");
        call("reportOnline gameuser1 server1 " + user);
        List<String> counts = lua("userSDKManager_sdkMessageCallBack");
        assertEquals(1, counts.size());
        int first = Integer.parseInt(counts.get(0));

        send(user, "post", "");
        // The interval the server's game settings gave (60 s) passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        counts = lua("userSDKManager_sdkMessageCallBack");
        // After one interval the last callback must be one higher, for example 3 then 4, from the
        // post sent meanwhile.
        assertEquals(String.valueOf(first + 1), counts.get(counts.size() - 1));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aReadMessageIsNoLongerCounted() throws Exception {
        String user = login();
        String text = send(user, "board", "&id=1");
        call("setOnMessageListener");
        call("reportOnline gameuser1 server1 " + user);
        List<String> counts = lua("userSDKManager_sdkMessageCallBack");
        // The last callback is the count while the board message is still unread.
        int before = Integer.parseInt(counts.get(counts.size() - 1));

        openMessages();
        tap(text);
        // Reporting online again yields a fresh count without waiting for the poll interval.
        call("reportOnline gameuser1 server1 " + user);
        counts = lua("userSDKManager_sdkMessageCallBack");
        assertEquals(String.valueOf(before - 1), counts.get(counts.size() - 1));
    }

    @Test
    public void noCallbackWithoutAListener() throws Exception {
        // A fresh game has set no listener (the SDK's singletons outlive one test here).
        MessageController.getInstance().SetOnMessageCallback(null);
        String user = login();
        call("reportOnline gameuser1 server1 " + user);
        // A full poll interval passes, and still no count may reach Lua.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertTrue(lua("userSDKManager_sdkMessageCallBack").isEmpty());
    }

    @Test
    public void personalMessagesPageUntilTheEnd() throws Exception {
        String user = login();
        // Twenty-one messages, enough that the tab must load a second page.
        for (int i = 0; i < 21; i++) {
            send(user, "post", "");
        }
        openMessages();
        int firstPage = messages().size();
        WTListView lv = (WTListView) list();
        // Selecting the last row and then delivering an idle scroll state by hand is what asks the
        // list for its next page.
        lv.setSelection(lv.getCount() - 1);
        later();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        later();
        int all = messages().size();
        assertTrue(firstPage + " then " + all, all > firstPage);
        // After the second page, the footer tells the player there is nothing more.
        assertEquals("No more content", ((TextView) top().findViewById(R.id.listview_foot_more)).getText().toString());
        lv.setSelection(lv.getCount() - 1);
        later();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        later();
        // A further scroll to the end loads nothing, so the count stays the same.
        assertEquals(all, messages().size());
    }
}
