// Stand-in for the Facebook SDK's LoginManager: sign-in can't reach Facebook here, so every
// login succeeds for one stable local user. The token is "fbtoken-" + that user's id and
// holds the requested permissions plus those already granted; the result reaches each
// registered callback later on the main looper, as the real asynchronous flow would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LoginManager {

    private static final String LOCAL_USER_ID = "local-player";
    private static LoginManager instance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks =
            new LinkedHashMap<CallbackManager, FacebookCallback<LoginResult>>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    private void logIn(Collection<String> permissions) {
        final Set<String> granted = new HashSet<String>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    granted.addAll(current.getPermissions());
                }
                AccessToken token = new AccessToken("fbtoken-" + LOCAL_USER_ID, granted);
                AccessToken.setCurrentAccessToken(token);
                for (FacebookCallback<LoginResult> callback : callbacks.values()) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
