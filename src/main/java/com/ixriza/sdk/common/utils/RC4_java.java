package com.ixriza.sdk.common.utils;

/**
 * RC4 over the characters of a string. Each character is XORed with one keystream byte, so the
 * result has the same length and a second call with the same key gives the original text back.
 */
public class RC4_java {

    public static String HloveyRC4(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return data;
        }
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key.charAt(i % key.length()) & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        char[] out = new char[data.length()];
        for (int n = 0, i = 0, j = 0; n < out.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (char) (data.charAt(n) ^ s[(s[i] + s[j]) & 0xff]);
        }
        return new String(out);
    }
}
