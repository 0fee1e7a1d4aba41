/*
 * Keeps game settings and game info in sync between a local string cache and the server, and
 * pushes the parsed values into GlobalController. updateGameConfig first applies any cached JSON,
 * then sends the stored update timestamps to the server. A section is then fetched in full when
 * the reply flags it as changed or when nothing was cached for it. A full fetch caches the raw
 * JSON before parsing, and a successful parse stores that section's new timestamp, which the next
 * check sends back. Parsing game info also writes two files into app-private storage.
 */
package com.ixriza.sdk.social.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.Global;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.GameConfigWrapper;
import com.ixriza.sdk.social.model.GameInfoWrapper;
import com.ixriza.sdk.social.model.GameSettingsWrapper;
import com.ixriza.sdk.social.util.ConfigCacheUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 游戏配置
 */
public class ConfigManager {

    /**
     * A single instance is created lazily in getIntance, with a second null check inside a lock on
     * the class.
     */
    private static ConfigManager configManager;

    private static String SETTINGS_UPDATE_TIME_KEY = "settingsUpdateTime";
    private static String GAME_INFO_UPDATE_TIME_KEY = "gameInfoUpdateTime";

    private static String GAME_INFO_KEY = "GEME_INFO";
    private static String GAME_SETTING_KEY = "GAME_SETTINGS";

    private final static String localJsonName = "ixriza_client_secrets.json";
    private final static String localCredentinalName = "ixriza_upload_video";

    private ConfigManager() {}

    public static ConfigManager getIntance() {
        if (configManager == null) {
            synchronized (ConfigManager.class) {
                if (configManager == null) {
                    configManager = new ConfigManager();
                }
            }
        }
        return configManager;
    }

    public void updateGameConfig() {
        // Both flags start true and are cleared only when a cached string is found. True therefore
        // means nothing was cached, and that section is fetched whatever the server's flag says.
        boolean hasLocalGameInfo = true;
        boolean hasLocalSettings = true;

        String localGameInfo = ConfigCacheUtil.getString(GAME_INFO_KEY);
        if (!TextUtils.isEmpty(localGameInfo)) {
            hasLocalGameInfo = false;
            setGameInfo(localGameInfo);
        }

        String localSettings = ConfigCacheUtil.getString(GAME_SETTING_KEY);
        if (!TextUtils.isEmpty(localSettings)) {
            hasLocalSettings = false;
            setGameSettings(localSettings);
        }

        // Each timestamp is sent as its decimal string through concatenation with "", so a stored
        // 1700 is sent as "1700".
        long settingsUpdateTime = ConfigCacheUtil.getLong(SETTINGS_UPDATE_TIME_KEY);
        long gameInfoUpdateTime = ConfigCacheUtil.getLong(GAME_INFO_UPDATE_TIME_KEY);

        // The flags are copied into finals so the anonymous handler can read them after this
        // method returns.
        final boolean settingsEmptyFinal = hasLocalSettings;
        final boolean infoEmptyFinal = hasLocalGameInfo;

        GameManager.getGameConfig(Global.getApplicationContext(), "" + settingsUpdateTime, "" + gameInfoUpdateTime,
                new ApiResponseHandler() {
                    @Override
                    protected void onRealSuccess(String response) {
                        //解析一次
                        Gson gson = new Gson();
                        Type type = new TypeToken<GameConfigWrapper>() {}.getType();
                        GameConfigWrapper gameConfig = gson.fromJson(response, type);

                        // Only the value 1 forces a fetch. A flag of 0 with settings already
                        // cached skips the fetch, while a flag of 0 with nothing cached still
                        // fetches.
                        if (gameConfig.getIsSettingsUpdate() == 1 || settingsEmptyFinal) {
                            updateGameSettins();
                        }
                        if (gameConfig.getIsGameInfoUpdate() == 1 || infoEmptyFinal) {
                            updateGameInfo();
                        }
                    }
                });
    }

    public void updateGameSettins() {
        GameManager.getGameSettings(Global.getApplicationContext(), new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String response) {
                //save local
                ConfigCacheUtil.putString(GAME_SETTING_KEY, response);
                // The raw JSON is cached before it is parsed, so a response that fails to parse is
                // still kept and is applied again on the next updateGameConfig.
                setGameSettings(response);
            }
        });
    }

    public void updateGameInfo() {
        GameManager.getGameInfo(Global.getApplicationContext(), new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String response) {
                //save local
                ConfigCacheUtil.putString(GAME_INFO_KEY, response);
                // As with settings, the cache is written first, and setGameInfo then applies the
                // values and records the new timestamp.
                setGameInfo(response);
            }
        });
    }

    private void setGameSettings(String response) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<GameSettingsWrapper>() {}.getType();
            GameSettingsWrapper gameSettings = gson.fromJson(response, type);
            if (gameSettings != null) {
                // The poll interval is narrowed to int with a cast. The timestamp is saved last,
                // so if an earlier step throws, the catch skips it and the older timestamp is sent
                // on the next check.
                GlobalController.getInstance().setMsgCountPollInterval((int) gameSettings.getSettings().getMsgCountPollInterval());
                GlobalController.getInstance().setGamcoDownloadUrl(gameSettings.getSettings().getAppDownloadUrl());
                ConfigCacheUtil.putLong(SETTINGS_UPDATE_TIME_KEY, gameSettings.getSettingsUpdateTime());
            }
        } catch (Exception e) {
            // Any failure is only printed, so GlobalController keeps whatever values were set
            // before the failing step.
            e.printStackTrace();
        }
    }

    private void setGameInfo(String response) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<GameInfoWrapper>(){}.getType();
            GameInfoWrapper gameinfo = gson.fromJson(response, type);
            if (gameinfo != null) {
                GlobalController.getInstance().setYoutubePlaylist(gameinfo.getYoutubePlaylist());
                GlobalController.getInstance().setGameName(gameinfo.getGameName());
                GlobalController.getInstance().setGameDownloadUrl(gameinfo.getGameDownloadUrl());
                // An isPromoteApp value of 1 maps to true; any other value maps to false.
                GlobalController.getInstance().setIsPromoteGamco(gameinfo.getIsPromoteApp() == 1 ? true : false);
                // Both file writes run before the timestamp is saved. If either throws, the catch
                // below skips the timestamp, and the previous value is sent on the next check.
                saveClientScerets(Global.getApplicationContext(), localJsonName, gameinfo.getYoutubeClientSecret());
                saveCertificateStringToUserFile(Global.getApplicationContext(), gameinfo.getYoutubeCert());

                ConfigCacheUtil.putLong(GAME_INFO_UPDATE_TIME_KEY, gameinfo.getGameInfoUpdateTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveCertificateStringToUserFile(Context mContext, String certificateKey)
        throws IOException {
        // The string is decoded with DEFAULT flags. Input that is not valid Base64 throws
        // IllegalArgumentException, which the catch in setGameInfo absorbs.
        byte[] datas = Base64.decode(certificateKey, Base64.DEFAULT);
        FileOutputStream outputStream;
        // MODE_PRIVATE opens the file without append, so each call replaces the file's previous
        // contents.
        outputStream = mContext.openFileOutput(localCredentinalName,
            Context.MODE_PRIVATE);
        try {
            outputStream.write(datas);
            outputStream.flush();
        } finally {
            // Closing in finally releases the stream even when the write or flush throws.
            outputStream.close();
        }
    }

    private static void saveToAppFile(Context mContext, String jsonName, String clientSecrets)
        throws IOException {
        FileOutputStream outputStream;
        outputStream = mContext.openFileOutput(jsonName, Context.MODE_PRIVATE);
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(clientSecrets.getBytes());
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    private static void saveClientScerets(Context mContext, String jsonName,
                                          String clientSecrets) throws IOException {
        // Writes the client-secrets text under the given file name through saveToAppFile, which
        // replaces any earlier file of that name.
        saveToAppFile(mContext, jsonName, clientSecrets);
    }
}
