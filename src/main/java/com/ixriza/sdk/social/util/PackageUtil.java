package com.ixriza.sdk.social.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.social.model.SkipParameter;

/**
 * Opens the companion app "Hayya", or its store page.
 */
public class PackageUtil {

    public static final String HAYYA_PACKAGE_NAME = "com.ixriza.hayya";

    /** Intent extra holding the SkipParameter as JSON. */
    private static final String EXTRA_SKIP_PARAMETER = "skipParameter";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity with the parameter; nothing happens when it has none.
     */
    public static void startAPK(Context context, String packageName, SkipParameter parameter) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (parameter != null) {
            intent.putExtra(EXTRA_SKIP_PARAMETER, new Gson().toJson(parameter));
        }
        context.startActivity(intent);
    }

    /**
     * Opens the link (normally the app's store page). Without a link, Hayya's Play Store page.
     */
    public static void goToGooglePlayByLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            link = "market://details?id=" + HAYYA_PACKAGE_NAME;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
