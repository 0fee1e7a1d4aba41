package com.ixriza.sdk.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * JPEG bytes of a bitmap, for files and uploads.
 */
public class BitmapUtil {

    public static byte[] bitmapTobyte(Bitmap bitmap) {
        return toJpeg(bitmap, 100);
    }

    /**
     * Lower JPEG quality, to keep uploads small.
     */
    public static byte[] bitmapCompressTobyte(Bitmap bitmap) {
        return toJpeg(bitmap, 80);
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
