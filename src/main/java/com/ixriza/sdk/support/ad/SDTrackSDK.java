package com.ixriza.sdk.support.ad;

import android.app.Activity;

import adnetworks.AdNetworks;

import java.util.EnumSet;
import java.util.Set;

/**
 * Sets up an ad network with the game's id and key and reports the install to it. Networks set up
 * here are the ones ReportUtil.report sends events to.
 */
public class SDTrackSDK {

    static final Set<PlatformType> TRACKED = EnumSet.noneOf(PlatformType.class);

    public static void trackInstall(PlatformType platformType, String appid, String appkey, Activity activity) {
        synchronized (TRACKED) {
            TRACKED.add(platformType);
        }
        AdNetworks.record(platformType.name(), "install " + appid + " " + appkey);
    }
}
