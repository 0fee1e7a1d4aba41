/*
 * Pairs a settings update time with a nested Settings object that holds the message-count poll
 * interval and an app download address.
 */
package com.ixriza.sdk.social.model;

public class GameSettingsWrapper {
    private long settingsUpdateTime;
    /**
     * Null until setSettings is called, so callers reading the interval must check it first.
     */
    private Settings settings;

    public long getSettingsUpdateTime() {
        return settingsUpdateTime;
    }

    public void setSettingsUpdateTime(long settingsUpdateTime) {
        this.settingsUpdateTime = settingsUpdateTime;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Static nested class, so a Settings can be created on its own without an outer wrapper.
     */
    public static class Settings {
        private long msgCountPollInterval;//拉取消息数的时间间隔
        private String appDownloadUrl;//拿到最新的游戏包的下载地址

        public String getAppDownloadUrl() {
            return appDownloadUrl;
        }

        public void setAppDownloadUrl(String appDownloadUrl) {
            this.appDownloadUrl = appDownloadUrl;
        }

        public long getMsgCountPollInterval() {
            return msgCountPollInterval;
        }

        public void setMsgCountPollInterval(long msgCountPollInterval) {
            this.msgCountPollInterval = msgCountPollInterval;
        }
    }

}
