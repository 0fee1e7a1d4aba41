/*
 * Holds process-wide SDK state in a single lazily created instance reached through getInstance:
 * app credentials, the game's main activity and its resources, the chosen language and
 * orientation, and flags and values for posts, tags and polling. Most members are plain get/set
 * pairs that store what callers pass in. updateLanguage either reads the language from the device
 * locale or pushes the stored language into a resource configuration, depending on
 * isSetLanguageByCP. SDK activities are tracked in a list so they can all be finished together.
 * Other controllers read it, for example the game main activity and the reload flag.
 */
package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.main.setting.IxriZaOrientation;
import com.ixriza.sdk.social.model.VideoPost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All state lives on the one shared instance, so values set by one caller are seen by every later
 * reader until overwritten.
 */
public class GlobalController {

    private static final String    TAG                   = GlobalController.class.getName();

    private Activity               gameMianActivity;

    /**
     * Filled by addActivity and shrunk only by removeActivity; removeAllSdkActivity finishes
     * entries but leaves them in the list.
     */
    private List<Activity>         sdkAcitivities        = new ArrayList<Activity>();

    private String                 appId;

    private String                 appKey;

    private IxriZaLanguage          language;

    private Resources              resources;

    /**
     * Selects the updateLanguage branch: false derives language from the device, true applies the
     * stored language to resources.
     */
    private boolean                isSetLanguageByCP     = false;

    private String                 gameName;

    private String                 gameDownloadUrl;

    private IxriZaOrientation       ixriZaOrientation;

    /**
     * Kept in a static field, so the same object is returned by every getInstance call once
     * created.
     */
    private static GlobalController instance             = null;

    private VideoPost              tempPost;

    private boolean                operatePhoto;

    private boolean                operateVideo;

    private String                 youtubePlaylist;

    private String                 entrytype;

    private String                 tagtitle;

    private long                   tagid;

    private int                    supportpostLevel;

    /**
     * Read and then reset to false by GoogleController.checkAccountIsConsistent, so a true value
     * affects only the next check.
     */
    private boolean                isReloadGame          = false;

    /**
     * Defaults to 5 * 60 = 300 until setMsgCountPollInterval changes it.
     */
    private int                    msgCountPollInterval  = 5 * 60;

    private String                 gamcoDownloadUrl;

    private boolean                isPromoteGamco        = false;

    private GlobalController() {
    }

    /**
     * Creates the instance on first call and returns the stored one afterwards.
     */
    public static GlobalController getInstance() {
        if (instance == null) {
            instance = new GlobalController();
        }
        return instance;
    }

    public String getEntrytype() {
        return entrytype;
    }

    public void setEntrytype(String entrytype) {
        // The new value is logged before it is stored.
        LogUtil.i(TAG, entrytype);
        this.entrytype = entrytype;
    }

    /**
     * Works on the passed context's resources, not on the cached resources field, so only that
     * context's configuration is changed.
     */
    public void updateLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Device branch: only the locale language "ar" maps to ARABIC; every other device
        // language, e.g. "de", becomes ENGLISH, and resources are left untouched.
        if (isSetLanguageByCP == false) {
            if ("ar".equals(config.locale.getLanguage())) {
                language = IxriZaLanguage.ARABIC;
            } else {
                language = IxriZaLanguage.ENGLISH;
            }

        } else {
            // Explicit branch: the stored language is mapped to a Locale and written back; a null
            // or unlisted language falls to the final else and gives Locale.ENGLISH.
            DisplayMetrics dm = resources.getDisplayMetrics();

            if (language == IxriZaLanguage.ARABIC) {
                config.locale = new Locale("ar");
            } else if (language == IxriZaLanguage.DEUTSCH) {
                config.locale = Locale.GERMAN;
            } else if (language == IxriZaLanguage.FRENCH) {
                config.locale = Locale.FRENCH;
            } else if (language == IxriZaLanguage.SPANISH) {
                config.locale = new Locale("es");
            } else if (language == IxriZaLanguage.PORTUGAL) {
                config.locale = new Locale("pt");
            } else if (language == IxriZaLanguage.RUSSIAN) {
                config.locale = new Locale("ru");
            } else {
                config.locale = Locale.ENGLISH;
            }

            // Without this call the locale change would stay in the local Configuration object and
            // resources would keep resolving strings in the old language.
            resources.updateConfiguration(config, dm);
        }
    }

    /**
     * Null activities are ignored; the same activity added twice is kept twice.
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            sdkAcitivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // List.remove drops only the first matching entry, so a duplicate added twice needs
            // two removals.
            sdkAcitivities.remove(activity);
        }
    }

    /**
     * Calls finish on every tracked activity without clearing the list.
     */
    public void removeAllSdkActivity() {
        for (Activity activity : sdkAcitivities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public Activity getGameMainActivity() {
        return gameMianActivity;
    }

    /**
     * Caches the activity's resources too, so the argument must be non-null; a later setResources
     * call overrides that cache.
     */
    public void setGameMainActivity(Activity gameMianActivity) {
        this.gameMianActivity = gameMianActivity;
        this.resources = gameMianActivity.getResources();
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public IxriZaLanguage getLanguage() {
        return language;
    }

    /**
     * Takes the first two characters of the language's string form in lower case, e.g. ENGLISH
     * gives "en"; language must be set first, otherwise this throws.
     */
    public String getTwoDigitsLowcaseLanguage() {
        return language.toString().substring(0, 2).toLowerCase();
    }

    public void setLanguage(IxriZaLanguage language) {
        this.language = language;
    }

    /**
     * @return the isSetLanguageByCP
     */
    public boolean isSetLanguageByCP() {
        return isSetLanguageByCP;
    }

    /**
     * @param isSetLanguageByCP
     *            the isSetLanguageByCP to set
     */
    public void setIsSetLanguageByCP(boolean isSetLanguageByCP) {
        this.isSetLanguageByCP = isSetLanguageByCP;
    }

    /**
     * @return the gameName
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * @param gameName
     *            the gameName to set
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * @return the gameDownloadUrl
     */
    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    /**
     * @param gameDownloadUrl
     *            the gameDownloadUrl to set
     */
    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public IxriZaOrientation getIxriZaOrientation() {
        return ixriZaOrientation;
    }

    public void setIxriZaOrientation(IxriZaOrientation ixriZaOrientation) {
        this.ixriZaOrientation = ixriZaOrientation;
    }

    /**
     * @return the tempPost
     */
    public VideoPost getTempPost() {
        return tempPost;
    }

    /**
     * @param tempPost
     *            the tempPost to set
     */
    public void setTempPost(VideoPost tempPost) {
        this.tempPost = tempPost;
    }

    /**
     * @return the operatePhoto
     */
    public boolean isOperatePhoto() {
        return operatePhoto;
    }

    /**
     * @param operatePhoto
     *            the operatePhoto to set
     */
    public void setOperatePhoto(boolean operatePhoto) {
        this.operatePhoto = operatePhoto;
    }

    /**
     * @return the operateVideo
     */
    public boolean isOperateVideo() {
        return operateVideo;
    }

    /**
     * @param operateVideo
     *            the operateVideo to set
     */
    public void setOperateVideo(boolean operateVideo) {
        this.operateVideo = operateVideo;
    }

    public String getYoutubePlaylist() {
        return youtubePlaylist;
    }

    public void setYoutubePlaylist(String youtubePlaylist) {
        this.youtubePlaylist = youtubePlaylist;
    }

    public String getTagtitle() {
        return tagtitle;
    }

    public void setTagtitle(String tagtitle) {
        this.tagtitle = tagtitle;
    }

    public long getTagid() {
        return tagid;
    }

    public void setTagid(long tagid) {
        this.tagid = tagid;
    }

    public int getSupportpostLevel() {
        return supportpostLevel;
    }

    public void setSupportpostLevel(int supportpostLevel) {
        this.supportpostLevel = supportpostLevel;
    }

    public int getMsgCountPollInterval() {
        return msgCountPollInterval;
    }

    public boolean isReloadGame() {
        return isReloadGame;
    }

    public void setIsReloadGame(boolean isReloadGame) {
        this.isReloadGame = isReloadGame;
    }

    public void setMsgCountPollInterval(int msgCountPollInterval) {
        this.msgCountPollInterval = msgCountPollInterval;
    }

    public String getGamcoDownloadUrl() {
        return gamcoDownloadUrl;
    }

    public void setGamcoDownloadUrl(String gamcoDownloadUrl) {
        this.gamcoDownloadUrl = gamcoDownloadUrl;
    }

    public boolean isPromoteGamco() {
        return isPromoteGamco;
    }

    public void setIsPromoteGamco(boolean isPromoteGamco) {
        this.isPromoteGamco = isPromoteGamco;
    }

}
