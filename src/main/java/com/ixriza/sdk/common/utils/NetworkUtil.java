/*
 * Reports connectivity through ConnectivityManager, either for any active network or for the Wi-Fi
 * network in particular.
 */
package com.ixriza.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isAvailable(Context context) {
		boolean isAvailable = false;
		// A null context yields false instead of throwing.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (null != activeNetInfo && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	/**
	 * 判断WiFi是否可用
	 */
	public static boolean isWifiAvailable(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Wi-Fi counts only when it is both connected and available; unlike isAvailable, this
		// method does not check the context for null.
		return (null != networkInfo && networkInfo.isConnected() && networkInfo.isAvailable());
	}

}
