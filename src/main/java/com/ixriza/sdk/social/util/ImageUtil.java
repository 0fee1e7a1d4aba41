package com.ixriza.sdk.social.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.utils.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked images: decoding a gallery Uri at a bounded size, saving the upload copy in the app's
 * files dir, and saving pictures to the public folder FILE_SAVE_PATH.
 */
public class ImageUtil {

    public static String FILE_SAVE_PATH = Global.BASE_DIR + "image" + File.separator;

    /** Longest side of an uploaded image, in pixels. */
    private static final int UPLOAD_MAX_SIDE = 1280;

    public static Bitmap generateUploadBitmap(Context context, Uri uri) {
        return parseUploadBitmap(context, uri);
    }

    /**
     * The image scaled down to at most UPLOAD_MAX_SIDE on its longest side; null when the Uri holds
     * no readable image.
     */
    public static Bitmap parseUploadBitmap(Context context, Uri uri) {
        return decode(context, uri, UPLOAD_MAX_SIDE);
    }

    /**
     * The image scaled down to the screen, for showing.
     */
    public static Bitmap generateCutedBitmap(Context context, Uri uri) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decode(context, uri, Math.max(dm.widthPixels, dm.heightPixels));
    }

    /**
     * Writes the bitmap as JPEG into the app's files dir and returns the file name (not the path);
     * null if it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String name = System.currentTimeMillis() + ".jpg";
        try {
            write(BitmapUtil.bitmapCompressTobyte(bitmap), new File(context.getFilesDir(), name));
            return name;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveFile(File file) throws IOException {
        File dest = newSaveFile();
        copy(new FileInputStream(file), dest);
    }

    public static void saveFile(Bitmap bitmap) throws IOException {
        write(BitmapUtil.bitmapTobyte(bitmap), newSaveFile());
    }

    public static void saveFile(Context context, Uri uri) throws IOException {
        File dest = newSaveFile();
        copy(open(context, uri), dest);
    }

    private static File newSaveFile() throws IOException {
        File dir = new File(FILE_SAVE_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + FILE_SAVE_PATH);
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /** A Uri without a scheme is a plain file path. */
    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static Bitmap decode(Context context, Uri uri, int maxSide) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(context, uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(byte[] bytes, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } finally {
            if (out == null) {
                in.close();
            }
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
