package com.ixriza.sdk.support.ad;

import android.app.Activity;

import adnetworks.AdNetworks;

/**
 * Hands events to the ad networks. report goes to every network set up by SDTrackSDK except
 * Kochava, which gets its events through KochavaReport.
 */
public class ReportUtil {

    public static void report(Activity activity, String event) {
        synchronized (SDTrackSDK.TRACKED) {
            for (PlatformType platform : SDTrackSDK.TRACKED) {
                if (platform != PlatformType.KOCHAVA) {
                    AdNetworks.record(platform.name(), event);
                }
            }
        }
    }

    public static void KochavaReport(String event) {
        synchronized (SDTrackSDK.TRACKED) {
            if (SDTrackSDK.TRACKED.contains(PlatformType.KOCHAVA)) {
                AdNetworks.record(PlatformType.KOCHAVA.name(), event);
            }
        }
    }
}
