/*
 * Builds the signed query string for a form page. The six fields go into a TreeMap so they come
 * out sorted by key, and are joined as k=v pairs with &. An MD5 of that text with the app key
 * appended goes on the end as sign.
 */
package com.ixriza.sdk.support.model;

import com.ixriza.sdk.common.utils.MD5Util;
import com.ixriza.sdk.social.controller.GlobalController;

import java.util.Map;
import java.util.TreeMap;

/**
 * 表单页请求参数，签名方式同 PayParameter：按键名排序拼成 k=v&...，再加 sign。
 */
public class FormParameter {
    /**
     * Read from GlobalController when the object is constructed, so the app id must already be set
     * there by then.
     */
    private String appid = GlobalController.getInstance().getAppId();
    private String entry;
    private String lang;
    private long timestamp;
    private String userid;
    private String id;

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 转换为参数
     */
    public String toPrames() throws Exception {
        // The TreeMap fixes the order as appid, entry, id, lang, timestamp, userid, whatever order
        // the puts run in. An unset string field is appended as the text "null", and an unset
        // timestamp as 0.
        Map<String, Object> fieldMap = new TreeMap<String, Object>();
        fieldMap.put("appid", appid);
        fieldMap.put("entry", entry);
        fieldMap.put("id", id);
        fieldMap.put("lang", lang);
        fieldMap.put("timestamp", timestamp);
        fieldMap.put("userid", userid);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fieldMap.entrySet()) {
            // Only pairs after the first get a leading &, so the string never starts with one.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(e.getKey()).append("=").append(e.getValue());
        }
        String params = sb.toString();
        // The key is appended to the unsigned text only for hashing. It never appears in the
        // returned string, which ends with the sign pair.
        String sign = MD5Util.ONEMD5(params + GlobalController.getInstance().getAppKey());
        return params + "&sign=" + sign;
    }
}
