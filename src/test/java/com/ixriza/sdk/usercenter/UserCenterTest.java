/*
 * Robolectric tests that drive the SDK's user center through the inherited AccountTestCase
 * helpers, then check the screen, toasts, dialogs and the server's account records after each
 * step. Every test except the first and the Google-list one calls refuseGoogle(), then
 * call("login"), then call("showUserCenter"), and the panel checks depend on that order. Server
 * state is read back with serverAccount and admin queries. The
 * lua("userSDKManager_sdkReloadCallBack") count grows through a test, so each later assertion
 * includes the reloads of earlier steps.
 */
package com.ixriza.sdk.usercenter;

import android.content.Intent;
import android.widget.ListView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.component.activity.usercenter.SelectAccountTypeActivity;
import com.ixriza.sdk.social.component.activity.usercenter.UserCenterActivity;
import com.ixriza.sdk.social.component.dialog.usercenter.CommonWarnDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SendVerifyEmailSuccessDialog;
import com.ixriza.sdk.social.component.receiver.UpdateSessionReceiver;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import game.GameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountTestCase {

    /**
     * The AuthController singleton's current user id, compared with server records and checked
     * before and after each switch.
     */
    private String currentUser() {
        return AuthController.getInstance().getCurrentAccountUserId();
    }

    @Test
    public void withNobodyLoggedInTheUserCenterOnlyToasts() throws Exception {
        // Nobody has logged in, so the panel must not open: a failure toast appears and
        // GameActivity stays on top.
        call("showUserCenter");
        assertEquals(string(R.string.sdk_failed_to_retrieve_data_tooltip), toast());
        assertTrue(top() instanceof GameActivity);
    }

    @Test
    public void aGuestSeesTheGuestPanel() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        assertTrue(top() instanceof UserCenterActivity);
        assertTrue(shown(R.id.guest_usercenter_parent));
        assertFalse(shown(R.id.normal_usercenter_parent));
    }

    @Test
    public void aFormalAccountSeesItsBindings() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        // Binding Facebook from the guest panel turns the guest into a formal account, so
        // reopening the center afterwards shows the normal panel instead of the guest one.
        click(R.id.guest_facebook_bind_bt);
        click(R.id.back_bt);
        call("showUserCenter");
        assertTrue(shown(R.id.normal_usercenter_parent));
        assertEquals(string(R.string.sdk_status_unbound_info), text(R.id.normal_email_tv));
        assertEquals(serverAccount("userid=" + currentUser()).getString("fbname"), text(R.id.normal_facebook_status_tv));
        assertEquals(string(R.string.sdk_status_unbound_info), text(R.id.normal_googleplus_status_tv));
        // The status text is expected with a leading space before the resource string, so a change
        // to how the label is built breaks this equality.
        assertEquals(" " + string(R.string.sdk_status_secured_info), text(R.id.normal_account_status_tv));
    }

    @Test
    public void aGuestBindsAnEmailShownUnverified() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_email_bind_bt);
        String email = bindEmail("secret1");

        assertTrue(shown(R.id.normal_usercenter_parent));
        assertEquals(email, text(R.id.normal_email_tv));
        assertEquals(" " + string(R.string.sdk_status_unverified_email_info), text(R.id.normal_account_status_tv));
        assertTrue(shown(R.id.normal_verify_email_tv));
        JSONObject account = serverAccount("userid=" + currentUser());
        assertEquals(email, account.getString("name"));
        // The bound email becomes the account's name, and the server's usertype must read "02"
        // after the bind.
        assertEquals("02", account.getString("usertype"));
    }

    @Test
    public void aGuestBindsFacebookThenGoogle() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_facebook_bind_bt);
        assertTrue(shown(R.id.normal_usercenter_parent));
        click(R.id.normal_google_bind_bt);

        JSONObject account = serverAccount("userid=" + currentUser());
        assertEquals(account.getString("fbname"), text(R.id.normal_facebook_status_tv));
        assertEquals(account.getString("ggname"), text(R.id.normal_googleplus_status_tv));
        // Guards the two equalities above, which would also pass if both the labels and the server
        // names were empty.
        assertFalse(account.getString("fbname").isEmpty() || account.getString("ggname").isEmpty());
    }

    @Test
    public void aBoundEmailIsVerifiedThroughTheMailedLink() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_email_bind_bt);
        String email = bindEmail("secret1");
        click(R.id.normal_verify_email_tv);
        assertEquals(email, text(R.id.etEmail));
        click(R.id.btnDone);
        assertTrue(dialog() instanceof SendVerifyEmailSuccessDialog);
        click(R.id.btnOk);
        // Sending the mail alone does not verify anything, so the verify link stays visible until
        // the server has accepted the code.
        assertTrue(shown(R.id.normal_verify_email_tv));

        // The player opens the link in the mail; asking again then refreshes the panel.
        String code = new JSONObject(admin("emailcode?email=" + email)).getString("code");
        // Opening and closing the stream sends the GET request to the verify endpoint with the
        // code read through admin, and the response body is ignored.
        new URL(System.getProperty("ixriza.server") + "ucserver/user/verifyEmail?email=" + email + "&code=" + code).openStream().close();
        // Asking for verification again re-queries the server, which now reports the email as
        // verified and refreshes the panel to the secured state.
        click(R.id.normal_verify_email_tv);
        click(R.id.btnDone);
        assertEquals(" " + string(R.string.sdk_status_secured_info), text(R.id.normal_account_status_tv));
        assertFalse(shown(R.id.normal_verify_email_tv));
    }

    @Test
    public void changingThePasswordStoresTheNewSession() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_email_bind_bt);
        bindEmail("secret1");
        // The session id is captured before the change so that the test can prove the server
        // issued a new one.
        String old = serverAccount("userid=" + currentUser()).getString("sessionid");
        click(R.id.normal_change_pwd_tv);
        type(R.id.etPassword, "secret1");
        type(R.id.etNewPassword, "secret2");
        type(R.id.etReNewPassword, "secret2");
        click(R.id.btnDone);

        assertEquals(string(R.string.sdk_password_changed_successfully_message), toast());
        String session = serverAccount("userid=" + currentUser()).getString("sessionid");
        assertNotEquals(old, session);
        assertEquals(session, SPUtil.getLastLoginAccountFromSp(top()).getSessionid());
        // Keeps the last matching broadcast. If none was sent, sent stays null and the next line
        // throws, failing the test.
        Intent sent = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (UpdateSessionReceiver.ACTION_UPDATE_SESSION.equals(i.getAction())) {
                sent = i;
            }
        }
        assertEquals(session, sent.getStringExtra(UpdateSessionReceiver.EXTRA_SESSIONID));
        // Checks that the first receiver registered for that broadcast is an
        // UpdateSessionReceiver, so the new session actually reaches a listener.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).get(0) instanceof UpdateSessionReceiver);
    }

    @Test
    public void changingThePasswordRefusesAWrongCurrentOneAndMismatchedNewOnes() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_email_bind_bt);
        bindEmail("secret1");
        String old = serverAccount("userid=" + currentUser()).getString("sessionid");
        click(R.id.normal_change_pwd_tv);
        type(R.id.etPassword, "secret9");
        type(R.id.etNewPassword, "secret2");
        type(R.id.etReNewPassword, "secret2");
        click(R.id.btnDone);
        // This message is a literal rather than a string resource, so it has to match the server's
        // wording exactly.
        assertEquals("Wrong password", toast());
        // The fields keep their earlier input, so etNewPassword still holds "secret2" and now
        // differs from the retyped "secret3".
        type(R.id.etPassword, "secret1");
        type(R.id.etReNewPassword, "secret3");
        click(R.id.btnDone);
        assertEquals(string(R.string.sdk_passwords_do_not_match_message), toast());
        // An unchanged session id shows that neither refused attempt changed the password on the
        // server.
        assertEquals(old, serverAccount("userid=" + currentUser()).getString("sessionid"));
    }

    @Test
    public void aGuestIsWarnedBeforeSwitchingOrStartingANewGame() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.switch_bt);
        assertTrue(dialog() instanceof CommonWarnDialog);
        assertEquals(string(R.string.sdk_switch_account_for_no_data_tooltip), text(R.id.warn_text_tv));
        // Cancelling the warning leaves the user center open.
        click(R.id.cancel_bt);
        assertTrue(top() instanceof UserCenterActivity);

        click(R.id.start_newgame_bt);
        assertEquals(string(R.string.sdk_start_a_new_game_for_no_data_tooltip), text(R.id.warn_text_tv));
        // Confirming the new-game warning opens the account type screen, titled as a new game.
        click(R.id.confirm_bt);
        assertTrue(top() instanceof SelectAccountTypeActivity);
        assertEquals(string(R.string.sdk_start_a_new_game_button), text(R.id.title_tv));
    }

    @Test
    public void switchingToASavedAccountUsesItsSession() throws Exception {
        refuseGoogle();
        call("login");
        // Two email accounts are created in turn, and only the first one's address is kept for the
        // switch.
        String first = newGameByEmail();
        newGameByEmail();
        call("showUserCenter");
        click(R.id.switch_bt);
        click(R.id.select_email_bt);
        ListView saved = savedAccounts();
        // Only the two email accounts are listed. The guest does not appear in the email list.
        assertEquals(2, saved.getAdapter().getCount());
        // Clicking row 1 selects the first-created account, as the next assertion on email_ed
        // confirms.
        saved.performItemClick(saved.getAdapter().getView(1, null, saved), 1, 1);
        settle();
        assertEquals(first, text(R.id.email_ed));
        click(R.id.btnDone);

        // Three reloads in total: one for each of the two new games, plus one for the switch.
        assertEquals(3, lua("userSDKManager_sdkReloadCallBack").size());
        Account now = SPUtil.getLastLoginAccountFromSp(top());
        assertEquals(first, now.getName());
        assertEquals(serverAccount("email=" + first).getString("sessionid"), now.getSessionid());
    }

    @Test
    public void deletingASavedAccountRemovesItFromTheDeviceAndTheServer() throws Exception {
        refuseGoogle();
        call("login");
        newGameByEmail();
        newGameByEmail();
        call("showUserCenter");
        click(R.id.switch_bt);
        click(R.id.select_email_bt);
        ListView saved = savedAccounts();
        // The user id is read before deletion, because the row is gone from the adapter
        // afterwards.
        String gone = ((Account) saved.getAdapter().getItem(1)).getUserid();
        // The delete button lives inside the row view that the adapter builds, so the test clicks
        // it there rather than clicking the list item.
        saved.getAdapter().getView(1, null, saved).findViewById(R.id.ibDelete).performClick();
        settle();

        // The same adapter instance shrinks to one row, and the local database and the server's
        // recent list for this device must agree with it.
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(1, AccountDBDao.getInstance(top()).getEmailAccountList().size());
        assertNull(AccountDBDao.getInstance(top()).getAccountByUserId(gone));
        String device = DeviceIdManager.getInstance().getCurrentDeviceId();
        // The id is searched for in the JSON text of the recent array, so any occurrence of it
        // there fails the test.
        assertFalse(new JSONObject(admin("ucaccount?deviceid=" + device)).getJSONArray("recent").toString().contains(gone));
    }

    @Test
    public void theGoogleListHoldsEverySavedGoogleAccountStillOnTheDevice() throws Exception {
        // No login happens here; the test exercises the local account DAO directly.
        AccountDBDao dao = AccountDBDao.getInstance(top());
        for (String id : new String[]{"g1", "g2"}) {
            Account account = new Account();
            account.setUserid(id);
            account.setUsertype("02");
            account.setGgname("player " + id);
            dao.insertOrUpdateAccount(account);
        }
        // After deleting g1, only g2 may remain in the Google list.
        dao.deleteAccount("g1");
        assertEquals(1, dao.getGoogleAccountList().size());
        assertEquals("g2", dao.getGoogleAccountList().get(0).getUserid());
    }

    @Test
    public void switchingByFacebookAndGoogleReloadsTheGame() throws Exception {
        refuseGoogle();
        call("login");
        String guest = currentUser();
        call("showUserCenter");
        click(R.id.switch_bt);
        // Confirms the warning that a guest gets before switching, as checked in the guest-warning
        // test.
        click(R.id.confirm_bt);
        click(R.id.select_facebook_bt);
        // One reload after the Facebook switch, and the session now belongs to a new user with a
        // Facebook name on the server.
        assertEquals(1, lua("userSDKManager_sdkReloadCallBack").size());
        String facebook = currentUser();
        assertNotEquals(guest, facebook);
        assertFalse(serverAccount("userid=" + facebook).getString("fbname").isEmpty());

        call("login");
        call("showUserCenter");
        click(R.id.switch_bt);
        // The second switch needs no confirm click, and the reload count rises to two.
        click(R.id.select_google_bt);
        assertEquals(2, lua("userSDKManager_sdkReloadCallBack").size());
        assertNotEquals(facebook, currentUser());
        assertFalse(serverAccount("userid=" + currentUser()).getString("ggname").isEmpty());
    }

    @Test
    public void startingANewGameByEmailCreatesAnAccount() throws Exception {
        refuseGoogle();
        call("login");
        String email = newGameByEmail();
        assertEquals(1, lua("userSDKManager_sdkReloadCallBack").size());
        JSONObject account = serverAccount("email=" + email);
        // The last-login record's "user" must hold the new account's userid, matching the current
        // user.
        assertEquals(account.getString("userid"), lastLogin().getString("user"));
        assertEquals(account.getString("userid"), currentUser());
    }

    @Test
    public void startingANewGameRefusesATakenEmail() throws Exception {
        refuseGoogle();
        call("login");
        String taken = newGameByEmail();
        call("showUserCenter");
        click(R.id.start_newgame_bt);
        click(R.id.select_email_bt);
        type(R.id.etUsername, taken);
        type(R.id.etPassword, "secret2");
        // The address taken by the earlier new game must be refused with this literal message.
        click(R.id.btnCreateAccount);
        assertEquals("This email is already used", toast());
        // The count is still one, from the first new game, so the refused attempt caused no
        // reload.
        assertEquals(1, lua("userSDKManager_sdkReloadCallBack").size());
    }

    @Test
    public void startingANewGameByGoogleAndFacebookCreatesAccounts() throws Exception {
        refuseGoogle();
        call("login");
        String guest = currentUser();
        call("showUserCenter");
        click(R.id.start_newgame_bt);
        // As a guest, the new-game warning must be confirmed before picking Google.
        click(R.id.confirm_bt);
        click(R.id.select_google_bt);
        String google = currentUser();
        assertNotEquals(guest, google);
        assertFalse(serverAccount("userid=" + google).getString("ggname").isEmpty());
        assertEquals(google, lastLogin().getString("user"));
        assertEquals(1, lua("userSDKManager_sdkReloadCallBack").size());

        call("login");
        call("showUserCenter");
        click(R.id.start_newgame_bt);
        // Now signed in with Google, the player picks Facebook without confirming a warning; the
        // cumulative reload count then reaches two.
        click(R.id.select_facebook_bt);
        assertNotEquals(google, currentUser());
        assertFalse(serverAccount("userid=" + currentUser()).getString("fbname").isEmpty());
        assertEquals(currentUser(), lastLogin().getString("user"));
        assertEquals(2, lua("userSDKManager_sdkReloadCallBack").size());
    }
}
