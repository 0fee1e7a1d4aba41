package com.ixriza.sdk.social.http;

/**
 * The server's reply envelope, parsed by Gson: {"rtncode":..., "rtnmsg":..., "rspdata":...}.
 * rspdata is a URL-encoded JSON string; ok is set by the handler when rtncode is "SUCCESS".
 */
public class ApiResponse {

    private String rtncode;
    private String rtnmsg;
    private String rspdata;
    private boolean ok;

    public ApiResponse() {
    }

    public String getRtncode() {
        return rtncode;
    }

    public String getRtnmsg() {
        return rtnmsg;
    }

    public String getRspdata() {
        return rspdata;
    }

    public void setRspdata(String rspdata) {
        this.rspdata = rspdata;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
