/*
 * Robolectric tests of the in-game payment screen, driven end to end against the test server.
 * openPay logs in, registers a callback that appends each result to results, and starts a
 * purchase; next picks the first channel and presses Next to reach the web pay page; browse plays
 * the web engine's part by fetching that page and feeding the URL it redirects to back into the
 * screen's WebViewClient. Tests then check the order the server recorded through admin reports,
 * the dialogs and activity stack, the quantity controls and the signed pay URL.
 */
package com.ixriza.sdk.pay;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.pay.component.activity.PayActivity;
import com.ixriza.sdk.pay.component.activity.PayWebActivity;
import com.ixriza.sdk.pay.component.dialog.PayResultDialog;
import com.ixriza.sdk.pay.util.PaySPUtil;
import com.ixriza.sdk.social.component.activity.community.FaqQuestionListActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.controller.GlobalController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import game.ExampleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestCase {
    /**
     * Every pay result the game hears, in order; each test that checks it expects a single entry.
     */
    private final List<Boolean> results = new ArrayList<>();

    /** The game logs in and calls IxriZaPay.pay; the pay screen loads the server's channels. */
    private PayActivity openPay(int activity) throws Exception {
        call("login");
        IxriZaPay.setOnPayCallBack(results::add);
        // 4.99 is the unit price (3 × 4.99 = $14.97 below) and activity 1 turns on the one-time
        // offer; the account gets a nanoTime suffix so each call sends a distinct account.
        IxriZaPay.pay(ExampleGame.game, "rg7", "100 gems", "4.99", activity, "acc-" + System.nanoTime(), "role-1", "s1");
        settle();
        return (PayActivity) top();
    }

    /** Picks the first channel and presses Next: the pay page opens. */
    private static WebView next(PayActivity pay) {
        GridView grid = pay.findViewById(R.id.payment_gv);
        // Builds the first cell through the adapter and clicks its icon to select channel 0 before
        // Next.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.channel_iv).performClick();
        pay.findViewById(R.id.next_bt).performClick();
        settle();
        return top().findViewById(R.id.webview);
    }

    /** Acts as the web engine: loads the page the screen asked for and follows where it leads. */
    private static void browse(WebView web) throws Exception {
        // Spaces left in the loaded URL are percent-encoded so the request line stays valid.
        String url = shadowOf(web).getLastLoadedUrl().replace(" ", "%20");
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the target of the first url=..." on the page, the redirect a browser would follow,
        // and hands it to the screen's WebViewClient as if the engine navigated there.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(page);
        // On a miss the whole page becomes the failure message.
        assertTrue(page, m.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theBillingStandInLeavesTheOrderUnpaidAndTheGameHearsFalse() throws Exception {
        PayActivity pay = openPay(0);
        ((EditText) pay.findViewById(R.id.pay_num_ed)).setText("3");
        // Total is quantity times unit price: 3 × 4.99 = $14.97.
        assertEquals("$14.97", text(pay, R.id.total_price_tv));
        WebView web = next(pay);
        assertTrue(top() instanceof PayWebActivity);
        assertEquals("Credit Card", text(top(), R.id.tarbartitle));
        browse(web);

        // The server took the signed order, with the account and the role each under its own name.
        JSONArray orders = new JSONObject(admin("reports")).getJSONArray("orders");
        // The newest order is the last in the report, the one this test just placed.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("unpaid", order.getString("status"));
        assertEquals("role-1", order.getJSONObject("query").getString("gamerole"));
        assertTrue(order.getJSONObject("query").getString("gameaccount").startsWith("acc-"));
        assertEquals("3", order.getJSONObject("query").getString("quantity"));
        // The failed result shows on the pay screen, which stays open.
        assertTrue(dialog() instanceof PayResultDialog);
        assertEquals(pay.getString(R.string.sdk_payment_failed_message), ((TextView) dialog().findViewById(R.id.warn_text_tv)).getText().toString());
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals(2, PaySPUtil.getPayChannelList(pay).size());

        // Leaving the pay screen ends the flow: results then holds one false and the game activity
        // is on top again.
        pay.onBackPressed();
        settle();
        assertEquals(Collections.singletonList(false), results);
        assertEquals(ExampleGame.game, top());
    }

    @Test
    public void aRoleWithReservedCharactersReachesTheServerWholeAndAnUnsetFieldEmpty() throws Exception {
        call("login");
        // The role carries & and =, which would split the query unless encoded; the server must
        // read it back whole.
        IxriZaPay.pay(ExampleGame.game, "rg7", "100 gems", "4.99", 0, "acc-1", "Knight & Squire=1", "s1");
        settle();
        browse(next((PayActivity) top()));

        JSONArray orders = new JSONObject(admin("reports")).getJSONArray("orders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("unpaid", order.getString("status"));
        assertEquals("Knight & Squire=1", order.getJSONObject("query").getString("gamerole"));
        // No custom value is passed to pay, yet the field still arrives, as an empty string.
        assertEquals("", order.getJSONObject("query").getString("custom"));
    }

    @Test
    public void theFailedDialogsFeedbackOpensTheSendScreenWithTheOrderId() throws Exception {
        PayActivity pay = openPay(0);
        browse(next(pay));
        // The failure dialog's feedback button opens a support post prefilled with ":" plus the
        // order id and tags the entry as PaymentFailed.
        dialog().findViewById(R.id.btnFeedback).performClick();
        settle();

        JSONArray orders = new JSONObject(admin("reports")).getJSONArray("orders");
        String orderId = orders.getJSONObject(orders.length() - 1).getString("orderid");
        assertTrue(top() instanceof SendPostActivity);
        assertTrue(text(top(), R.id.write_post_ed).contains(":" + orderId));
        assertEquals("PaymentFailed", GlobalController.getInstance().getEntrytype());
    }

    @Test
    public void helpOpensFaqSection40AndTheContactLinkOpensTheSendScreen() throws Exception {
        PayActivity pay = openPay(0);
        pay.findViewById(R.id.help_iv).performClick();
        settle();
        assertTrue(top() instanceof FaqQuestionListActivity);
        // The help icon opens the FAQ list for section "40", passed as a string extra.
        assertEquals("40", top().getIntent().getStringExtra("faq_sectionid"));
        // Closes the FAQ list so the pay screen is on top again for the contact link.
        top().finish();
        settle();

        TextView contact = pay.findViewById(R.id.contacts_customer_tv);
        ((Spanned) contact.getText()).getSpans(0, contact.length(), ClickableSpan.class)[0].onClick(contact);
        settle();
        assertTrue(top() instanceof SendPostActivity);
        assertEquals("Payment", GlobalController.getInstance().getEntrytype());
    }

    @Test
    public void typingABoundLeavesTheOtherButtonEnabled() throws Exception {
        PayActivity pay = openPay(0);
        ((EditText) pay.findViewById(R.id.pay_num_ed)).setText("9");
        // Typing the top bound, 9, must still allow minus; typing 1 must still allow add.
        assertTrue(pay.findViewById(R.id.minus_iv).isEnabled());
        ((EditText) pay.findViewById(R.id.pay_num_ed)).setText("1");
        assertTrue(pay.findViewById(R.id.add_iv).isEnabled());
    }

    @Test
    public void theQuantityStaysWithinOneToNine() throws Exception {
        PayActivity pay = openPay(0);
        // Ten presses are more than the range needs, so the value must clamp at 9 and the button
        // turn off.
        for (int i = 0; i < 10; i++) {
            pay.findViewById(R.id.add_iv).performClick();
        }
        assertEquals("9", text(pay, R.id.pay_num_ed));
        assertFalse(pay.findViewById(R.id.add_iv).isEnabled());
        // Ten minus presses from 9 clamp at 1 the same way.
        for (int i = 0; i < 10; i++) {
            pay.findViewById(R.id.minus_iv).performClick();
        }
        assertEquals("1", text(pay, R.id.pay_num_ed));
        assertFalse(pay.findViewById(R.id.minus_iv).isEnabled());
    }

    @Test
    public void anEmptyQuantityKeepsNextDisabled() throws Exception {
        PayActivity pay = openPay(0);
        ((EditText) pay.findViewById(R.id.pay_num_ed)).setText("");
        GridView grid = pay.findViewById(R.id.payment_gv);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.channel_iv).performClick();
        assertFalse(pay.findViewById(R.id.next_bt).isEnabled());
        assertEquals("$0.00", text(pay, R.id.total_price_tv));
    }

    @Test
    public void theOneTimeOfferLocksTheQuantityToOne() throws Exception {
        PayActivity pay = openPay(1);
        assertFalse(pay.findViewById(R.id.add_iv).isEnabled());
        // Activity 1 locks the field and the add button; tapping the row only shows a toast.
        assertFalse(pay.findViewById(R.id.pay_num_ed).isEnabled());
        pay.findViewById(R.id.pay_num_ll).performClick();
        assertEquals(pay.getString(R.string.sdk_payment_failed_for_only_once_message), ShadowToast.getTextOfLatestToast());

        WebView web = next(pay);
        String url = shadowOf(web).getLastLoadedUrl();
        // Both the flag and the forced quantity 1 appear as query fields of the pay URL.
        assertTrue(url, url.contains("&activity=1&") && url.contains("&quantity=1&"));
    }

    @Test
    public void thePayUrlSignsTheFieldsSortedByName() throws Exception {
        String url = shadowOf(next(openPay(0))).getLastLoadedUrl();
        // The signed part is everything between "a=recharge&" and the last "&sign=".
        String params = url.substring(url.indexOf("a=recharge&") + "a=recharge&".length(), url.lastIndexOf("&sign="));
        List<String> keys = new ArrayList<>();
        for (String kv : params.split("&")) {
            keys.add(kv.substring(0, kv.indexOf('=')));
        }
        List<String> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        // Keys must already be in name order, the order the signature is taken over.
        assertEquals(sorted, keys);
        // Exactly these fifteen fields are signed; a new field must be added here in its sorted
        // place.
        assertEquals(Arrays.asList("activity", "appid", "appversion", "channelid", "currency", "custom", "gameaccount", "gamemoney",
                "gamerole", "lang", "platform", "price", "quantity", "rgid", "serverid"), keys);
        // The sign is the MD5 of that parameter string with a fixed suffix appended; + 6 skips
        // "&sign=".
        assertEquals(EncryptUtil.md5(params + "stubkey1001"), url.substring(url.lastIndexOf("&sign=") + 6));
    }

    /** The one paid answer allowed: the test itself answers the pay page with success. */
    @Test
    public void aPaidAnswerGivenByTheTestReachesTheGameAsTrue() throws Exception {
        PayActivity pay = openPay(0);
        WebView web = next(pay);
        // Posts a status=success result URL on the configured server straight to the
        // WebViewClient.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("ixriza.server") + "pay/result?status=success&orderid=T1");
        settle();

        assertEquals(Collections.singletonList(true), results);
        // Success closes the pay screen: the game is on top, results holds true, and the success
        // dialog shows.
        assertEquals(ExampleGame.game, top());
        assertEquals(pay.getString(R.string.sdk_payment_successfully_message), ((TextView) dialog().findViewById(R.id.warn_text_tv)).getText().toString());
    }
}
