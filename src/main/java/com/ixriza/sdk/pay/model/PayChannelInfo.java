/*
 * Plain value type with getters only; nothing in this class assigns the three fields, so each
 * getter returns null until they are filled.
 */
package com.ixriza.sdk.pay.model;

/**
 * 支付渠道：id、名称（支付页标题）与图标地址。
 */
public class PayChannelInfo {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
