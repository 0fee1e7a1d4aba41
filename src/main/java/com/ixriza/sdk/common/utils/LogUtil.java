/*
 * Wraps android.util.Log with level checks and puts the shared TAG in brackets before every
 * message. A call prints only when the static level is at or below that call's own level constant.
 * level starts at NOTHING, so nothing is logged until setLevel lowers it.
 */
package com.ixriza.sdk.common.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * debug 模式日志打印
	 */
	public static final int DEGUB = 1;
	/**
	 * 一般日志打印
	 */
	public static final int INFO = 2;
	/**
	 * 警告
	 */
	public static final int WARN = 3;
	/**
	 * 错误
	 */
	public static final int ERROR = 4;
	/**
	 * 不打印任何日志
	 */
	public static final int NOTHING = 5;
	
	/**
	 * The lowest level, 0; only setLevel(VERBOS) or lower enables v.
	 */
	public static final int VERBOS = 0;
	/**
	 * TAG
	 */
	public static String TAG = "IxriZa_SDK_Log";

	/**
	 * 日志级别不低于level时才进行相应Level的日志输出
	 */
	public static int level = NOTHING;

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		LogUtil.level = level;
	}

	/**
	 *  VERBOS级别LOG信息打印，按3500字符分页输出
	 */
	public static void v(String verboseTag, String verboseMsg) {
		int countPageLimit = 3500;
		if (level <= VERBOS) {
			// Splits long messages into 3500-character chunks: 7200 characters give page 2 and
			// three lines (0-3500, 3500-7000, 7000-7200). A length that is an exact multiple of
			// 3500 ends with a line holding only the prefix.
			int page = verboseMsg.length()/countPageLimit;
			for (int i = 0; i < page+1; i++) {
				Log.v(verboseTag, "[" + TAG + "] " + verboseMsg.substring(i*countPageLimit,((i+1)*countPageLimit) >verboseMsg.length() ? verboseMsg.length():((i+1)*countPageLimit)));
			}
		}
	}

	/**
	 *  DEBUG级别LOG信息打印
	 */
	public static void d(String debugTag, String debugMsg) {
		if (level <= DEGUB) {
			Log.d(debugTag, "[" + TAG + "] " + debugMsg);
		}
	}

	/**
	 * INFO级别LOG信息打印
	 */
	public static void i(String infoTag, String infoMsg) {
		if (level <= INFO) {
			Log.i(infoTag, "[" + TAG + "] " + infoMsg);
		}
	}

	/**
	 * WARN级别LOG信息打印
	 */
	public static void w(String warnTag, String warnMsg) {
		if (level <= WARN) {
			Log.w(warnTag, "[" + TAG + "] " + warnMsg);
		}
	}

	/**
	 * ERROR级别LOG信息打印
	 */
	public static void e(String errorTag, String errorMsg) {
		if (level <= ERROR) {
			Log.e(errorTag, "[" + TAG + "] " + errorMsg);
		}
	}
}
