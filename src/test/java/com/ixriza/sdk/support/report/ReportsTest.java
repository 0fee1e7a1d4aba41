/*
 * Drives the game's script and the SDK's entry points, then reads back what the server collected
 * through lastCollect and admin("reports") to check that logins, the game's own reports, errors,
 * events and opened pushes arrive with the right ids. Most tests log in first so that the reports
 * carry a user id. Where work happens on a background thread (push token, advertising id), a test
 * loops with settleUntil on a server-side condition before asserting. The maintenance switch,
 * which ReportTestCase turns off after each test, makes the server refuse reports, so a test can
 * check that they are kept in OperatingSPUtil's store and sent again.
 */
package com.ixriza.sdk.support.report;

import android.content.Intent;

import com.ixriza.sdk.social.component.activity.community.ChatCustomerSerivceActivity;
import com.ixriza.sdk.support.main.IxriZaSupport;
import com.ixriza.sdk.support.util.OperatingSPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adnetworks.AdNetworks;
import game.ExampleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends ReportTestCase {

    /**
     * Logs in through the script and returns the user id from the first login callback the script
     * received; unlike SupportTestCase's login, it clears no tickets.
     */
    private String login() throws Exception {
        call("login");
        return new JSONObject(lua("userSDKManager_sdkLoginCallBack").get(0)).getString("user");
    }

    @Test
    public void aLoginIsReportedWithItsUserAndPushToken() throws Exception {
        String user = login();
        // The push token is fetched on a thread of its own at the start.
        settleUntil(() -> lastCollect("push/register") != null);
        assertEquals(user, lastCollect("collect/login").getString("userid"));
        JSONObject push = lastCollect("push/register");
        assertEquals(user, push.getString("userid"));
        // Only the token's ending is pinned, so any prefix the push side produces still passes.
        assertTrue(push.getString("devicetoken").endsWith("pushwoosh-project-id"));
    }

    @Test
    public void theGamesReportsReachTheServerWithTheirIds() throws Exception {
        String user = login();
        // The arguments are role name, photo, game user id 77 and server id s9; the server's
        // appuser record must keep the role.
        call("reportGameUserInfo Knight photo.png 77 s9");
        assertEquals("Knight", new JSONObject(admin("appuser?userid=" + user)).getString("role"));

        call("reportOnline 77 s9 ignored");
        JSONObject online = lastCollect("collect/online");
        // The three fields are joined with spaces so that one assertion checks them together, e.g.
        // "<user> 77 s9".
        assertEquals(user + " 77 s9", online.getString("userid") + " " + online.getString("gameuserid") + " " + online.getString("serverid"));
        // Game user id 78 tells the guide report apart from the online report above, which used
        // 77.
        call("reportFinishGuide 78 s9 ignored");
        assertEquals("78", lastCollect("collect/guide").getString("gameuserid"));
        call("reportPay");
        // Each entry of AdNetworks.recorded() reads "NETWORK:event"; containsAll ignores order and
        // any other entries, so only these three events are required.
        assertTrue(AdNetworks.recorded().containsAll(java.util.Arrays.asList("FACEBOOK:Android_Pay", "KOCHAVA:Android_Online", "KOCHAVA:Android_Guide")));

        call("logError net_fail timeout");
        JSONObject error = lastCollect("collect/error");
        // errorname comes from the first script argument and errormsg from the second, and the
        // user id is added as well.
        assertEquals("net_fail timeout " + user, error.getString("errorname") + " " + error.getString("errormsg") + " " + error.getString("userid"));
    }

    @Test
    public void logEventFlattensTheTopLevelJsonToStrings() throws Exception {
        // The top-level number, array and null each become strings inside eventargs: "3", "[1,2]"
        // and "null".
        call("logEvent lv_up {\"lv\":3,\"tags\":[1,2],\"x\":null}");
        JSONObject event = lastCollect("collect/event");
        assertEquals("lv_up", event.getString("eventname"));
        // eventargs is itself a JSON string, so it is parsed a second time before its values are
        // checked.
        JSONObject args = new JSONObject(event.getString("eventargs"));
        assertEquals("3", args.get("lv"));
        assertEquals("[1,2]", args.get("tags"));
        assertEquals("null", args.get("x"));

        // An empty object is sent unchanged as "{}".
        call("logEvent opened {}");
        assertEquals("{}", lastCollect("collect/event").getString("eventargs"));
    }

    @Test
    public void theSdksOwnEventsReachTheDataReport() throws Exception {
        call("login");
        call("showSocial");
        // (?s) lets .* span line breaks; the pattern only needs a "launch" name somewhere after
        // the dataReports array starts.
        assertTrue(admin("reports").matches("(?s).*\"dataReports\":\\[.*\"name\":\"launch\".*"));
    }

    @Test
    public void aFailedReportIsKeptAndResentOnceTheServerAnswers() throws Exception {
        admin("maintenance?on=1");
        // nanoTime makes the error's name differ on every run, while the checks below search for
        // its message "while-down".
        call("logError kept_" + System.nanoTime() + " while-down");
        // Exactly one report, this error, is kept while the server refuses it.
        assertEquals(1, OperatingSPUtil.getSpAllData(ExampleGame.game).size());
        assertFalse(admin("reports").contains("while-down"));

        admin("maintenance?on=0");
        ExampleGame.start();
        // The kept reports are sent again after the activation, which waits for the advertising id's thread.
        settleUntil(() -> admin("reports").contains("while-down"));
        assertTrue(admin("reports").contains("while-down"));
        // Once the server has taken the kept report, the store is empty again.
        assertTrue(OperatingSPUtil.getSpAllData(ExampleGame.game).isEmpty());
    }

    @Test
    public void anOpenedPushIsKeptAndOpensTheSupportChatOnTheNextOnlineReport() throws Exception {
        login();
        // Nested JSON: "u" holds a JSON string whose "custom" link is action=SupportPostDetail
        // with data {"id":12}, next to msginfo {"mid":5}; each level adds a layer of escaping.
        String message = "{\"u\":\"{\\\"custom\\\":\\\"action=SupportPostDetail&data={\\\\\\\"id\\\\\\\":12}\\\",\\\"msginfo\\\":{\\\"mid\\\":5}}\"}";
        // As the push service hands it on: a broadcast to the registration receiver.
        Intent opened = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".com.pushwoosh.REGISTER_BROADCAST_ACTION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("PUSH_RECEIVE_EVENT", message);
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        settle();
        // Receiving the push does not change the screen; the game stays on top.
        assertEquals(ExampleGame.game, top());

        // The next online report is what opens the support chat, taking supportid 12 from the link
        // and reporting push/open with the push's msginfo.
        call("reportOnline 77 s9 ignored");
        assertTrue(top() instanceof ChatCustomerSerivceActivity);
        assertEquals(12, top().getIntent().getIntExtra("supportid", 0));
        assertEquals("{\"mid\":5}", lastCollect("push/open").getString("msginfo"));
    }

    @Test
    public void aPushOpenedThroughOnNewIntentIsKeptToo() throws Exception {
        login();
        String message = "{\"u\":\"{\\\"custom\\\":\\\"action=SupportPostDetail&data={\\\\\\\"id\\\\\\\":13}\\\",\\\"msginfo\\\":{\\\"mid\\\":6}}\"}";
        // Same nested message with id 13, this time handed over through onNewIntent instead of a
        // broadcast.
        IxriZaSupport.onNewIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", message), ExampleGame.game);
        call("reportOnline 77 s9 ignored");
        assertEquals(13, top().getIntent().getIntExtra("supportid", 0));
    }

    @Test
    public void aPushWhoseLinkHasNoDataIsDroppedWithoutACrash() throws Exception {
        login();
        // The link "action=Open" has no data part, so no chat can open, yet push/open is still
        // reported with mid 7.
        String message = "{\"u\":\"{\\\"custom\\\":\\\"action=Open\\\",\\\"msginfo\\\":{\\\"mid\\\":7}}\"}";
        IxriZaSupport.onNewIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", message), ExampleGame.game);
        call("reportOnline 77 s9 ignored");
        assertEquals(ExampleGame.game, top());
        assertEquals("{\"mid\":7}", lastCollect("push/open").getString("msginfo"));
    }
}
