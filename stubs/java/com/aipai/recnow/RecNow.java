// Stand-in for the RecNow screen recorder: no screen is recorded here. A "recording" is a
// small placeholder video file (plus a PNG cover in the sibling thumb folder) written under
// the app's cache dir when it stops, and a screenshot is a small grey PNG. Listeners are
// called on the main looper, as the recorder's own events would be.
package com.aipai.recnow;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecNow {

    public interface OnStartListener {
        void onStart(int code, int subCode, String source);
    }

    public interface OnStopListener {
        void onStop(int code, int subCode, String source);
    }

    public interface OnErrorListener {
        void onError(int errorCode);
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnResumeListener {
        void onResume();
    }

    public interface OnScreenshotListener {
        void onOver(String path);
    }

    private static Application application;
    private static boolean recording;
    private static OnStartListener onStartListener;
    private static OnStopListener onStopListener;
    private static OnErrorListener onErrorListener;
    private static OnPauseListener onPauseListener;
    private static OnResumeListener onResumeListener;
    private static OnScreenshotListener onScreenshotListener;

    public static void initializeWithApplication(Application app) {
        application = app;
    }

    public static void disableToolbar() {
    }

    public static boolean isEnabled() {
        return application != null;
    }

    public static String getVideoPath() {
        return application == null ? null : file("video", "recnow.mp4").getPath();
    }

    public static void startRecord() {
        if (application == null || recording) {
            return;
        }
        recording = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (onStartListener != null) {
                    onStartListener.onStart(0, 0, getVideoPath());
                }
            }
        });
    }

    public static void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            write(file("video", "recnow.mp4"), new byte[] {0, 0, 0, 8, 'f', 'r', 'e', 'e'});
            writePng(file("thumb", "recnow.png"));
        } catch (IOException e) {
            e.printStackTrace();
            post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(1);
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onStopListener != null) {
                    onStopListener.onStop(0, 0, getVideoPath());
                }
            }
        });
    }

    public static void pauseRecord() {
        if (recording) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onPauseListener != null) {
                        onPauseListener.onPause();
                    }
                }
            });
        }
    }

    public static void resumeRecord() {
        if (recording) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onResumeListener != null) {
                        onResumeListener.onResume();
                    }
                }
            });
        }
    }

    public static void takeScreenshot() {
        if (application == null) {
            return;
        }
        final File png = file("picture", "screenshot.png");
        try {
            writePng(png);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onScreenshotListener != null) {
                    onScreenshotListener.onOver(png.getPath());
                }
            }
        });
    }

    public static void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public static void setOnStopListener(OnStopListener listener) {
        onStopListener = listener;
    }

    public static void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public static void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public static void setOnResumeListener(OnResumeListener listener) {
        onResumeListener = listener;
    }

    public static void setOnScreenshotListener(OnScreenshotListener listener) {
        onScreenshotListener = listener;
    }

    private static File file(String folder, String name) {
        File base = application.getExternalCacheDir();
        if (base == null) {
            base = application.getCacheDir();
        }
        return new File(base, "shareplus" + File.separator + folder + File.separator + name);
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void writePng(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
