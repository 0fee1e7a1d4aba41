/*
 * Tests account login flows through the SDK's screens and dialogs, checked against the server's
 * view of the account (serverAccount, admin) and the login and reload callbacks the game's script
 * received. Most tests first call refuseGoogle so that no silent Google sign-in takes part, log in
 * a guest, bind it in the user center, end its session on the server and restart; toLoginScreen
 * and toLoginDialog take these steps up to the point where the player must log in again. Each call
 * and click settles until the SDK's requests are done, so assertions follow them directly. Counts
 * of the callbacks show whether a step logged in or reloaded the game.
 */
package com.ixriza.sdk.usercenter;

import android.os.Looper;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.component.activity.usercenter.ThirdPartyLoginActivity;
import com.ixriza.sdk.social.component.dialog.usercenter.CommonTipDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.GoogleTipDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.LoginDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.ResetPasswordDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SendVerifyCodeSuccessDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SwitchAccountDialog;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.GoogleController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

import game.GameActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestCase {

    @Test
    public void theFirstStartRegistersAGuestAndLaterStartsLogItIn() throws Exception {
        refuseGoogle();
        call("login");
        String device = DeviceIdManager.getInstance().getCurrentDeviceId();
        // With Google declined, the first login registers a guest whose user id is the device id.
        assertEquals(device, lastLogin().getString("user"));
        // The server's visitor record for this device points at that same user.
        assertEquals(device, new JSONObject(admin("visitor?deviceid=" + device)).getString("userid"));
        assertEquals("Example Game", GlobalController.getInstance().getGameName());
        // The session id is kept so that the second start can be compared with it.
        String session = serverAccount("userid=" + device).getString("sessionid");

        restart();
        call("login");
        assertEquals(device, lastLogin().getString("user"));
        // After the restart, the stored session is sent as authId.
        assertEquals(session, lastLogin().getString("authId"));
        // The server now holds a different session id, so the login replaced the session it used.
        assertNotEquals(session, serverAccount("userid=" + device).getString("sessionid"));
    }

    @Test
    public void theDevicesGoogleAccountIsBoundToTheNewGuest() throws Exception {
        // The start-up's silent sign-in fetches its token on a background thread; the login sends it.
        Field token = GoogleController.class.getDeclaredField("currnetAccessToken");
        token.setAccessible(true);
        settleUntil(() -> token.get(GoogleController.getInstance()) != null);
        call("login");
        // A non-empty ggname on the server means Google is bound to the new guest.
        assertFalse(serverAccount("userid=" + lastLogin().getString("user")).getString("ggname").isEmpty());
    }

    @Test
    public void aStoredAccountWithAValidSessionLogsInSilently() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        // Binding Facebook in the user center stores an account with a session for the next start.
        click(R.id.guest_facebook_bind_bt);
        String user = lastLogin().getString("user");
        String session = serverAccount("userid=" + user).getString("sessionid");

        restart();
        call("login");
        assertEquals(user, lastLogin().getString("user"));
        assertEquals(session, lastLogin().getString("authId"));
        assertTrue(top() instanceof GameActivity);
        // A silent login leaves the game on top, with no screen or dialog opened.
        assertNull(dialog());
    }

    @Test
    public void anExpiredSessionShowsTheTipAndReloadsTheGame() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_facebook_bind_bt);
        // ucexpire ends the account's session on the server, so the next start finds it no longer
        // valid.
        admin("ucexpire?userid=" + lastLogin().getString("user"));
        restart();
        call("login");
        assertTrue(dialog() instanceof CommonTipDialog);

        click(R.id.btnGotIt);
        // "Got it" asks the script to reload the game, once.
        assertEquals(1, lua("userSDKManager_sdkReloadCallBack").size());
        call("login");
        // After the reload, the login cannot resume the account and opens the third-party login
        // screen.
        assertTrue(top() instanceof ThirdPartyLoginActivity);
    }

    @Test
    public void facebookOnTheLoginScreenLogsIntoTheAccountItIsBoundTo() throws Exception {
        String user = toLoginScreen(R.id.guest_facebook_bind_bt);
        click(R.id.facebook_login_bt);
        assertEquals(user, lastLogin().getString("user"));
        // The login hands the game the session the server now holds for that account.
        assertEquals(serverAccount("userid=" + user).getString("sessionid"), lastLogin().getString("authId"));
        assertFalse(top() instanceof ThirdPartyLoginActivity);
    }

    @Test
    public void googleOnTheLoginScreenLogsIntoTheAccountItIsBoundTo() throws Exception {
        String guest = toLoginScreen(R.id.guest_google_bind_bt);
        click(R.id.google_login_bt);
        assertEquals(guest, lastLogin().getString("user"));
        // Logging in with Google reaches the guest that bound it and hands over the server's
        // current session.
        assertEquals(serverAccount("userid=" + guest).getString("sessionid"), lastLogin().getString("authId"));
    }

    /** A guest that bound an email and then lost its session is asked for that email's password. */
    private String toLoginDialog() throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(R.id.guest_email_bind_bt);
        // The email bind button opens the bind dialog that bindEmail fills.
        String email = bindEmail("secret1");
        admin("ucexpire?userid=" + lastLogin().getString("user"));
        restart();
        call("login");
        click(R.id.btnGotIt);
        call("login");
        return email;
    }

    @Test
    public void theLoginDialogLogsInWithEmailAndPassword() throws Exception {
        String email = toLoginDialog();
        // The last login was an email bind, so the email login dialog opens.
        assertTrue(dialog() instanceof LoginDialog);
        // The dialog is prefilled with the bound email, so only the password has to be typed.
        assertEquals(email, text(R.id.etUsername));

        type(R.id.etPassword, "secret1");
        click(R.id.btnLogin);
        String user = lastLogin().getString("user");
        // The server names the account after its email.
        assertEquals(email, serverAccount("userid=" + user).getString("name"));
        assertEquals(serverAccount("userid=" + user).getString("sessionid"), lastLogin().getString("authId"));

        // An email login is remembered as one: when its session ends, the email dialog opens again.
        admin("ucexpire?userid=" + user);
        restart();
        call("login");
        click(R.id.btnGotIt);
        call("login");
        assertTrue(dialog() instanceof LoginDialog);
    }

    @Test
    public void theLoginDialogRefusesAWrongPasswordAndBadFields() throws Exception {
        toLoginDialog();
        // The count is taken first, so the last assertion shows that none of the refused attempts
        // logged in.
        int logins = lua("userSDKManager_sdkLoginCallBack").size();
        type(R.id.etPassword, "");
        click(R.id.btnLogin);
        // A blank password is refused with its own message.
        assertEquals(string(R.string.sdk_password_cannot_be_blank_message), toast());
        type(R.id.etPassword, "12");
        click(R.id.btnLogin);
        // "12" is refused with the invalid-login message.
        assertEquals(string(R.string.sdk_login_invalid_message), toast());
        type(R.id.etPassword, "wrong12");
        click(R.id.btnLogin);
        // The wrong password reaches the server, and its answer is shown as the toast text.
        assertEquals("Wrong password", toast());
        assertEquals(logins, lua("userSDKManager_sdkLoginCallBack").size());
    }

    @Test
    public void signingUpWithEmailLogsTheNewAccountIn() throws Exception {
        toLoginScreen(R.id.guest_facebook_bind_bt);
        click(R.id.email_login_bt);
        click(R.id.tvSignup);
        String email = uniqueEmail();
        type(R.id.etUsername, email);
        type(R.id.etPassword, "secret1");
        click(R.id.btnCreateAccount);

        String user = lastLogin().getString("user");
        assertEquals(email, serverAccount("userid=" + user).getString("name"));
        // The first email account in the device's account database is the newly created user.
        assertEquals(user, AccountDBDao.getInstance(top()).getEmailAccountList().get(0).getUserid());
        assertTrue(admin("reports").contains("\"kind\":\"collect/login\""));
        // These two checks run separately, so the login collect and the user id may come from
        // different entries.
        assertTrue(admin("reports").contains(user));
    }

    @Test
    public void signUpRefusesATakenEmailAndBadFields() throws Exception {
        String taken = toLoginDialog();
        click(R.id.tvSignup);
        type(R.id.etUsername, "not-an-email");
        type(R.id.etPassword, "secret1");
        click(R.id.btnCreateAccount);
        // A malformed email is refused before the password is checked.
        assertEquals(string(R.string.sdk_email_format_invalid_message), toast());
        type(R.id.etUsername, uniqueEmail());
        type(R.id.etPassword, "123");
        click(R.id.btnCreateAccount);
        // "123" is refused as out of range.
        assertEquals(string(R.string.sdk_password_out_of_range_message), toast());
        type(R.id.etUsername, taken);
        type(R.id.etPassword, "secret2");
        click(R.id.btnCreateAccount);
        // The server's answer for a taken email is shown as the toast text.
        assertEquals("This email is already used", toast());
        // The login callbacks stay at two, so none of the three refused sign-ups logged anyone in.
        assertEquals(2, lua("userSDKManager_sdkLoginCallBack").size());
    }

    /** Forgot password, the email, OK: the reset dialog, filled with this code and password. */
    private void resetPassword(String email, String code, String password) throws Exception {
        click(R.id.tvForgetPassword);
        type(R.id.etEmail, email);
        click(R.id.btnSend);
        assertTrue(dialog() instanceof SendVerifyCodeSuccessDialog);
        click(R.id.btnOk);
        assertTrue(dialog() instanceof ResetPasswordDialog);
        // With no code given, the code the server mailed is read back through its emailcode
        // endpoint.
        type(R.id.etVCode, code != null ? code : new JSONObject(admin("emailcode?email=" + email)).getString("code"));
        type(R.id.etNewPassword, password);
        type(R.id.etReNewPassword, password);
        click(R.id.btnDone);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCode() throws Exception {
        String email = toLoginDialog();
        resetPassword(email, null, "secret2");
        assertEquals(string(R.string.sdk_password_reset_successfully_message), toast());

        // An account is still in memory, so the switch dialog takes the new password.
        assertTrue(dialog() instanceof SwitchAccountDialog);
        type(R.id.email_ed, email);
        type(R.id.pwd_ed, "secret1");
        click(R.id.btnDone);
        // After the reset, the old password is refused.
        assertEquals("Wrong password", toast());
        type(R.id.pwd_ed, "secret2");
        click(R.id.btnDone);
        // The first reload came from the expired-session tip; switching to the account makes the
        // second.
        assertEquals(2, lua("userSDKManager_sdkReloadCallBack").size());
        assertEquals(email, AuthController.getInstance().getCurrentLoginAccount().getName());
    }

    @Test
    public void aWrongCodeOrUnknownEmailIsRefused() throws Exception {
        String email = toLoginDialog();
        click(R.id.tvForgetPassword);
        type(R.id.etEmail, uniqueEmail());
        click(R.id.btnSend);
        // An email with no account gets the server's refusal.
        assertEquals("No account uses this email", toast());
        // Going back to the login dialog lets resetPassword start again from "Forgot password".
        click(R.id.tvLogin);

        resetPassword(email, "12345678", "secret2");
        assertEquals("Wrong code", toast());
        // A wrong code leaves the reset dialog open for another try.
        assertTrue(dialog() instanceof ResetPasswordDialog);
        // Only the repeated password changes, so the two new passwords no longer match.
        type(R.id.etReNewPassword, "secret3");
        click(R.id.btnDone);
        assertEquals(string(R.string.sdk_passwords_do_not_match_message), toast());
    }

    @Test
    public void googleBoundToAnotherAccountOffersToSwitchToIt() throws Exception {
        String guest = toLoginScreen(R.id.guest_google_bind_bt);
        // A new Facebook account logs in while the device's Google account belongs to the guest.
        click(R.id.facebook_login_bt);
        // Because the device's Google account belongs to the guest, logging in with Facebook
        // offers to switch to the guest instead.
        assertTrue(dialog() instanceof GoogleTipDialog);

        click(R.id.btnSwitch);
        assertEquals(2, lua("userSDKManager_sdkReloadCallBack").size());
        // Switching reloads the game a second time, now with the guest as the current account.
        assertEquals(guest, AuthController.getInstance().getCurrentAccountUserId());
    }

    @Test
    public void loginWithGoogleBindsGoogleToTheCurrentAccount() throws Exception {
        refuseGoogle();
        call("login");
        String bound = loginWithGoogle();
        String guest = lastLogin().getString("user");
        // loginWithGoogle binds Google to the guest logged in just before, rather than to another
        // account.
        assertEquals(guest, bound);
        assertFalse(serverAccount("userid=" + guest).getString("ggname").isEmpty());
    }

    @Test
    public void aGuestRegistrationThatFailedIsSentAgain() throws Exception {
        refuseGoogle();
        // The port is read from the ixriza.server property so that the server can start again on
        // the same address.
        int port = new URL(System.getProperty("ixriza.server")).getPort();
        StubServer.stop();
        try {
            call("login");
        } finally {
            // Restarting in finally brings the server back even when the login throws.
            StubServer.start(port);
        }
        String device = DeviceIdManager.getInstance().getCurrentDeviceId();
        // While the server was down, no guest was registered for this device.
        assertFalse(admin("visitor?deviceid=" + device).contains(device));

        // Advancing the main looper by five seconds lets a delayed retry of the registration run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertTrue(admin("visitor?deviceid=" + device).contains(device));
    }
}
