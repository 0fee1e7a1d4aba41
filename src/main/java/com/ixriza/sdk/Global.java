/*
 * Holds process-wide SDK state: a storage base path, a log tag, and the game's main Activity.
 * setGameMainActivity must run before getApplicationContext, which otherwise dereferences null.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Global {
    
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "OneMTSDK" + File.separator;
    public static final String LOG = "OneMTSDK";
    private static Activity gameMainActivity;

    public static void setGameMainActivity(Activity gameMainActivity) {
        Global.gameMainActivity = gameMainActivity;
    }

    public static Activity getGameMainActivity() {
        return gameMainActivity;
    }

    public static Context getApplicationContext() {
        return gameMainActivity.getApplicationContext();
    }

}
