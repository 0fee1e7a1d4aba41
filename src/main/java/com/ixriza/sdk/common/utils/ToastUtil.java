/*
 * Every overload funnels into show, which ignores a null context. Otherwise it makes the toast
 * directly on the main thread, or posts it there from any other thread.
 */
package com.ixriza.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, whatever thread calls. A null context shows nothing.
 */
public class ToastUtil {

    public static void showToastShort(Context context, int resId) {
        // The context is checked before getString, because calling getString on null would throw
        // before show could skip it.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToastShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    private static void show(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // Comparing the loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            // The posted toast runs later, and the runnable holds the context until then.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
