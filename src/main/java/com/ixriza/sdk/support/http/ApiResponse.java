package com.ixriza.sdk.support.http;

/**
 * The reply envelope, filled field by field by BaseApiResponseHandler from the JSON keys rtncode,
 * rtnmsg and rspdata (decoded into data). ok is true when rtncode is "SUCCESS".
 */
public class ApiResponse {

    private String rtncode;
    private String rtnmsg;
    private String data;
    private boolean ok;

    public ApiResponse() {
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public void setRtnmsg(String rtnmsg) {
        this.rtnmsg = rtnmsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
