/*
 * Checks what starting the game sets up, using the server's collected reports, the SDK's
 * singletons and the recorded ad network calls. The game is already running when each test begins;
 * the resend test starts it twice more with ExampleGame.start(), once while maintenance makes the
 * server refuse reports and once after, so that the kept activation is sent. Other tests cover
 * setLanguage and setAppVersion, and check that releaseRes and the button of the maintenance
 * notice both close the SDK's screens and dialogs.
 */
package com.ixriza.sdk.support.report;

import android.content.Context;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.constants.ConfigConstants;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.component.activity.usercenter.UserCenterActivity;
import com.ixriza.sdk.social.component.dialog.usercenter.CommonWarnDialog;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.support.util.OperatingSPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import adnetworks.AdNetworks;
import game.ExampleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends ReportTestCase {

    @Test
    public void startingTheGameSetsUpTheSdkAndReportsTheActivation() throws Exception {
        // The activation is reported once the advertising id was looked up on a thread of its own.
        settleUntil(() -> lastCollect("collect/active") != null);
        JSONObject active = lastCollect("collect/active");
        assertEquals("1.03.001", active.getString("appversion"));
        assertEquals("googleplay", active.getString("channel"));
        assertEquals(ConfigConstants.MODE_RELEASE, ConfigConstants.MODE);
        assertEquals(IxriZaLanguage.ENGLISH, GlobalController.getInstance().getLanguage());
        // The device id is kept DES-encoded, and the report was confirmed and dropped from the cache.
        String stored = ExampleGame.game.getSharedPreferences("deviceid_info", Context.MODE_PRIVATE).getAll().values().iterator().next().toString();
        // The stored value must differ from the plain device id; this is the only check here that
        // it is encoded.
        assertNotEquals(DeviceIdManager.getInstance().getCurrentDeviceId(), stored);
        assertTrue(OperatingSPUtil.getSpAllData(ExampleGame.game).isEmpty());
        // Each ad network got its keys and the open event.
        assertTrue(AdNetworks.recorded().contains("FACEBOOK:install fb-app-id fb-second-key"));
        assertTrue(AdNetworks.recorded().contains("GOOGLEADWORDS:install adwords-2-conversion-id adwords-2-label"));
        assertTrue(AdNetworks.recorded().contains("APPSFLYER:Android_Open"));
    }

    @Test
    public void aFailedActivationIsKeptAndResentOnTheNextStart() throws Exception {
        admin("maintenance?on=1");
        ExampleGame.start();
        // While maintenance is on, the activation fails and is kept; the test waits until the
        // store holds it.
        settleUntil(() -> !OperatingSPUtil.getSpAllData(ExampleGame.game).isEmpty());
        Map<String, ?> kept = OperatingSPUtil.getSpAllData(ExampleGame.game);
        assertEquals(1, kept.size());
        String key = kept.keySet().iterator().next();
        // The kept entry's key ends with the report's kind.
        assertTrue(key.endsWith("collect/active"));

        admin("maintenance?on=0");
        ExampleGame.start();
        settleUntil(() -> OperatingSPUtil.getSpAllData(ExampleGame.game).isEmpty());
        assertTrue(OperatingSPUtil.getSpAllData(ExampleGame.game).isEmpty());
        // The part of the key before the first '&' must be sent as activatetime, so the resent
        // report keeps the time it was first made rather than a new one: for key
        // "T&...collect/active" the server must hold "activatetime":"T".
        assertTrue(admin("reports").contains("\"activatetime\":\"" + key.substring(0, key.indexOf('&')) + "\""));
    }

    @Test
    public void setLanguageMapsZeroOneTwoAndKeepsEnglishForOtherValues() throws Exception {
        // 0, 1 and 2 map to Arabic, English and Deutsch; 5 comes right after Deutsch yet expects
        // English, so an out-of-range value sets English and does not keep the last language.
        int[] given = {0, 2, 1, 2, 5, 0, -1};
        IxriZaLanguage[] expected = {IxriZaLanguage.ARABIC, IxriZaLanguage.DEUTSCH, IxriZaLanguage.ENGLISH, IxriZaLanguage.DEUTSCH,
                IxriZaLanguage.ENGLISH, IxriZaLanguage.ARABIC, IxriZaLanguage.ENGLISH};
        for (int i = 0; i < given.length; i++) {
            call("setLanguage " + given[i]);
            // The message names the input, so a failure shows which value was mapped wrongly.
            assertEquals("setLanguage " + given[i], expected[i], GlobalController.getInstance().getLanguage());
        }
        call("setLanguage 0");
        // Arabic's two-letter lowercase code is "ar".
        assertEquals("ar", GlobalController.getInstance().getTwoDigitsLowcaseLanguage());
        // The test ends with the language set back to English.
        call("setLanguage 1");
    }

    @Test
    public void setAppVersionIsStoredAndSent() throws Exception {
        call("setAppVersion 2.4.0");
        call("logError version check");
        // The version set from the script replaces the configured one in later reports.
        assertEquals("2.4.0", lastCollect("collect/error").getString("appversion"));
    }

    @Test
    public void releaseResClosesTheSdkScreensAndDialogs() throws Exception {
        call("login");
        call("showUserCenter");
        assertTrue(top() instanceof UserCenterActivity);
        // releaseRes must close both the user center screen and any open dialog, leaving the game
        // on top.
        call("releaseRes");
        assertEquals(ExampleGame.game, top());
        assertNull(dialog());
    }

    @Test
    public void aMaintenanceAnswerShowsTheNoticeAndItsButtonClosesTheSdkScreens() throws Exception {
        call("login");
        // The "+" signs are encoded spaces, so the notice reads "Back at noon".
        admin("maintenance?on=1&msg=Back+at+noon");
        call("showFAQs");
        // showFAQs still opens an SDK screen; the server's maintenance answer then shows the
        // warning on top of it.
        assertNotEquals(ExampleGame.game, top());
        assertTrue(dialog() instanceof CommonWarnDialog);
        assertEquals("Back at noon", ((TextView) dialog().findViewById(R.id.warn_text_tv)).getText().toString());

        // Confirming the notice closes the SDK screen and the dialog together.
        dialog().findViewById(R.id.confirm_bt).performClick();
        settle();
        assertEquals(ExampleGame.game, top());
        assertNull(dialog());
    }
}
