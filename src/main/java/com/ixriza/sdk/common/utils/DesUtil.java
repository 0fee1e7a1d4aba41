package com.ixriza.sdk.common.utils;

import android.util.Base64;

import com.ixriza.sdk.common.manager.SecurityManager;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5 for values kept on the device (device id, last account, auto-login marker). Text
 * is encrypted from its UTF-8 bytes and stored as Base64. The key and IV come from SecurityManager
 * when its native library is present; otherwise the SDK's own key below is used.
 */
public class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] SDK_KEY = "IxriZaSd".getBytes(UTF8);
    private static final byte[] SDK_IV = "ixRiza01".getBytes(UTF8);

    private static byte[] sKey;
    private static byte[] sIv;

    private static synchronized void loadKey() {
        if (sKey != null) {
            return;
        }
        byte[] key = null;
        byte[] iv = null;
        try {
            key = SecurityManager.getEncryDesKey();
            iv = SecurityManager.getEncryDesIv();
        } catch (Throwable e) {
            // The native library is not part of this build.
        }
        if (key == null || key.length < 8 || iv == null || iv.length < 8) {
            key = SDK_KEY;
            iv = SDK_IV;
        }
        sIv = java.util.Arrays.copyOf(iv, 8);
        sKey = key;
    }

    private static Cipher cipher(int mode) throws Exception {
        loadKey();
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(sKey)),
                new IvParameterSpec(sIv));
        return cipher;
    }

    /**
     * Failures come out as RuntimeException, since some callers catch nothing.
     */
    public static String encode(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws for text that encode did not make (bad Base64, wrong padding, null).
     */
    public static String decode(String text) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, UTF8);
    }
}
