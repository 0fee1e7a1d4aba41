/*
 * Holds the check-in state, the check-in time, a reward list and a check-in count, parsed from
 * JSON by parseRewardsDetail.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RewardsDetail {
    private long checkinTime;//签到时间
    private boolean isCheckin;//是否已签到
    private List<Rewards> award;
    /**
     * Starts at -1 and keeps that value when the JSON lacks the key. Gson builds the object
     * through the implicit no-argument constructor, where this initializer runs.
     */
    private int checkinCount = -1;

    public boolean isCheckin() {
        return isCheckin;
    }

    public void setIsCheckin(boolean isCheckin) {
        this.isCheckin = isCheckin;
    }

    public long getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(long checkinTime) {
        this.checkinTime = checkinTime;
    }

    public List<Rewards> getAward() {
        return award;
    }

    public void setAward(List<Rewards> award) {
        this.award = award;
    }

    public int getCheckinCount() {
        return checkinCount;
    }

    public void setCheckinCount(int checkinCount) {
        this.checkinCount = checkinCount;
    }

    public static RewardsDetail parseRewardsDetail(String jsonstring) {
        // Same Gson parse as in ReplyWrapper: it returns null for null or empty input and throws
        // an unchecked exception on malformed JSON.
        RewardsDetail rewardsDetail = new Gson().fromJson(jsonstring, new TypeToken<RewardsDetail>() {
        }.getType());
        return rewardsDetail;
    }
}
