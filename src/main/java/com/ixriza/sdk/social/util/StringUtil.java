package com.ixriza.sdk.social.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks and helpers. Templates filled by documentReplace mark the value as "{0}".
 */
public class StringUtil {

    private static final String PLACEHOLDER = "{0}";

    private static final Pattern URL = Pattern.compile(
            "(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);
    private static final Pattern COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{4,20}");
    private static final Pattern EMAIL_VCODE = Pattern.compile("[A-Za-z0-9]{4,8}");

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Four to eight letters or digits.
     */
    public static boolean isEmailVCodeValid(String code) {
        return code != null && EMAIL_VCODE.matcher(code).matches();
    }

    /**
     * Six to twenty characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * Four to twenty letters, digits or underscores (accounts made before email login).
     */
    public static boolean isUsernameValid(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    /**
     * An avatar "image" that is a colour, such as "#3F51B5" or "#FF3F51B5".
     */
    public static boolean isPureColorImage(String url) {
        return url != null && COLOR.matcher(url).matches();
    }

    /**
     * Puts the value in place of "{0}" in the template.
     */
    public static String documentReplace(String template, Object value) {
        return template.replace(PLACEHOLDER, String.valueOf(value));
    }

    /**
     * The links in the text, in order: anything starting with http://, https:// or www.
     */
    public static List<String> getUrlLink(String text) {
        List<String> links = new ArrayList<String>();
        if (text != null) {
            Matcher matcher = URL.matcher(text);
            while (matcher.find()) {
                links.add(matcher.group());
            }
        }
        return links;
    }

    /**
     * Adds "http://" to a link that has no scheme.
     */
    public static String getStandedUrl(String url) {
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * The value of the last "id" parameter, one that follows '?' or '&', up to the next '&' or the
     * end: "...?a=1&id=42&b=2" gives "42" and "...?id=7" gives "7". Null when there is none.
     */
    public static String getUrlIdParam(String url) {
        int index = url.lastIndexOf("id=");
        while (index > 0 && url.charAt(index - 1) != '?' && url.charAt(index - 1) != '&') {
            index = url.lastIndexOf("id=", index - 1);
        }
        if (index <= 0) {
            return null;
        }
        int end = url.indexOf("&", index);
        return end == -1 ? url.substring(index + "id=".length()) : url.substring(index + "id=".length(), end);
    }
}
