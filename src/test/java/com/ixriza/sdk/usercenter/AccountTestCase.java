package com.ixriza.sdk.usercenter;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.component.dialog.usercenter.CommonWarnDialog;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.util.SPUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import game.ExampleGame;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a new device: a fresh server, a new app process (the SDK's singletons are
 * gone) and empty storage. restart() ends the process and starts the game again on the same
 * storage, as a player reopening the game would.
 */
public abstract class AccountTestCase extends GameTestCase {
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Before
    @Override
    public void startGame() throws Exception {
        super.startGame();
        settle();
    }

    /** Each account test says whether the player declined Google (refuseGoogle). */
    @Override
    protected boolean declinesGoogle() {
        return false;
    }

    /** Runs one line of the game's script, then waits as settle() does. */
    protected static void call(String line) throws Exception {
        GameTestCase.call(line);
        settle();
    }

    /** Settles until no request or background task of the SDK is running and its results are handled. */
    protected static void settle() {
        long deadline = System.currentTimeMillis() + 30000;
        do {
            GameTestCase.settle();
        } while ((working() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline);
    }

    private static boolean working() {
        try {
            for (Class<?> http : new Class<?>[]{com.ixriza.sdk.social.http.ApiHttpClient.class, com.ixriza.sdk.support.http.ApiHttpClient.class}) {
                Field f = http.getDeclaredField("client");
                f.setAccessible(true);
                ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) f.get(null)).getThreadPool();
                if (pool.getActiveCount() > 0) {
                    return true;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    protected static void restart() throws Exception {
        endProcess();
        ExampleGame.start();
        settle();
    }

    /** A device whose player once declined Google sign-in: the SDK connects to Google no more. */
    protected static void refuseGoogle() throws Exception {
        SPUtil.putBooleanToSP(top(), GoogleController.SP_KEY_REFUSED_AUTH, true);
        restart();
    }

    /**
     * On a device without Google sign-in: logs in a guest, secures it in the user center with this
     * guest-panel button, lets its session run out, starts again, accepts the "session expired"
     * tip and logs in again, which opens a login screen. Returns the account's user id.
     */
    protected String toLoginScreen(int bindButton) throws Exception {
        refuseGoogle();
        call("login");
        call("showUserCenter");
        click(bindButton);
        String user = lastLogin().getString("user");
        admin("ucexpire?userid=" + user);
        restart();
        call("login");
        click(R.id.btnGotIt);
        call("login");
        return user;
    }

    /** Fills the open bind dialog (email and password) and binds a new email. */
    protected static String bindEmail(String password) {
        String email = uniqueEmail();
        type(R.id.etEmail, email);
        type(R.id.etPwd_ed, password);
        click(R.id.btnDone);
        return email;
    }

    /** User center, Start new game, Email: a new email account; the reloaded game logs in again. */
    protected static String newGameByEmail() throws Exception {
        call("showUserCenter");
        click(R.id.start_newgame_bt);
        if (dialog() instanceof CommonWarnDialog) {
            click(R.id.confirm_bt); // a guest is warned first
        }
        click(R.id.select_email_bt);
        String email = uniqueEmail();
        type(R.id.etUsername, email);
        type(R.id.etPassword, "secret1");
        click(R.id.btnCreateAccount);
        call("login");
        return email;
    }

    /** Opens the saved-account drop-down of the dialog showing. */
    protected static ListView savedAccounts() {
        click(R.id.ibPull);
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvUserList);
    }

    protected static String uniqueEmail() {
        return "p" + System.nanoTime() % 100000000 + "x" + SEQ.incrementAndGet() + "@mail.test";
    }

    /** The view with this id on the dialog showing, else on the screen on top. */
    protected static View view(int id) {
        Dialog d = dialog();
        View v = d != null ? d.findViewById(id) : null;
        v = v != null ? v : top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no " + top().getResources().getResourceEntryName(id) + " on " + top() + " / " + d + ", toast: " + toast());
        }
        return v;
    }

    protected static void click(int id) {
        view(id).performClick();
        settle();
    }

    protected static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return top().getString(id);
    }

    /** The server's view of an account (by "userid=" or "email="). */
    protected static JSONObject serverAccount(String query) throws Exception {
        return new JSONObject(admin("ucaccount?" + query)).optJSONObject("account");
    }

    protected JSONObject lastLogin() throws Exception {
        List<String> logins = lua("userSDKManager_sdkLoginCallBack");
        return new JSONObject(logins.get(logins.size() - 1));
    }
}
