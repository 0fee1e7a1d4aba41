package com.ixriza.sdk;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.facebook.login.LoginManager;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.dao.AccountDBV2Dao;
import com.ixriza.sdk.common.dao.BaseDBDao;
import com.ixriza.sdk.common.manager.CurrentActivityManager;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.DragController;
import com.ixriza.sdk.social.controller.FacebookController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.main.IxriZaSocial;
import com.ixriza.sdk.social.main.callback.OnBindCallback;
import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;
import com.ixriza.sdk.social.manager.InitLoginManager;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.social.util.WaitingUtil;

import adnetworks.AdNetworks;
import game.ExampleGame;

/**
 * Starts the game as the example does (GameActivity, UserSDKManager.init, the replacement server)
 * and reads what the Lua side would receive from the lines the engine's bridge prints.
 */
public abstract class GameTestCase {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void startGame() throws Exception {
        // Each test starts on a new device: a fresh server and ad networks, empty storage and a new
        // app process, without the SDK's singletons, which would outlive a test here.
        if (System.getProperty("ixriza.server") != null) {
            admin("resetstate");
        }
        Field adNetworks = AdNetworks.class.getDeclaredField("RECORDED");
        adNetworks.setAccessible(true);
        ((List<?>) adNetworks.get(null)).clear();
        endProcess();
        Field path = BaseDBDao.class.getDeclaredField("DATABASE_PATH");
        path.setAccessible(true);
        new File((String) path.get(null), "ixriza.db").delete();
        if (declinesGoogle()) {
            SPUtil.putBooleanToSP(RuntimeEnvironment.getApplication(), GoogleController.SP_KEY_REFUSED_AUTH, true);
        }
        console = System.out;
        System.setOut(new PrintStream(new TeeStream(console, printed), true, "UTF-8"));
        ExampleGame.start();
    }

    /**
     * Whether the player once declined Google sign-in on this device, so the start-up connects to
     * Google no more. A new guest's login sends its registration and its Google binding together,
     * and the answer handled last decides the account's session and binding; tests that are not
     * about Google start without that race.
     */
    protected boolean declinesGoogle() {
        return true;
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** Ends the app process: its dialogs and the SDK's singletons are gone. */
    protected static void endProcess() throws Exception {
        DragController.getInstance().onRelease();
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        Object[][] singletons = {{AuthController.class, "instance"}, {InitLoginManager.class, "instance"},
                {DialogSkipController.class, "instance"}, {GlobalController.class, "instance"},
                {GoogleController.class, "googleController"}, {FacebookController.class, "instance"},
                {AccountDBDao.class, "mAccountDBDao"}, {AccountDBV2Dao.class, "mAccountDBV2Dao"},
                {LoginManager.class, "instance"}, {CurrentActivityManager.class, "sInstance"},
                {WaitingUtil.class, "mWaitingDialog"}};
        for (Object[] s : singletons) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs one line of the game's script: a UserSDKManager function and its arguments. */
    protected static void call(String line) throws Exception {
        ExampleGame.call(line);
    }

    protected static void settle() {
        ExampleGame.settle();
    }

    /** Settles until the condition holds, for what comes from threads that settle() does not watch (30 s at most). */
    protected static void settleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        do {
            settle();
        } while (!condition.call() && System.currentTimeMillis() < end);
    }

    /** The player signs in to Google through the SDK's own call; the user id the binding gave, or "failed". */
    protected static String loginWithGoogle() throws Exception {
        final String[] bound = new String[1];
        IxriZaSocial.loginWithGoogle(top(), new OnBindCallback() {
            @Override
            public void onBindSuccess(IxriZaUserInfo user) {
                bound[0] = user.getUserId();
            }

            @Override
            public void onBindFailed() {
                bound[0] = "failed";
            }
        });
        settleUntil(() -> bound[0] != null);
        return bound[0];
    }

    protected static Activity top() {
        return ExampleGame.top();
    }

    protected static Dialog dialog() {
        return ExampleGame.dialog();
    }

    /** The arguments the Lua global function received, in order. */
    protected List<String> lua(String function) {
        List<String> args = new ArrayList<>();
        String prefix = "LUA " + function + " ";
        for (String line : new String(printed.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(prefix) || line.equals(prefix.trim())) {
                args.add(line.length() > prefix.length() ? line.substring(prefix.length()) : "");
            }
        }
        return args;
    }

    /** GET on the replacement server's admin calls, e.g. admin("emailcode?email=a@b.c"). */
    protected static String admin(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ixriza.server") + "admin/" + call).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int x) throws java.io.IOException {
            a.write(x);
            b.write(x);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
