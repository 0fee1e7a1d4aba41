/*
 * Collects the appid, body and timestamp of a report and signs them. All three setters should be
 * called before sign.
 */
package com.ixriza.sdk.social.model;

import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.social.controller.GlobalController;

/**
 * 数据上报的签名参数：按键名排序拼成 k=v&...，加 appKey 后取 MD5。
 */
public class EventSignParames {
    private String appid;
    private String body;
    private String timestamp;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * For appid "a", body "b", timestamp "1" and key K, the hashed text is
     * appid=a&body=b&timestamp=1K. A field that was never set appears as the word null.
     */
    public String sign() {
        return EncryptUtil.md5("appid=" + appid + "&body=" + body + "&timestamp=" + timestamp
                + GlobalController.getInstance().getAppKey());
    }
}
