/*
 * Robolectric tests of the FAQ help screens opened through the support calls showFAQs,
 * showFAQSection and showSingleFAQ. Each test makes a call, then reads rows, titles and loaded
 * HTML from the top activity, follows links into the ticket send screens, and checks the tickets
 * and FAQ visit counts the test server reports.
 */
package com.ixriza.sdk.support;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.activity.community.FaqQuestionDetailActivity;
import com.ixriza.sdk.social.component.activity.community.FaqQuestionListActivity;
import com.ixriza.sdk.social.component.activity.community.MyIssuesActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostFeedbackActivity;
import com.ixriza.sdk.social.component.activity.community.SocialActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqTest extends SupportTestCase {

    @Test
    public void showFAQsOpensTheFaqTabWithContactUsAndTheSections() throws Exception {
        call("showFAQs");

        assertTrue(top() instanceof SocialActivity);
        // Row 1 is the contact link while the user has no tickets; rows 3 and 5 are section
        // titles.
        assertEquals(string(R.string.sdk_feedback_from_support_home_linkbutton), text(row(R.id.faqlist, 1), R.id.title));
        assertEquals("Getting started", text(row(R.id.faqlist, 3), R.id.title));
        assertEquals("Payment", text(row(R.id.faqlist, 5), R.id.title));
        row(R.id.faqlist, 1).performClick();
        waitASecond();
        assertTrue(top() instanceof SendPostActivity);
    }

    @Test
    public void showFAQSectionListsTheQuestionsOfTheSection() throws Exception {
        // Section 40 is the one titled Payment, the same id the pay screen's help opens.
        call("showFAQSection 40");

        assertTrue(top() instanceof FaqQuestionListActivity);
        assertEquals("Payment", ((TextView) top().findViewById(R.id.tarbartitle)).getText().toString());
        assertEquals("My purchase did not arrive", text(row(R.id.faqlist, 1), R.id.title));
        row(R.id.faqlist, 2).performClick();
        settle();
        assertTrue(top() instanceof FaqQuestionDetailActivity);
    }

    @Test
    public void showSingleFAQShowsTheAnswerAndItsFeedbackLinkSendsATicket() throws Exception {
        // The server counts each view of question 101 under the key singleQuestion101; reading it
        // first makes the check relative.
        int visits = visits("singleQuestion101");
        call("showSingleFAQ 101");

        WebView page = top().findViewById(R.id.webview);
        // The answer is loaded as HTML data with a base URL, not fetched as a page.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>How do I play?</h3>") && html.contains("<p>Tap <b>Start</b> and follow the guide.</p>"));
        assertEquals(visits + 1, visits("singleQuestion101"));

        // The page's feedback link is the action:gotoFeekback URL, spelled as it stands; the
        // WebViewClient must intercept it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "action:gotoFeekback");
        settle();
        assertTrue(top() instanceof SendPostFeedbackActivity);
        assertEquals("How do I play?", text(top().getWindow().getDecorView(), R.id.faqtitle_tv));
        type(R.id.content_et, "The guide never starts");
        click(R.id.custom_send_bt);

        // Sending returns to the answer, and the ticket records entry SingleFAQ and the FAQ id on
        // its first message.
        assertTrue(top() instanceof FaqQuestionDetailActivity);
        JSONObject ticket = tickets().getJSONObject(0);
        assertEquals("SingleFAQ", ticket.getString("entry"));
        assertEquals(101, ticket.getJSONArray("msgs").getJSONObject(0).getInt("faqId"));
    }

    @Test
    public void feedbackOnAnFaqCanCarryAPictureInsteadOfTheFaq() throws Exception {
        call("showSingleFAQ 121");
        WebView page = top().findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "action:gotoFeekback");
        settle();

        // Removing the attached FAQ and picking a screenshot gives a picture message, mediaType
        // 20, with no faqId.
        click(R.id.faq_delete_iv);
        click(R.id.doscreenshot);
        pickPicture();
        type(R.id.content_et, "This is what I see");
        click(R.id.custom_send_bt);

        JSONObject first = tickets().getJSONObject(0).getJSONArray("msgs").getJSONObject(0);
        assertEquals(20, first.getInt("mediaType"));
        assertEquals("This is what I see", first.getString("content"));
        assertFalse(first.has("faqId"));
    }

    @Test
    public void theTopRowTurnsToMyIssuesOnceATicketIsSentFromTheFaq() throws Exception {
        call("showFAQs");
        row(R.id.faqlist, 1).performClick();
        waitASecond();
        type(R.id.write_post_ed, "Where do I find the shop?");
        click(R.id.custom_send_bt);

        assertTrue(top() instanceof SocialActivity);
        // A ticket sent from the FAQ home records entry FAQs.
        assertEquals("FAQs", tickets().getJSONObject(0).getString("entry"));
        // Once the user has a ticket, row 1 switches from the contact link to My issues.
        assertEquals(string(R.string.sdk_my_issues_linkbutton), text(row(R.id.faqlist, 1), R.id.title));
        row(R.id.faqlist, 1).performClick();
        settle();
        assertTrue(top() instanceof MyIssuesActivity);
    }

    @Test
    public void faqSectionsAreKeptPerLanguage() throws Exception {
        call("showFAQs");
        assertEquals("Getting started", text(row(R.id.faqlist, 3), R.id.title));
        // Switching language and reopening must fetch that language's sections, not reuse the
        // previous list.
        call("setLanguage 0");
        call("showFAQs");
        assertEquals("البداية", text(row(R.id.faqlist, 3), R.id.title));
        call("setLanguage 1");
        call("showFAQs");
        // Switching back shows the first language's titles again.
        assertEquals("Getting started", text(row(R.id.faqlist, 3), R.id.title));
    }

    @Test
    public void anUnknownFaqShowsThatItCannotBeFound() throws Exception {
        call("showSingleFAQ 999");

        assertTrue(top() instanceof FaqQuestionDetailActivity);
        // An unknown id still opens the detail screen, showing the not-found tooltip instead of an
        // answer.
        assertTrue(shows(top().getWindow().getDecorView(), string(R.string.sdk_faq_cannot_be_found_tooltip)));
    }

    private int visits(String key) throws Exception {
        // optInt returns 0 for a question never visited.
        return new JSONObject(admin("tickets?userid=")).getJSONObject("faqVisits").optInt(key);
    }
}
