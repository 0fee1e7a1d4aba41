/*
 * Sends three game data requests through ApiHttpClient.post, each to its own endpoint constant,
 * which is also passed to handler.setOption before the call.
 */
package com.ixriza.sdk.social.manager;

import android.content.Context;

import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class GameManager {

    /**
     * Posts an empty body; getGameSettings does the same for its own endpoint.
     */
    public static void getGameInfo(Context context, ApiResponseHandler handler) {
        Map<String, Object> requestMap = new HashMap<>();
        ApiHttpClient.post(context, HttpConstants.APP_GET_GAME_INFO, requestMap, handler.setOption(HttpConstants.APP_GET_GAME_INFO));
    }

    /**
     * Both update times are put as given, so a null value is kept in the map rather than dropped.
     */
    public static void getGameConfig(Context context, String settingsUpdateTime, String gameInfoUpdateTime, ApiResponseHandler handler) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("settingsUpdateTime", settingsUpdateTime);
        requestMap.put("gameInfoUpdateTime", gameInfoUpdateTime);
        ApiHttpClient.post(context, HttpConstants.APP_GET_GAME_CONFIG, requestMap, handler.setOption(HttpConstants.APP_GET_GAME_CONFIG));
    }

    public static void getGameSettings(Context context, ApiResponseHandler handler) {
        Map<String, Object> requestMap = new HashMap<>();
        ApiHttpClient.post(context, HttpConstants.APP_GET_GAME_SETTINGS, requestMap, handler.setOption(HttpConstants.APP_GET_GAME_SETTINGS));
    }
}
