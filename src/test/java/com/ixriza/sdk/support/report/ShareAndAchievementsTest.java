/*
 * Checks Facebook link sharing and Google achievements through the script and IxriZaSupport: two
 * shares report their outcomes to the script's callback in call order, and an account bound to
 * Google can open the achievements screen and unlock one.
 */
package com.ixriza.sdk.support.report;

import com.google.android.gms.games.Games;
import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.support.main.IxriZaSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import game.ExampleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndAchievementsTest extends GameTestCase {

    @Test
    public void aSharedLinkReachesTheGameAsSuccessAndOneWithoutALinkAsFail() throws Exception {
        // The arguments are link, title, image and description.
        call("shareFacebookLinkContent https://game.example/p Title https://game.example/i.png A description");
        call("shareFacebookLinkContent nolink Title - None");
        // The callbacks arrive in call order, and the first share's success is reported without
        // leaving the game's screen.
        assertEquals(Arrays.asList("success", "fail"), lua("userSDKManager_sdkFaceBookShareCallBack"));
        assertEquals(ExampleGame.game, top());
    }

    @Test
    public void achievementsOpenAndUnlockForTheAccountBoundToGoogle() throws Exception {
        call("login");
        // The player signs in to Google through the SDK's own call, which binds the guest.
        assertEquals(new JSONObject(lua("userSDKManager_sdkLoginCallBack").get(0)).getString("user"), loginWithGoogle());
        assertTrue(IxriZaSupport.isAchievementUnlockable());
        IxriZaSupport.viewAchievementInfo();
        settle();
        assertEquals(9999, shadowOf(ExampleGame.game).getNextStartedActivityForResult().requestCode);

        // nanoTime makes the id new on every run, so the unlock check cannot pass because of an
        // earlier unlock.
        String id = "a" + System.nanoTime();
        IxriZaSupport.unlockAchevement(id);
        assertTrue(Games.Achievements.unlocked().contains(id));
    }
}
