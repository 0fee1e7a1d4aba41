package com.ixriza.sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestCase {

    @Test
    public void loginFromTheGameGivesLuaTheUserIdTheServerGave() throws Exception {
        call("login");

        JSONObject login = new JSONObject(lua("userSDKManager_sdkLoginCallBack").get(0));
        // A new guest is registered under the device id, which is also its user id.
        String user = login.getString("user");
        assertEquals(user, new JSONObject(admin("visitor?deviceid=" + user)).getString("userid"));
    }
}
