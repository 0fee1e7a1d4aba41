/*
 * Holds two int flags, one for game info and one for settings, with plain accessors. No code here
 * turns them into booleans, so callers compare the raw values.
 */
package com.ixriza.sdk.social.model;

/**
 * 游戏的信息和设置信息是否有更新。
 */
public class GameConfigWrapper {
    private int isGameInfoUpdate;
    private int isSettingsUpdate;

    public int getIsGameInfoUpdate() {
        return isGameInfoUpdate;
    }

    public void setIsGameInfoUpdate(int isGameInfoUpdate) {
        this.isGameInfoUpdate = isGameInfoUpdate;
    }

    public int getIsSettingsUpdate() {
        return isSettingsUpdate;
    }

    public void setIsSettingsUpdate(int isSettingsUpdate) {
        this.isSettingsUpdate = isSettingsUpdate;
    }
}
