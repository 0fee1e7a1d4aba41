/*
 * Check-in reward item with getters only; count is zero and pic and name are null until they are
 * filled.
 */
package com.ixriza.sdk.social.model;

/**
 * 签到奖励项：图片、名称与数量。
 */
public class Rewards {
    private String pic;
    private String name;
    private int count;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
