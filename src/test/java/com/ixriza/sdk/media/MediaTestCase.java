package com.ixriza.sdk.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixriza.sdk.GameTestCase;
import com.ixriza.sdk.social.component.service.VideoPostService;
import com.ixriza.sdk.social.manager.cache.VideoCacheManager;

import com.ixriza.sdk.social.controller.DragController;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import game.ExampleGame;

import static org.robolectric.Shadows.shadowOf;

/** What the media tests share: the views floating over the game, time passing, the system running the video service. */
abstract class MediaTestCase extends GameTestCase {

    /** The view with this id on the panel floating over the game (the screenshot or record button). */
    static View floating(int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(ExampleGame.game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(id) != null) return views.get(i).findViewById(id);
        }
        return null;
    }

    /** Lets ms of time pass on the main thread, creating each screen started on the way in its turn. */
    static void later(int ms) {
        for (int t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(Math.min(50, ms - t), TimeUnit.MILLISECONDS);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) settle();
        }
        settle();
    }

    /** The view with this id on the top screen, once the screen has laid it out. */
    static View find(int id) {
        for (int i = 0; i < 50 && top().findViewById(id) == null; i++) later(100);
        return top().findViewById(id);
    }

    static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Runs the started VideoPostService as the system would, without waiting for its answers. */
    static void startServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(VideoPostService.class, i).create().startCommand(0, 1);
        }
    }

    /** Runs the service and waits until the video's result came back. */
    static void sendVideo() throws InterruptedException {
        startServices();
        for (int n = 0; n < 100 && VideoCacheManager.getInstance().getVideoSendStatus() == 1; n++) {
            Thread.sleep(100);
            settle();
        }
    }

    /** The replacement server's record of the ticket message or post with this text. */
    static JSONObject sent(String content) throws Exception {
        return new JSONObject(admin("sent?content=" + URLEncoder.encode(content, "UTF-8")));
    }
}
