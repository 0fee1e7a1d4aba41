/*
 * Robolectric tests of the support ticket flows: the openFeedback call, the send screen, My
 * issues, the customer service chat, ticket rating, the forms web view and concurrent image
 * uploads. Tests act as the user through type, click and pickPicture, use admin calls to post GM
 * replies or resolve tickets, and check results in the tickets the test server reports. newTicket
 * and openTicket chain the steps several tests share.
 */
package com.ixriza.sdk.support;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.UploadUtils;
import com.ixriza.sdk.social.component.activity.community.ChatCustomerSerivceActivity;
import com.ixriza.sdk.social.component.activity.community.MyIssuesActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.component.activity.community.WebViewActivity;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.support.main.IxriZaSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import game.GameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends SupportTestCase {

    @Test
    public void openFeedbackWithoutTicketsOpensTheSendScreenAndSendsATextTicket() throws Exception {
        // The second word is the entry type; with false and no tickets yet, openFeedback opens the
        // send screen.
        call("openFeedback Purchase false");

        assertTrue(top() instanceof SendPostActivity);
        assertEquals(string(R.string.sdk_feedback_purchase_inputbox), ((EditText) top().findViewById(R.id.write_post_ed)).getHint().toString());
        type(R.id.write_post_ed, "My gems are gone");
        click(R.id.custom_send_bt);

        // A sent ticket closes the send screen back to the game and shows the success toast.
        assertTrue(top() instanceof GameActivity);
        assertEquals(string(R.string.sdk_feedback_sucessfully_message), ShadowToast.getTextOfLatestToast());
        JSONObject ticket = tickets().getJSONObject(0);
        assertEquals("Purchase", ticket.getString("entry"));
        assertEquals("My gems are gone", ticket.getString("content"));
    }

    @Test
    public void aPhotoTicketSendsItsPictureFirst() throws Exception {
        call("openFeedback RateStar true");
        type(R.id.write_post_ed, "The screen is black");
        click(R.id.doscreenshot);
        click(R.id.photochoose_album);
        pickPicture();
        click(R.id.custom_send_bt);

        JSONObject ticket = tickets().getJSONObject(0);
        assertEquals("RateStar", ticket.getString("entry"));
        // The picture goes out as the first message, mediaType 20.
        assertEquals(20, ticket.getJSONArray("msgs").getJSONObject(0).getInt("mediaType"));
    }

    @Test
    public void myIssuesListsTicketsWithUnreadCountsAndDeletesOne() throws Exception {
        int id = newTicket("Where is my reward?");
        // The GM reply gives the ticket one unread message, shown in the row's count.
        admin("gmreply?supportId=" + id + "&content=We+are+checking");
        call("openFeedback Purchase false");

        assertTrue(top() instanceof MyIssuesActivity);
        // Row 2 holds the newest ticket, the only one here.
        View row = row(R.id.listview, 2);
        assertEquals("Where is my reward?", text(row, R.id.content_tv));
        assertEquals(string(R.string.sdk_message_count_only_one_info), text(row, R.id.message_tv));
        // A long press asks for confirmation; confirming deletes the ticket on the server and
        // shows the empty view.
        row.findViewById(R.id.main).performLongClick();
        settle();
        dialog().findViewById(R.id.confirm_btn_occd).performClick();
        settle();

        assertEquals(0, tickets().length());
        assertEquals(View.VISIBLE, top().findViewById(R.id.noticketview).getVisibility());
    }

    @Test
    public void theChatShowsTheConversationAndSendsRepliesWithAndWithoutAPicture() throws Exception {
        int id = newTicket("The shop is empty");
        // %3F is an encoded ?, so the chat must show "Which server?".
        admin("gmreply?supportId=" + id + "&content=Which+server%3F");
        openTicket();

        assertTrue(top() instanceof ChatCustomerSerivceActivity);
        // Rows follow the conversation: the GM reply at 2, each user reply after it.
        assertEquals("Which server?", text(row(R.id.chat_lv, 2), R.id.content_tv));
        type(R.id.replycontent, "Server 7");
        click(R.id.reply_btn);
        assertEquals("Server 7", text(row(R.id.chat_lv, 3), R.id.content_tv));
        click(R.id.choose_image_iv);
        pickPicture();
        type(R.id.replycontent, "Here it is");
        click(R.id.reply_btn);

        // Server messages in order: ticket text, GM reply, "Server 7", then the picture at index
        // 3.
        JSONArray msgs = tickets().getJSONObject(0).getJSONArray("msgs");
        assertEquals("Server 7", msgs.getJSONObject(2).getString("content"));
        assertEquals(20, msgs.getJSONObject(3).getInt("mediaType"));
        // The text sent with the picture shows in its own row after it.
        assertEquals("Here it is", text(row(R.id.chat_lv, 4), R.id.content_tv));
    }

    @Test
    public void theAnswerCanBeRatedOnlyOnceTheGmHasResolvedTheTicket() throws Exception {
        int id = newTicket("I lost my sword");
        admin("gmreply?supportId=" + id + "&content=Restored");
        openTicket();
        // Before the GM resolves, the feedback area shows and the rating area stays hidden.
        assertEquals(View.VISIBLE, top().findViewById(R.id.feedback_parent).getVisibility());
        assertEquals(View.GONE, top().findViewById(R.id.resolve_parent).getVisibility());

        admin("gmreply?supportId=" + id + "&resolve=1");
        // Leaving and reopening the chat makes it load the resolved state.
        click(R.id.back);
        openTicket();
        click(R.id.evaluate_tv);
        ((ViewGroup) top().findViewById(R.id.item_parent)).getChildAt(0).performClick();
        settle();

        assertEquals(View.VISIBLE, top().findViewById(R.id.thank_you_parent).getVisibility());
        assertEquals(string(R.string.sdk_good_button), text(top().getWindow().getDecorView(), R.id.score_state_tv));
        JSONObject ticket = tickets().getJSONObject(0);
        assertEquals(70, ticket.getInt("state"));
        assertEquals(10, ticket.getInt("evaluateResult"));
    }

    @Test
    public void openFeedbackOpensMyIssuesOnlyOnceTheUserHasTickets() throws Exception {
        call("openFeedback Purchase false");
        assertTrue(top() instanceof SendPostActivity);
        type(R.id.write_post_ed, "First ticket");
        click(R.id.custom_send_bt);

        call("openFeedback Purchase false");
        assertTrue(top() instanceof MyIssuesActivity);
        // True forces the send screen even when tickets exist; false opens My issues once there is
        // one.
        call("openFeedback Purchase true");
        assertTrue(top() instanceof SendPostActivity);
    }

    @Test
    public void anEmptyTicketIsRefused() throws Exception {
        call("openFeedback Purchase true");
        // Whitespace only counts as empty: the screen stays, a toast warns and nothing is sent.
        type(R.id.write_post_ed, "   ");
        click(R.id.custom_send_bt);

        assertTrue(top() instanceof SendPostActivity);
        assertEquals(string(R.string.sdk_post_content_not_empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tickets().length());
    }

    @Test
    public void aVideoResultForABoardPostLeavesMyIssuesAlone() throws Exception {
        newTicket("Video question");
        call("openFeedback Purchase false");
        // What VideoPostService broadcasts once a video post to a board has been sent.
        Intent result = new Intent("com.ixriza.sdk.social.action.videorresult");
        result.putExtra("post_key", new Post());
        result.putExtra("is_supportpost", false);
        result.putExtra("postvideoresult", 2);
        // With is_supportpost false the result concerns a board post, so My issues must not react
        // and keeps its list.
        top().sendBroadcast(result);
        settle();

        assertTrue(top() instanceof MyIssuesActivity);
        assertEquals("Video question", text(row(R.id.listview, 2), R.id.content_tv));
    }

    @Test
    public void aFormOpensOnlyFromAUrlUnderTheFormBase() throws Exception {
        // A URL outside BASE_FORM_URL is ignored and the game stays on top.
        IxriZaSupport.showForms(top(), "https://forms.elsewhere.example/form?id=1");
        settle();
        assertTrue(top() instanceof GameActivity);

        IxriZaSupport.showForms(top(), HttpConstants.BASE_FORM_URL + "id=1&from=mail");
        settle();
        assertTrue(top() instanceof WebViewActivity);
        String url = shadowOf((WebView) top().findViewById(R.id.webview)).getLastLoadedUrl();
        // from=mail becomes entry=GameMail, the id is kept, and the user id is appended.
        assertTrue(url.startsWith(HttpConstants.BASE_FORM_URL) && url.contains("entry=GameMail&id=1&") && url.contains("userid=" + user()));
        // The URL must also load the form page from the test server.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("What should we improve?"));
        }
    }

    @Test
    public void twoUploadsInFlightEachAnswerTheirOwnHandler() throws Exception {
        List<List<String>> events = Arrays.asList(new ArrayList<>(), new ArrayList<>());
        for (int i = 0; i < 2; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload" + i + ".jpg");
            // Each file holds a different single byte, so the two uploads send distinct content.
            Files.write(picture.toPath(), new byte[]{(byte) i});
            final List<String> heard = events.get(i);
            // Both uploads are started before any settling, so each handler must get only its own
            // callbacks.
            UploadUtils.getInstance().upload(picture, HttpConstants.SUPPORT_UPLOAD_IMAGE, new UploadUtils.UploadFileHandler() {
                public void onUploadSuccess(String fileId) { heard.add("success"); }
                public void onUploadFailed(Exception e) { heard.add("failed"); }
                public void onStart() { heard.add("start"); }
                public void onFinish() { heard.add("finish"); }
            });
        }
        // Three callbacks per upload: waits until all six have arrived.
        settleUntil(() -> events.get(0).size() + events.get(1).size() >= 6);

        assertEquals(Arrays.asList("start", "success", "finish"), events.get(0));
        assertEquals(Arrays.asList("start", "success", "finish"), events.get(1));
    }

    /** A text ticket sent from the game; its id. */
    private int newTicket(String content) throws Exception {
        call("openFeedback Purchase true");
        type(R.id.write_post_ed, content);
        click(R.id.custom_send_bt);
        // Each test that calls this sends only one ticket, so entry 0 is the new one.
        return tickets().getJSONObject(0).getInt("id");
    }

    /** My issues, then the newest ticket, waiting out the chat's loading time. */
    private static void openTicket() throws Exception {
        call("openFeedback Purchase false");
        // Opens the ticket through the row's main view, not the row itself.
        row(R.id.listview, 2).findViewById(R.id.main).performClick();
        settle();
        waitASecond();
    }
}
