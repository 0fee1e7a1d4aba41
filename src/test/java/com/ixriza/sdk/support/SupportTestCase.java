package com.ixriza.sdk.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.GameTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The game logged in, its user starting with no tickets; helpers to use the screens as a user would. */
abstract class SupportTestCase extends GameTestCase {

    @Before
    public void login() throws Exception {
        call("login");
        admin("tickets?clear=1&userid=" + user());
    }

    protected String user() throws Exception {
        return new JSONObject(lua("userSDKManager_sdkLoginCallBack").get(0)).getString("user");
    }

    /** The user's tickets as the server keeps them, newest first. */
    protected JSONArray tickets() throws Exception {
        return new JSONObject(admin("tickets?userid=" + user())).getJSONArray("tickets");
    }

    protected static void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    protected static void click(int id) {
        top().findViewById(id).performClick();
        settle();
    }

    /** Row i of a list on the top screen, as the list shows it. */
    protected static View row(int listId, int i) {
        ListView list = top().findViewById(listId);
        return list.getAdapter().getView(i, null, list);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The user waits a while (screens that open after a delay). */
    protected static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** The user picks a picture in the system's image picker that the top screen opened. */
    protected static void pickPicture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        shadowOf(top()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
    }

    /** Whether a shown text view of the screen reads the text. */
    protected static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
