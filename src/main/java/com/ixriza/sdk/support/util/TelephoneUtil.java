package com.ixriza.sdk.support.util;

import android.app.Activity;

/**
 * The support package's name for the network check in social.util.TelephoneUtil.
 */
public class TelephoneUtil {

    public static String getNetStatus(Activity activity) {
        return com.ixriza.sdk.social.util.TelephoneUtil.getNetStatus(activity);
    }
}
