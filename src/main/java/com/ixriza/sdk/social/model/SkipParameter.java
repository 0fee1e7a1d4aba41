/*
 * Write-only bean. Its setters fill it before PackageUtil turns it into JSON for an intent extra,
 * and it needs no getters because Gson reads the fields directly.
 */
package com.ixriza.sdk.social.model;

/**
 * 打开外部应用时带过去的参数：当前用户、动作（1 奖励，2 版区）及版区 id 与名称。
 */
public class SkipParameter {
    private String userId;
    private int action;
    private long boardId;
    private String boardName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }
}
