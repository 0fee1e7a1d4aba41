/*
 * Holds game details: an update time, a promote flag kept as an int, the game's name and download
 * address, and three YouTube-related strings. It has plain getters and setters only, and nothing
 * here checks or converts the values.
 */
package com.ixriza.sdk.social.model;

/**
 * 游戏的信息。
 */
public class GameInfoWrapper {
    private long gameInfoUpdateTime;
    /**
     * Kept as an int with no boolean accessor, unlike the end flags of the list wrappers.
     */
    private int isPromoteApp;
    private String gameDownloadUrl;
    private String gameName;

    /**
     * The three YouTube fields are plain strings passed through unchanged.
     */
    private String youtubePlaylist;
    private String youtubeClientSecret;
    private String youtubeCert;

    public long getGameInfoUpdateTime() {
        return gameInfoUpdateTime;
    }

    public void setGameInfoUpdateTime(long gameInfoUpdateTime) {
        this.gameInfoUpdateTime = gameInfoUpdateTime;
    }

    public int getIsPromoteApp() {
        return isPromoteApp;
    }

    public void setIsPromoteApp(int isPromoteApp) {
        this.isPromoteApp = isPromoteApp;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getYoutubePlaylist() {
        return youtubePlaylist;
    }

    public void setYoutubePlaylist(String youtubePlaylist) {
        this.youtubePlaylist = youtubePlaylist;
    }

    public String getYoutubeClientSecret() {
        return youtubeClientSecret;
    }

    public void setYoutubeClientSecret(String youtubeClientSecret) {
        this.youtubeClientSecret = youtubeClientSecret;
    }

    public String getYoutubeCert() {
        return youtubeCert;
    }

    public void setYoutubeCert(String youtubeCert) {
        this.youtubeCert = youtubeCert;
    }
}
