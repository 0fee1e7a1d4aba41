package game;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.UserSDKManager;

/** The game's main activity: the host's part, which starts the SDK. */
public class GameActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSDKManager.init(this, savedInstanceState);
    }
}
