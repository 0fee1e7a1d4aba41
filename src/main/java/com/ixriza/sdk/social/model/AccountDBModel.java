/*
 * Stored account record used at login: user id, name, session, a type code, last login time in
 * milliseconds and an auto-login flag kept as a string. Records sort newest login first, and
 * checkTimeIsOverdue reports whether the last login is 30 days or more ago.
 */
package com.ixriza.sdk.social.model;

/**
 * 登录时需要的账号信息。
 */
public class AccountDBModel implements Comparable<AccountDBModel> {
    public static final String TYPE_GUEST = "01";
    public static final String TYPE_NORMAL = "02";

    protected String userid;
    protected String name;
    protected String sessionid;
    protected String usertype; // "01","02"
    protected long lastlogintime;
    /**
     * Holds "autologin_yes" or "autologin_no" when set through the boolean setter.
     * setStringIscanloginnext can store any other string, which the boolean getter then reads as
     * false.
     */
    protected String iscanloginnext = "autologin_yes"; //默认可以再次登录。

    public boolean getIscanloginnext() {
        return iscanloginnext.equals("autologin_yes");
    }

    public void setIscanloginnext(boolean iscanloginnext) {
        if (iscanloginnext == true) {
            this.iscanloginnext = "autologin_yes";
        } else {
            this.iscanloginnext = "autologin_no";
        }
    }

    public String getStringIscanloginnext() {
        return iscanloginnext;
    }

    public void setStringIscanloginnext(String iscanloginnext) {
        this.iscanloginnext = iscanloginnext;
    }

    /**
     * Elapsed milliseconds are cut to whole seconds and compared with 30 days, which is 2,592,000
     * s. A login 29 days ago gives false, one 30 days ago gives true, and an unset time of 0 gives
     * true.
     */
    public boolean checkTimeIsOverdue() {
        long dmsec = testDate(lastlogintime);
        long ds = dmsec / 1000;
        if (ds >= 30 * 24 * 60 * 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Milliseconds elapsed since the given time.
     */
    public static long testDate(long startDate) {
        // A start time in the future gives a negative result.
        long nowtime = System.currentTimeMillis();  // 当前系统时间
        long dmsec = nowtime - startDate;
        return dmsec;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public long getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    /**
     * The arguments are swapped so a larger lastlogintime sorts first: with times 200 and 100, the
     * 200 record comes before.
     */
    @Override
    public int compareTo(AccountDBModel another) {
        // 降序排列
        return Long.compare(another.lastlogintime, this.lastlogintime);
    }

    public boolean isGuest() {
        return usertype != null && usertype.equals(TYPE_GUEST);
    }

    @Override
    public String toString() {
        return "AccountDBModel [userid=" + userid + ", name=" + name
                + ", sessionid=" + sessionid + ", usertype=" + usertype
                + ", lastlogintime=" + lastlogintime + "]";
    }

}
