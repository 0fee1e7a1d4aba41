/*
 * Holds the fields of a payment request and turns them into a signed query string. getProperty
 * reads every declared field through its public getter by reflection, sorts the names and joins
 * them as URL-encoded name=value pairs. toPrames then appends a sign from MD5Util.ONEMD5 over that
 * text plus the app key from GlobalController. Field names become parameter names, so renaming,
 * adding or removing a field changes the request and its signature, and each field needs a public
 * getter.
 */
package com.ixriza.sdk.pay.model;

import android.annotation.SuppressLint;

import com.ixriza.sdk.common.utils.MD5Util;
import com.ixriza.sdk.social.controller.GlobalController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付请求参数封装对象
 */
public class PayParameter {

    private String currency = "USD";
    /**
     * Captured from GlobalController when the object is constructed; a later change there is not
     * picked up unless setAppid is called.
     */
    private String appid = GlobalController.getInstance().getAppId();
    private String lang;
    private String custom;

    private String gamerole;
    private String gameaccount;
    /**
     * An int, so when never set it goes out as activity=0 rather than an empty value.
     */
    private int activity;
    private String serverid;
    private String rgid;

    private String gamemoney;
    private String price;
    private String quantity;

    private String platform = "android";
    private String appversion;
    private String channelid;

    /**
     * 转换为参数
     *
     * @return
     * @throws Exception
     */
    public String toPrames() throws Exception {
        String params = getProperty();
        // The signature covers the encoded, sorted text exactly as it is sent, with the app key
        // appended without a separator; sign is added last and is not part of the signed text.
        String sign = MD5Util.ONEMD5(params + GlobalController.getInstance().getAppKey());
        return params + "&sign=" + sign;
    }

    /**
     * 根据传入对象字段循环输出字段值
     *
     * @return
     */
    public String getProperty() throws Exception {
        Class<?> clazz = this.getClass();
        // getDeclaredFields lists only this class's own fields, not inherited ones, in no
        // guaranteed order, which is why the map is sorted afterwards.
        Field[] field = clazz.getDeclaredFields();
        StringBuffer sb = new StringBuffer();
        Map<String, Object> fieldMap = new HashMap<>();
        for (int i = 0; i < field.length; i++) {
            Field f = field[i];
            fieldMap.put(f.getName(), this.invokeMethod(f.getName(), null));
        }

        // 根据key排序
        fieldMap = sortMapByKey(fieldMap);
        // i only marks the first pair so that & goes between pairs; with the current fields the
        // keys come out as activity, appid, appversion, channelid, currency, custom, gameaccount,
        // gamemoney, gamerole, lang, platform, price, quantity, rgid, serverid.
        int i = 0;
        for (String key : fieldMap.keySet()) {
            if (i != 0) {
                sb.append("&");
            }
            // Values are URL-encoded, and an unset field goes as an empty value.
            Object value = fieldMap.get(key);
            // Only values are encoded, as UTF-8 form data, so a custom of "a b&c" becomes
            // custom=a+b%26c; keys stay plain field names.
            sb.append(key + "=" + (value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8")));
            i++;
        }
        return sb.toString();
    }

    /**
     * <pre>
     * 使用 Map按key进行排序
     * </pre>
     *
     * @param map
     * @return
     */
    private static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Null or empty input gives null, not an empty map; the map from getProperty has one entry
        // per declared field.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());

        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * 使用 Map按key进行排序
     *
     */
    private static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            // Plain String order compares UTF-16 code units and is case-sensitive; the current
            // field names are all lower case.
            return str1.compareTo(str2);
        }
    }

    /**
     * 调用方法获取值
     *
     * @param methodName
     * @param args
     * @return
     * @throws Exception
     */
    @SuppressLint("DefaultLocale")
    private Object invokeMethod(String methodName, Object[] args) throws Exception {
        Class<?> ownerClass = this.getClass();
        // Uppercases the first letter to form the bean getter name, so gamerole becomes
        // getGamerole; getMethod finds only public methods.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        Method method = null;
        try {
            method = ownerClass.getMethod("get" + methodName);
        } catch (SecurityException e) {
            if (e != null) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            return " can't find 'get" + methodName + "' method";
        }
        return method.invoke(this);
    }

    public String getRgid() {
        return rgid;
    }

    public void setRgid(String rgid) {
        this.rgid = rgid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGamemoney() {
        return gamemoney;
    }

    public void setGamemoney(String gamemoney) {
        this.gamemoney = gamemoney;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGameaccount() {
        return gameaccount;
    }

    public void setGameaccount(String gameaccount) {
        this.gameaccount = gameaccount;
    }

    public String getGamerole() {
        return gamerole;
    }

    public void setGamerole(String gamerole) {
        this.gamerole = gamerole;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}
